/*
 * At process start, loads the configuration, hands its usepath value to push setup and asks for
 * the anti-hijack service to start.
 */
package cn.com.torlario;

import android.app.Application;
import android.content.Intent;

import cn.com.torlario.antihijack.PreventHijackingService;
import cn.com.torlario.constant.YUAppConstants;
import cn.com.torlario.constant.YUConfiguration;
import cn.com.torlario.constant.YuAppConstantInitializer;
import cn.com.torlario.pushreceiver.PusherInitializer;

/**
 * 应用启动：加载配置、初始化推送、启动防劫持服务
 */
public class YuApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// Must run first, because the next line reads usepath from the configuration this call
		// loads.
		YuAppConstantInitializer.getInit(this);
		PusherInitializer.initialize(this,
				YUConfiguration.getInstance(this, YUAppConstants.webappId).getProperty(YUAppConstants.usepath));
		startService(new Intent(this, PreventHijackingService.class));
	}
}
