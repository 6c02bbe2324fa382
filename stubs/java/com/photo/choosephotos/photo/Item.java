// Stand-in for the photo chooser library (com.photo.choosephotos.photo.Item): one chosen photo.
package com.photo.choosephotos.photo;

import java.io.Serializable;

public class Item implements Serializable {

    private final long photoId;
    private final String photoPath;

    public Item(long photoId, String photoPath) {
        this.photoId = photoId;
        this.photoPath = photoPath;
    }

    @Override
    public String toString() {
        return "Item{id=" + photoId + ", path=" + photoPath + "}";
    }
}
