// Stand-in for the download hosts of the older screens (theme and Lỗ Ban zips, the compass list,
// the book list, chapter pages), which can't be had: a small HTTP server on this machine's
// loopback address only, for tests and local runs. It serves the files of the folder it is given,
// by path (GET and POST alike), and answers 404 for anything else. The setting
// com.zensavo.android.device.Device.FILE_SERVER_SETTING points the app at it.
package remote;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public final class FileServer {
    private final HttpServer server;

    private FileServer(HttpServer server) {
        this.server = server;
    }

    /** Starts a server for the files under folder on a free port of 127.0.0.1. */
    public static FileServer start(File folder) {
        Path root = folder.toPath().toAbsolutePath().normalize();
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
            server.createContext("/", exchange -> answer(root, exchange));
            server.start();
            return new FileServer(server);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The server's address, e.g. "http://127.0.0.1:40123". */
    public String address() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static void answer(Path root, HttpExchange exchange) throws IOException {
        try {
            exchange.getRequestBody().readAllBytes();
            Path file = root.resolve(exchange.getRequestURI().getPath().replaceFirst("^/+", "")).normalize();
            if (!file.startsWith(root) || !Files.isRegularFile(file)) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] body = Files.readAllBytes(file);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }
}
