/*
 * Stand-in for the analytics collector that the TalveDex SDK sends to (talvedex_collector_url): it takes
 * POST /talvedex/collect with a batch {"device":{...},"messages":[...]} and keeps each message, with its
 * batch's device under "device", in memory for tests to read. Part of GameServers.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AnalyticsCollector {
    /** The messages received, oldest first; tests read and clear it. */
    public static final List<JSONObject> MESSAGES = new CopyOnWriteArrayList<JSONObject>();

    /** While true the collector answers 503 and keeps nothing, as when it is out of service. */
    public static volatile boolean down;

    private AnalyticsCollector() {
    }

    static void register(HttpServer server) {
        server.createContext("/talvedex/collect", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                if (down || !"POST".equals(exchange.getRequestMethod())) {
                    GameServers.reply(exchange, 503, "");
                    return;
                }
                try {
                    JSONObject batch = new JSONObject(GameServers.body(exchange));
                    JSONArray messages = batch.getJSONArray("messages");
                    for (int i = 0; i < messages.length(); i++) {
                        MESSAGES.add(messages.getJSONObject(i).put("device", batch.getJSONObject("device")));
                    }
                    GameServers.reply(exchange, 200, "{\"code\":0}");
                } catch (JSONException e) {
                    GameServers.reply(exchange, 400, e.getMessage());
                }
            }
        });
    }
}
