// Stand-in school server (replaces the real school server, which cannot be had, for tests and local runs).
// Plain JDK HTTP server + Gson. POST /api/<group>/<method> with a JSON body answers the envelope
// {"status":200,"message":"...","data":...,"next":""}; GET /files/<name> serves uploads or a generated image.
// Run: java -cp <classes>:<gson jar>:stubs/server/data schoolserver.SchoolServer [port]
package schoolserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class SchoolServer {
    /** Routes that work without a bearer token. */
    static final String[] OPEN_ROUTES = {"auth/login", "auth/checkLogin", "auth/registrationData", "auth/getState",
            "auth/getSchoolRelatedData", "auth/registration", "auth/registrationStaff", "common/time"};

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "school-server");
        t.setDaemon(true);
        return t;
    });
    private final School school;
    private final Router router = new Router();

    private SchoolServer(int port, School school) throws IOException {
        this.school = school;
        AuthApi.register(router);
        CommonApi.register(router);
        SharedApi.register(router);
        GateApi.register(router);
        ParentHomeApi.register(router);
        ParentMenuApi.register(router);
        TeacherHomeApi.register(router);
        ReportsApi.register(router);
        TeacherMenuApi.register(router);
        ChatApi.register(router);
        FirebaseApi.register(router);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/api/", this::api);
        http.createContext("/files/", this::file);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts a server with a fresh school from the seed file; port 0 = any free port. */
    public static SchoolServer start(int port) {
        try {
            return new SchoolServer(port, School.load());
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the school server on port " + port, e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:<port>/" (ends with "/", as Constants.BASE_URL expects). */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public School getSchool() {
        return school;
    }

    public Router getRouter() {
        return router;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        SchoolServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.getBaseUrl());
    }

    // ---- /api/ -----------------------------------------------------------------------------------------

    private void api(HttpExchange ex) throws IOException {
        String route = ex.getRequestURI().getPath().substring("/api/".length()).replaceAll("/+$", "");
        int status = 200;
        String message;
        JsonElement data = null;
        String next = "";
        try {
            JsonObject body = parseBody(readAll(ex.getRequestBody()));
            addQuery(body, ex.getRequestURI().getRawQuery());
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            String token = auth == null ? "" : auth.replaceFirst("(?i)^bearer\\s*", "").trim();
            Router.Handler h = router.routes.get(route);
            User user = school.userByToken(token);
            if (h == null) {
                throw ApiError.notFound("Not found: api/" + route);
            }
            if (user == null && !isOpen(route)) {
                throw new ApiError(401, "Unauthenticated");
            }
            Call call = new Call(route, body, user, school, token);
            synchronized (school) {
                data = Json.el(h.handle(call));
            }
            message = call.message;
            next = call.next == null ? "" : call.next;
        } catch (ApiError e) {
            status = e.status;
            message = e.getMessage();
            data = null;
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            message = "Server error: " + e;
            data = null;
        }
        JsonObject env = Json.obj("status", status, "message", message, "data", data, "next", next);
        String text = Json.GSON.toJson(env).replace("\"/files/", "\"" + getBaseUrl() + "files/");
        send(ex, 200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private boolean isOpen(String route) {
        if (route.startsWith("firebase/") || router.open.contains(route)) return true;
        for (String r : OPEN_ROUTES) if (r.equals(route)) return true;
        return false;
    }

    private static JsonObject parseBody(String text) {
        if (text.trim().isEmpty()) return new JsonObject();
        try {
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            throw ApiError.invalid("The body is not JSON");
        }
    }

    /** Query parameters (e.g. ?page=2 from a "next" link) join the body unless it has them. */
    private static void addQuery(JsonObject body, String query) throws IOException {
        if (query == null) return;
        for (String kv : query.split("&")) {
            int eq = kv.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), "UTF-8");
            if (!k.isEmpty() && !body.has(k)) body.addProperty(k, eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
        }
    }

    // ---- /files/ ---------------------------------------------------------------------------------------

    private void file(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/files/".length());
        byte[] bytes;
        synchronized (school) {
            bytes = school.files.get(name);
        }
        String lower = name.toLowerCase();
        String type = lower.endsWith(".pdf") ? "application/pdf" : lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg"
                : lower.matches(".*\\.(docx?|xlsx?|pptx?|txt|csv)$") ? "application/octet-stream" : "image/png";
        if (bytes == null) {
            if (type.equals("application/pdf")) bytes = pdf(name);
            else if (type.startsWith("application/")) bytes = ("Stand-in school server file " + name + "\n").getBytes(StandardCharsets.UTF_8);
            else {
                bytes = png(name);
                type = "image/png";
            }
        }
        send(ex, 200, type, bytes);
    }

    /** A 64x64 PNG whose colours come from the name (so different names look different). */
    static byte[] png(String name) throws IOException {
        int w = 64, h = 64, c = name.hashCode();
        int r = 60 + (c & 0x7f), g = 60 + ((c >> 8) & 0x7f), b = 60 + ((c >> 16) & 0x7f);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                boolean light = ((x / 16) + (y / 16)) % 2 == 0;
                raw.write(light ? Math.min(255, r + 70) : r);
                raw.write(light ? Math.min(255, g + 70) : g);
                raw.write(light ? Math.min(255, b + 70) : b);
            }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            d.write(raw.toByteArray());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(int4(data.length));
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(int4((int) crc.getValue()));
    }

    private static byte[] int4(int v) {
        return new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
    }

    /** A one-page PDF that shows the file name. */
    static byte[] pdf(String name) {
        String text = "BT /F1 18 Tf 50 750 Td (" + name.replaceAll("[()\\\\]", "") + ") Tj ET";
        String[] objs = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objs.length];
        for (int i = 0; i < objs.length; i++) {
            offsets[i] = sb.length();
            sb.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = sb.length();
        sb.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int o : offsets) sb.append(String.format("%010d 00000 n \n", o));
        sb.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return sb.toString().getBytes(StandardCharsets.US_ASCII);
    }

    // ---- plumbing --------------------------------------------------------------------------------------

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
