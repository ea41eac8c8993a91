package osaserver;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's own server, which cannot be had here. It listens on 127.0.0.1 and
 * answers the nine endpoints that the app calls, keeping accounts in memory and reading
 * news, the background image and SpO2 results from a data folder:
 * <ul>
 * <li>news/*.json: one news item each, in the reply's own keys; Image and DetailImage name
 * image files in the data folder;</li>
 * <li>background.png: the welcome screen's background;</li>
 * <li>spo2/&lt;email&gt;/&lt;DateTime&gt;.json: the SpO2 result of one record.</li>
 * </ul>
 * Each reply is a UTF-8 byte-order mark and one JSON object, as the app's parsers expect.
 */
public class OsaServer {
    private static final String SUCCESS = "Success";
    private static final String FAILED = "Failed";

    private final HttpServer http;
    private final File data;
    private final Map<String, Map<String, Object>> accounts = new ConcurrentHashMap<>();
    private final ObjectMapper json = new ObjectMapper();
    private final SecureRandom random = new SecureRandom();

    public OsaServer(int port, File data) throws IOException {
        this.data = data;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    public OsaServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /** Runs the server until it is killed: OsaServer PORT DATA_FOLDER. */
    public static void main(String[] args) throws IOException {
        new OsaServer(Integer.parseInt(args[0]), new File(args[1])).start();
        System.out.println("Stand-in server on http://127.0.0.1:" + args[0]);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().replaceFirst("^/", "").replaceFirst("\\.php$", "");
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        // the calls that carry a password send their values as a form body in a POST
        query.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        Map<String, Object> reply;
        try {
            reply = answer(name, query);
        } catch (IOException | RuntimeException e) {
            reply = failed("Server error: " + e.getMessage());
        }
        if (reply == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = ("\uFEFF" + json.writeValueAsString(reply)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Map<String, Object> answer(String name, Map<String, String> q) throws IOException {
        String email = q.get("UserEmail");
        Map<String, Object> account = email == null ? null : accounts.get(email);
        switch (name) {
            case "signinECG":
                if (!matches(account, q.get("UserPassword"))) {
                    return failed("Wrong email or password");
                }
                Map<String, Object> user = new LinkedHashMap<>(account);
                user.remove("UserPassword");
                return success(user);
            case "addECGUser":
                if (email == null || email.isEmpty() || q.get("UserPassword") == null) {
                    return failed("Email and password are needed");
                }
                Map<String, Object> created = new LinkedHashMap<>();
                created.put("UserEmail", email);
                created.put("UserPassword", q.get("UserPassword"));
                created.put("UserFirstName", "");
                created.put("UserLastName", "");
                created.put("UserHeight", "");
                created.put("UserWeight", "");
                created.put("UserGender", 0);
                created.put("UserBirthDate", "");
                if (accounts.putIfAbsent(email, created) != null) {
                    return failed("The email is already registered");
                }
                return success(null);
            case "updateECGUser":
                if (account == null) {
                    return failed("Unknown email");
                }
                account.put("UserFirstName", q.getOrDefault("UserFirstName", ""));
                account.put("UserLastName", q.getOrDefault("UserLastName", ""));
                return success(null);
            case "updatePassword":
                Map<String, Object> owner = accounts.get(String.valueOf(q.get("OriginalUserEmail")));
                if (!matches(owner, q.get("OriginalPassword")) || q.get("Password") == null) {
                    return failed("Wrong password");
                }
                owner.put("UserPassword", q.get("Password"));
                return success(null);
            case "deleteAccount":
                if (!matches(account, q.get("UserPassword"))) {
                    return failed("Wrong password");
                }
                accounts.remove(email);
                return success(null);
            case "resetPassword":
                if (account == null) {
                    return failed("Unknown email");
                }
                String password = Long.toString(Math.abs(random.nextLong()) % 100000000L, 36);
                account.put("UserPassword", password);
                // No mail can be sent from here: the new password is printed instead.
                System.out.println("New password for " + email + ": " + password);
                return success(null);
            case "getImageData":
                return news(q.getOrDefault("DateTime", "0"), q.getOrDefault("Count", "0"));
            case "getBackgroundImage":
                File background = new File(data, "background.png");
                if (!background.isFile()) {
                    return failed("No background image");
                }
                return success(Collections.singletonMap("ImageData",
                        Collections.singletonList(Collections.singletonMap("Image", base64(background)))));
            case "getSpO2DataByDateTime":
                if (!matches(account, q.get("UserPassword"))) {
                    return failed("Wrong email or password");
                }
                File result = new File(new File(new File(data, "spo2"), email), q.get("DateTime") + ".json");
                if (!result.isFile()) {
                    return failed("No SpO2 result for " + q.get("DateTime"));
                }
                return success(Collections.singletonMap("UserRecords",
                        Collections.singletonList(json.readValue(result, Map.class))));
            default:
                return null;
        }
    }

    /**
     * All the news items, oldest first, when they differ from what the app holds: one is newer
     * than dateTime, its newest, or there are not count of them. The app replaces its news with
     * the reply. Failed when nothing changed.
     */
    private Map<String, Object> news(String dateTime, String count) throws IOException {
        File[] files = new File(data, "news").listFiles((dir, file) -> file.endsWith(".json"));
        List<Map<String, Object>> items = new ArrayList<>();
        boolean changed = false;
        for (File file : files == null ? new File[0] : files) {
            @SuppressWarnings("unchecked")
            Map<String, Object> item = json.readValue(file, Map.class);
            changed |= String.valueOf(item.get("UpdateDateTime")).compareTo(dateTime) > 0;
            item.put("Image", base64(new File(data, String.valueOf(item.get("Image")))));
            item.put("DetailImage", base64(new File(data, String.valueOf(item.get("DetailImage")))));
            items.add(item);
        }
        if (!changed && String.valueOf(items.size()).equals(count)) {
            return failed("No news changed since " + dateTime);
        }
        items.sort((a, b) -> String.valueOf(a.get("UpdateDateTime")).compareTo(String.valueOf(b.get("UpdateDateTime"))));
        return success(Collections.singletonMap("ImageData", items));
    }

    private static boolean matches(Map<String, Object> account, String password) {
        return account != null && password != null && password.equals(account.get("UserPassword"));
    }

    private static String base64(File file) throws IOException {
        return Base64.getEncoder().encodeToString(Files.readAllBytes(file.toPath()));
    }

    private static Map<String, Object> success(Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", SUCCESS);
        if (data != null) {
            reply.put("data", data);
        }
        return reply;
    }

    private static Map<String, Object> failed(String reason) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", FAILED);
        reply.put("reason", reason);
        return reply;
    }

    /** The values of a query or form body; '+' stands for a space, as the app writes them. */
    private static Map<String, String> parse(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }
}
