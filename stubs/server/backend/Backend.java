// Stand-in for the platform's server (which can't be had): a small JDK HTTP server on a free loopback port that
// the tests and the program's start point the app at. It decodes the app's requests, routes them by path and answers.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import dict.DictConstants;

/**
 * Start with {@link #start()} (seed: the files of stubs/server/seed, or the file or folder named by -Dbackend.seed), point the app at
 * {@link #baseUrl()}, {@link #stop()} when done. Requests are POST forms; the app's EncryptInterceptor puts all
 * params, DES/CBC/PKCS5 + Base64 with the key/iv of DictConstants, into one field "eds" (of a url-encoded form, or
 * of a multipart form that also carries the files). Replies are {"code":200,"msg":...,"data":...}; a handler throws
 * {@link Fail} for another code (400 = message shown, 90001/90003 = log in again, 90002 = token expired).
 */
public final class Backend {

    /** What one path does: returns the reply's data (or a {@link Raw} reply), or throws {@link Fail}. */
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A reply with its own status and body, not wrapped in {"code":...} (for the VOD upload endpoint). */
    public static final class Raw {
        final int status;
        final String body;

        public Raw(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    /** A reply with another code than 200 and the message the app shows. */
    public static final class Fail extends Exception {
        final int code;

        public Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A form part: a field of a multipart body, or a stored upload (name = its path under /upload/). */
    public static final class Part {
        public String name, filename, type;
        public byte[] bytes;
    }

    private static final String API = "/api/na/v1.0/";

    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Part> uploads = new HashMap<>();
    final Map<String, String> codes = new java.util.LinkedHashMap<>();
    private HttpServer server;
    private String base;
    private Store store;

    /** Every path the stand-in answers: the part after /api/na/v1.0/ (other paths: without the leading "/"). */
    private void routes() {
        route("common/init", CommonApi::init);
        route("common/launcherad", CommonApi::launcherAd);
        route("common/tag/report_type", CommonApi::reportTypes);
        route("common/upload_image", CommonApi::uploadImage);
        route("common/uploadav_vod", CommonApi::vodTicket);
        route("common/uploadav_vod/refresh_upload_av", CommonApi::vodRefresh);
        route("common/uploadav_vod/playinfo", CommonApi::vodPlayInfo);
        route("vod/upload", CommonApi::vodUpload);
        route("account/vcode", AccountApi::vcode);
        route("account/login", AccountApi::login);
        route("account/sync", AccountApi::sync);
        route("account/refresh_jwt_token", AccountApi::refreshToken);
        route("index/home", HomeApi::home);
        route("application/dcasc/check_doctor", HomeApi::checkDoctor);
        route("common/notice/list", HomeApi::notices);
        route("common/notice/science_recommend", HomeApi::scienceRecommend);
        route("clinic/info", ClinicApi::info);
        route("msg/get_list_by_d2p", ClinicApi::sessions);
        route("server/patient/get_list", ClinicApi::patients);
        route("server/patient/to_action", ClinicApi::action);
        route("academic/options", AcademicApi::options);
        route("academic/academic_list", AcademicApi::list);
        route("personal/list", PersonalApi::list);
        AccountApi.routes(this);
        MessageApi.routes(this);
        CallApi.routes(this);
        ForumApi.routes(this);
        ContentApi.routes(this);
        PersonalApi.routes(this);
        WorkbenchApi.routes(this);
        ScienceApi.routes(this);
        PatientApi.routes(this);
        CoreApi.routes(this);
        HistoryApi.routes(this);
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** The handler of a path (a test may wrap it, e.g. to let the server fail for a while). */
    public Handler handler(String path) {
        return routes.get(path);
    }

    public static Backend start() throws IOException {
        return start(new File(System.getProperty("backend.seed", "stubs/server/seed")));
    }

    public static Backend start(File seed) throws IOException {
        Backend b = new Backend();
        b.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        b.base = "http://127.0.0.1:" + b.server.getAddress().getPort();
        b.store = new Store(seed, b.base);
        JSONObject files = b.store.object("files");
        for (String path : files.keySet()) {
            b.keep(path, URLConnection.guessContentTypeFromName(path), Base64.getDecoder().decode(files.getString(path)));
        }
        b.routes();
        b.server.createContext("/", b::exchange);
        b.server.start();
        return b;
    }

    /** http://127.0.0.1:PORT */
    public String baseUrl() {
        return base;
    }

    public void stop() {
        server.stop(0);
    }

    public Store store() {
        return store;
    }

    // ---- test hooks

    /** The last code account/vcode made for this phone (null if none is pending). */
    public synchronized String lastCode(String phone) {
        if (phone == null) { // the newest code still unused, whoever it went to
            String last = null;
            for (String code : codes.values()) {
                last = code;
            }
            return last;
        }
        return codes.get(phone);
    }

    /** The user's current tokens answer 90002 from now on, until the app refreshes them. */
    public synchronized void expireToken(String uid) {
        for (JSONObject s : store.list("sessions")) {
            if (uid.equals(s.getString("uid"))) {
                s.put("expired", true);
            }
        }
    }

    /** The VOD upload auth handed out for this video is refused (403) until refresh_upload_av. */
    public synchronized void expireVodAuth(String videoId) {
        JSONObject video = store.find("videos", "videoid", videoId);
        if (video != null) {
            video.put("auth", "");
        }
    }

    // ---- uploads

    /** Stores the bytes under /upload/path and returns their URL. */
    String keep(String path, String type, byte[] bytes) {
        Part file = new Part();
        file.name = path;
        file.type = type != null ? type : "application/octet-stream";
        file.bytes = bytes;
        uploads.put(path, file);
        return base + "/upload/" + path;
    }

    // ---- HTTP

    private synchronized void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/upload/")) {
                Part file = uploads.get(path.substring("/upload/".length()));
                if (file == null) {
                    send(ex, 404, "text/plain", "no such file");
                } else {
                    send(ex, 200, file.type, file.bytes);
                }
                return;
            }
            String key = path.startsWith(API) ? path.substring(API.length()) : path.substring(1);
            Handler handler = routes.get(key);
            if (handler == null) {
                System.err.println("backend: no route for " + path);
                send(ex, 404, "text/plain", "no route for " + path);
                return;
            }
            JSONObject reply = new JSONObject();
            try {
                Object data = handler.handle(read(ex, key));
                if (data instanceof Raw) {
                    send(ex, ((Raw) data).status, "application/json;charset=utf-8", ((Raw) data).body);
                    return;
                }
                reply.put("code", 200);
                reply.put("msg", "success");
                reply.put("data", data);
            } catch (Fail f) {
                reply.put("code", f.code);
                reply.put("msg", f.getMessage());
            }
            send(ex, 200, "application/json;charset=utf-8", reply.toJSONString());
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    /** The request's params (query, form fields and the decoded "eds") and files. */
    private Req read(HttpExchange ex, String path) throws Exception {
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        JSONObject params = new JSONObject();
        Map<String, Part> files = new HashMap<>();
        if (ex.getRequestURI().getRawQuery() != null) {
            form(ex.getRequestURI().getRawQuery(), params);
        }
        if (type != null && type.toLowerCase().startsWith("multipart/")) {
            for (Part part : multipart(body, attr(type, "boundary"))) {
                // a part without a name is the app's original multipart body, nested whole by EncryptInterceptor
                if (part.filename != null) {
                    files.put(part.name, part);
                } else if (part.name != null) {
                    params.put(part.name, new String(part.bytes, StandardCharsets.UTF_8));
                }
            }
        } else {
            form(new String(body, StandardCharsets.UTF_8), params);
        }
        Object eds = params.remove("eds");
        if (eds != null) {
            params.putAll(JSON.parseObject(new String(des(eds.toString()), StandardCharsets.UTF_8)));
        }
        return new Req(this, path, params, files, ex.getRequestHeaders());
    }

    private static byte[] des(String eds) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE,
                SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(DictConstants.firstBytes)),
                new IvParameterSpec(DictConstants.secondBytes));
        return cipher.doFinal(Base64.getMimeDecoder().decode(eds));
    }

