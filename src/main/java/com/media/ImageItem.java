/*
 * Describes one image by Uri, ids, size and type; index starts at -1 and selected at false.
 */
package com.media;

import android.net.Uri;

public class ImageItem {
    public int position;
    public Integer albumId;
    public int index = -1;
    public boolean selected = false;
    public Uri uri;
    public int type;
    public int imageId;
    public int width;
    public int height;
}
