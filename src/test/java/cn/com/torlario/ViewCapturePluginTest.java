/*
 * Checks the ViewCapturePlugin's webviewShot action, first without bounds and then with them. The
 * returned Base64 PNG must decode to the size of the content view, or to the requested width and
 * height. The first shot must also be saved as a.png in the app's own external files folder, not
 * in shared external storage, and a toast must report success.
 */
package cn.com.torlario;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
    public void webviewShotGivesAPngOfThePageOrOfItsPartAndSavesItInTheAppsOwnFolder() throws Exception {
        Page page = new Page();
        page.call("ViewCapturePlugin", "webviewShot", "shot");
        JSONObject result = Page.lastResult("shot");
        assertTrue(result.getBoolean("status"));
        byte[] png = Base64.decode(result.getString("pic"), Base64.DEFAULT);
        Bitmap picture = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(page.activity.findViewById(android.R.id.content).getWidth(), picture.getWidth());
        assertEquals(page.activity.findViewById(android.R.id.content).getHeight(), picture.getHeight());
        // The saved file must hold exactly the bytes returned to the page.
        assertArrayEquals(png, Files.readAllBytes(new File(page.activity.getExternalFilesDir(null), "a.png").toPath()));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "a.png").exists());
        assertEquals("成功", ShadowToast.getTextOfLatestToast());

        // Of the four numbers after the callback id, 100 and 50 must come back as the picture's
        // width and height.
        page.call("ViewCapturePlugin", "webviewShot", "part", 10, 20, 100, 50);
        png = Base64.decode(Page.lastResult("part").getString("pic"), Base64.DEFAULT);
        picture = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(100, picture.getWidth());
        assertEquals(50, picture.getHeight());
    }
}
