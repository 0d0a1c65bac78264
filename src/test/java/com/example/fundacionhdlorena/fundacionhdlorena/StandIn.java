package com.example.fundacionhdlorena.fundacionhdlorena;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.example.fundacionhdlorena.fundacionhdlorena.handlers.HTTPGetHandler;
import gameserver.GameServer;
import java.util.function.BooleanSupplier;
import org.json.JSONObject;

/** The stand-in game server for a test, with the proxy setting pointing the app's URLs at it. */
public class StandIn {
    public final GameServer server;

    public StandIn(long hold) throws Exception {
        server = new GameServer(0, hold);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    public void stop() {
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** A call of the test's own, as the other player: path is what follows /api/. */
    public JSONObject call(String path) throws Exception {
        return new JSONObject(new HTTPGetHandler().GetHTTPData("http://game-server.example/api/" + path));
    }

    public JSONObject register(String username, int avatar) throws Exception {
        return call("users/register/?avatar=" + avatar + "&name=N" + username + "&username=" + username + "&password=secret")
                .getJSONObject("user");
    }

    /** Runs the main looper until the condition holds, while the app's requests run in the background. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
