/*
 * Stand-in for the app's web service, which can't be had here. It answers the form POSTs to the
 * URLs in src/main/res/values/strings.xml with the JSON that the screens read,
 * {"code": ..., "message": ..., "data": ...}, keeps what was posted in memory, and serves the
 * posted pictures back as PNG. Start it with: java stubs/webservice/WebService.java
 */
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WebService {

    /** The port that the app's URL strings name. */
    public static final int PORT = 8089;

    static final String[] USER_FIELDS = { "siteUserID", "userFName", "userLName", "userBirthDate",
            "userEmail", "userGender", "userProfilePic", "userPassword" };
    static final String[] BOOK_FIELDS = { "bookID", "bookName", "bookPublisher", "bookPrice",
            "bookWriter", "bookFrontImage", "bookBackImage", "bookRating" };
    static final String[] SELL_FIELDS = { "bookISBN", "bookName", "bookPublisher", "bookPrice",
            "bookWriter", "bookFrontImage", "bookBackImage", "userEmail", "userMobile" };

    /** What was posted, each record as its form fields, pictures replaced by their URLs. */
    public final List<Map<String, String>> users = new ArrayList<>();
    public final List<Map<String, String>> books = new ArrayList<>();
    public final List<Map<String, String>> sellBooks = new ArrayList<>();
    public final List<Map<String, String>> askBooks = new ArrayList<>();
    public final List<Map<String, String>> feedBacks = new ArrayList<>();
    private final Map<String, byte[]> images = new LinkedHashMap<>();
    private final HttpServer server;

    public WebService(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        new WebService(PORT);
        System.out.println("Web service stand-in on http://127.0.0.1:" + PORT + "/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type = "application/json";
        synchronized (this) {
            if (path.startsWith("/images/")) {
                body = images.get(path.substring("/images/".length()));
                type = "image/png";
            } else {
                String reply = answer(path, parseForm(exchange));
                body = reply == null ? null : reply.getBytes(StandardCharsets.UTF_8);
            }
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    /** The JSON reply to a form posted to path, or null for a path that isn't served. */
    private String answer(String path, Map<String, String> form) {
        Map<String, String> user = findUser(form.get("userEmail"));
        switch (path) {
        case "/signup":
            if (user != null) {
                return reply(0, "This email is already registered", null);
            }
            user = new LinkedHashMap<>(form);
            user.put("siteUserID", String.valueOf(users.size() + 1));
            user.put("userProfilePic", saveImage(form.get("userProfilePic")));
            users.add(user);
            return reply(1, "Registration Successful", null);
        case "/login":
            if (user == null || !user.get("userPassword").equals(form.get("userPassword"))) {
                return reply(0, "Wrong email or password", null);
            }
            return reply(1, "Login Successful", pick(user, USER_FIELDS));
        case "/forgotpassword":
            if (user == null) {
                return reply(0, "This email is not registered", null);
            }
            return reply(1, "Your password is sent to your email",
                    pick(user, "userEmail", "userPassword"));
        case "/askforbook":
            askBooks.add(form);
            return reply(1, "We will look for " + form.get("askBookName"), null);
        case "/feedback":
            feedBacks.add(form);
            return reply(1, "Thank you for your feedback", null);
        case "/addbook":
            Map<String, String> book = withImages(form);
            book.put("bookID", String.valueOf(books.size() + 1));
            book.put("bookRating", "0");
            books.add(book);
            return reply(1, "Book added: " + form.get("bookName"), null);
        case "/addsellbook":
            sellBooks.add(withImages(form));
            return reply(1, "Book listed for sale: " + form.get("bookName"), null);
        case "/getallbook":
            return reply(1, books.size() + " books", list(books, BOOK_FIELDS));
        case "/getsellbook":
            return reply(1, sellBooks.size() + " books for sale", list(sellBooks, SELL_FIELDS));
        default:
            return null;
        }
    }

    private Map<String, String> findUser(String email) {
        for (Map<String, String> user : users) {
            if (email != null && email.equals(user.get("userEmail"))) {
                return user;
            }
        }
        return null;
    }

    private Map<String, String> withImages(Map<String, String> form) {
        Map<String, String> record = new LinkedHashMap<>(form);
        record.put("bookFrontImage", saveImage(form.get("bookFrontImage")));
        record.put("bookBackImage", saveImage(form.get("bookBackImage")));
        return record;
    }

    /** Keeps a Base64 picture and returns the URL that serves it; no picture gives "". */
    private String saveImage(String base64) {
        if (base64 == null || base64.isEmpty()) {
            return "";
        }
        String name = (images.size() + 1) + ".png";
        images.put(name, Base64.getMimeDecoder().decode(base64));
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/images/" + name;
    }

    private static Map<String, String> pick(Map<String, String> record, String... fields) {
        Map<String, String> out = new LinkedHashMap<>();
        for (String field : fields) {
            out.put(field, record.getOrDefault(field, ""));
        }
        return out;
    }

    private static List<Map<String, String>> list(List<Map<String, String>> records,
            String[] fields) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> record : records) {
            out.add(pick(record, fields));
        }
        return out;
    }

    /** Decodes the form body in the charset that its Content-Type names, else ISO-8859-1. */
    private static Map<String, String> parseForm(HttpExchange exchange) throws IOException {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        Charset charset = StandardCharsets.ISO_8859_1;
        if (contentType != null && contentType.contains("charset=")) {
            charset = Charset.forName(contentType.substring(contentType.indexOf("charset=") + 8).trim());
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.US_ASCII);
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), charset),
                        URLDecoder.decode(pair.substring(eq + 1), charset));
            }
        }
        return form;
    }

    private static String reply(int code, String message, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("message", message);
        if (data != null) {
            reply.put("data", data);
        }
        return json(reply);
    }

    private static String json(Object value) {
        if (value instanceof Map) {
            StringBuilder out = new StringBuilder("{");
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                out.append(out.length() > 1 ? "," : "").append(json(entry.getKey())).append(':')
                        .append(json(entry.getValue()));
            }
            return out.append('}').toString();
        }
        if (value instanceof List) {
            StringBuilder out = new StringBuilder("[");
            for (Object item : (List<?>) value) {
                out.append(out.length() > 1 ? "," : "").append(json(item));
            }
            return out.append(']').toString();
        }
        if (value instanceof Integer) {
            return value.toString();
        }
        StringBuilder out = new StringBuilder("\"");
        for (char c : String.valueOf(value).toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.append('"').toString();
    }
}
