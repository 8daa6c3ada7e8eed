/*
 * Stand-in for the lib_screen casting library (com.yanbo.lib_screen), which no package registry
 * serves. Written from what this app's callers need; it is not the library's code.
 */
package com.yanbo.lib_screen.entity;

/** A video to cast: its title, duration and address (the other values are not kept). */
public class RemoteItem {
    private final String title;
    private final String duration;
    private final String url;

    public RemoteItem(String title, String itemId, String creator, long size, String duration,
                      String resolution, String url) {
        this.title = title;
        this.duration = duration;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getDuration() {
        return duration;
    }

    public String getUrl() {
        return url;
    }
}
