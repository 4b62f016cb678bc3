/*
 * Exposes a secure password keyboard to the web page, with one open method per output cipher. Each
 * open method resets result and type and checks that the keys it needs were passed at array slots
 * 10 and 11. It then either calls back with a failure or hands off to basicInit, which configures
 * and shows a keyboard for the input id and attaches textWatcher. The watcher calls back with the
 * text and ciphertext on each change and is removed when that keyboard hides. The fields id, type,
 * CallBackID and result are shared and overwritten by every open call, so the watcher reports
 * under the latest ones.
 */
package cn.com.torlario.pgkeyboard;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.webkit.WebView;

import cn.com.torlario.constant.YUAppConstants;
import cn.com.torlario.constant.YUConfiguration;
import cn.passguard.PassGuardEdit;
import cn.passguard.doAction;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;
import io.dcloud.common.util.JSUtil;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PGKeyboard extends StandardFeature {
    PassGuardManager passGuardManager;
    IWebview iWebview;
    Context mContext;
    WebView webView;
    JSONObject result;
    String CallBackID;
    String id;
    Type type;
    int i = 0;
    enum Type {
        MD5,
        AES,
        RSAAES,
        SM2,
        SM3,
        SM4
    }
    /**
     * MD5 needs no key, so this calls basicInit directly; basicInit reads CallBackID from slot 0.
     */
    public String openMD5Keyboard(IWebview pWebview, JSONArray array){
        result = new JSONObject();
        type = Type.MD5;
        basicInit(array, pWebview, null, null, null);
        return null;
    }

    public String openAESKeyboard(IWebview pWebview, JSONArray array){
        result = new JSONObject();
        type = Type.AES;
        String cipherKey;
        CallBackID = array.optString(0);
        // Slot 10 holds the cipher key; an absent slot falls back to an empty string, which counts
        // as missing.
        cipherKey = array.optString(10, "");
        if (TextUtils.isEmpty(cipherKey)){
            try {
                result.put("status", false);
                result.put("message", "无加密因子");
                // When the key is missing no keyboard is created, and the callback reports status
                // false with a message.
                JSUtil.execCallback(pWebview, CallBackID, result, JSUtil.OK, true);
            } catch (JSONException e) {
                Log.i("",""+e);
            }
        }else {
            basicInit(array, pWebview, cipherKey, null, null);
        }
        return null;
    }

    public String openRSAAESKeyboard(IWebview pWebview, JSONArray array){
        result = new JSONObject();
        type = Type.RSAAES;
        CallBackID = array.optString(0);
        String cipherKey;
        String RSAKey;
        cipherKey = array.optString(10, "");
        RSAKey = array.optString(11, "");
        if (TextUtils.isEmpty(cipherKey) || TextUtils.isEmpty(RSAKey)){
            try {
                result.put("status", false);
                result.put("message", "无加密因子和RSA加密公钥");
                JSUtil.execCallback(pWebview, CallBackID, result, JSUtil.OK, true);
            } catch (JSONException e) {
                Log.i("",""+e);
            }
        }else {
            basicInit(array, pWebview, cipherKey, RSAKey, null);
        }
        return null;
    }

    public String openSM2Keyboard(IWebview pWebview, JSONArray array){
        result = new JSONObject();
        type = Type.SM2;
        CallBackID = array.optString(0);
        String cipherKey;
        String eccKey;
        cipherKey = array.optString(10, "");
        // For SM2, slot 11 carries the ECC public key rather than an RSA key.
        eccKey = array.optString(11, "");
        if (TextUtils.isEmpty(eccKey) || TextUtils.isEmpty(cipherKey)){
            try {
                result.put("status", false);
                result.put("message", "无加密因子和SM2公钥");
                JSUtil.execCallback(pWebview, CallBackID, result, JSUtil.OK, true);
            } catch (JSONException e) {
                Log.i("",""+e);
            }
        }else {
            basicInit(array, pWebview, cipherKey, null, eccKey);
        }
        return null;
    }

    public String openSM4Keyboard(IWebview pWebview, JSONArray array){
        result = new JSONObject();
        type = Type.SM4;
        CallBackID = array.optString(0);
        String cipherKey;
        cipherKey = array.optString(10, "");
        if (TextUtils.isEmpty(cipherKey)){
            try {
                result.put("status", false);
                result.put("message", "无加密因子");
                JSUtil.execCallback(pWebview, CallBackID, result, JSUtil.OK, true);
            } catch (JSONException e) {
                Log.i("",""+e);
            }
        }else {
            basicInit(array, pWebview, cipherKey, null, null);
        }
        return null;
    }

    /**
     * Argument slots: 0 callback id, 1 input id, 2 number pad (default false), 3 reorder setting
     * (default 1), 4 max length (default 100), 5 always-show edit text (default false), 6 watch
     * outside (default true), 7 button press (default true), 8 match regex, 9 input regex.
     */
    public void basicInit(JSONArray array, final IWebview pWebview, String cipherKey, String RSAKey, String eccKey){
        iWebview = pWebview;
        mContext = pWebview.getActivity();
        webView = pWebview.obtainWebview();
        boolean number;
        int conf;
        int maxLength;
        boolean editTextType;
        boolean watch;
        boolean leftButton;
        String reg;
        String inputReg;
        CallBackID = array.optString(0);
        id = array.optString(1);
        number = array.optBoolean(2, false);
        conf = array.optInt(3, 1);
        maxLength = array.optInt(4, 100);
        editTextType = array.optBoolean(5, false);
        watch = array.optBoolean(6, true);
        leftButton = array.optBoolean(7, true);
        reg = array.optString(8);
        inputReg = array.optString(9);
        passGuardManager = PassGuardManager.getInstance(mContext);

        // Relies on the configuration singleton having been loaded, which YuAppConstantInitializer
        // does, for the license key to be present.
        String keybordLicense = YUConfiguration.getInstance(mContext.getApplicationContext(),
                YUAppConstants.webappId).getProperty(YUAppConstants.keyboardLicense);
        //设置passguard证书
        PassGuardEdit.setLicense(keybordLicense);
        // The web view is set and the keyboard is created for id before any per-id setter;
        // initPassGuardKeyBoard runs only after all settings, and then the keyboard is started.
        passGuardManager.setWebView(webView);
        passGuardManager.newPassGuard(id);
        passGuardManager.EditTextAlwaysShow(id, editTextType);
        passGuardManager.setWebViewSyn(id, true);
        passGuardManager.setWatchOutside(id, watch);
        passGuardManager.setButtonPress(id, leftButton);
        passGuardManager.setMaxLength(id, maxLength);
        passGuardManager.useNumberPad(id, number);
        passGuardManager.setReorder(id, conf);
        // Empty or null keys and regexes are skipped, leaving those settings untouched.
        if(!TextUtils.isEmpty(cipherKey)){
            passGuardManager.setCipherKey(id, cipherKey);
        }
        if(!TextUtils.isEmpty(RSAKey)){
            passGuardManager.setPublicKey(id, RSAKey);
        }
        if(!TextUtils.isEmpty(eccKey)){
            passGuardManager.setEccKey(id, eccKey);
        }
        if(!TextUtils.isEmpty(reg)){
            passGuardManager.setMatchRegex(id, reg);
        }
        if(!TextUtils.isEmpty(inputReg)){
            passGuardManager.setInputRegex(id, inputReg);
        }
        passGuardManager.initPassGuardKeyBoard(id);
        passGuardManager.StartPassGuardKeyBoard(id);

        // manager maps input ids to their edit controls; the watcher is added after the start so
        // it reports typing into this keyboard.
        passGuardManager.manager.get(id).addTextChangedListener(textWatcher);

        // Removing the listener on hide stops callbacks once the keyboard closes; a later open
        // call adds it again.
        passGuardManager.manager.get(id).setKeyBoardHideAction(new doAction() {
            @Override
            public void doActionFunction() {
                passGuardManager.manager.get(id).removeTextChangedListener(textWatcher);
            }
        });
    }

    TextWatcher textWatcher =  new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            JSONObject payload = new JSONObject();
            try {

                payload.put("text", passGuardManager.getText(id));
                if (passGuardManager.manager.get(id).getLength() != 0) {
                    // The cipher getter follows the type from the latest open call; a type with no
                    // branch here, such as SM3, sends no cipherText.
                    if (type == Type.AES) {
                        payload.put("cipherText", passGuardManager.getOutput1(id));
                    }else if (type == Type.MD5) {
                        payload.put("cipherText", passGuardManager.getOutput2(id));
                    }else if (type == Type.RSAAES) {
                        payload.put("cipherText", passGuardManager.getRSAAESCiphertext(id));
                    }else if (type == Type.SM2) {
                        payload.put("cipherText", passGuardManager.getSM2Ciphertext(id));
                    }else if (type == Type.SM4) {
                            payload.put("cipherText", passGuardManager.getSM4Ciphertext(id));
                    }
                    payload.put("length", passGuardManager.manager.get(id).getLength());
                    payload.put("md5", passGuardManager.manager.get(id).getMD5());
                }
                // The payload is stored as a JSON string, not a nested object, and result is
                // reused, so status and message are set again on every change.
                result.put("payload",payload.toString());
                result.put("status", true);
                result.put("message", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Each text change calls back on the same CallBackID, so the page receives a stream of
            // updates for one open call.
            JSUtil.execCallback(iWebview, CallBackID, result, JSUtil.OK, true);
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };


    @Override
    public void dispose(String AppID){
        // Returns early if no keyboard was ever opened; otherwise destroys every keyboard the
        // manager still holds.
        if (passGuardManager == null) {
            return;
        }
        Iterator<Map.Entry<String, PassGuardEdit>> set = passGuardManager.manager.entrySet().iterator();
        while (set.hasNext()) {
            Map.Entry<String, PassGuardEdit> entry = set.next();
            String iid = entry.getKey();
            passGuardManager.destory(iid);
        }
    }
    public void hideKeyboard(IWebview pWebview,JSONArray array){
        // Assumes an earlier open call, since passGuardManager is assigned only in basicInit.
        if (passGuardManager.hasKeyBoardShowing()){
            passGuardManager.StopPassGuardKeyBoardAll();
        }
    }
    public void clearKeyboard(IWebview pWebview,JSONArray array) {
        // Here slot 0 is the input id, not a callback id.
        String id = array.optString(0);
        if (passGuardManager.hasPassGuard(id)){
            passGuardManager.manager.get(id).clear();
        }
    }
    public boolean checkMatch(IWebview pWebview,JSONArray array) {
        String id = array.optString(0);
        // Answers synchronously with the manager's check for that id instead of going through a
        // callback.
        return passGuardManager.checkMatch(id);
    }
}
