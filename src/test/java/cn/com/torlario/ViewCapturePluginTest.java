package cn.com.torlario;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Base64;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ViewCapturePluginTest {

    @Test
    public void webviewShotGivesAPngOfThePageAndSavesIt() throws Exception {
        Page page = new Page();
        page.call("ViewCapturePlugin", "webviewShot", "shot");
        JSONObject result = Page.lastResult("shot");
        assertTrue(result.getBoolean("status"));
        byte[] png = Base64.decode(result.getString("pic"), Base64.DEFAULT);
        Bitmap picture = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(page.activity.findViewById(android.R.id.content).getWidth(), picture.getWidth());
        assertEquals(page.activity.findViewById(android.R.id.content).getHeight(), picture.getHeight());
        assertArrayEquals(png, Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "a.png").toPath()));
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
    }
}
