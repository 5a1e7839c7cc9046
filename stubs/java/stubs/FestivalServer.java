/*
 * Stand-in for the festival server, which can't be had here. It serves the app's own paths
 * (/ame2017/api/... and /ame2017/backend/web/...) on 127.0.0.1 from stubs/festival.json and the
 * placeholder images in stubs/images, and keeps posted comments in memory. The app reaches it with
 * its URLs unchanged: start() points the JVM's http.proxyHost and http.proxyPort at it.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class FestivalServer {
    private static final Path HOME = Paths.get("stubs");
    private static final String API = "/ame2017/api/";
    private static final String WEB = "/ame2017/backend/web/";
    private static HttpServer running;

    private final JsonObject festival;
    private final HttpServer server;

    public FestivalServer(int port) throws IOException {
        festival = JsonParser.parseString(Files.readString(HOME.resolve("festival.json"))).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts one server for this JVM and sends the app's HTTP through it; returns its port. */
    public static synchronized int start() throws IOException {
        if (running == null) {
            running = new FestivalServer(0).server;
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(running.getAddress().getPort()));
        }
        return running.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.equals(API + "getStandImage")) {
                sendFile(exchange, "images/stand_map.png");
            } else if (path.startsWith(WEB)) {
                sendFile(exchange, path.substring(WEB.length()));
            } else if (path.startsWith(API)) {
                String[] parts = path.substring(API.length()).split("/");
                JsonElement answer = "POST".equals(exchange.getRequestMethod())
                        ? post(parts[0], form(exchange)) : get(parts[0], parts.length > 1 ? parts[1] : null);
                if (answer == null) {
                    send(exchange, 404, "text/plain", new byte[0]);
                } else {
                    // No charset in Content-Type: the app decodes the body as ISO-8859-1, then as UTF-8.
                    send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
                }
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } catch (RuntimeException e) {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private synchronized JsonElement get(String name, String arg) {
        switch (name) {
            case "getDateEvents":
                return data(festival.get("events"));
            case "listArtista":
                return data(festival.get("artistas"));
            case "listStand":
                return data(festival.get("stands"));
            case "showCase":
                return showCase(arg);
            case "getFeeds":
                JsonArray destaque = new JsonArray();
                for (JsonElement item : festival.getAsJsonArray("feed")) {
                    JsonObject noticia = item.getAsJsonObject();
                    if (noticia.has("destaque") && noticia.get("destaque").getAsBoolean()) {
                        destaque.add(withComments(noticia, "noticia", "idnoticia", "coment"));
                    }
                }
                JsonObject feeds = data(feed(0));
                feeds.add("destaque", destaque);
                return feeds;
            case "getMoreFeeds":
                return data(feed(Integer.parseInt(arg)));
            case "listComentNoticia":
                return data(comments("noticia", arg));
            case "listCommentShowCase":
                return data(comments("showcase", arg));
            default:
                return null;
        }
    }

    /** One day's show cases, and the categories that those show cases have. */
    private JsonObject showCase(String day) {
        JsonArray showcases = new JsonArray();
        JsonArray categorias = new JsonArray();
        for (JsonElement item : festival.getAsJsonArray("showcases")) {
            JsonObject showcase = item.getAsJsonObject();
            if (showcase.get("dia").getAsString().equals(day)) {
                showcases.add(withComments(showcase, "showcase", "idevento", "numComent"));
            }
        }
        for (JsonElement categoria : festival.getAsJsonArray("categorias")) {
            for (JsonElement showcase : showcases) {
                if (showcase.getAsJsonObject().get("idCategoria").equals(categoria.getAsJsonObject().get("idtipo"))) {
                    categorias.add(categoria);
                    break;
                }
            }
        }
        if (showcases.size() == 0) {
            return null;
        }
        JsonObject answer = new JsonObject();
        answer.add("categoria", categorias);
        answer.add("showcases", showcases);
        return data(answer);
    }

    /** A page of the feed, starting after the first {@code after} news items (publicity rows aside). */
    private JsonArray feed(int after) {
        JsonArray all = festival.getAsJsonArray("feed");
        int start = 0;
        for (int news = 0; start < all.size() && news < after; start++) {
            if (all.get(start).getAsJsonObject().get("noticia").getAsBoolean()) {
                news++;
            }
        }
        JsonArray page = new JsonArray();
        int size = festival.get("pageSize").getAsInt();
        for (int i = start; i < all.size() && page.size() < size; i++) {
            JsonObject item = all.get(i).getAsJsonObject();
            page.add(item.get("noticia").getAsBoolean() ? withComments(item, "noticia", "idnoticia", "coment") : item);
        }
        return page;
    }

    private JsonObject withComments(JsonObject item, String kind, String idKey, String countKey) {
        JsonObject copy = item.deepCopy();
        copy.addProperty(countKey, String.valueOf(comments(kind, item.get(idKey).getAsString()).size()));
        return copy;
    }

    private JsonArray comments(String kind, String id) {
        JsonObject ofKind = festival.getAsJsonObject("comentarios").getAsJsonObject(kind);
        if (!ofKind.has(id)) {
            ofKind.add(id, new JsonArray());
        }
        return ofKind.getAsJsonArray(id);
    }

    private synchronized JsonElement post(String name, Map<String, String> form) {
        String kind = name.equals("noticiaComent") ? "noticia" : name.equals("eventsComent") ? "showcase" : null;
        if (kind == null) {
            return null;
        }
        JsonObject answer = new JsonObject();
        String nome = form.get("n"), id = form.get("id_con"), content = form.get("com");
        if (nome == null || id == null || content == null || nome.isEmpty() || id.isEmpty() || content.isEmpty()) {
            answer.addProperty("status_message", "missing n, id_con or com");
            return answer;
        }
        JsonObject comentario = new JsonObject();
        comentario.addProperty("nome", nome);
        comentario.addProperty("content", content);
        comentario.addProperty("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        comments(kind, id).add(comentario);
        answer.addProperty("status_message", "sucess");
        return answer;
    }

    private static JsonObject data(JsonElement data) {
        if (data == null) {
            return null;
        }
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        return answer;
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void sendFile(HttpExchange exchange, String name) throws IOException {
        Path images = HOME.resolve("images").toAbsolutePath().normalize();
        Path file = HOME.resolve(name).toAbsolutePath().normalize();
        if (!file.startsWith(images) || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", new byte[0]);
        } else {
            send(exchange, 200, "image/png", Files.readAllBytes(file));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

}
