package localserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The server is reached through the JVM settings alone: service host names, HTTPS and fixed addresses.
 * Run in Robolectric's JVM, as the program's own requests are; the server needs no application.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LocalServerTest {

    @Before
    public void startServer() throws Exception {
        LocalServer.start();
    }

    private static HttpURLConnection get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        return connection;
    }

    @Test
    public void serviceHostAnswersWhatChangedSinceTheVersionSent() throws Exception {
        HttpURLConnection connection = get("https://fw.service.example/universion/get?version=1");
        assertEquals(200, connection.getResponseCode());
        String body;
        try (InputStream in = connection.getInputStream()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        JSONObject answer = new JSONObject(body);
        assertEquals(0, answer.getInt("err_no"));
        assertEquals("3", answer.getString("version"));
        JSONArray result = new JSONArray(answer.getString("result"));
        String keys = "";
        for (int i = 0; i < result.length(); i++) {
            keys += result.getJSONObject(i).getString("key") + " ";
        }
        // url_issue changed at version 3 and function_switches at 2; default_search, at 1, is not sent again.
        assertTrue(keys, keys.contains("url_issue") && keys.contains("function_switches"));
        assertFalse(keys, keys.contains("default_search"));
    }

    @Test
    public void unservedPathGets404AlsoOnAFixedAddress() throws Exception {
        assertEquals(404, get("http://update.example/no/such/endpoint").getResponseCode());
        // A fixed IP address is never contacted: the HTTP proxy setting brings the request here.
        assertEquals(404, get("http://203.0.113.10/no/such/endpoint").getResponseCode());
    }
}
