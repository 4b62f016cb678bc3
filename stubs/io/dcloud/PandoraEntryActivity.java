/*
 * Stand-in for the HTML5+ runtime's entry activity (io.dcloud), which is not available here.
 * It shows the page's WebView, reads the feature registry assets/data/dcloud_properties.xml and,
 * for each call a page makes, exec(feature, action, args) creates the feature once, sets its
 * mApplicationContext, calls its method (IWebview, JSONArray) and returns the sync value.
 * On destroy it disposes every feature it created.
 */
package io.dcloud;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PandoraEntryActivity extends Activity {
    private final Map<String, String> registry = new HashMap<String, String>();
    private final Map<String, StandardFeature> features = new HashMap<String, StandardFeature>();
    private WebView webView;

    private final IWebview page = new IWebview() {
        @Override
        public Activity getActivity() {
            return PandoraEntryActivity.this;
        }

        @Override
        public Context getContext() {
            return PandoraEntryActivity.this;
        }

        @Override
        public WebView obtainWebview() {
            return webView;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        try (InputStream in = getAssets().open("data/dcloud_properties.xml")) {
            NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("feature");
            for (int i = 0; i < list.getLength(); i++) {
                Element feature = (Element) list.item(i);
                registry.put(feature.getAttribute("name"), feature.getAttribute("value"));
            }
        } catch (Exception e) {
            throw new IllegalStateException("feature registry unreadable", e);
        }
    }

    /** A page's call: the feature's sync return as a String, or null. */
    public String exec(String featureName, String action, JSONArray args) throws Exception {
        StandardFeature feature = features.get(featureName);
        if (feature == null) {
            String className = registry.get(featureName);
            if (className == null) {
                throw new IllegalArgumentException("no feature named " + featureName);
            }
            feature = (StandardFeature) Class.forName(className).getConstructor().newInstance();
            feature.mApplicationContext = getApplicationContext();
            features.put(featureName, feature);
        }
        try {
            Object value = feature.getClass().getMethod(action, IWebview.class, JSONArray.class).invoke(feature, page, args);
            return value == null ? null : String.valueOf(value);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
        }
    }

    @Override
    protected void onDestroy() {
        for (Map.Entry<String, StandardFeature> feature : features.entrySet()) {
            try {
                feature.getValue().dispose(getPackageName());
            } catch (RuntimeException e) {
                Log.e("PandoraEntryActivity", "dispose of " + feature.getKey() + " failed", e);
            }
        }
        features.clear();
        super.onDestroy();
    }
}
