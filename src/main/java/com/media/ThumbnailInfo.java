/*
 * Holds a thumbnail's Uri with its width, height and orientation.
 */
package com.media;

import android.net.Uri;

public class ThumbnailInfo {
    public int width;
    public int height;
    public int orientation;
    public Uri uri;
}
