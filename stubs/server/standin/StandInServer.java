package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;

/**
 * Stand-in for the money book app's own HTTP server (its PHP endpoints are not available). It
 * answers the app's POST requests on /android4/&lt;name&gt;.php with the shapes the app parses,
 * keeping users, rooms, items, categories and settings in memory (Store). Run it with main(), or
 * start it in-process with start(port).
 */
public class StandInServer {
    public static final String CONTEXT = "/android4/";

    interface Endpoint {
        String handle(Request request);
    }

    /** One uploaded file of a multipart request. */
    static class Upload {
        final String fileName;
        final String mime;
        final byte[] bytes;

        Upload(String fileName, String mime, byte[] bytes) {
            this.fileName = fileName;
            this.mime = mime;
            this.bytes = bytes;
        }
    }

    /** The form fields (repeated keys such as itemIdArray[] keep every value) and files. */
    static class Request {
        final Map<String, List<String>> params = new LinkedHashMap<>();
        final Map<String, Upload> files = new HashMap<>();
        String baseUrl;

        String get(String key) {
            List<String> values = params.get(key);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        String get(String key, String fallback) {
            String value = get(key);
            return value == null ? fallback : value;
        }

        List<String> all(String key) {
            List<String> values = params.get(key);
            return values == null ? new ArrayList<>() : values;
        }

        void add(String key, String value) {
            params.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    final Store store = new Store();
    final Map<String, Endpoint> endpoints = new HashMap<>();
    private HttpServer server;

    public StandInServer() {
        AccountEndpoints.register(this);
        RoomEndpoints.register(this);
        ItemEndpoints.register(this);
        CategoryEndpoints.register(this);
    }

    void on(String php, Endpoint endpoint) {
        endpoints.put(php, endpoint);
    }

    /** Starts listening on 127.0.0.1:port and returns the running server. */
    public static StandInServer start(int port) throws IOException {
        StandInServer standIn = new StandInServer();
        standIn.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        standIn.server.createContext(CONTEXT, standIn::serve);
        standIn.server.setExecutor(Executors.newFixedThreadPool(4));
        standIn.server.start();
        return standIn;
    }

    public void stop() {
        server.stop(0);
        ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        start(port);
        System.out.println("Stand-in server on http://127.0.0.1:" + port + CONTEXT);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(CONTEXT.length());
        try {
            if (name.startsWith("images/")) {
                Store.Image image;
                synchronized (store) {
                    image = store.images.get(name.substring("images/".length()));
                }
                if (image == null) {
                    send(exchange, 404, "text/plain", new byte[0]);
                } else {
                    send(exchange, 200, image.mime, image.bytes);
                }
                return;
            }
            if (name.equals("privacy_policy.html")) {
                send(exchange, 200, "text/html; charset=utf-8",
                        "<html><body><h1>Privacy policy</h1><p>Your items are kept for the members of each book only.</p></body></html>"
                                .getBytes(StandardCharsets.UTF_8));
                return;
            }
            Endpoint endpoint = name.endsWith(".php") ? endpoints.get(name.substring(0, name.length() - 4)) : null;
            if (endpoint == null) {
                send(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            Request request = parse(exchange);
            String body;
            synchronized (store) {
                body = endpoint.handle(request);
            }
            if (body.startsWith("302 ")) {
                exchange.getResponseHeaders().add("Location", body.substring(4));
                send(exchange, 302, "text/plain", new byte[0]);
            } else {
                send(exchange, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Request parse(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.baseUrl = "http://" + exchange.getRequestHeaders().getFirst("Host") + CONTEXT;
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            parseForm(query, request);
        }
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), request);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), request);
        }
        return request;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    private static void parseForm(String form, Request request) {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            request.add(key, value);
        }
    }

    /** Splits a multipart/form-data body into its fields and files. */
    private static void parseMultipart(byte[] body, String boundary, Request request) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, partStart);
            if (next < 0 || partStart >= body.length) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            String headers = new String(body, partStart, headerEnd - partStart, StandardCharsets.UTF_8);
            int contentStart = headerEnd + 4;
            int contentEnd = next - 2;
            String name = headerValue(headers, "name");
            String fileName = headerValue(headers, "filename");
            if (fileName != null) {
                String mime = "application/octet-stream";
                for (String line : headers.split("\r\n")) {
                    if (line.toLowerCase(Locale.ROOT).startsWith("content-type:")) {
                        mime = line.substring(13).trim();
                    }
                }
                byte[] content = new byte[contentEnd - contentStart];
                System.arraycopy(body, contentStart, content, 0, content.length);
                request.files.put(name, new Upload(fileName, mime, content));
            } else {
                request.add(name, new String(body, contentStart, contentEnd - contentStart, StandardCharsets.UTF_8));
            }
            start = next;
        }
    }

    private static String headerValue(String headers, String key) {
        String marker = " " + key + "=\"";
        int at = headers.indexOf(marker);
        if (at < 0) {
            marker = ";" + key + "=\"";
            at = headers.indexOf(marker);
        }
        if (at < 0) {
            return null;
        }
        int from = at + marker.length();
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---- helpers shared by the endpoint classes ----

    /** A JSON string literal, the way the app's status replies are written: q("1") is "1" in quotes. */
    static String q(String value) {
        return GSON.toJson(value);
    }

    static String json(Object value) {
        return GSON.toJson(value);
    }

    /** The signed-in user of a request, or null when the user id and access token do not match. */
    Store.User auth(Request request) {
        Store.User user = store.users.get(request.get("userId", ""));
        if (user == null || user.accessToken == null || !user.accessToken.equals(request.get("accessToken"))) {
            return null;
        }
        return user;
    }

    /** The room when the signed-in user is a member of it, else null. */
    Store.Room memberRoom(Store.User user, String roomId) {
        Store.Room room = roomId == null ? null : store.rooms.get(roomId);
        if (user == null || room == null || room.member(user.userId) == null) {
            return null;
        }
        return room;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    static String nowGmt() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date());
    }
}
