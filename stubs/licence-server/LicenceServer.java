// Licence-server stand-in for BTMarketee: a small HTTP server on 127.0.0.1 that refuses every
// request, in the reply format LicenseManager reads ("REFUSED" and a message, one a line). It never
// grants a key, a trial or a registration, and never tells of a newer version. The app asks
// http://ws.example/forwarder/?op=...&product=...&version=...&device=...[&key=...] and reaches it
// through -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT (scripts/start.sh does this).
//
// Run with the JDK alone: java stubs/licence-server/LicenceServer.java [port]   (default 8470)

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class LicenceServer {
    public static void main(String[] args) throws Exception {
        final int port = args.length > 0 ? Integer.parseInt(args[0]) : 8470;
        final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            final Map<String, String> q = new HashMap<>();
            final String query = exchange.getRequestURI().getRawQuery();
            for (String field : query == null ? new String[0] : query.split("&")) {
                final int eq = field.indexOf('=');
                if (eq > 0) {
                    q.put(field.substring(0, eq), URLDecoder.decode(field.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
            final String op = q.getOrDefault("op", "");
            final String message = op.equals("register") ? "Key '" + q.getOrDefault("key", "") + "' is not valid"
                    : op.equals("trial") ? "No trial for this phone" : op.equals("version") ? "No newer version"
                    : "Unknown request";
            System.out.println("licence stand-in: " + op + " product=" + q.get("product") + " version="
                    + q.get("version") + " device=" + q.get("device") + (q.containsKey("key") ? " key=" + q.get("key") : "")
                    + " -> REFUSED " + message);
            final byte[] body = ("REFUSED\n" + message + "\n").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.out.println("licence stand-in: refusing every request on 127.0.0.1:" + port);
    }
}
