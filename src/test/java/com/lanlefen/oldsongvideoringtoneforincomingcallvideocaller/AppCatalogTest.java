/*
 * Checks the app catalog fetch end to end. A local HTTP server picks its reply from the first path
 * segment, and fetch points the parser's global URL at it, then pumps the main looper until the
 * listener activity has recorded one callback. The tests then read the parsed list, the echoed
 * isExit flag, the links left in WHGTMKY_Globals, and the reply cached in preferences under the
 * splash or exit key.
 */
package com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module0.model.WHGTMKY_AppList;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module0.parser.WHGTMKY_AppListJSONParser;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module0.parser.WHGTMKY_Globals;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module0.parser.WHGTMKY_PreferencesUtils;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The app catalog, fetched with Volley from a catalog server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class AppCatalogTest {

    /**
     * The parser reports back through the activity it is given, so this activity records each
     * (list, isExit) call in order.
     */
    public static class CatalogActivity extends Activity implements WHGTMKY_AppListJSONParser.AppListListener {
        final List<Object[]> results = new ArrayList<>();

        @Override
        public void OnAppListReceived(ArrayList<WHGTMKY_AppList> list, boolean isExit) {
            results.add(new Object[]{list, isExit});
        }
    }

    private static final String APP = "{\"application_name\":\"%s\",\"application_link\":\"market://%s\",\"icon_link\":\"http://i/%s.png\"}";
    private static final String OK = "{\"status\":true,\"privacy_link\":\"http://p\",\"ac_link\":\"http://a\",\"data\":["
            + String.format(APP, "One", "one", "one") + "," + String.format(APP, "Two", "two", "two") + "]}";
    private HttpServer server;
    private final List<String> paths = new CopyOnWriteArrayList<>();
    private CatalogActivity activity;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which fetch reads back from getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            paths.add(path);
            // A path such as /ok/app_link/... splits into "", "ok", "app_link", and so on, so
            // index 1 is the first segment, which chooses the body.
            String kind = path.split("/")[1];
            // "badapp" drops the second app's icon_link, which leaves valid JSON that the parser
            // must still reject. Any unknown kind gets "oops", which is not JSON.
            String body = kind.equals("ok") ? OK
                    : kind.equals("off") ? "{\"status\":false}"
                    : kind.equals("nokey") ? "{\"status\":true,\"privacy_link\":\"http://p2\",\"data\":[]}"
                    : kind.equals("badapp") ? OK.replace("\"icon_link\":\"http://i/two.png\"", "\"x\":1")
                    : "oops";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("Content-Type", "application/json");
            // Only "err" gets status 500. "junk" gets the same non-JSON body with status 200, so a
            // server error and a parse error are tested separately.
            ex.sendResponseHeaders(kind.equals("err") ? 500 : 200, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        server.start();
        activity = Robolectric.buildActivity(CatalogActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private Object[] fetch(String kind, String half, boolean isExit) throws Exception {
        // strURL is a static global, so each call overwrites it. The half argument is appended
        // after the kind, as the recorded request paths show.
        WHGTMKY_Globals.strURL = "http://127.0.0.1:" + server.getAddress().getPort() + "/" + kind;
        activity.results.clear();
        new WHGTMKY_AppListJSONParser().SelectAllApps(activity, half, isExit);
        // Volley works on its own threads and delivers results on the main looper. The loop
        // therefore idles that looper and sleeps briefly between rounds, giving up after ten
        // seconds.
        for (long end = System.currentTimeMillis() + 10000; activity.results.isEmpty() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // Exactly one callback is expected per fetch, on success and on failure alike.
        assertEquals(1, activity.results.size());
        return activity.results.get(0);
    }

    private String cached(String key) {
        return WHGTMKY_PreferencesUtils.getInstance(activity).getPrefString(key);
    }

    @Test
    public void catalogReplyReachesListenerAndCache() throws Exception {
        Object[] r = fetch("ok", WHGTMKY_Globals.strURLSplashHalf, false);

        assertEquals("/ok/app_link/photo_video_developer_splash/575", paths.get(0));
        @SuppressWarnings("unchecked") ArrayList<WHGTMKY_AppList> list = (ArrayList<WHGTMKY_AppList>) r[0];
        assertEquals(false, r[1]);
        assertEquals(2, list.size());
        assertEquals("One", list.get(0).appName);
        assertEquals("market://two", list.get(1).appUrl);
        assertEquals("http://i/two.png", list.get(1).appImage);
        assertEquals("http://p", WHGTMKY_Globals.privacyPolicy);
        assertEquals("http://a", WHGTMKY_Globals.accountLink);
        // Both sides go through JSONObject.toString, so the comparison does not depend on how the
        // raw reply text was formatted.
        assertEquals(new JSONObject(OK).toString(), cached(WHGTMKY_Globals.SPLASH_JSON));
        // An unset key reads as an empty string, so a splash fetch leaves the exit cache
        // untouched.
        assertEquals("", cached(WHGTMKY_Globals.EXIT_JSON));
    }

    @Test
    public void everyFailureHandsNull() throws Exception {
        // A false status still caches the body under EXIT_JSON and still echoes isExit, but hands
        // back a null list.
        Object[] r = fetch("off", WHGTMKY_Globals.strURLExitHalf, true);
        assertNull(r[0]);
        assertEquals(true, r[1]);
        assertTrue(paths.get(0).endsWith("/photo_video_developer_exit/575"));
        assertEquals("{\"status\":false}", cached(WHGTMKY_Globals.EXIT_JSON));
        assertEquals("", cached(WHGTMKY_Globals.SPLASH_JSON));

        // This reply has no ac_link, yet its privacy_link is still stored in the globals even
        // though the list comes back null.
        assertNull(fetch("nokey", WHGTMKY_Globals.strURLSplashHalf, false)[0]);
        assertEquals("http://p2", WHGTMKY_Globals.privacyPolicy);
        assertNull("an app without icon_link", fetch("badapp", WHGTMKY_Globals.strURLSplashHalf, false)[0]);
        assertNull("HTTP 500", fetch("err", WHGTMKY_Globals.strURLSplashHalf, false)[0]);
        assertNull("not JSON", fetch("junk", WHGTMKY_Globals.strURLSplashHalf, false)[0]);
        // The badapp reply was cached, and the later 500 and non-JSON replies did not replace it.
        assertTrue("failed fetches leave the cache", cached(WHGTMKY_Globals.SPLASH_JSON).contains("\"x\":1"));
    }
}
