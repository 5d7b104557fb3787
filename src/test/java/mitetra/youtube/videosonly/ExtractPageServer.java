package mitetra.youtube.videosonly;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Serves one page with one status on 127.0.0.1, on a free port, and points the system property
 * extract.url, which getURL reads, at it. Shared by the tests of both packages.
 */
public class ExtractPageServer implements AutoCloseable {

    /** The path and query of every request, in the order they came. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public ExtractPageServer(int status, String page) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            byte[] body = page.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("extract.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/extract?url=");
    }

    /** Points extract.url at a port of 127.0.0.1 where nothing listens. */
    public static void pointAtClosedPort() throws IOException {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        System.setProperty("extract.url", "http://127.0.0.1:" + port + "/extract?url=");
    }

    @Override
    public void close() {
        server.stop(0);
        System.clearProperty("extract.url");
    }
}
