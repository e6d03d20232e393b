/*
 * PlatformServer: a STAND-IN for the game platform's HTTP server (update check, host, goods list,
 * create order, pay history, analytics log upload, update package download). It is not the real
 * service: it computes its answers from the requests and from its own small data files in dataDir
 * (apps.json, update.json, host.json, goods.json; package.apk is generated there if absent).
 * JDK only, binds 127.0.0.1.
 *
 *   java stubs/server/PlatformServer.java [port=18080] [dataDir=stubs/server/data]
 *
 * POST /sdk/update|host|goods|order|history: form body (application/x-www-form-urlencoded); headers
 * "app_key" and "sign" = md5hex(app_key + body + app_secret) (app_secret from apps.json), else
 * {"status":0,"message":"sign error"}. Answers {"status":1,"message":"ok","data":...}.
 * GET|HEAD /download/NAME: a file of dataDir, with Range (206 + Content-Range).
 * POST /AppServer/UploadFileServlet (also as an absolute URI through a proxy): multipart files are
 * kept in dataDir/uploads; answers {"success":true}.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlatformServer {

    /** An order created by /sdk/order. */
    public record Order(String orderId, String userId, String goodsId, String goodsName, double goodsPrice,
                        int goodsNumber, String createTime) {
    }

    public static final File DEFAULT_DATA = new File("stubs/server/data");
    static final int PACKAGE_SIZE = 300 * 1024;
    private static final Pattern PAIR = Pattern.compile("\"([^\"]+)\"\\s*:\\s*\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]+)\"");

    private final File dataDir;
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final List<Order> orders = new CopyOnWriteArrayList<>();
    private final AtomicInteger orderSeq = new AtomicInteger();

    public PlatformServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
    }

    public static void main(String[] args) throws IOException {
        PlatformServer s = new PlatformServer(args.length > 0 ? Integer.parseInt(args[0]) : 18080,
                args.length > 1 ? new File(args[1]) : DEFAULT_DATA);
        s.start();
        System.out.println("PlatformServer (stand-in) on " + s.baseUrl() + ", data " + s.dataDir.getAbsolutePath());
    }

    /** Copies the shipped data files (*.json of stubs/server/data) into dir, for a test's own data. */
    public static File copyData(File dir) throws IOException {
        dir.mkdirs();
        for (File f : DEFAULT_DATA.listFiles((d, n) -> n.endsWith(".json"))) {
            Files.copy(f.toPath(), new File(dir, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return dir;
    }

    public void start() throws IOException {
        File pkg = new File(dataDir, "package.apk");
        if (!pkg.isFile()) {
            // deterministic stand-in package: a seeded pseudo-random stream
            byte[] data = new byte[PACKAGE_SIZE];
            new Random(20240601L).nextBytes(data);
            dataDir.mkdirs();
            Files.write(pkg.toPath(), data);
        }
        server.start();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /** Orders created so far, oldest first. */
    public List<Order> getOrders() {
        return Collections.unmodifiableList(orders);
    }

    public File getUploadsDir() {
        return new File(dataDir, "uploads");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            // through a proxy the request line holds an absolute URI; the path is what counts
            String path = ex.getRequestURI().getPath();
            System.out.println("PlatformServer: " + ex.getRequestMethod() + " " + path);
            if (path.startsWith("/download/")) {
                download(ex, new File(path).getName());
                return;
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.equals("/AppServer/UploadFileServlet")) {
                upload(ex, body);
                return;
            }
            String text = new String(body, StandardCharsets.UTF_8);
            boolean sdk = path.startsWith("/sdk/");
            if (sdk && !signOk(ex, text)) {
                send(ex, 200, answer(0, "sign error", null));
                return;
            }
            switch (sdk ? path : "") {
                case "/sdk/update" -> send(ex, 200, answer(1, "ok", read("update.json")));
                case "/sdk/host" -> send(ex, 200, read("host.json"));
                case "/sdk/goods" -> send(ex, 200, answer(1, "ok", read("goods.json")));
                case "/sdk/order" -> send(ex, 200, createOrder(ex, form(text)));
                case "/sdk/history" -> send(ex, 200, history(ex, form(text)));
                default -> send(ex, 404, answer(0, "not found", null));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, answer(0, String.valueOf(e), null));
        } finally {
            ex.close();
        }
    }

    private boolean signOk(HttpExchange ex, String body) throws Exception {
        String key = ex.getRequestHeaders().getFirst("app_key");
        Map<String, String> apps = new HashMap<>();
        Matcher m = PAIR.matcher(read("apps.json"));
        while (m.find()) {
            apps.put(m.group(1), m.group(2));
        }
        String secret = key == null ? null : apps.get(key);
        return secret != null && md5(key + body + secret).equals(ex.getRequestHeaders().getFirst("sign"));
    }

    private String createOrder(HttpExchange ex, Map<String, String> p) {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        String id = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                + String.format("%05d", orderSeq.incrementAndGet());
        Order o = new Order(id, userId(ex, p), p.get("goods_id"), p.getOrDefault("goods_name", ""),
                Double.parseDouble(p.get("goods_price")), Integer.parseInt(p.get("goods_number")), now);
        orders.add(o);
        return answer(1, "ok", "{\"order_id\":" + q(id) + "}");
    }

    /** The user's orders, newest first, page page_no (from 1) of page_size. */
    private String history(HttpExchange ex, Map<String, String> p) {
        String user = userId(ex, p);
        int pageNo = Math.max(1, Integer.parseInt(p.getOrDefault("page_no", "1")));
        int pageSize = Math.max(1, Integer.parseInt(p.getOrDefault("page_size", "20")));
        List<Order> mine = new ArrayList<>();
        for (Order o : orders) {
            if (o.userId().equals(user)) {
                mine.add(0, o);
            }
        }
        StringBuilder list = new StringBuilder();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(mine.size(), pageNo * pageSize); i++) {
            Order o = mine.get(i);
            list.append(list.length() > 0 ? "," : "").append("{\"order_id\":").append(q(o.orderId()))
                    .append(",\"user_id\":").append(q(o.userId())).append(",\"goods_id\":").append(q(o.goodsId()))
                    .append(",\"goods_name\":").append(q(o.goodsName())).append(",\"goods_price\":").append(o.goodsPrice())
                    .append(",\"goods_number\":").append(o.goodsNumber())
                    .append(",\"create_time\":").append(q(o.createTime())).append("}");
        }
        return answer(1, "ok", "{\"total\":" + mine.size() + ",\"list\":[" + list + "]}");
    }

    /** user_id param, else the user_id header. */
    private static String userId(HttpExchange ex, Map<String, String> p) {
        String user = p.get("user_id");
        if (user == null || user.isEmpty()) {
            user = ex.getRequestHeaders().getFirst("user_id");
        }
        return user == null ? "" : user;
    }

    private void download(HttpExchange ex, String name) throws IOException {
        File f = new File(dataDir, name);
        if (!f.isFile()) {
            send(ex, 404, answer(0, "not found", null));
            return;
        }
        long len = f.length();
        long start = 0;
        long end = len - 1;
        int code = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] r = range.substring(6).split("-", 2);
            start = Long.parseLong(r[0].trim());
            if (r.length > 1 && !r[1].isBlank()) {
                end = Math.min(Long.parseLong(r[1].trim()), len - 1); // a last-byte-pos past the end is clamped
            }
            if (start > end) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
                send(ex, 416, "");
                return;
            }
            code = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + len);
        }
        long count = end - start + 1;
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(count));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, count);
        try (RandomAccessFile in = new RandomAccessFile(f, "r"); OutputStream out = ex.getResponseBody()) {
            in.seek(start);
            byte[] buffer = new byte[8192];
            while (count > 0) {
                int n = in.read(buffer, 0, (int) Math.min(buffer.length, count));
                if (n < 0) {
                    break;
                }
                out.write(buffer, 0, n);
                count -= n;
            }
        }
    }

    private void upload(HttpExchange ex, byte[] body) throws IOException {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int b = type.indexOf("boundary=");
        int saved = 0;
        if (b >= 0) {
            String boundary = type.substring(b + 9).split(";")[0].replace("\"", "").trim();
            File dir = getUploadsDir();
            dir.mkdirs();
            // ISO-8859-1 maps bytes to chars one to one, so the file bytes come back unchanged
            for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
                int h = part.indexOf("\r\n\r\n");
                Matcher m = FILENAME.matcher(h < 0 ? "" : part.substring(0, h));
                if (!m.find()) {
                    continue;
                }
                String content = part.substring(h + 4);
                if (content.endsWith("\r\n")) {
                    content = content.substring(0, content.length() - 2);
                }
                Files.write(new File(dir, new File(m.group(1)).getName()).toPath(),
                        content.getBytes(StandardCharsets.ISO_8859_1));
                saved++;
            }
        }
        send(ex, 200, "{\"success\":" + (saved > 0) + "}");
    }

    private String read(String name) throws IOException {
        return Files.readString(new File(dataDir, name).toPath(), StandardCharsets.UTF_8).trim()
                .replace("{base}", baseUrl());
    }

    private static Map<String, String> form(String body) {
        Map<String, String> map = new HashMap<>();
        for (String pair : body.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                map.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static String answer(int status, String message, String data) {
        return "{\"status\":" + status + ",\"message\":" + q(message) + (data == null ? "" : ",\"data\":" + data) + "}";
    }

    private static String q(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : String.valueOf(s).toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    private static void send(HttpExchange ex, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
