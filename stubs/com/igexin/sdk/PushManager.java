/*
 * Stand-in for the push SDK (com.igexin.sdk), which is not available here: there is no push
 * server. initialize() registers the app; messages reach the app's receiver as the SDK's
 * broadcast (action "com.igexin.sdk.action.<package>", extras action=10001, payload, taskid,
 * messageid), which a test or try sends itself.
 */
package com.igexin.sdk;

import android.content.Context;
import android.util.Log;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        Log.i("PushManager", "initialized for " + context.getPackageName());
    }
}
