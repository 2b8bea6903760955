package com.vallalio.makemeslimbodyshape;

/**
 * Choices shared between the editors and their adapters: the chosen overlay and text background.
 */
public class Utils {
    /**
     * Static, so both outlive the screens; 0 here means no overlay, and done resets it to 0.
     */
    public static int overlay = 0;
    /**
     * -1 means no text background is chosen.
     */
    public static int bg_pos = 0;
}
