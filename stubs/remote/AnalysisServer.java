// Stand-in for the web service the Tử Vi analysis asks (its an_sao_tu_vi page, and the ltv pages the
// analysis opens): a small HTTP server on this machine's loopback address only, for tests and local
// runs. Each answer is an HTML page built from the request it got: its path and its query
// parameters. The setting analysis.Analyzer.SERVER_SETTING points the app at it.
package remote;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public final class AnalysisServer {
    private final HttpServer server;

    private AnalysisServer(HttpServer server) {
        this.server = server;
    }

    /** Starts a server on a free port of the loopback address 127.0.0.1. */
    public static AnalysisServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", AnalysisServer::answer);
        server.start();
        return new AnalysisServer(server);
    }

    /** The server's address, e.g. "http://127.0.0.1:40123". */
    public String address() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static void answer(HttpExchange exchange) throws IOException {
        StringBuilder page = new StringBuilder("<div class=\"reading\"><h3>")
                .append(escape(exchange.getRequestURI().getPath())).append("</h3><ul>");
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                page.append("<li>").append(escape(name)).append(": ").append(escape(value)).append("</li>");
            }
        }
        byte[] body = page.append("</ul></div>").toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
