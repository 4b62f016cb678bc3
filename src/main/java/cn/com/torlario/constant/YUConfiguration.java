/*
 * Loads a per-webapp JSON config from the APK assets once and serves it, plus values added later,
 * as a string key-value store. The first getInstance call parses the file. Any read or parse
 * failure shows a toast and ends the process, so later code can rely on every required key being
 * present. The map is static and shared through the one instance.
 */
package cn.com.torlario.constant;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YUConfiguration {
    private static YUConfiguration instance;

    private static Map<String, Object> _PROPERTIES = new HashMap<String, Object>();

    private YUConfiguration(Context context, String webappId){
        try {
            this.parseJson(context,webappId);
        } catch (Exception e) {
            Log.e("YUConfiguration", e.getLocalizedMessage());
            Toast.makeText(context,"系统文件不完整",Toast.LENGTH_SHORT).show();
            System.exit(0);
        }
    }
    /**
     * Only the first call's context and webappId are used; later calls return the same instance
     * whatever they pass.
     */
    public static YUConfiguration getInstance(Context context, String webappId) {
        if(instance == null) {
            instance = new YUConfiguration(context,webappId);
        }
        return instance;
    }

    /**
     * Returns null for an absent key; the cast to String holds because only strings are ever put.
     */
    public String getProperty(String key){
        if (_PROPERTIES.containsKey(key)){
            return (String)_PROPERTIES.get(key);
        }else {

            return null;
        }

    }

    public void setProperty(String key, String value) {
        _PROPERTIES.put(key,value);
    }
    private void parseJson(Context context,String webappId) throws IOException, JSONException {
        // For webappId "6" this opens the asset path apps/6/www/yuconfig.json.
        String configPath = YUAppConstants.APPS_DIR+webappId+"/"+YUAppConstants.WWW_DIR+YUAppConstants.YU_CONFIG;
        InputStream configStream = context.getResources().getAssets().open(configPath);
        StringBuffer out = new StringBuffer();
        byte[] buffer = new byte[4096];
        int n = -1;
        try {
            // Copies the stream in 4096-byte chunks; the finally block closes it even if reading
            // throws.
            while ((n = configStream.read(buffer)) != -1) {
                out.append(new String(buffer, 0, n));
            }
        } finally {
            configStream.close();
        }
        JSONObject obj = new JSONObject(out.toString());

        // getJSONObject and getString throw JSONException on a missing section or field, and the
        // constructor turns that into a process exit.
        JSONObject integrity = obj.getJSONObject("integrity");
        JSONObject version_upd = obj.getJSONObject("version-upd");
        JSONObject push = obj.getJSONObject("push");
        JSONObject keyboard = obj.getJSONObject("keyboard");


        String serverPath =  integrity.getString("server-path");
        String inUse = integrity.getString("in-use");
        String miniType = integrity.getString("mini-type");
        String editionPath = version_upd.getString("edition-url");
        String editionincrPath = version_upd.getString("editionincr-url");
        String usepush=push.getString("usepush");
        String keyboardLicense=keyboard.getString("keyboard-license");

        _PROPERTIES.put(YUAppConstants.integrityServerPath,serverPath);
        _PROPERTIES.put(YUAppConstants.inUse,inUse);
        _PROPERTIES.put(YUAppConstants.miniType,miniType);
        _PROPERTIES.put(YUAppConstants.versionUpdEditionUrl,editionPath);
        _PROPERTIES.put(YUAppConstants.versionUpdEditionincrUrl,editionincrPath);
        // The push.usepush value is stored under the usepath key.
        _PROPERTIES.put(YUAppConstants.usepath,usepush);
        _PROPERTIES.put(YUAppConstants.keyboardLicense,keyboardLicense);

    }

}
