/*
 * Pairs a file's path and display name with a selected flag, all set at construction.
 */
package com.media;

public class FileEntry {
    public String name;
    public String path;
    public boolean selected;

    public FileEntry(String path, String name, boolean selected) {
        this.path = path;
        this.name = name;
        this.selected = selected;
    }
}
