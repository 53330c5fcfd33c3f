/*
 * A plain holder of four strings for one music entry, with a getter and setter for each.
 */
package com.peldario.lovevideomaker;

public class MusicItem {
    String title,url;
    String path,id;

    /**
     * Arguments are stored as given with no checks. The third one, uri, becomes the url field.
     */
    public MusicItem(String id,String title, String uri, String path)
    {
        this.title=title;
        this.path=path;
        this.url=uri;
        this.id=id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
