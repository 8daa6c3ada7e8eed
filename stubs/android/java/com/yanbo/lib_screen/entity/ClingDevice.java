/*
 * Stand-in for the lib_screen casting library (com.yanbo.lib_screen), which no package registry
 * serves. Written from what this app's callers need; it is not the library's code.
 */
package com.yanbo.lib_screen.entity;

/** A device that can receive a cast. */
public class ClingDevice {
    private final String name;
    private final boolean local;

    public ClingDevice(String name, boolean local) {
        this.name = name;
        this.local = local;
    }

    public String getName() {
        return name;
    }

    /** True for the device this app runs on. */
    public boolean isLocal() {
        return local;
    }

    @Override
    public String toString() {
        return name;
    }
}
