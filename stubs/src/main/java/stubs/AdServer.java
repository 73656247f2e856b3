/*
 * Stand-in for the ad server (an outside service): serves adrequest.jsp with ads.xml from its
 * folder, and any other path with the file of that name there. The game reaches it through the
 * JVM's http.proxyHost/http.proxyPort settings, so the address in the game's code stays.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class AdServer {

    /** Usage: AdServer PORT FOLDER */
    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), new File(args[1]));
    }

    public static HttpServer start(int port, final File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", (HttpExchange exchange) -> {
            System.out.println("ad server: " + exchange.getRequestMethod() + " " + exchange.getRequestURI());
            String path = exchange.getRequestURI().getPath();
            String name = path.endsWith("/adrequest.jsp") ? "ads.xml" : path.substring(path.lastIndexOf('/') + 1);
            File file = new File(folder, name);
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }
}
