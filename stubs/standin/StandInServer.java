/*
 * Stand-in for the app's server, which can't be had here: one small HTTPS server that answers every
 * path the app calls under /api/ on gameserver.example, payments.example and api.gameportal.example
 * (the test JVM's hosts file points those names at this machine). It keeps users, wallets, bids,
 * transactions and payout details in memory and computes each answer from what it was sent; the
 * markets, the noshib slots and the payee are settings in stubs/standin.json.
 * Run alone: mvn test-compile exec:java (as root: it listens on port 443).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("hh:mm a", Locale.US);
    static final String[] PAYOUT_KEYS = {"accountNo", "ifsc", "bankName", "name", "paytm", "gpay", "upi"};
    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("dd-MM-yyyy hh:mm a", Locale.US);

    final JsonObject settings;
    final Map<String, JsonObject> users = new HashMap<>();
    final Map<String, Integer> balances = new HashMap<>();
    final Map<String, JsonArray> history = new HashMap<>();
    final Map<String, JsonArray> transactions = new HashMap<>();
    final Map<String, JsonObject> details = new HashMap<>();
    HttpsServer server;

    public StandInServer(String settingsFile) throws IOException {
        try (FileReader reader = new FileReader(settingsFile)) {
            settings = new JsonParser().parse(reader).getAsJsonObject();
        }
    }

    public void start(int port, String keystore) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLSv1.2");
        ssl.init(kmf.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl) {
            @Override
            public void configure(HttpsParameters params) {
                // AndroidAsync stalls in a TLS 1.3 handshake with the JDK's engine
                params.setProtocols(new String[]{"TLSv1.2"});
            }
        });
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    void handle(HttpExchange exchange) throws IOException {
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> params = new HashMap<>();
        for (String pair : ((query == null ? "" : query) + "&" + form).split("&")) {
            String[] kv = pair.split("=", 2);
            if (!kv[0].isEmpty()) {
                params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        String path = exchange.getRequestURI().getPath();
        JsonObject answer = path.startsWith("/api/") ? answer(path.substring(5), params) : null;
        byte[] body = (answer == null ? "{\"status\":0,\"message\":\"Not found\"}" : answer.toString())
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The answer to one call of the app, or null for a path the app doesn't call. */
    public synchronized JsonObject answer(String name, Map<String, String> p) {
        String mobile = p.getOrDefault("mobile_no", "");
        boolean known = users.containsKey(mobile);
        switch (name) {
            case "user-register.php":
                if (!mobile.matches("\\d{10}") || known) {
                    return reply("status", 0, "message", known ? "Mobile no already registered" : "Invalid mobile no");
                }
                JsonObject user = new JsonObject();
                user.addProperty("full_name", p.getOrDefault("full_name", ""));
                user.addProperty("email_id", p.getOrDefault("email_id", ""));
                user.addProperty("password", p.getOrDefault("password", ""));
                users.put(mobile, user);
                balances.put(mobile, 0);
                history.put(mobile, new JsonArray());
                transactions.put(mobile, new JsonArray());
                return reply("status", 1, "message", "Registration successful");
            case "user-login.php":
                if (!known || !users.get(mobile).get("password").getAsString().equals(p.get("password"))) {
                    return reply("status", 0, "message", "Invalid mobile no or password");
                }
                JsonObject login = reply("status", 1, "message", "Login successful");
                login.add("full_name", users.get(mobile).get("full_name"));
                login.add("email_id", users.get(mobile).get("email_id"));
                return login;
            case "forgot-password.php":
                return known ? reply("status", 1, "message", "Your password has been sent to " + mobile)
                        : reply("status", 0, "message", "Mobile no not registered");
            case "get-markets.php":
                return reply("status", 1, "message", withStatus("markets", "close_time", "Market closed", "Market running"));
            case "get-noshib.php":
                return reply("status", "1", "message", withStatus("noshib", "time", "deactive", "active"));
            case "get-payments.php":
                return known ? reply("status", "1", "message", "" + balances.get(mobile))
                        : reply("status", "0", "message", "User not found");
            case "get_payment_details.php":
                return reply("status", 1, "message", settings.get("payee"));
            case "add_payment.php":
                int credit = number(p.get("amount"));
                if (!known || credit <= 0) {
                    return reply("status", 0, "message", "Payment not added");
                }
                balances.put(mobile, balances.get(mobile) + credit);
                record(mobile, p.getOrDefault("pay_mode", "credit"), credit, "Funds added");
                return reply("status", 1, "message", "Rs. " + credit + " added to your wallet");
            case "withdrawRequest.php":
                String contact = p.getOrDefault("contact", "");
                int debit = number(p.get("amount"));
                if (!users.containsKey(contact) || debit <= 0 || debit > balances.get(contact)) {
                    return reply("result", "failed", "msg", "Amount exceeds balance");
                }
                balances.put(contact, balances.get(contact) - debit);
                record(contact, "debit", debit, "Withdraw request");
                return reply("result", "success", "msg", "Withdraw request of Rs. " + debit + " submitted");
            case "place-bid.php":
                return placeBid(mobile, p);
            case "game-history.php":
                return reply("status", 0, "message", known ? history.get(mobile) : new JsonArray());
            case "transaction_history.php":
                return reply("status", 0, "message", known ? transactions.get(mobile) : new JsonArray());
            case "getDetails.php":
                return reply("result", "success", "data", payoutDetails(p.getOrDefault("mobileNo", "")));
            case "addBank.php":
            case "addPaytm.php":
            case "addGpay.php":
            case "addUpi.php":
                String owner = p.getOrDefault("mobileNo", "");
                if (!users.containsKey(owner)) {
                    return reply("result", "failed", "msg", "User not found");
                }
                JsonObject saved = payoutDetails(owner);
                for (String key : PAYOUT_KEYS) {
                    if (p.containsKey(key)) {
                        saved.addProperty(key, p.get(key));
                    }
                }
                return reply("result", "success", "msg", "Details saved");
            default:
                return null;
        }
    }

    JsonObject placeBid(String mobile, Map<String, String> p) {
        String[] digits = p.getOrDefault("digits", "").split(",");
        String[] points = p.getOrDefault("points", "").split(",");
        String[] types = p.getOrDefault("type", "").split(",");
        int total = 0;
        for (String point : points) {
            total += Math.max(number(point), 0);
        }
        if (!users.containsKey(mobile) || digits.length != points.length || types.length != points.length || total <= 0) {
            return reply("status", 0, "message", "Invalid bid");
        }
        if (total > balances.get(mobile)) {
            return reply("status", 0, "message", "Insufficient balance");
        }
        String market = p.getOrDefault("market", "");
        for (JsonElement m : settings.getAsJsonArray("markets")) {
            if (m.getAsJsonObject().get("id").getAsString().equals(market)) {
                market = m.getAsJsonObject().get("name").getAsString();
            }
        }
        for (int i = 0; i < digits.length; i++) {
            JsonObject bid = new JsonObject();
            bid.addProperty("section", p.getOrDefault("section", ""));
            bid.addProperty("market", market);
            bid.addProperty("type", types[i]);
            bid.addProperty("digits", digits[i]);
            bid.addProperty("points", points[i]);
            bid.addProperty("date_time", LocalDateTime.now().format(DATE_TIME));
            history.get(mobile).add(bid);
        }
        balances.put(mobile, balances.get(mobile) - total);
        record(mobile, "debit", total, "Bid on " + market);
        return reply("status", 1, "message", "Bid placed successfully");
    }

    void record(String mobile, String payType, int amount, String description) {
        JsonObject row = new JsonObject();
        row.addProperty("pay_type", payType);
        row.addProperty("amount", "" + amount);
        row.addProperty("description", description);
        row.addProperty("date_time", LocalDateTime.now().format(DATE_TIME));
        transactions.get(mobile).add(row);
    }

    JsonObject payoutDetails(String mobile) {
        if (!details.containsKey(mobile)) {
            JsonObject empty = new JsonObject();
            for (String key : PAYOUT_KEYS) {
                empty.addProperty(key, "");
            }
            details.put(mobile, empty);
        }
        return details.get(mobile);
    }

    /** The markets or slots of the settings, each with the status its time gives it now. */
    JsonArray withStatus(String list, String timeKey, String passed, String open) {
        JsonArray items = new JsonArray();
        for (JsonElement item : settings.getAsJsonArray(list)) {
            JsonObject copy = item.getAsJsonObject().deepCopy();
            boolean over = LocalTime.now().isAfter(LocalTime.parse(copy.get(timeKey).getAsString(), TIME));
            copy.addProperty("status", over ? passed : open);
            items.add(copy);
        }
        return items;
    }

    static int number(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException x) {
            return -1;
        }
    }

    static JsonObject reply(String statusKey, Object status, String messageKey, Object message) {
        JsonObject reply = new JsonObject();
        reply.add(statusKey, status instanceof Integer ? new JsonPrimitive((Integer) status) : new JsonPrimitive((String) status));
        reply.add(messageKey, message instanceof JsonElement ? (JsonElement) message : new JsonPrimitive((String) message));
        return reply;
    }

    public static void main(String[] args) throws Exception {
        StandInServer standIn = new StandInServer(System.getProperty("standin.settings", "stubs/standin.json"));
        standIn.start(443, System.getProperty("stub.keystore", "target/stub-tls/server.p12"));
        System.out.println("Stand-in server listening on 127.0.0.1:443");
    }
}
