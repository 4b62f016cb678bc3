package cn.com.torlario.pushreceiver;

import android.content.Context;

import cn.com.torlario.util.StringUtil;

import com.igexin.sdk.PushManager;

public class PusherInitializer {
	
	
	public static  void initialize(Context ctx,String pusherName){
		if(StringUtil.isEmpty(pusherName)){
			pusherName = "PUSHER_GETUI";
		}
		if("PUSHER_GETUI".equalsIgnoreCase(pusherName)){
			PushManager.getInstance().initialize(ctx);
		}else if("PUSHER_YUPUSH".equalsIgnoreCase(pusherName)){
			
		}else if("NONE".equalsIgnoreCase(pusherName)){
			
		}
	}

}
