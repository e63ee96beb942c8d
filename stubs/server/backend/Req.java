// Stand-in for the platform's server: one decoded request as its handlers read it (params, files, logged-in user).
package backend;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.Headers;

import java.util.Map;

public final class Req {
    public final Backend backend;
    public final Store store;
    public final String path;
    public final JSONObject params;
    public final Map<String, Backend.Part> files;
    private final Headers headers;

    Req(Backend backend, String path, JSONObject params, Map<String, Backend.Part> files, Headers headers) {
        this.backend = backend;
        this.store = backend.store();
        this.path = path;
        this.params = params;
        this.files = files;
        this.headers = headers;
    }

    /** The param, trimmed; "" when absent. */
    public String str(String name) {
        String value = params.getString(name);
        return value == null ? "" : value.trim();
    }

    /** The param; a 400 reply when it is absent or empty. */
    public String need(String name) throws Backend.Fail {
        String value = str(name);
        if (value.isEmpty()) {
            throw new Backend.Fail(400, "缺少参数 " + name);
        }
        return value;
    }

    public int num(String name, int fallback) {
        try {
            return Integer.parseInt(str(name));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public String header(String name) {
        String value = headers.getFirst(name);
        return value == null ? "" : value;
    }

    /**
     * The session of the token in the "authorization: bearer TOKEN" header (or the "token" param):
     * 90001 when there is none or it is unknown, 90002 when it has expired.
     */
    public JSONObject session() throws Backend.Fail {
        String token = header("authorization");
        token = token.regionMatches(true, 0, "bearer ", 0, 7) ? token.substring(7).trim() : str("token");
        JSONObject session = token.isEmpty() ? null : store.find("sessions", "token", token);
        if (session == null) {
            throw new Backend.Fail(90001, "请先登录");
        }
        if (session.getBooleanValue("expired")) {
            throw new Backend.Fail(90002, "登录已过期");
        }
        return session;
    }

    /** The logged-in user's record (see {@link #session()}). */
    public JSONObject user() throws Backend.Fail {
        JSONObject user = store.find("users", "uid", session().getString("uid"));
        if (user == null) {
            throw new Backend.Fail(90001, "账号不存在，请重新登录");
        }
        return user;
    }

    /** The uploaded file of this form field; a 400 reply when there is none. */
    public Backend.Part file(String name) throws Backend.Fail {
        Backend.Part file = files.get(name);
        if (file == null || file.bytes.length == 0) {
            throw new Backend.Fail(400, "请选择要上传的文件");
        }
        return file;
    }
}
