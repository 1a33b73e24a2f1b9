package updatestub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for the app's update server (the real one can't be had). Listens on loopback only and
 * answers GET /version with the newest version code, read from the given file on every request,
 * as plain text. Run: java -cp target/classes updatestub.UpdateServer <version-file> [port]
 * (port 8090 by default, 0 for any free one; the port in use is printed).
 */
public class UpdateServer {

    public static HttpServer start(final String versionFile, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/version", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body;
                int status;
                try {
                    body = new String(Files.readAllBytes(Paths.get(versionFile)), StandardCharsets.UTF_8).trim()
                            .getBytes(StandardCharsets.UTF_8);
                    status = 200;
                } catch (IOException e) {
                    body = ("cannot read " + versionFile).getBytes(StandardCharsets.UTF_8);
                    status = 500;
                }
                exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
                exchange.sendResponseHeaders(status, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: UpdateServer <version-file> [port]");
            System.exit(2);
        }
        HttpServer server = start(args[0], args.length > 1 ? Integer.parseInt(args[1]) : 8090);
        System.out.println("update server on http://127.0.0.1:" + server.getAddress().getPort() + "/version");
    }
}
