/*
 * Runs an integrity check of H5 files off the main thread. A worker thread reads either the whole
 * apps/<webappId>/www tree or only the listed files into a WebResourceVO, sends it through
 * TamperproofValidator, and posts the resulting JSON to a Handler. The Handler calls result_ok
 * when the status is "true" and result_error otherwise, passing the message text. process stores
 * the listener before the thread starts; when there is no network connection, no thread runs and
 * the listener is never called.
 */
package cn.com.torlario.tamperproof;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.com.torlario.constant.YUAppConstants;
import cn.com.torlario.tamperproof.vo.WebResourceVO;
import cn.com.torlario.util.NetworkUtil;
import cn.com.torlario.util.StringUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.SocketTimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class TamperproofProcessor {

	private Context context;

	private String resPaths = null;
	private boolean checkAll = false;
	private ResultListener resultListener;

	/**
	 * 防篡改校验
	 * 
	 *            checkAll 为 true，则不需要 resPaths；checkAll 为 false，则需要 resPaths（防篡改的文件名拼接，如：file1.html,file2.html,file3.html）
	 */
	public TamperproofProcessor(Context context, boolean checkAll, String resPaths) {
		this.context = context;
		this.checkAll = checkAll;
		this.resPaths = StringUtil.trimNull(resPaths);
	}

	public TamperproofProcessor(Context context, boolean checkAll) {
		this(context, checkAll, null);
	}

	/**
	 * 防篡改校验
	 * 
	 * 
	 * @throws Exception
	 */
	public void process(ResultListener resultListener) throws Exception {
		if (isNetworkConnect(this.context)) {
			final WebAssetFinder finder = new WebAssetFinder(this.context);
			final TamperproofValidator tpValidator = new TamperproofValidator();
			this.resultListener = resultListener;
			new Thread(new Runnable() {
				WebResourceVO vo = new WebResourceVO();
				String responseText = null;

				@Override
				public void run() {
					try {
						if (checkAll == true) {
							vo = finder.readfile("apps/" + YUAppConstants.webappId + "/www"); // H5产品目录路径 apps/appId/www
						} else {
							// Splits on commas only, e.g. "file1.html,file2.html" gives two names;
							// any spaces around a name are kept.
							vo = finder.readfile("apps/" + YUAppConstants.webappId + "/www", resPaths.split(","));
						}
					} catch (FileNotFoundException fe) {
						JSONObject jsonObj = new JSONObject();
						try {
							jsonObj.put("status", false);
							jsonObj.put("message", fe.toString());
						} catch (JSONException e1) {
							e1.printStackTrace();
						}

						Message messageObj = new Message();
						messageObj.obj = jsonObj;
						handler.sendMessage(messageObj);
						return;
					} catch (IOException e) {
						// Other read errors are only logged, and the request then goes ahead with
						// whatever vo holds, which is the empty WebResourceVO if readfile threw.
						e.printStackTrace();
					}

					try {
						// 向服务端发送请求,服务端返回的是一个json串
						Message messageObj = tpValidator.complete(TamperproofProcessor.this.context, vo);
						handler.sendMessage(messageObj);
					} catch (SocketTimeoutException e) {
						// A socket timeout and any other failure, including a reply body that is
						// not valid JSON, become a status "false" message, which the Handler
						// routes to result_error.
						responseText = "网络请求超时";
						JSONObject js = new JSONObject();
						try {
							js.put("status", "false");
							js.put("message", responseText);
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						Message messageObj = new Message();
						messageObj.obj = js;
						handler.sendMessage(messageObj);
					} catch (Exception e) {
						responseText = "网络请求错误";
						JSONObject js = new JSONObject();
						try {
							js.put("status", "false");
							js.put("message", responseText);
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						Message messageObj = new Message();
						messageObj.obj = js;
						handler.sendMessage(messageObj);
					}
				}
			}).start();
		}
	}

	public void setOnResultListener(ResultListener resultListener) {
		this.resultListener = resultListener;
	}

	public interface ResultListener {
		public void result_ok(String payload);

		public void result_error(String payload);
	}

	/**
	 * 检测当前的网络连接
	 * 
	 * 
	 * @return true: 网络已连接
	 */
	private boolean isNetworkConnect(Context ctx) {
		NetworkUtil networkUtil = new NetworkUtil();
		return networkUtil.isNetworkConnect(ctx);
	}

	/**
	 * The Handler is created without a Looper, so it binds to the looper of the thread that
	 * constructs the processor, and the listener runs there, not on the worker. Because status is
	 * read with optString, a boolean true and the string "true" both count as success.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JSONObject jsonObject = (JSONObject) msg.obj;
			String status = jsonObject.optString("status");
			String message = jsonObject.optString("message");
			if (status.equals("true")) {
				resultListener.result_ok(message);
			} else {
				resultListener.result_error(message);
			}
		}
	};
}
