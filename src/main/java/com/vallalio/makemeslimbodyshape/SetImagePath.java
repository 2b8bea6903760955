package com.vallalio.makemeslimbodyshape;

/**
 * Receives the path of the photo picked in the gallery.
 */
public interface SetImagePath {
    /**
     * filepath is the picked photo's path, given as a string.
     */
    void setPath(String filepath);
}
