// Stand-in for the platform's server: account/* endpoints (SMS code, login, token refresh, profile sync).
package backend;

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.UUID;

final class AccountApi {
    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountApi() {
    }

    static void routes(Backend b) {
    }

    /** Makes a 6-digit code for the phone (readable by tests through Backend.lastCode); no SMS goes out. */
    static Object vcode(Req r) throws Backend.Fail {
        String phone = r.str("phone");
        if (!phone.matches("\\d{5,15}")) {
            throw new Backend.Fail(400, "请输入正确的手机号");
        }
        r.backend.codes.remove(phone);
        r.backend.codes.put(phone, String.format("%06d", RANDOM.nextInt(1000000)));
        return new JSONObject();
    }

    /** phone + code: the profile (made for a phone not seen before) with a new json_token pair and imtoken. */
    static Object login(Req r) throws Backend.Fail {
        String phone = r.need("phone");
        String code = r.str("code");
        if (code.isEmpty() || !code.equals(r.backend.codes.get(phone))) {
            throw new Backend.Fail(400, "验证码错误");
        }
        r.backend.codes.remove(phone);
        JSONObject user = r.store.find("users", "bind_mobile", phone);
        if (user == null) {
            user = new JSONObject();
            user.put("uid", r.store.nextId("users", "uid"));
            user.put("bind_mobile", phone);
            user.put("nickname", "医生" + phone.substring(phone.length() - 4));
            user.put("first_login", 1);
            r.store.list("users").add(user);
        }
        if (user.getString("imtoken") == null) {
            user.put("imtoken", token());
        }
        JSONObject session = new JSONObject();
        session.put("uid", user.getString("uid"));
        session.put("token", token());
        session.put("refresh_token", token());
        r.store.insert("sessions", session);
        JSONObject profile = profile(user, session);
        user.put("first_login", 0);
        return profile;
    }

    /** token + refresh_token: a new token pair; the old one stops working. */
    static Object refreshToken(Req r) throws Backend.Fail {
        JSONObject old = r.store.find("sessions", "refresh_token", r.str("refresh_token"));
        if (old == null) {
            throw new Backend.Fail(90001, "登录已失效，请重新登录");
        }
        r.store.list("sessions").remove(old);
        JSONObject session = new JSONObject();
        session.put("uid", old.getString("uid"));
        session.put("token", token());
        session.put("refresh_token", token());
        r.store.insert("sessions", session);
        JSONObject data = new JSONObject();
        data.put("json_token", session.getString("token"));
        data.put("json_refresh_token", session.getString("refresh_token"));
        return data;
    }

    /** The logged-in user's profile as it is stored now (the app keeps it as its userinfo). */
    static Object sync(Req r) throws Backend.Fail {
        JSONObject session = r.session();
        return profile(r.user(), session);
    }

    /** The user record with the session's tokens, in the fields of the app's UserProfile. */
    static JSONObject profile(JSONObject user, JSONObject session) {
        JSONObject profile = new JSONObject();
        profile.putAll(user);
        profile.put("json_token", session.getString("token"));
        profile.put("json_refresh_token", session.getString("refresh_token"));
        return profile;
    }

    static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
