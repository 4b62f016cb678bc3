/*
 * Runs the 3DES and MD5 plugins through Page in both callback and sync forms, checking round
 * trips, error answers and a known digest.
 */
package cn.com.torlario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CryptionPluginTest {

    @Test
    public void des3EncryptThenDecryptGivesTheTextBack() throws Exception {
        Page page = new Page();
        // Chinese text plus ASCII checks that multibyte characters survive the round trip.
        page.call("DES3Plugin", "encrypt", "enc", "密码 abc123");
        JSONObject encrypted = Page.lastResult("enc");
        assertTrue(encrypted.getBoolean("status"));
        String cipherText = encrypted.getString("payload");

        page.call("DES3Plugin", "decrypt", "dec", cipherText);
        assertEquals("密码 abc123", Page.lastResult("dec").getString("payload"));
        // The payload of the inner sync encrypt is fed straight to sync decrypt.
        JSONObject sync = new JSONObject(page.call("DES3Plugin", "decryptSync",
                new JSONObject(page.call("DES3Plugin", "encryptSync", "sync text")).getString("payload")));
        assertEquals("sync text", sync.getString("payload"));
    }

    @Test
    public void des3DecryptOfTextThatIsNoCipherTextAnswersStatusFalse() throws Exception {
        Page page = new Page();
        // Text that is not cipher text must give status false with the decryption error message,
        // not an exception.
        page.call("DES3Plugin", "decrypt", "dec", "no cipher text");
        JSONObject result = Page.lastResult("dec");
        assertFalse(result.getBoolean("status"));
        assertEquals("3DES-Decryption Error.", result.getString("message"));
        // AAAA is valid Base64 but decodes to 3 bytes, less than one 8-byte block.
        assertFalse(new JSONObject(page.call("DES3Plugin", "decryptSync", "AAAA")).getBoolean("status"));
    }

    @Test
    public void md5GivesTheKnownDigest() throws Exception {
        Page page = new Page();
        JSONObject sync = new JSONObject(page.call("MD5Plugin", "encryptSync", "123456"));
        // The sync and callback forms must give the same well-known digest of 123456.
        assertEquals("e10adc3949ba59abbe56e057f20f883e", sync.getString("payload"));
        page.call("MD5Plugin", "encrypt", "md5", "123456");
        assertEquals("e10adc3949ba59abbe56e057f20f883e", Page.lastResult("md5").getString("payload"));
    }
}
