/*
 * Stand-in for the HTML5+ runtime's base class of native features (io.dcloud), which is not
 * available here. PandoraEntryActivity creates each feature, sets mApplicationContext and calls
 * dispose when the page goes away.
 */
package io.dcloud.common.DHInterface;

import android.content.Context;

public class StandardFeature {
    public Context mApplicationContext;

    public void dispose(String appId) {
    }
}
