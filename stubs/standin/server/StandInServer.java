/*
 * Stand-in for the game's servers (platform, account, refund, push, device collect, analysis),
 * which can't be had: one HTTP server on the loopback address, on the port that the app's
 * settings name. Each part's requests are answered by a *Routes class beside this one, each reply
 * made from the request, with records kept in memory. The start and the tests launch it.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public final class StandInServer {
    /** The port in the app's settings (assets/base_config.json and the other config files). */
    public static final int PORT = 18080;

    /** Answers one kind of request with the reply's body. */
    public interface Route {
        String answer(Request request) throws Exception;
    }

    private static final Map<String, Route> ROUTES = new ConcurrentHashMap<>();
    private static final List<Request> RECEIVED = new CopyOnWriteArrayList<>();
    private static HttpServer server;

    private StandInServer() {
    }

    /** Starts the server once; later calls do nothing. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", StandInServer::handle);
        // Each part's routes.
        BCoreRoutes.register();
        RefundRoutes.register();
        PushRoutes.register();
        AccountRoutes.register();
        PlatformRoutes.register();
        server.start();
    }

    /** Answers requests for the path with the route. */
    static void on(String path, Route route) {
        ROUTES.put(path, route);
    }

    /** The requests received so far for the path, oldest first. */
    public static List<Request> received(String path) {
        List<Request> found = new ArrayList<>();
        for (Request request : RECEIVED) {
            if (request.path.equals(path)) {
                found.add(request);
            }
        }
        return found;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI(),
                exchange.getRequestHeaders().getFirst("Content-Type"), read(exchange.getRequestBody()));
        RECEIVED.add(request);
        Route route = ROUTES.get(request.path);
        String body;
        try {
            body = route == null ? "{\"code\":404,\"msg\":\"no such path\"}" : route.answer(request);
        } catch (Exception e) {
            request.status = 500;
            body = "{\"code\":500,\"msg\":\"" + e + "\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(route == null ? 404 : request.status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int length;
        while ((length = in.read(buffer)) != -1) {
            out.write(buffer, 0, length);
        }
        return out.toString("UTF-8");
    }
}
