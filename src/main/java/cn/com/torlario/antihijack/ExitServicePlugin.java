/*
 * Lets the web page stop the background-monitoring service: exitService stops it through the
 * hosting activity, then answers the callback id in array slot 0 with "1".
 */
package cn.com.torlario.antihijack;

import android.content.Intent;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;
import io.dcloud.common.util.JSUtil;

import org.json.JSONArray;

public class ExitServicePlugin extends StandardFeature {

    public void exitService(IWebview webView,JSONArray array){

        //停止服务
        Intent Dialogintent =new Intent(webView.getActivity(),PreventHijackingService.class);
        webView.getActivity().stopService(Dialogintent);
        // 设置回调返回参数
        JSUtil.execCallback(webView, array.optString(0),"1", JSUtil.OK, true);

    }
}
