// Stand-in for the SDK's account server, which is not rebuilt: a small HTTP server on this machine.
// POST /account answers needRealName (a setting given at start) and isRealNamed (always false: no
// real-name check is rebuilt); POST /privacy records the device that agreed (the request body).
// Start it with: java -cp target/classes accountserver.AccountServer PORT [needRealName]
package accountserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AccountServer {
    private final HttpServer server;
    public final List<String> agreedDevices = new CopyOnWriteArrayList<>();

    public static AccountServer start(int port, boolean needRealName) throws IOException {
        return new AccountServer(port, needRealName);
    }

    private AccountServer(int port, boolean needRealName) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/account", exchange -> {
            exchange.getRequestBody().readAllBytes();
            answer(exchange, "{\"needRealName\":" + needRealName + ",\"isRealNamed\":false}");
        });
        server.createContext("/privacy", exchange -> {
            agreedDevices.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            answer(exchange, "{\"ok\":true}");
        });
        server.start();
    }

    private static void answer(com.sun.net.httpserver.HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), args.length > 1 && Boolean.parseBoolean(args[1]));
        System.out.println("account server stand-in on localhost:" + args[0]);
    }
}
