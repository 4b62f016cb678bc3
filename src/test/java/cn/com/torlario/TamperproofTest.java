/*
 * Tests the tamper-proof check end to end against the local IntegrityServer. Each test serves a
 * temporary copy of the app's web folder and points the app's integrity server path at it. It then
 * either calls the TamperproofPlugin's completecheck action through Page or runs
 * TamperproofProcessor directly. Overwriting a served file makes its MD5 differ on the server, so
 * the payload names that file. The mini-type setting decides which file types are checked, and an
 * empty resource major version stops the check before it starts.
 */
package cn.com.torlario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.com.torlario.constant.YUAppConstants;
import cn.com.torlario.constant.YUConfiguration;
import cn.com.torlario.tamperproof.TamperproofProcessor;

import com.sun.net.httpserver.HttpServer;

import integrityserver.IntegrityServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TamperproofTest {
    private static final Path WWW = Paths.get("src/main/assets/apps/yumobile/www");
    private Path served;
    private HttpServer server;
    private Page page;
    private YUConfiguration config;

    @Before
    public void startServerOnACopyOfTheWebFiles() throws Exception {
        // The copy lets tests overwrite files without touching the source assets.
        served = Files.createTempDirectory("www");
        try (Stream<Path> files = Files.walk(WWW)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                // Files.walk yields the root first, which relativizes to "" and so targets the
                // existing temp folder; REPLACE_EXISTING lets that copy succeed, and each folder
                // is copied before its files, so subfolders exist when their files arrive.
                Files.copy(file, served.resolve(WWW.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        // Port 0 lets the system pick a free port, which serverPath reads back from the server's
        // address.
        server = IntegrityServer.start(0, served.toFile());
        page = new Page();
        config = YUConfiguration.getInstance(page.activity, YUAppConstants.webappId);
        serverPath("/integrity");
        // Checks html, js and css files, so both files named in the tests count.
        config.setProperty(YUAppConstants.miniType, "html,js,css");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void serverPath(String path) {
        config.setProperty(YUAppConstants.integrityServerPath, "http://localhost:" + server.getAddress().getPort() + path);
    }

    private void change(String file) throws Exception {
        // Only the served copy changes, so its MD5 no longer matches the hash the app posts for
        // that file.
        Files.write(served.resolve(file), "changed".getBytes(StandardCharsets.UTF_8));
    }

    private JSONObject check(String files) throws Exception {
        // "tp" is the callback id, and files is a comma-separated list of paths relative to the
        // web folder.
        page.call("TamperproofPlugin", "completecheck", "tp", files);
        return Page.lastResult("tp");
    }

    private String checkAll() throws Exception {
        // A one-element array lets the anonymous listener store its outcome from inside the
        // callbacks.
        final String[] outcome = new String[1];
        new TamperproofProcessor(page.activity.getApplicationContext(), true).process(new TamperproofProcessor.ResultListener() {
            @Override
            public void result_ok(String payload) {
                outcome[0] = "ok " + payload;
            }

            @Override
            public void result_error(String payload) {
                outcome[0] = "error " + payload;
            }
        });
        // Polls for up to ten seconds (200 × 50 ms) and idles the main looper each time so
        // callbacks posted there run; a null return means no callback came.
        for (int i = 0; i < 200 && outcome[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return outcome[0];
    }

    @Test
    public void namedFilesUnchangedAnswerTrue() throws Exception {
        assertTrue(check("index.html,js/app.js").getBoolean("status"));
    }

    @Test
    public void allFilesAreCheckedSubFoldersToo() throws Exception {
        assertEquals("ok ", checkAll());
        change("js/app.js");
        // The changed file is reported as /js/app.js, with a leading slash, which shows the full
        // check enters subfolders.
        assertEquals("error files changed: /js/app.js", checkAll());
    }

    @Test
    public void aChangedFileAnswersFalseUnlessItsTypeIsLeftOut() throws Exception {
        change("js/app.js");
        JSONObject result = check("index.html,js/app.js");
        assertFalse(result.getBoolean("status"));
        assertEquals("files changed: /js/app.js", result.getString("payload"));
        // With "html" alone, and then with "html,json", js files are left out, so the changed
        // app.js no longer makes the check fail.
        config.setProperty(YUAppConstants.miniType, "html");
        assertTrue(check("index.html,js/app.js").getBoolean("status"));
        config.setProperty(YUAppConstants.miniType, "html,json");
        assertTrue(check("index.html,js/app.js").getBoolean("status"));
    }

    @Test
    public void aMissingFileAnswersFalseWithTheError() throws Exception {
        JSONObject result = check("index.html,missing.html");
        assertFalse(result.getBoolean("status"));
        assertTrue(result.getString("payload"), result.getString("payload").startsWith("java.io.FileNotFoundException"));
    }

    @Test
    public void aServerThatIsDownOrAnswersOtherThan200AnswersFalse() throws Exception {
        serverPath("/elsewhere");
        // A path the server does not serve answers 404, which gives the generic error text; a
        // stopped server gives the network error text instead.
        assertEquals("某些错误", check("index.html").getString("payload"));
        server.stop(0);
        JSONObject result = check("index.html");
        assertFalse(result.getBoolean("status"));
        assertEquals("网络请求错误", result.getString("payload"));
    }

    @Test
    public void aCheckThatCannotStartAnswersFalseWithTheError() throws Exception {
        String major = config.getProperty(YUAppConstants.APP_RES_MAJOR);
        // An empty major version makes the check fail before any request, with a
        // NumberFormatException as the payload; finally puts the old value back for the rest of
        // the run.
        config.setProperty(YUAppConstants.APP_RES_MAJOR, "");
        try {
            JSONObject result = check("index.html");
            assertFalse(result.getBoolean("status"));
            assertTrue(result.getString("payload"), result.getString("payload").startsWith("java.lang.NumberFormatException"));
        } finally {
            config.setProperty(YUAppConstants.APP_RES_MAJOR, major);
        }
    }

    @Test
    public void noFileNamesCallsBackAtOnceWithAnEmptyResult() throws Exception {
        page.call("TamperproofPlugin", "completecheck", "tp", "");
        // With no file names the callback arrives during the call itself, so it is the first one
        // logged: status 1, keepCallback true and an empty JSON object as the message.
        assertEquals("tp 1 true {}", Page.callbacks().get(0));
    }
}
