/*
 * Stand-in for the lib_screen casting library (com.yanbo.lib_screen), which no package registry
 * serves. Written from what this app's callers need; it is not the library's code.
 */
package com.yanbo.lib_screen.manager;

import android.util.Log;

import com.yanbo.lib_screen.entity.ClingDevice;
import com.yanbo.lib_screen.entity.RemoteItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Casting manager. The stand-in has no network discovery: once the service is started it offers
 * one device, this machine ("This device"), selected by default, and it keeps and reports the
 * item it is sent.
 */
public final class ClingManager {
    private static final String TAG = "ClingManager";
    private static final ClingManager INSTANCE = new ClingManager();

    private final List<ClingDevice> devices = new ArrayList<ClingDevice>();
    private ClingDevice selectedDevice;
    private RemoteItem remoteItem;

    private ClingManager() {
    }

    public static ClingManager getInstance() {
        return INSTANCE;
    }

    /** Starts the (local-only) device search; the local device is then available. */
    public synchronized void startClingService() {
        if (!devices.isEmpty()) return;
        ClingDevice local = new ClingDevice("This device");
        devices.add(local);
        selectedDevice = local;
        Log.i(TAG, "cling service started, devices=" + devices);
    }

    /** Devices found so far: empty before startClingService, else the local device. */
    public synchronized List<ClingDevice> getDeviceList() {
        return Collections.unmodifiableList(new ArrayList<ClingDevice>(devices));
    }

    public synchronized RemoteItem getRemoteItem() {
        return remoteItem;
    }

    /** Keeps the item to cast and reports it. */
    public synchronized void setRemoteItem(RemoteItem item) {
        this.remoteItem = item;
        Log.i(TAG, "cast item to " + selectedDevice + ": "
                + (item == null ? "none" : item.getTitle() + " <" + item.getUrl() + ">"));
    }
}
