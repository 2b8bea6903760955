package com.dornelia.Modal;

/**
 * One folder of the device's photos: its bucket id, name and cover image.
 */
public class Album {
    /**
     * The folder's bucket id, read and written directly, while the other fields go through
     * accessors.
     */
    public String albumId;
    private String albumName;
    private String imageUrl;
    private boolean selected;

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
