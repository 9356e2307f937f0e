/*
 * Stand-in for the loan API server's web side: the small HTML pages its config names (about, help,
 * contact, agreements, privacy, download), the ATM payment page and the slogan images.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

class StubPages {

    private static final String HTML = "text/html; charset=utf-8";

    private final ApiStubServer server;

    StubPages(ApiStubServer server) {
        this.server = server;
    }

    /** Serves /page/NAME, /atm and /img/NAME; false for any other path. */
    boolean handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/page/")) {
            JsonArray page = server.data.getAsJsonObject("pages").getAsJsonArray(path.substring(6));
            if (page == null) {
                ApiStubServer.send(exchange, 404, HTML, html("Not found", "<p>No such page.</p>"));
            } else {
                String title = page.get(0).getAsString();
                ApiStubServer.send(exchange, 200, HTML, html(title, "<p>" + escape(page.get(1).getAsString()) + "</p>"));
            }
        } else if (path.equals("/atm")) {
            atm(exchange, query(exchange.getRequestURI().getRawQuery()));
        } else if (path.matches("/img/[a-z0-9]+\\.png")) {
            InputStream in = StubPages.class.getResourceAsStream("/stub-img/" + path.substring(5));
            if (in == null) {
                ApiStubServer.send(exchange, 404, "text/plain", "no such image");
            } else {
                try {
                    ApiStubServer.send(exchange, 200, "image/png", ApiStubServer.readAll(in));
                } finally {
                    in.close();
                }
            }
        } else {
            return false;
        }
        return true;
    }

    /** /atm?userId=&debitId=&type= : the amount due (type 4 repay, 3 extend) and a payment code. */
    private void atm(HttpExchange exchange, Map<String, String> query) throws IOException {
        int userId = toInt(query.get("userId"));
        int debitId = toInt(query.get("debitId"));
        int type = toInt(query.get("type"));
        ApiStubServer.Record r = server.record(debitId);
        if (r == null || r.userId != userId || (type != 3 && type != 4)) {
            ApiStubServer.send(exchange, 404, HTML, html("Payment", "<p>No such loan to pay.</p>"));
            return;
        }
        if (r.status != 1 && r.status != 4 && r.status != -2 && r.status != 6) {
            ApiStubServer.send(exchange, 200, HTML, html("Payment", "<p>Loan " + debitId + " has nothing to pay now.</p>"));
            return;
        }
        double overdue = r.overdueDay * r.overdueMoney;
        // extending pays the fees and any overdue money; repaying pays everything
        double due = type == 4 ? r.payBackMoney + overdue : r.payBackMoney - r.debitMoney + overdue;
        String code = String.format(Locale.US, "8808%05d%06d%d", userId, debitId, type);
        String body = "<p>Loan no. " + debitId + "</p>"
                + "<p>Amount due: <b id=\"amount\">Rp " + String.format(Locale.US, "%,.0f", due).replace(',', '.') + "</b></p>"
                + "<p>Payment code: <b id=\"code\">" + code + "</b></p>"
                + "<p>Pay at any ATM or mobile banking with this virtual account number before "
                + escape(r.repaymentTime) + ".</p>";
        ApiStubServer.send(exchange, 200, HTML, html(type == 4 ? "Repayment" : "Extension", body));
    }

    static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    private static int toInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + escape(title) + "</title></head>"
                + "<body><h1>" + escape(title) + "</h1>" + body + "</body></html>";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
