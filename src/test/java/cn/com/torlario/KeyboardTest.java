/*
 * Drives the full and number keyboards as a user would, clicking the popup's buttons by label and
 * reading the masked text and cipher text from the callback payloads. It also checks close calls
 * made with nothing open, keyboard output once a key is set, and the licence check and asset
 * reader. Under test the licence check returns null, so no 3DES output comes through the plugins.
 */
package cn.com.torlario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import cn.com.torlario.plugins.keyboard.KeyboardLicenseCheck;
import cn.com.torlario.plugins.keyboard.MyKeyBoardConfig;
import cn.com.torlario.plugins.keyboard.fullkeyboard.MyKeyboardUtil;
import cn.com.torlario.plugins.keyboard.numkeyboard.NumKeyboardUtil;
import cn.com.torlario.util.crypt.MD5;
import cn.com.torlario.util.crypt.ThreeDES;

import com.lanrovio.setlicense.utils.LicenseCheckFromJni;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KeyboardTest {

    private static PopupWindow popup() {
        // The keyboard shows as a popup window; the newest one is the keyboard just opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Taps the key showing text among the keys that are shown. */
    private static void tap(View view, String text) {
        if (!tapIn(view, text)) {
            throw new AssertionError("no key " + text);
        }
    }

    private static boolean tapIn(View view, String text) {
        // Hidden views and their children are skipped, so keys of the pad that is not shown cannot
        // be hit.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            // performClick is false for a button with no click listener, so the search goes on to
            // later buttons with the same label.
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tapIn(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static JSONObject payload(String callbackId) throws Exception {
        JSONObject result = Page.lastResult(callbackId);
        assertTrue(result.getBoolean("status"));
        // The payload is itself a JSON string inside the callback result.
        return new JSONObject(result.getString("payload"));
    }

    @Test
    public void fullKeyboardTypesSwitchesPadsAndCaseAndCloses() throws Exception {
        Page page = new Page();
        page.call("Keyboard", "openKeyboard", "kb", "md5");
        View keys = popup().getContentView();
        assertTrue(popup().isShowing());
        // Typing a, shift, B, space, digits, 7, 8, delete, letters, C gives aB 7C: the letter keys
        // still show upper case for C, and delete removes the 8.
        tap(keys, "a");
        tap(keys, "↑");
        tap(keys, "B");
        tap(keys, "空格");
        tap(keys, "123");
        tap(keys, "7");
        tap(keys, "8");
        tap(keys, "←");
        tap(keys, "ABC");
        tap(keys, "C");
        JSONObject payload = payload("kb");
        // Five characters typed give five mask characters; cipherText is the MD5 of the real text
        // because md5 was asked for.
        assertEquals("*****", payload.getString("text"));
        assertEquals(MD5.encrypt("aB 7C"), payload.getString("cipherText"));
        tap(keys, "确定");
        assertFalse(popup().isShowing());
    }

    @Test
    public void numKeyboardTypesDeletesAndCloses() throws Exception {
        Page page = new Page();
        page.call("NumKeyboard", "openNumKeyboard", "num", "md5");
        View keys = popup().getContentView();
        // 1, 0, delete, 9 leaves 19: two masks and the MD5 of 19.
        tap(keys, "1");
        tap(keys, "0");
        tap(keys, "←");
        tap(keys, "9");
        JSONObject payload = payload("num");
        assertEquals("**", payload.getString("text"));
        assertEquals(MD5.encrypt("19"), payload.getString("cipherText"));
        page.call("NumKeyboard", "closeNumKeyboard", "num");
        assertFalse(popup().isShowing());
    }

    @Test
    public void refusedLicenceGivesNo3desCipherText() throws Exception {
        Page page = new Page();
        // With 3des asked for, the refused licence leaves out cipherText while the masked text
        // still arrives.
        page.call("Keyboard", "openKeyboard", "kb", "3des");
        tap(popup().getContentView(), "q");
        JSONObject payload = payload("kb");
        assertEquals("*", payload.getString("text"));
        assertFalse(payload.has("cipherText"));
        page.call("Keyboard", "closeKeyboard", "kb");
        assertFalse(popup().isShowing());
    }

    @Test
    public void closingBeforeAnyOpenCallsBackWithError() throws Exception {
        Page page = new Page();
        page.call("Keyboard", "closeKeyboard", "kb");
        page.call("NumKeyboard", "closeNumKeyboard", "num");
        // Each close with nothing open must call back exactly once, and the test takes a second
        // space-separated field of 2 as the error mark.
        assertEquals(2, Page.callbacks().size());
        for (String callback : Page.callbacks()) {
            assertEquals("2", callback.split(" ")[1]);
        }
    }

    @Test
    public void behindTheLicenceCheckTheGivenKeyTurnsBothCipherTextsBackAndNoKeyGivesNone() throws Exception {
        Activity activity = new Page().activity;
        String key = "a key from the licence";
        // Built directly rather than through the plugin, so setKeyspc can give a key itself.
        MyKeyboardUtil full = new MyKeyboardUtil(activity, new EditText(activity), new MyKeyBoardConfig());
        full.openKeyBoard();
        tap(popup().getContentView(), "x");
        tap(popup().getContentView(), "y");
        NumKeyboardUtil num = new NumKeyboardUtil(activity, new EditText(activity), new MyKeyBoardConfig());
        num.openKeyBoard();
        tap(popup().getContentView(), "4");
        tap(popup().getContentView(), "2");
        // Before a key is set, the outputs are null.
        assertNull(full.getOutput0());
        assertNull(num.getOutput1());
        full.setKeyspc(key);
        num.setKeyspc(key);

        // Output0 is the 3DES of the typed text; output1 is the 3DES of its Base64, so it needs
        // one more decode.
        assertEquals("xy", ThreeDES.decryptThreeDESECB(key, full.getOutput0()));
        assertEquals("42", ThreeDES.decryptThreeDESECB(key, num.getOutput0()));
        assertEquals("xy", base64Decoded(ThreeDES.decryptThreeDESECB(key, full.getOutput1())));
        assertEquals("42", base64Decoded(ThreeDES.decryptThreeDESECB(key, num.getOutput1())));
    }

    @Test
    public void licenceCheckRefusesAndTheReaderReadsAssets() {
        Activity activity = new Page().activity;
        assertNull(new KeyboardLicenseCheck().checkKeyboardLicense(activity));
        // A missing asset reads as null, an existing one as its text, and an empty name as empty.
        assertNull(LicenseCheckFromJni.readAssetFile(activity, "yuxinlicense.lsc"));
        assertTrue(LicenseCheckFromJni.readAssetFile(activity, "data/dcloud_properties.xml").contains("PGKeyboard"));
        assertEquals("", LicenseCheckFromJni.readAssetFile(activity, ""));
        // A call above leaves the missing-licence toast as the latest one.
        assertEquals("缺少授权文件，请联系产品部开发人员", ShadowToast.getTextOfLatestToast());
    }

    private static String base64Decoded(String text) {
        return new String(android.util.Base64.decode(text, android.util.Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
