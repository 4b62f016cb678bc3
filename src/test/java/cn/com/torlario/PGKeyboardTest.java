/*
 * Opens the secure keyboard plugin in each cipher mode through Page, types by setting the edit's
 * text, and turns each cipher text back with the matching key using JCE or Bouncy Castle. Every
 * callback payload must also carry the plain text, its length and its MD5. Further tests check
 * that a missing key refuses the open and registers nothing, and check max length, the input
 * filter, the match check, clearing and activity destruction.
 */
package cn.com.torlario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import cn.com.torlario.pgkeyboard.PassGuardManager;
import cn.com.torlario.util.crypt.MD5;
import cn.passguard.PassGuardEdit;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.util.encoders.Hex;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PGKeyboardTest {
    /**
     * 16 bytes, so it serves as an AES-128 key and as the 128-bit SM4 key.
     */
    private static final String CIPHER_KEY = "0123456789abcdef";
    /**
     * JUnit builds a new instance for each test, so each test gets its own Page.
     */
    private final Page page = new Page();

    /** Opens a keyboard as a page does: callback id, keyboard id, then the options basicInit reads. */
    private PassGuardEdit open(String action, String id, String matchRegex, String inputRegex, String cipherKey, String publicKey) throws Exception {
        // The 8 is the maximum length, as the hide-and-clear test shows; the two regexes, the
        // cipher key and the public key end the list.
        page.call("PGKeyboard", action, "cb-" + id, id, false, 1, 8, false, true, true, matchRegex, inputRegex, cipherKey, publicKey);
        // The manager is a process-wide singleton, and the edit is found by keyboard id, not by
        // the cb- callback id.
        return PassGuardManager.getInstance(page.activity).manager.get(id);
    }

    /** Types text into the keyboard's edit and returns the payload of the callback that follows. */
    private JSONObject type(PassGuardEdit edit, String id, String text) throws Exception {
        // The callback read next must come from this setText.
        edit.setText(text);
        JSONObject result = Page.lastResult("cb-" + id);
        assertTrue(result.getBoolean("status"));
        JSONObject payload = new JSONObject(result.getString("payload"));
        assertEquals(text, payload.getString("text"));
        assertEquals(text.length(), payload.getInt("length"));
        assertEquals(MD5.encrypt(text), payload.getString("md5"));
        return payload;
    }

    private static byte[] key() {
        return CIPHER_KEY.getBytes(StandardCharsets.UTF_8);
    }

    @Test
    public void md5KeyboardGivesTheDigestAndNeverShowsWithoutALicence() throws Exception {
        PassGuardEdit edit = open("openMD5Keyboard", "md5", "", "", "", "");
        // There is no licence under test, so the keyboard never shows, yet typing still calls
        // back.
        assertFalse(edit.isKeyBoardShowing());
        assertEquals(MD5.encrypt("abc123"), type(edit, "md5", "abc123").getString("cipherText"));
    }

    @Test
    public void aesKeyboardCipherTextTurnsBackWithTheCipherKey() throws Exception {
        PassGuardEdit edit = open("openAESKeyboard", "aes", "", "", CIPHER_KEY, "");
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // Same 16-byte key, ECB with PKCS5 padding, and cipher text in Base64 without line breaks.
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key(), "AES"));
        byte[] clear = aes.doFinal(Base64.decode(type(edit, "aes", "pass01").getString("cipherText"), Base64.NO_WRAP));
        assertEquals("pass01", new String(clear, StandardCharsets.UTF_8));
    }

    @Test
    public void sm4KeyboardCipherTextTurnsBackWithTheCipherKey() throws Exception {
        PassGuardEdit edit = open("openSM4Keyboard", "sm4", "", "", CIPHER_KEY, "");
        byte[] in = Base64.decode(type(edit, "sm4", "pass02").getString("cipherText"), Base64.NO_WRAP);
        // PaddedBufferedBlockCipher pads with PKCS7 by default, and with no mode wrapper SM4 runs
        // block by block, as in ECB.
        BufferedBlockCipher sm4 = new PaddedBufferedBlockCipher(new SM4Engine());
        sm4.init(false, new KeyParameter(key()));
        // getOutputSize is an upper bound; n counts the bytes actually produced once the padding
        // is stripped.
        byte[] out = new byte[sm4.getOutputSize(in.length)];
        int n = sm4.processBytes(in, 0, in.length, out, 0);
        n += sm4.doFinal(out, n);
        assertEquals("pass02", new String(out, 0, n, StandardCharsets.UTF_8));
    }

    @Test
    public void rsaAesKeyboardCipherTextTurnsBackWithThePrivateKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        PassGuardEdit edit = open("openRSAAESKeyboard", "rsa", "", "", CIPHER_KEY,
                Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP));
        // cipherText is two Base64 parts split on a colon: the RSA-wrapped AES key, then the AES
        // cipher text of the input.
        String[] parts = type(edit, "rsa", "pass03").getString("cipherText").split(":");
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        byte[] aesKey = rsa.doFinal(Base64.decode(parts[0], Base64.NO_WRAP));
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
        assertEquals("pass03", new String(aes.doFinal(Base64.decode(parts[1], Base64.NO_WRAP)), StandardCharsets.UTF_8));
    }

    @Test
    public void sm2KeyboardCipherTextTurnsBackWithThePrivateKey() throws Exception {
        X9ECParameters curve = GMNamedCurves.getByName("sm2p256v1");
        ECDomainParameters domain = new ECDomainParameters(curve.getCurve(), curve.getG(), curve.getN(), curve.getH());
        ECKeyPairGenerator generator = new ECKeyPairGenerator();
        generator.init(new ECKeyGenerationParameters(domain, new SecureRandom()));
        AsymmetricCipherKeyPair pair = generator.generateKeyPair();
        // The public point in uncompressed form as hex: 04 followed by X and Y, 130 digits.
        String publicPoint = Hex.toHexString(((ECPublicKeyParameters) pair.getPublic()).getQ().getEncoded(false));
        PassGuardEdit edit = open("openSM2Keyboard", "sm2", "", "", CIPHER_KEY, publicPoint);
        byte[] in = Hex.decode(type(edit, "sm2", "pass04").getString("cipherText"));
        // The cipher text is hex, with its parts in C1C3C2 order.
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(false, pair.getPrivate());
        assertEquals("pass04", new String(engine.processBlock(in, 0, in.length), StandardCharsets.UTF_8));
    }

    @Test
    public void missingKeysAnswerStatusFalseAndOpenNothing() throws Exception {
        // Each row holds the action, the cipher key passed and the expected message. The public
        // key is always empty, so the RSA and SM2 rows have a cipher key but no public key, while
        // the AES and SM4 rows have neither.
        String[][] cases = {
            { "openAESKeyboard", "", "无加密因子" },
            { "openSM4Keyboard", "", "无加密因子" },
            { "openRSAAESKeyboard", CIPHER_KEY, "无加密因子和RSA加密公钥" },
            { "openSM2Keyboard", CIPHER_KEY, "无加密因子和SM2公钥" },
        };
        for (String[] c : cases) {
            // The action name doubles as the keyboard id.
            String id = c[0];
            open(c[0], id, "", "", c[1], "");
            JSONObject result = Page.lastResult("cb-" + id);
            assertFalse(result.getBoolean("status"));
            assertEquals(c[2], result.getString("message"));
            // A refused open must not leave an edit registered.
            assertFalse(PassGuardManager.getInstance(page.activity).hasPassGuard(id));
        }
    }

    @Test
    public void hideClearCheckMatchMaxLengthInputRegexAndDispose() throws Exception {
        PassGuardEdit edit = open("openMD5Keyboard", "pin", "[0-9]{6}", "[0-9]", "", "");
        page.call("PGKeyboard", "hideKeyboard");
        // The input filter drops the a, leaving 123456789, and max length 8 cuts it to 12345678.
        edit.setText("12a3456789");
        assertEquals("12345678", edit.getText().toString());
        // checkMatch answers synchronously with the string true or false; the whole text must
        // match, so 8 digits fail [0-9]{6} and 123456 passes.
        assertEquals("false", page.call("PGKeyboard", "checkMatch", "pin"));
        edit.setText("123456");
        assertEquals("true", page.call("PGKeyboard", "checkMatch", "pin"));
        page.call("PGKeyboard", "clearKeyboard", "pin");
        assertEquals("", edit.getText().toString());

        PassGuardEdit other = open("openMD5Keyboard", "other", "", "", "", "");
        // Clearing pin again must not disturb other, whose typing still calls back normally.
        page.call("PGKeyboard", "clearKeyboard", "pin");
        type(other, "other", "4321");

        // Destroying the activity must empty the shared manager.
        page.controller.pause().stop().destroy();
        assertTrue(PassGuardManager.getInstance(page.activity).manager.isEmpty());
    }
}
