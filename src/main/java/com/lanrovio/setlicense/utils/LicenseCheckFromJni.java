/*
 * Reads an asset file into a String, showing a short toast and returning an empty string when the
 * path is null or empty.
 */
package com.lanrovio.setlicense.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;

public class LicenseCheckFromJni {

    private static final String AUTH_FILE_NAME = "yuxinlicense.lsc";

    /**
     * Returns "" for a null or empty path, the file's text on success, and null if opening or
     * reading the asset throws.
     */
    public static String readAssetFile(final Context context, final String path) {
        if (TextUtils.isEmpty(path)) {
            Toast.makeText(context, "缺少授权文件，请联系产品部开发人员", Toast.LENGTH_SHORT).show();
        } else {
            String content = null;
            AssetManager assetManager = context.getAssets();
            InputStream in;
            try {
                in = assetManager.open(path);
                int lenght = in.available();
                byte[] buffer = new byte[lenght];
                in.read(buffer);
                in.close();
                // new String(byte[]) decodes the bytes with the platform default charset.
                content = new String(buffer);
            } catch (IOException e) {
            } catch (Exception e) {
                //读取文件异常
            }
            return content;
        }
        return "";
    }

}
