/*
 * Stand-in for the game's update server and its crash log server: GET /update/version.json gives the
 * latest resource version, the names of its files and the game server urls; GET /update/files/<name>
 * gives a file (404 for one it lacks, 503 while filesDown); POST /crash?name=<file> takes a crash file. In memory; tests
 * set the version and files and read the crash files. Part of GameServers.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;

public final class UpdateServer {
    /** The latest resource version. */
    public static volatile String version = "1";
    /** The files of that version by name (a path such as artres/system.ini). */
    public static final Map<String, byte[]> FILES = new ConcurrentSkipListMap<String, byte[]>();
    /** While true the files answer 503, as when the file server is out of service. */
    public static volatile boolean filesDown;
    /** The crash files received, by name. */
    public static final Map<String, String> CRASHES = new ConcurrentHashMap<String, String>();

    static {
        FILES.put("artres/system.ini", "[system]\nlanguage=en\n".getBytes(StandardCharsets.UTF_8));
    }

    private UpdateServer() {
    }

    static void register(HttpServer server) {
        server.createContext("/update/version.json", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    JSONObject latest = new JSONObject();
                    latest.put("version", version);
                    latest.put("files", new JSONArray(FILES.keySet()));
                    latest.put("server_url", "http://localhost:" + GameServers.PORT + "/game/");
                    latest.put("maintain_url", "http://localhost:" + GameServers.PORT + "/game/maintain");
                    GameServers.reply(exchange, 200, latest.toString());
                } catch (JSONException e) {
                    GameServers.reply(exchange, 500, e.toString());
                }
            }
        });
        server.createContext("/update/files/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] file = FILES.get(exchange.getRequestURI().getPath().substring("/update/files/".length()));
                if (filesDown) {
                    GameServers.reply(exchange, 503, "");
                    return;
                }
                if (file == null) {
                    GameServers.reply(exchange, 404, "");
                    return;
                }
                exchange.sendResponseHeaders(200, file.length == 0 ? -1 : file.length);
                OutputStream out = exchange.getResponseBody();
                out.write(file);
                out.close();
            }
        });
        server.createContext("/crash", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String name = GameServers.form(exchange.getRequestURI().getRawQuery()).get("name");
                if (!"POST".equals(exchange.getRequestMethod()) || name == null) {
                    GameServers.reply(exchange, 400, "");
                    return;
                }
                CRASHES.put(name, GameServers.body(exchange));
                GameServers.reply(exchange, 200, "ok");
            }
        });
    }
}
