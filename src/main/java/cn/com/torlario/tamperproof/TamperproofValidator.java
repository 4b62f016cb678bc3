/*
 * Posts a WebResourceVO, serialized by Gson into a JSON body, to the integrity server URL from the
 * app's configuration. It wraps the outcome in an android.os.Message whose obj is a JSONObject
 * with status and message fields. A 200 reply is parsed directly as that object; any other status
 * code gives a status "false" object instead.
 */
package cn.com.torlario.tamperproof;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import cn.com.torlario.constant.YUAppConstants;
import cn.com.torlario.constant.YUConfiguration;
import cn.com.torlario.tamperproof.vo.WebResourceVO;

import com.google.gson.Gson;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class TamperproofValidator {
	/**
	 * 防篡改校验
	 * @param context
	 * @param resVO
	 * @return	Message（status、message）
	 * @throws IOException
	 * @throws JSONException
	 */
	public Message complete(Context context , WebResourceVO resVO) throws IOException, JSONException{
		YUConfiguration configInst = YUConfiguration.getInstance(context, YUAppConstants.webappId);
		Message messageObj = new Message();
		String responseText ;
		String serverUrl = configInst.getProperty(YUAppConstants.integrityServerPath);
		HttpPost request = new HttpPost(serverUrl);
		request.addHeader("Accept", "application/json"); 
		request.addHeader("Content-Type", "application/json");

		Gson gson = new Gson();
		String param = gson.toJson(resVO);
		Log.i("param",param);
		StringEntity se = new StringEntity(param);
		request.setEntity(se);
		HttpClient httpClient = new DefaultHttpClient();
		// Only connection setup is capped, at 10 seconds; no socket read timeout is set here.
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 10000);
		try {
			HttpResponse httpResponse = httpClient.execute(request);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				responseText = EntityUtils.toString(httpResponse.getEntity());
				Log.i("responseText",responseText);
				// A 200 body that is not valid JSON throws JSONException to the caller instead of
				// producing a message.
				JSONObject responseJsonObj = new JSONObject(responseText);
				messageObj.obj = responseJsonObj;
			} else {
				responseText = "某些错误";
				JSONObject js = new JSONObject();
				try {
					js.put("status", "false");
					js.put("message", responseText);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				messageObj.obj = js;
			}
		} finally {
			// Shutting down the connection manager in finally releases the connection whether
			// execute succeeds or throws.
			httpClient.getConnectionManager().shutdown();
		}
		return messageObj;
	}
}
