/*
 * Names three media kinds, video, photo and audio; VideoItem stores one as its media type.
 */
package com.media;

public enum VideoFolder {
    VIDEO, PHOTO, AUDIO;
}
