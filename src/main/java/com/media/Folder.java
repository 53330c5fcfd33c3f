/*
 * Holds a folder's title, path, Uri and checked flag; checked is a boxed Boolean, so it can be
 * null.
 */
package com.media;

import android.net.Uri;

public class Folder{
    public Folder(String title, String path, Uri uri, Boolean checked){
        this.title = title;
        this.path = path;
        this.uri = uri;
        this.checked = checked;
    }
    public String title;
    public String path;
    public Uri uri;
    public Boolean checked;
}
