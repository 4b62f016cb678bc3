/*
 * Renders a WebView's whole content into a bitmap and crops it to an optional rectangle. The crop
 * goes back to the page's JavaScript callback as Base64 PNG text, and is also written to a.png in
 * the app's external files directory. webviewShot drives the flow and calls saveBitmap as a side
 * step before encoding. Both bitmaps are recycled only after the callback has been sent, since the
 * result string no longer needs them.
 */
package cn.com.torlario.plugins.screenshot;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.Toast;

import cn.com.torlario.plugins.MCTStandardFeature;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.util.JSUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewCapturePlugin extends MCTStandardFeature {
	/**
	 *对HTML页面全屏截屏
	 *
	 *
	 */
	public void webviewShot(IWebview pWebview, JSONArray pArgs) {
		String jscallback = pArgs.optString(0);
		String result = "";
		JSONObject l_result = new JSONObject();
		WebView webView = pWebview.obtainWebview();
		Picture p = webView.capturePicture();
		// Argument 0 is the callback id and arguments 1 to 4 are the crop's x, y, width and
		// height; with only the id, the crop covers the full picture, e.g. a 1080×3000 picture
		// gives a 1080×3000 crop.
		int pX = pArgs.optInt(1, 0);//默认 0
		int pY = pArgs.optInt(2, 0);//默认 0
		int pW = pArgs.optInt(3, p.getWidth());//默认全宽
		int pH = pArgs.optInt (4,p.getHeight());//默认全高
		
		
		Bitmap bitmap = Bitmap.createBitmap(p.getWidth(), p.getHeight(),Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bitmap);
		p.draw(c);
		// x + width must not exceed the picture width and y + height must not exceed its height,
		// or createBitmap throws; e.g. on a 1080-wide picture, x 100 with width 1000 fails.
		Bitmap cbitmap=Bitmap.createBitmap(bitmap,pX,pY,pW,pH);
		saveBitmap(cbitmap);
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		 if (cbitmap != null) {
			 cbitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);//读取的内容压缩到流中
				byte[] bts = outStream.toByteArray();//转换成字节
				//转换成字符串用于传值使用
				result = Base64.encodeToString(bts, Base64.DEFAULT);
		 }
		
			try {
				l_result.put("pic", result);
				l_result.put("status", true);
				l_result.put("message", "");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			JSUtil.execCallback(pWebview, jscallback, l_result, JSUtil.OK, true);
			if(bitmap!=null){
				bitmap.recycle();
			}
			if(cbitmap!=null){
				cbitmap.recycle();
			}
		
	}
	
	
	 /**
	  * 将图片以 PNG 格式保存到外部存储中本应用目录下的 a.png
	  * *   */
	public void saveBitmap(Bitmap bitmap) {
    	
        // Any earlier a.png is deleted first, so each capture replaces the last one; the toast
        // appears only when the write succeeds.
        File f = new File(mApplicationContext.getExternalFilesDir(null), "a.png");
        if (f.exists()) {
            f.delete();
        }
        FileOutputStream fOut = null;
        try {
            f.createNewFile();
            fOut = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();
            
            Toast.makeText(mApplicationContext,"成功", Toast.LENGTH_SHORT).show();
        }
        catch (IOException e) 
        {
            e.printStackTrace();
        }
        finally
        {
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    
    
    
    }
}
