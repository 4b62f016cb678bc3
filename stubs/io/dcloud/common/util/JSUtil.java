/*
 * Stand-in for the HTML5+ runtime's JavaScript bridge helpers (io.dcloud), which is not available
 * here. A callback is delivered into the page's WebView as JavaScript and logged under the tag
 * "JSUtil" as: <callbackId> <status> <keepCallback> <message>.
 */
package io.dcloud.common.util;

import android.util.Log;

import io.dcloud.common.DHInterface.IWebview;

import org.json.JSONObject;

public class JSUtil {
    public static final int OK = 1;
    public static final int ERROR = 2;

    public static void execCallback(IWebview webview, String callbackId, JSONObject message, int status, boolean keepCallback) {
        deliver(webview, callbackId, message.toString(), status, keepCallback);
    }

    public static void execCallback(IWebview webview, String callbackId, String message, int status, boolean keepCallback) {
        deliver(webview, callbackId, JSONObject.quote(message), status, keepCallback);
    }

    /** The sync return of a feature's method, as the page receives it. */
    public static String wrapJsVar(JSONObject value) {
        return value.toString();
    }

    private static void deliver(IWebview webview, String callbackId, String jsMessage, int status, boolean keepCallback) {
        Log.i("JSUtil", callbackId + " " + status + " " + keepCallback + " " + jsMessage);
        webview.obtainWebview().evaluateJavascript("window.nativeCallback && window.nativeCallback("
                + JSONObject.quote(callbackId) + ", " + status + ", " + jsMessage + ", " + keepCallback + ");", null);
    }
}
