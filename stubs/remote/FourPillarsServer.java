// Stand-in for the four-pillars (Tứ Trụ) service that TuTruActivity asks, which can't be had: a
// small HTTP server on this machine's loopback address only, for tests and local runs. It reads the
// posted birth data (name, day, month, year, hour, sex), computes the year, month, day and hour
// pillars with the app's own lunar code and answers them as an HTML page. The setting
// com.zensavo.android.device.Device.FILE_SERVER_SETTING points the app at it.
package remote;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;

import calendar.LunarCalendar;
import lunar.almanac.LunarAlmanac;

public final class FourPillarsServer {
    private final HttpServer server;

    private FourPillarsServer(HttpServer server) {
        this.server = server;
    }

    /** Starts a server on a free port of the loopback address 127.0.0.1. */
    public static FourPillarsServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", FourPillarsServer::answer);
        server.start();
        return new FourPillarsServer(server);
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
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        byte[] body;
        int status = 200;
        try {
            body = page(form).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            status = 400;
            body = ("<p>" + escape(String.valueOf(e)) + "</p>").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String page(Map<String, String> form) {
        LocalDateTime birth = LocalDateTime.of(Integer.parseInt(form.get("year")), Integer.parseInt(form.get("month")),
                Integer.parseInt(form.get("day")), Integer.parseInt(form.get("hour")), 0);
        // From 23:00 the day is the next one, as the hour of Tý starts it.
        LocalDateTime day = birth.getHour() >= 23 ? birth.plusHours(1) : birth;
        int[] lunar = LunarCalendar.convertSolarToLunar(day.getDayOfMonth(), day.getMonthValue(), day.getYear());
        LunarAlmanac almanac = new LunarAlmanac(null, birth);
        String[] pillars = {
                almanac.getHourCanChi(birth),
                almanac.getDayCanChi(day.toLocalDate()),
                LunarAlmanac.getMonthCanChi(lunar[2], lunar[1]),
                LunarAlmanac.getYearCanChi(lunar[2])};
        StringBuilder html = new StringBuilder("<h3>Tứ Trụ: ").append(escape(form.getOrDefault("name", "")))
                .append(" (").append("1".equals(form.get("sex")) ? "Nam" : "Nữ").append(")</h3>")
                .append("<p>Âm lịch: ").append(lunar[0]).append('/').append(lunar[1]).append('/').append(lunar[2])
                .append("</p><table><tr><th>Giờ</th><th>Ngày</th><th>Tháng</th><th>Năm</th></tr><tr>");
        for (String pillar : pillars) {
            html.append("<td>").append(pillar).append("</td>");
        }
        return html.append("</tr></table>").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
