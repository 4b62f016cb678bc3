/*
 * Lets JavaScript read one configuration property synchronously. Argument 0 is the key, which
 * optString turns into an empty string when it is missing. The key is looked up in the
 * YUConfiguration for the current web app, and the value comes back as the payload of a wrapped
 * success result.
 */
package cn.com.torlario.plugins.constant;

import cn.com.torlario.constant.YUAppConstants;
import cn.com.torlario.constant.YUConfiguration;
import cn.com.torlario.plugins.MCTStandardFeature;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.util.JSUtil;

import org.json.JSONArray;

public class ConstantsPlugin extends MCTStandardFeature {

	/*
	 * Constant參數值的獲得
	 */
	public String getProperty(IWebview pWebview, JSONArray array){
		String property = array.optString(0);
		String retValue = YUConfiguration.getInstance(pWebview.getContext(), YUAppConstants.webappId).getProperty(property);
		return JSUtil.wrapJsVar(getSuccResult(EMPTY_STRING, retValue));
	}

}
