/*
 * Stand-in for Google Analytics' Tracker: each hit it is sent, with the values set on the tracker,
 * is written to the log under the tag "GAv4" instead of going to the network.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {

    private final Map<String, String> values = new TreeMap<String, String>();

    Tracker() {
    }

    public void set(String key, String value) {
        values.put(key, value);
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new TreeMap<String, String>(values);
        hit.putAll(params);
        Log.i("GAv4", "Hit " + hit);
    }
}
