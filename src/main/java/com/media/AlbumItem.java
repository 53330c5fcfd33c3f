/*
 * Plain data for one album entry: size, Uri, path, title, bucket id, id and count.
 */
package com.media;

import android.net.Uri;

public class AlbumItem {
    public int width;
    public int height;
    public Uri uri;
    public String path;
    public String title;
    public String bucketId;
    public int id;
    public int count;
}
