/*
 * Stand-in for the lib_screen casting library (com.yanbo.lib_screen), which no package registry
 * serves. Written from what this app's callers need; it is not the library's code.
 */
package com.yanbo.lib_screen.entity;

/** A device that can receive a cast. */
public class ClingDevice {
    private final String name;

    public ClingDevice(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
