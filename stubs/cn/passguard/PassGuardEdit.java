/*
 * Stand-in for the secure-keyboard SDK's edit (cn.passguard.PassGuardEdit), which is not available
 * here. It is an EditText whose input is worked for real: length, MD5, AES and SM4 under the cipher
 * key, RSA+AES under the RSA public key, SM2 under the SM2 public key, match regex, max length and
 * input regex. Its licence check accepts no licence, so its own keyboard never shows; input reaches
 * it only as text set on the edit.
 */
package cn.passguard;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Base64;
import android.util.Log;
import android.webkit.WebView;
import android.widget.EditText;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.util.encoders.Hex;

public class PassGuardEdit extends EditText {
    private static final String TAG = "PassGuardEdit";
    private static String license;

    private boolean alwaysShow;
    private WebView synWebView;
    private boolean watchOutside;
    private boolean buttonPress;
    private boolean numberPad;
    private int reorder;
    private int maxLength = Integer.MAX_VALUE;
    private String cipherKey;
    private String publicKey;
    private String eccKey;
    private String matchRegex;
    private String inputRegex;
    private boolean showing;
    private doAction hideAction;

    public PassGuardEdit(Context context) {
        super(context);
    }

    public static void setLicense(String license) {
        PassGuardEdit.license = license;
    }

    /** This stand-in cannot verify a licence, so it accepts none. */
    private static boolean licenseAccepted() {
        return false;
    }

    public void EditTextAlwaysShow(boolean alwaysShow) {
        this.alwaysShow = alwaysShow;
    }

    public void setWebViewSyn(WebView webView) {
        this.synWebView = webView;
    }

    public void setWatchOutside(boolean watchOutside) {
        this.watchOutside = watchOutside;
    }

    public void setButtonPress(boolean buttonPress) {
        this.buttonPress = buttonPress;
    }

    public void useNumberPad(boolean numberPad) {
        this.numberPad = numberPad;
    }

    public void setReorder(int reorder) {
        this.reorder = reorder;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setCipherKey(String cipherKey) {
        this.cipherKey = cipherKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public void setEccKey(String eccKey) {
        this.eccKey = eccKey;
    }

    public void setMatchRegex(String matchRegex) {
        this.matchRegex = matchRegex;
    }

    public void setInputRegex(String inputRegex) {
        this.inputRegex = inputRegex;
    }

    public void setKeyBoardHideAction(doAction hideAction) {
        this.hideAction = hideAction;
    }

    /** Applies max length and input regex to what reaches the edit. */
    public void initPassGuardKeyBoard() {
        InputFilter inputRegexFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (inputRegex == null) {
                    return null;
                }
                StringBuilder kept = new StringBuilder();
                for (int i = start; i < end; i++) {
                    String c = String.valueOf(source.charAt(i));
                    if (c.matches(inputRegex)) {
                        kept.append(c);
                    }
                }
                return kept.length() == end - start ? null : kept;
            }
        };
        setFilters(new InputFilter[] { inputRegexFilter, new InputFilter.LengthFilter(maxLength) });
    }

    public void StartPassGuardKeyBoard() {
        showing = licenseAccepted();
        if (!showing) {
            Log.w(TAG, "licence [" + license + "] refused: the keyboard is not shown");
        }
    }

    public boolean isKeyBoardShowing() {
        return showing;
    }

    public void StopPassGuardKeyBoard() {
        if (showing) {
            showing = false;
            if (hideAction != null) {
                hideAction.doActionFunction();
            }
        }
    }

    public void destory() {
        StopPassGuardKeyBoard();
        hideAction = null;
        cipherKey = null;
        publicKey = null;
        eccKey = null;
    }

    public void clear() {
        setText("");
    }

    public int getLength() {
        return getText().length();
    }

    public boolean checkMatch() {
        return matchRegex == null || getText().toString().matches(matchRegex);
    }

    public String getMD5() {
        try {
            return Hex.toHexString(MessageDigest.getInstance("MD5").digest(input()));
        } catch (Exception e) {
            Log.e(TAG, "MD5", e);
            return null;
        }
    }

    public String getAESCiphertext() {
        try {
            return Base64.encodeToString(aes(input()), Base64.NO_WRAP);
        } catch (Exception e) {
            Log.e(TAG, "AES", e);
            return null;
        }
    }

    /** RSA(public key) of the AES key, ":", AES of the input; both Base64. */
    public String getRSAAESCiphertext() {
        try {
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT))));
            return Base64.encodeToString(rsa.doFinal(keyBytes()), Base64.NO_WRAP) + ":"
                    + Base64.encodeToString(aes(input()), Base64.NO_WRAP);
        } catch (Exception e) {
            Log.e(TAG, "RSA+AES", e);
            return null;
        }
    }

    /** SM2 (C1C3C2) of the input under the public point given in hex; hex. */
    public String getSM2Ciphertext() {
        try {
            X9ECParameters curve = GMNamedCurves.getByName("sm2p256v1");
            ECDomainParameters domain = new ECDomainParameters(curve.getCurve(), curve.getG(), curve.getN(), curve.getH());
            SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
            engine.init(true, new ParametersWithRandom(
                    new ECPublicKeyParameters(curve.getCurve().decodePoint(Hex.decode(eccKey)), domain), new SecureRandom()));
            byte[] in = input();
            return Hex.toHexString(engine.processBlock(in, 0, in.length));
        } catch (Exception e) {
            Log.e(TAG, "SM2", e);
            return null;
        }
    }

    /** SM4/ECB/PKCS7 of the input under the cipher key; Base64. */
    public String getSM4Ciphertext() {
        try {
            BufferedBlockCipher sm4 = new PaddedBufferedBlockCipher(new SM4Engine());
            sm4.init(true, new KeyParameter(keyBytes()));
            byte[] in = input();
            byte[] out = new byte[sm4.getOutputSize(in.length)];
            int n = sm4.processBytes(in, 0, in.length, out, 0);
            n += sm4.doFinal(out, n);
            return Base64.encodeToString(Arrays.copyOf(out, n), Base64.NO_WRAP);
        } catch (Exception e) {
            Log.e(TAG, "SM4", e);
            return null;
        }
    }

    private byte[] input() {
        return getText().toString().getBytes(StandardCharsets.UTF_8);
    }

    /** The cipher key's bytes, cut or padded with zeros to 16. */
    private byte[] keyBytes() {
        return Arrays.copyOf(cipherKey.getBytes(StandardCharsets.UTF_8), 16);
    }

    private byte[] aes(byte[] in) throws Exception {
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes(), "AES"));
        return aes.doFinal(in);
    }
}
