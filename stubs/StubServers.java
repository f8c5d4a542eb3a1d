// Replaces the app's servers, all on 127.0.0.1 (host names in stubs/hosts):
// - the API router http://{mapi.shop,api.store}.example/mobile/router.do
// - the article pages http://m.store.example/article-<id>.html, the CSS/JS files and article images
// - the push server's HTTP API http://{push,mp.push,mp.shop}.example/apns/... (plus /admin/... to feed it)
// - the push gateway tcp://gw.mp.shop.example:18080 (a minimal MQTT 3.1.1 server)
// Data: stubs/data (articles.tsv, site.properties, static/). Run from the repository root:
//   java stubs/StubServers.java        (or -Dstubs.dir=<dir of this file>)
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class StubServers {
    static final Path DATA = Path.of(System.getProperty("stubs.dir", "stubs"), "data");
    static final List<Map<String, Object>> articles = new ArrayList<>();
    static final Map<String, String> colors = new HashMap<>(); // image path -> #rrggbb
    static final Properties site = new Properties();

    // what arrived; every access holds LOCK
    static final Object LOCK = new Object();
    static final List<Object> surveys = new ArrayList<>(), actions = new ArrayList<>(), feedbacks = new ArrayList<>(),
            registrations = new ArrayList<>(), opened = new ArrayList<>();
    static final Map<String, Deque<String>> queues = new LinkedHashMap<>();
    static final Map<String, Socket> mqttClients = new HashMap<>();
    static String mode = "auto";

    record Raw(String json) {}

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        try (Reader r = Files.newBufferedReader(DATA.resolve("site.properties"))) {
            site.load(r);
        }
        String[] cols = null;
        for (String line : Files.readAllLines(DATA.resolve("articles.tsv"))) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\t", -1);
            if (cols == null) { cols = f; continue; }
            Map<String, Object> a = new LinkedHashMap<>();
            for (int i = 0; i < cols.length; i++) a.put(cols[i], f[i]);
            a.put("article_id", Integer.parseInt(f[0]));
            colors.put(URI.create((String) a.get("index_image")).getPath(), (String) a.remove("color"));
            articles.add(a);
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(80), 50);
        http.createContext("/", StubServers::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        ServerSocket mqtt = new ServerSocket(18080);
        System.out.println("stubs ready: http :80, mqtt :18080, " + articles.size() + " articles");
        while (true) {
            Socket s = mqtt.accept();
            new Thread(() -> mqttSession(s)).start();
        }
    }

    // ---------------------------------------------------------------- HTTP

    static void handle(HttpExchange x) throws IOException {
        try {
            String p = x.getRequestURI().getPath(), body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            System.out.println(x.getRequestMethod() + " " + x.getRequestHeaders().getFirst("Host") + x.getRequestURI());
            Map<String, String> q = new LinkedHashMap<>();
            form(x.getRequestURI().getRawQuery(), q);
            if (!p.equals("/admin/push")) form(body, q);
            Matcher m = Pattern.compile("/article-(\\d+)\\.html").matcher(p);
            if (p.equals("/mobile/router.do")) router(x, q);
            else if (m.matches()) page(x, Integer.parseInt(m.group(1)));
            else if (p.startsWith("/apns/") || p.startsWith("/admin/")) push(x, p, q, body);
            else if (colors.containsKey(p)) image(x, colors.get(p));
            else if (p.startsWith("/static/") && !p.contains("..") && Files.isRegularFile(DATA.resolve(p.substring(1))))
                send(x, 200, p.endsWith(".css") ? "text/css" : p.endsWith(".js") ? "application/javascript" : "application/octet-stream",
                        Files.readAllBytes(DATA.resolve(p.substring(1))));
            else send(x, 404, "text/plain", "not found".getBytes());
        } catch (Exception e) {
            e.printStackTrace();
            sendJson(x, 500, status(0, String.valueOf(e)));
        }
    }

    static void router(HttpExchange x, Map<String, String> q) throws IOException {
        String service = q.getOrDefault("service", "");
        switch (service) {
            case "weimei.user.getBriefList" -> sendJson(x, 200, articles);
            case "weimei.html.getResource" -> sendJson(x, 200, List.of(resource("css"), resource("js")));
            case "weimei.user.saveSurvey" -> sendJson(x, 200, record(surveys, q));
            case "weimei.user.performAction" -> sendJson(x, 200, record(actions, q));
            case "weimei.user.feedback" -> sendJson(x, 200, q.getOrDefault("content", "").isBlank()
                    ? status(0, "反馈内容不能为空") : record(feedbacks, q));
            case "platform.update.info.get" -> {
                String latest = site.getProperty("app.latest_version");
                sendJson(x, 200, newer(latest, q.get("app_version"))
                        ? obj("version_code", latest, "download_address", site.getProperty("app.download_address"))
                        : Map.of());
            }
            default -> sendJson(x, 400, status(0, "unknown service: " + service));
        }
    }

    static Map<String, Object> resource(String type) {
        return obj("type", type, "version", site.getProperty(type + ".version"), "file_url", site.getProperty(type + ".file_url"));
    }

    static Object record(List<Object> list, Map<String, String> q) {
        synchronized (LOCK) {
            list.add(q);
        }
        return status(1, "ok");
    }

    static boolean newer(String latest, String current) {
        String[] l = latest.split("\\."), c = (current == null ? "" : current).split("\\.");
        for (int i = 0; i < Math.max(l.length, c.length); i++) {
            long d = part(l, i) - part(c, i);
            if (d != 0) return d > 0;
        }
        return false;
    }

    static long part(String[] a, int i) {
        String d = i < a.length ? a[i].replaceAll("\\D", "") : "";
        return d.isEmpty() ? 0 : Long.parseLong(d);
    }

    static void page(HttpExchange x, int id) throws IOException {
        Map<String, Object> a = articles.stream().filter(e -> e.get("article_id").equals(id)).findFirst().orElse(null);
        if (a == null) {
            send(x, 404, "text/html; charset=utf-8", "<html><body>no such article</body></html>".getBytes());
            return;
        }
        String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\">\n<title>" + esc(a.get("title")) + "</title>\n"
                + "<script>var article = " + json(a).replace("</", "<\\/") + ";</script>\n"
                + "<link rel=\"stylesheet\" href=\"" + site.getProperty("css.file_url") + "\">\n"
                + "<script src=\"" + site.getProperty("js.file_url") + "\"></script>\n</head>\n"
                + "<body><div id=\"article\" data-id=\"" + id + "\" data-putdate=\"" + esc(a.get("putdate")) + "\">\n"
                + "<h1>" + esc(a.get("title")) + "</h1>\n<h2>" + esc(a.get("subtitle")) + "</h2>\n"
                + "<p class=\"source\">" + esc(a.get("source")) + " <span id=\"date\"></span></p>\n"
                + "<img src=\"" + esc(a.get("index_image")) + "\">\n"
                + "<p class=\"summary\">" + esc(a.get("summary")) + "</p>\n</div></body></html>\n";
        send(x, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    static void image(HttpExchange x, String color) throws IOException {
        BufferedImage img = new BufferedImage(480, 300, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.decode(color));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        send(x, 200, "image/png", out.toByteArray());
    }

    static void push(HttpExchange x, String p, Map<String, String> q, String body) throws IOException {
        boolean post = x.getRequestMethod().equals("POST");
        synchronized (LOCK) {
            switch (p) {
                case "/apns/device_reg" -> {
                    registrations.add(q);
                    sendJson(x, 200, status(1, "ok"));
                }
                case "/apns/message_delivery_mode" -> send(x, 200, "text/plain; charset=utf-8", mode.getBytes());
                case "/apns/get_single_msg" -> {
                    Deque<String> queue = queues.get(q.getOrDefault("devicetoken", ""));
                    String msg = queue == null ? null : queue.poll();
                    sendJson(x, 200, msg == null ? List.of() : List.of(new Raw(msg)));
                }
                case "/apns/message_open" -> {
                    opened.add(q.get("push_id"));
                    sendJson(x, 200, status(1, "ok"));
                }
                case "/admin/state" -> sendJson(x, 200, state());
                case "/admin/push" -> {
                    String token = q.get("device_token"), msg = body.trim();
                    if (!post || token == null || !msg.startsWith("{") || !msg.endsWith("}")) {
                        sendJson(x, 400, status(0, "POST /admin/push?device_token=... with a JSON object body"));
                        return;
                    }
                    queues.computeIfAbsent(token, k -> new ArrayDeque<>()).add(msg);
                    deliver(token);
                    sendJson(x, 200, status(1, "queued"));
                }
                case "/admin/mode" -> {
                    String v = q.get("value");
                    if (!post || !("pull".equals(v) || "auto".equals(v))) {
                        sendJson(x, 400, status(0, "POST /admin/mode?value=pull|auto"));
                        return;
                    }
                    mode = v;
                    sendJson(x, 200, status(1, mode));
                }
                default -> send(x, 404, "text/plain", "not found".getBytes());
            }
        }
    }

    static Map<String, Object> state() {
        Map<String, Object> s = new LinkedHashMap<>(), queued = new LinkedHashMap<>();
        queues.forEach((k, v) -> queued.put(k, v.stream().map(Raw::new).toList()));
        s.put("mode", mode);
        s.put("surveys", surveys);
        s.put("actions", actions);
        s.put("feedbacks", feedbacks);
        s.put("device_registrations", registrations);
        s.put("opened_push_ids", opened);
        s.put("queued", queued);
        s.put("mqtt_connected", mqttClients.keySet());
        return s;
    }

    static void form(String s, Map<String, String> q) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (kv.isEmpty()) continue;
            q.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
                    i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    static Map<String, Object> status(int status, String msg) {
        return obj("status", status, "msg", msg);
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static void sendJson(HttpExchange x, int code, Object o) throws IOException {
        send(x, code, "application/json; charset=utf-8", json(o).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange x, int code, String type, byte[] b) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        x.getResponseBody().write(b);
        x.close();
    }

    static String json(Object o) {
        if (o == null) return "null";
        if (o instanceof Raw r) return r.json();
        if (o instanceof Number || o instanceof Boolean) return o.toString();
        if (o instanceof Map<?, ?> m) {
            StringJoiner j = new StringJoiner(",", "{", "}");
            m.forEach((k, v) -> j.add(json(String.valueOf(k)) + ":" + json(v)));
            return j.toString();
        }
        if (o instanceof Collection<?> c) {
            StringJoiner j = new StringJoiner(",", "[", "]");
            c.forEach(v -> j.add(json(v)));
            return j.toString();
        }
        StringBuilder b = new StringBuilder("\"");
        for (char ch : o.toString().toCharArray()) {
            if (ch == '"' || ch == '\\') b.append('\\').append(ch);
            else if (ch < 0x20) b.append(String.format("\\u%04x", (int) ch));
            else b.append(ch);
        }
        return b.append('"').toString();
    }

    static String esc(Object o) {
        return String.valueOf(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---------------------------------------------------------------- MQTT

    /** One client connection: CONNECT/CONNACK, then PINGREQ/PINGRESP until DISCONNECT or close. */
    static void mqttSession(Socket s) {
        String id = null;
        try (s) {
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            int header;
            while ((header = in.read()) >= 0) {
                // The length is read over as many continuation bytes as arrive, whereas MQTT 3.1.1
                // allows at most four.
                int len = 0, mul = 1, b;
                do {
                    b = in.readUnsignedByte();
                    len += (b & 127) * mul;
                    mul *= 128;
                } while ((b & 128) != 0);
                byte[] body = new byte[len];
                in.readFully(body);
                int type = header >> 4;
                if (type == 1 && id == null) { // CONNECT: protocol name, level, flags, keep alive, then the client id
                    int at = 2 + ((body[0] & 255) << 8 | body[1] & 255) + 4;
                    id = new String(body, at + 2, (body[at] & 255) << 8 | body[at + 1] & 255, StandardCharsets.UTF_8);
                    synchronized (LOCK) {
                        Socket old = mqttClients.put(id, s);
                        if (old != null) old.close(); // a second connection with the same id takes over
                        // CONNACK always carries return code 0 (accepted), with no check of the
                        // protocol level, credentials or connect flags; an MQTT 3.1.1 server
                        // answers an unsupported protocol level with return code 1.
                        write(s, new byte[] {0x20, 2, 0, 0});
                        System.out.println("mqtt connected: " + id);
                        deliver(id);
                    }
                } else if (type == 12 && id != null) {
                    synchronized (LOCK) {
                        write(s, new byte[] {(byte) 0xd0, 0});
                    }
                } else if (type == 14 || id == null || type == 1) {
                    break; // DISCONNECT, or a protocol error
                }
            }
        } catch (IOException e) {
            // closed
        } finally {
            synchronized (LOCK) {
                if (id != null && mqttClients.remove(id, s)) System.out.println("mqtt disconnected: " + id);
            }
        }
    }

    /** Publishes (QoS 0) each message queued for a connected client as a one-element JSON array. Holds LOCK. */
    static void deliver(String id) {
        Socket s = mqttClients.get(id);
        Deque<String> queue = queues.get(id);
        while (s != null && queue != null && !queue.isEmpty()) {
            // Messages go to topic push/<client id> whether or not the client subscribed to it,
            // unlike an MQTT broker, which sends only to matching subscriptions.
            byte[] topic = ("push/" + id).getBytes(StandardCharsets.UTF_8);
            byte[] payload = ("[" + queue.peek() + "]").getBytes(StandardCharsets.UTF_8);
            ByteArrayOutputStream p = new ByteArrayOutputStream();
            p.write(0x30);
            int len = 2 + topic.length + payload.length;
            do {
                p.write(len % 128 | (len >= 128 ? 128 : 0));
                len /= 128;
            } while (len > 0);
            p.write(topic.length >> 8);
            p.write(topic.length & 255);
            p.writeBytes(topic);
            p.writeBytes(payload);
            try {
                write(s, p.toByteArray());
                queue.poll();
            } catch (IOException e) {
                mqttClients.remove(id, s);
                try { s.close(); } catch (IOException ignored) { }
                return;
            }
        }
    }

    static void write(Socket s, byte[] b) throws IOException {
        s.getOutputStream().write(b);
        s.getOutputStream().flush();
    }
}