    private static void form(String text, JSONObject into) throws IOException {
        for (String kv : text.split("&")) {
            if (kv.isEmpty()) {
                continue;
            }
            int eq = kv.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), "UTF-8");
            into.put(name, eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
        }
    }

    private static List<Part> multipart(byte[] b, String boundary) {
        byte[] dash = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        List<Part> parts = new ArrayList<>();
        int at = indexOf(b, dash, 0);
        while (at >= 0) {
            int start = at + dash.length + 2;
            if (start > b.length || b[start - 2] == '-') {
                break; // the closing delimiter
            }
            int next = indexOf(b, dash, start);
            int headEnd = indexOf(b, blank, start - 2);
            if (next < 0 || headEnd < 0 || headEnd + 4 > next - 2) {
                break;
            }
            Part part = new Part();
            part.bytes = Arrays.copyOfRange(b, headEnd + 4, next - 2);
            String head = headEnd > start ? new String(b, start, headEnd - start, StandardCharsets.UTF_8) : "";
            for (String line : head.split("\r\n")) {
                int colon = line.indexOf(':');
                String name = colon < 0 ? "" : line.substring(0, colon).trim().toLowerCase();
                if (name.equals("content-disposition")) {
                    part.name = attr(line, "name");
                    part.filename = attr(line, "filename");
                } else if (name.equals("content-type")) {
                    part.type = line.substring(colon + 1).trim();
                }
            }
            parts.add(part);
            at = next;
        }
        return parts;
    }

    private static String attr(String header, String name) {
        Matcher m = Pattern.compile("(?:^|[;:])\\s*" + name + "=(\"([^\"]*)\"|[^;\\s]*)").matcher(header);
        return !m.find() ? null : m.group(2) != null ? m.group(2) : m.group(1);
    }

    private static int indexOf(byte[] b, byte[] what, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= b.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (b[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
