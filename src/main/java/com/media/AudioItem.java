/*
 * Mutable record of a media item's title, size, ids, path, position and flags for selection,
 * editing and cropping. Getters cover only count, width, title, index, enabled, selected and
 * height; the remaining fields are read directly.
 */
package com.media;

public class AudioItem {
    public String title;
    public int count;
    public int index;
    public boolean enabled;
    public boolean selected;
    public int height;
    public int width;
    public int id;
    public int imageId;
    public String path;
    public int position;
    public boolean edited;
    public boolean cropped;

    public int getCount() {
        return count;
    }

    public int getWidth() {
        return width;
    }

    public String getTitle() {
        return title;
    }

    public int getIndex() {
        return index;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isSelected() {
        return selected;
    }

    public int getHeight() {

        return height;
    }
}
