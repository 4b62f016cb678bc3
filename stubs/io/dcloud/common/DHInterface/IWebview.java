/*
 * Stand-in for the HTML5+ runtime's page handle (io.dcloud), which is not available here:
 * the page's WebView and the activity that shows it. PandoraEntryActivity hands one to each call.
 */
package io.dcloud.common.DHInterface;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

public interface IWebview {
    Activity getActivity();

    Context getContext();

    WebView obtainWebview();
}
