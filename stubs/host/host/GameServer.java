// Stand-in for the game's own servers, which can't be had here: cdn.php, the stats point
// loginstatus.php and the cdn with the game's files. A small HTTP server on loopback; the app's
// URLs stay as written and reach it through the JVM's proxy setting (http.proxyHost/proxyPort).
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.json.JSONException;
import org.json.JSONObject;

public class GameServer {
    /** The game these servers host: cdn.php answers a POST that names it. */
    public String spid = "xzs";
    /** What cdn.php answers. */
    public String cdn = "http://cdn.game.example/res/";
    public String serverUrl = "http://s1.game.example/";
    public String gameName = "xzs";
    public String isShenhe = "0";
    /** The query of each loginstatus.php call, in order. */
    public final List<String> points = new CopyOnWriteArrayList<>();
    private final Path gameFiles;
    private HttpServer server;

    /** Serves the files under gameFiles as the cdn. */
    public GameServer(Path gameFiles) {
        this.gameFiles = gameFiles.toAbsolutePath().normalize();
    }

    /** Starts on a free loopback port and points the JVM's HTTP proxy at it. */
    public GameServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                send(exchange, 500, e.toString().getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws Exception {
        // Through a proxy the request names the whole URL.
        URI uri = exchange.getRequestURI();
        String url = uri.getScheme() + "://" + uri.getHost() + uri.getPath();
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (uri.getPath().endsWith("/cdn.php") && Arrays.asList(form.split("&")).contains("spid=" + spid)) {
            JSONObject data = new JSONObject().put("cdn", cdn).put("server_url", serverUrl)
                    .put("gameName", gameName).put("is_shenhe", isShenhe);
            send(exchange, 200, new JSONObject().put("data", data).toString().getBytes(StandardCharsets.UTF_8));
        } else if (uri.getPath().endsWith("/loginstatus.php")) {
            points.add(uri.getRawQuery());
            System.out.println("[server] point " + uri.getRawQuery());
            send(exchange, 200, "ok".getBytes(StandardCharsets.UTF_8));
        } else if (url.equals(cdn + "package.json")) {
            send(exchange, 200, packageJson().getBytes(StandardCharsets.UTF_8));
        } else {
            byte[] file = url.startsWith(cdn) ? file(url.substring(cdn.length())) : null;
            send(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file);
        }
    }

    /** The game file under that name, or null. */
    protected byte[] file(String name) throws IOException {
        Path file = gameFiles.resolve(name).normalize();
        return file.startsWith(gameFiles) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
    }

    /** Each file of the game folder by its path there, with its MD5. */
    protected String packageJson() throws IOException, JSONException {
        JSONObject files = new JSONObject();
        try (Stream<Path> walk = Files.walk(gameFiles)) {
            for (Path file : walk.filter(Files::isRegularFile).collect(Collectors.toList())) {
                files.put(gameFiles.relativize(file).toString().replace(File.separatorChar, '/'), md5(Files.readAllBytes(file)));
            }
        }
        return files.toString();
    }

    private static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Answers the request: the status, then the body. */
    protected void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }
}
