/*
 * Keeps one PassGuardEdit per keyboard id in a process-wide singleton and forwards each call, by
 * id, to that edit. newPassGuard must come first for an id: every per-id method looks the edit up
 * with get, so an unknown id yields null and a NullPointerException. New edits are built with the
 * Context from the latest getInstance call. The WebView stored here goes to an edit only when
 * setWebViewSyn asks for sync.
 */
package cn.com.torlario.pgkeyboard;

import android.content.Context;
import android.webkit.WebView;

import cn.passguard.PassGuardEdit;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 按 id 管理安全键盘，每个 id 一个 PassGuardEdit，调用转交给对应的 PassGuardEdit
 */
public class PassGuardManager {
    private static PassGuardManager instance;

    /**
     * ConcurrentHashMap rejects null keys, so a null id throws in newPassGuard, hasPassGuard and
     * every lookup.
     */
    public Map<String, PassGuardEdit> manager = new ConcurrentHashMap<String, PassGuardEdit>();
    private Context context;
    private WebView webView;

    private PassGuardManager(Context context) {
        this.context = context;
    }

    public static PassGuardManager getInstance(Context context) {
        if (instance == null) {
            instance = new PassGuardManager(context);
        }
        // Replaced on every call, so an edit made after this uses the newest Context while earlier
        // edits keep the one they were built with.
        instance.context = context;
        return instance;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    public void newPassGuard(String id) {
        // An id that is opened again first has its old edit destroyed, so no replaced edit is left
        // behind without being destroyed.
        if (hasPassGuard(id)) {
            destory(id);
        }
        manager.put(id, new PassGuardEdit(context));
    }

    public boolean hasPassGuard(String id) {
        return manager.containsKey(id);
    }

    public void EditTextAlwaysShow(String id, boolean show) {
        manager.get(id).EditTextAlwaysShow(show);
    }

    public void setWebViewSyn(String id, boolean syn) {
        // false hands null instead of the WebView.
        manager.get(id).setWebViewSyn(syn ? webView : null);
    }

    public void setWatchOutside(String id, boolean watch) {
        manager.get(id).setWatchOutside(watch);
    }

    public void setButtonPress(String id, boolean press) {
        manager.get(id).setButtonPress(press);
    }

    public void setMaxLength(String id, int maxLength) {
        manager.get(id).setMaxLength(maxLength);
    }

    public void useNumberPad(String id, boolean number) {
        manager.get(id).useNumberPad(number);
    }

    public void setReorder(String id, int reorder) {
        manager.get(id).setReorder(reorder);
    }

    public void setCipherKey(String id, String cipherKey) {
        manager.get(id).setCipherKey(cipherKey);
    }

    public void setPublicKey(String id, String publicKey) {
        manager.get(id).setPublicKey(publicKey);
    }

    public void setEccKey(String id, String eccKey) {
        manager.get(id).setEccKey(eccKey);
    }

    public void setMatchRegex(String id, String regex) {
        manager.get(id).setMatchRegex(regex);
    }

    public void setInputRegex(String id, String regex) {
        manager.get(id).setInputRegex(regex);
    }

    public void initPassGuardKeyBoard(String id) {
        manager.get(id).initPassGuardKeyBoard();
    }

    public void StartPassGuardKeyBoard(String id) {
        manager.get(id).StartPassGuardKeyBoard();
    }

    public boolean hasKeyBoardShowing() {
        // Stops at the first edit whose keyboard is showing; an empty map gives false.
        for (PassGuardEdit edit : manager.values()) {
            if (edit.isKeyBoardShowing()) {
                return true;
            }
        }
        return false;
    }

    public void StopPassGuardKeyBoardAll() {
        // Stops every keyboard but keeps all edits in the map.
        for (PassGuardEdit edit : manager.values()) {
            edit.StopPassGuardKeyBoard();
        }
    }

    public String getText(String id) {
        return manager.get(id).getText().toString();
    }

    public String getOutput1(String id) {
        return manager.get(id).getAESCiphertext();
    }

    public String getOutput2(String id) {
        return manager.get(id).getMD5();
    }

    public String getRSAAESCiphertext(String id) {
        return manager.get(id).getRSAAESCiphertext();
    }

    public String getSM2Ciphertext(String id) {
        return manager.get(id).getSM2Ciphertext();
    }

    public String getSM4Ciphertext(String id) {
        return manager.get(id).getSM4Ciphertext();
    }

    public boolean checkMatch(String id) {
        return manager.get(id).checkMatch();
    }

    public void destory(String id) {
        // Removing before destroying means a repeated or unknown id is simply ignored.
        PassGuardEdit edit = manager.remove(id);
        if (edit != null) {
            edit.destory();
        }
    }
}
