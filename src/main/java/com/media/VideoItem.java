/*
 * Describes one media entry by type code, Uri string, path, media kind, capture time and name.
 * Items sort newest first. compareTo casts its argument to VideoItem and hands it to
 * compareByDate, which compares the other item's time with this one's and so reverses the natural
 * order. name is not set by the constructor and stays null until setName is called.
 */
package com.media;

import android.net.Uri;

public class VideoItem implements Comparable {


    private int type;
    private String uriString;
    private String path;
    private VideoFolder mediaType;
    /**
     * Both the constructor and the setter take a primitive long, so this boxed value is never null
     * when compareByDate uses it.
     */
    private Long dateTaken;
    private String name;

    @Override
    public int compareTo(Object o) {
        // Any argument that is not a VideoItem makes the cast throw ClassCastException.
        return this.compareByDate((VideoItem) o);
    }

    public VideoItem(int type, String uriString, String mediaPath, VideoFolder mediaType, long dateTaken) {
        this.type = type;
        this.uriString = uriString;
        this.path = mediaPath;
        this.mediaType = mediaType;
        this.dateTaken = dateTaken;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getDateTaken() {
        return dateTaken;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    public VideoFolder getMediaType() {
        return mediaType;
    }

    public void setMediaType(VideoFolder mediaType) {
        this.mediaType = mediaType;
    }

    public String getUriString() {
        return this.uriString;
    }

    public void setUriString(String uriString) {
        this.uriString = uriString;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Uri getUri() {
        // Parses the stored string again on every call.
        return Uri.parse(this.uriString);
    }

    // Newest first
    public int compareByDate(VideoItem obj) {
        // With this item at 100 and obj at 200 the result is positive, so this item sorts after
        // the newer one.
        return obj.dateTaken.compareTo(this.dateTaken);
    }
}
