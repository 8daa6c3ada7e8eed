/*
 * Stand-in for the lib_screen casting library (com.yanbo.lib_screen), which no package registry
 * serves. Written from what this app's callers need; it is not the library's code.
 */
package com.yanbo.lib_screen.entity;

/** A video to cast: what it is and where it is. */
public class RemoteItem {
    private final String title;
    private final String itemId;
    private final String creator;
    private final long size;
    private final String duration;
    private final String resolution;
    private final String url;

    public RemoteItem(String title, String itemId, String creator, long size, String duration,
                      String resolution, String url) {
        this.title = title;
        this.itemId = itemId;
        this.creator = creator;
        this.size = size;
        this.duration = duration;
        this.resolution = resolution;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getItemId() {
        return itemId;
    }

    public String getCreator() {
        return creator;
    }

    public long getSize() {
        return size;
    }

    public String getDuration() {
        return duration;
    }

    public String getResolution() {
        return resolution;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "RemoteItem{title=" + title + ", url=" + url + "}";
    }
}
