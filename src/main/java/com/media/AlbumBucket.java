/*
 * Groups an album's name, bucket id and count with its image items.
 */
package com.media;

import java.util.ArrayList;

public class AlbumBucket {
    public ArrayList<ImageItem> items;
    public String name;
    public int count;
    public String bucketId;
}
