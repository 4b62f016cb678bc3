/*
 * Holds the fixed asset path parts, the package prefix and the string keys used in the
 * configuration property map.
 */
package cn.com.torlario.constant;

public final class YUAppConstants {
    public static final String APPS_DIR = "apps/";
    public static final String WWW_DIR = "www/";
    /**
     * Package-name prefix; YuAppConstantInitializer takes the text after it and one more character
     * as the webapp id.
     */
    public static final String APPID_PREFIX = "com.ydnsh.buy";
    public static final String YU_CONFIG = "yuconfig.json";

    /**
     * Set at runtime by YuAppConstantInitializer and read later by the keyboard plugin, so it
     * stays empty until that initializer runs.
     */
    public static String webappId = "";
    public static String APP_ID = "app_id";
    public static String APP_VERSION_CODE = "app_version_code";
    public static String APP_VERSION_NAME = "app_version_name";
    public static String APP_RES_MAJOR = "app_res_major";
    public static String APP_WEBAPP_ID = "app_webapp_id";
    public static String APP_TYPE = "app_type";
    public static String APP_DEVICEID = "meid_imei_pkName";

    /**
     * Keys that join a yuconfig.json section name and field with '#'; YUConfiguration stores the
     * parsed values under them.
     */
    public static final String integrityServerPath = "integrity#server-path";
    public static final String inUse = "integrity#in-use";
    public static final String miniType = "integrity#mini-type";
    public static final String versionUpdEditionUrl = "version-upd#edition-url";
    public static final String versionUpdEditionincrUrl = "version-upd#editionincr-url";
    public static final String usepath = "usepath";
    public static final String keyboardLicense = "keyboard-license";
    public final static String PUSHER_XINGE = "PUSHER_XINGE";
    public final static String PUSHER_GETUI = "PUSHER_GETUI";
    public final static String PUSHER_NONE = "NONE";
    public final static String PUSHER_JPUSH = "PUSHER_JPUSH";
    public final static String PUSHER_YUPUSH = "PUSHER_YUPUSH";

    private YUAppConstants() {

    }
}
