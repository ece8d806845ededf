package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the app's remote app-list server (behind CipherClient): serves /appserver/apps.json
 * from the class path at /apps.json, with each relative app_icon made an address on this server,
 * and the icons it names under /icons/. Bound to 127.0.0.1 only.
 */
public class AppListServer {

    private final HttpServer server;

    private AppListServer(HttpServer server) {
        this.server = server;
    }

    public static AppListServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        final AppListServer appList = new AppListServer(server);
        server.createContext("/apps.json", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String json = new String(read("/appserver/apps.json"), StandardCharsets.UTF_8);
                String base = appList.url().replace("apps.json", "");
                json = json.replaceAll("(\"app_icon\"\\s*:\\s*\")([^\"/][^\":]*\")", "$1" + base + "$2");
                send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext("/icons/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] png = read("/appserver" + exchange.getRequestURI().getPath());
                if (png == null) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "image/png", png);
                }
            }
        });
        server.start();
        return appList;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/apps.json";
    }

    private static byte[] read(String resource) throws IOException {
        InputStream in = AppListServer.class.getResourceAsStream(resource);
        if (in == null) {
            return null;
        }
        try {
            return in.readAllBytes();
        } finally {
            in.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        AppListServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println(server.url());
    }
}
