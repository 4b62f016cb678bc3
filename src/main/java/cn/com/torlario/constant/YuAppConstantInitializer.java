/*
 * Reads the package name and version, derives the webapp id and the resource major version, and
 * publishes the id to YUAppConstants.webappId. It then creates the configuration singleton and
 * adds these values to it. getInit runs init once per process; calling init again repeats the work
 * on the existing configuration.
 */
package cn.com.torlario.constant;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 项目初始化一些数据放置在单列内存中
 */
public class YuAppConstantInitializer {
    private YUConfiguration inst = null;
    private String appId = null;
    private Integer resMajor = -1;
    private String webappId = null;
    private Integer vCode = -1;
    private String vName = null;
    private static  YuAppConstantInitializer instance = null;

    private YuAppConstantInitializer(Context context) {
        init(context);
    }
    public static YuAppConstantInitializer getInit(Context context) {
        if(instance == null) {
            instance = new YuAppConstantInitializer(context);
        }
        return instance;
    }

    public void init(Context context) {
        this.appId = context.getPackageName();
        try {
            // If the package is not found, vCode, vName and resMajor keep their defaults of -1,
            // null and -1.
            this.vCode = context.getPackageManager().getPackageInfo(this.appId, 0).versionCode;
            this.vName = context.getPackageManager().getPackageInfo(this.appId, 0).versionName;
            // vName 为3.1.1、资源主版本为3，取vName第一个“.”之前的内容
            if (vName != null && vName.length() > 0) {
                if (vName.indexOf(".") > 0) {
                    // The major version is the text before the first dot: 3.1.1 gives 3, and a
                    // name without a dot, such as 7, is parsed whole.
                    this.resMajor = Integer.parseInt(vName.substring(0, vName.indexOf(".")));
                } else {
                    this.resMajor = Integer.parseInt(vName);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // 渠道配置，appId="com.ydnsh.buy.6"
        this.webappId = appId.substring(appId.indexOf(YUAppConstants.APPID_PREFIX)+YUAppConstants.APPID_PREFIX.length() + 1);
        YUAppConstants.webappId = this.webappId;

        this.inst = YUConfiguration.getInstance(context, this.webappId);

        inst.setProperty(YUAppConstants.APP_ID, this.appId);
        inst.setProperty(YUAppConstants.APP_RES_MAJOR, String.valueOf(this.resMajor));
        inst.setProperty(YUAppConstants.APP_WEBAPP_ID, this.webappId);
        inst.setProperty(YUAppConstants.APP_VERSION_CODE, String.valueOf(this.vCode));
        inst.setProperty(YUAppConstants.APP_VERSION_NAME, this.vName);
        inst.setProperty(YUAppConstants.APP_TYPE, "apk");
    }
}
