/*
 * Starts the push SDK named by pusherName, compared case-insensitively; a null or empty name falls
 * back to Getui. Getui is the only choice that initializes anything, and every other name does
 * nothing.
 */
package cn.com.torlario.pushreceiver;

import android.content.Context;

import cn.com.torlario.constant.YUAppConstants;
import cn.com.torlario.util.StringUtil;

import com.igexin.sdk.PushManager;

public class PusherInitializer {
	
	
	public static  void initialize(Context ctx,String pusherName){
		if(StringUtil.isEmpty(pusherName)){
			pusherName = YUAppConstants.PUSHER_GETUI;
		}
		if(YUAppConstants.PUSHER_GETUI.equalsIgnoreCase(pusherName)){
			PushManager.getInstance().initialize(ctx);
		}else if(YUAppConstants.PUSHER_YUPUSH.equalsIgnoreCase(pusherName)){
			
		}else if(YUAppConstants.PUSHER_NONE.equalsIgnoreCase(pusherName)){
			
		}
	}

}
