// Stand-in for the platform's server: account/* endpoints (SMS code, login, token refresh, profile sync, third-party
// login and binding, profile edits, deletion request), the version check, membership (interests/*, assn/pay/*), doctor
// verification, and QQ's openid lookup that the app's QQ sign-in calls.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.UUID;

final class AccountApi {
    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountApi() {
    }

    static void routes(Backend b) {
        b.route("account/login_other", AccountApi::loginOther);
        b.route("account/bind_other", AccountApi::bindOther);
        b.route("account/edit_info", AccountApi::editInfo);
        b.route("account/destroy", AccountApi::destroy);
        b.route("oauth2.0/me", AccountApi::qqMe);
        b.route("sns/oauth2/access_token", AccountApi::wechatToken);
        b.route("sns/userinfo", AccountApi::wechatUser);
        b.route("common/check_version", AccountApi::checkVersion);
        b.route("interests/info", r -> r.store.object("interests").getJSONArray("benefits"));
        b.route("interests/correlate", AccountApi::correlate);
        b.route("interests/apply", AccountApi::apply);
        b.route("certification/certificate", AccountApi::certificate);
        b.route("assn/pay/get_progress", AccountApi::payProgress);
        b.route("assn/pay/create_order", AccountApi::createOrder);
        b.route("assn/pay/to_pay", AccountApi::toPay);
    }

    /** openid + type (qq, wechat): the profile of the user bound to that account, "" when none is (bind a phone). */
    static Object loginOther(Req r) throws Backend.Fail {
        JSONObject user = r.store.find("users", r.need("type") + "_openid", r.need("openid"));
        return user == null ? "" : newSession(r, user);
    }

    /**
     * Binds the third-party account (openid, type, nickname, ...) to the logged-in user, or with phone + code to the
     * user of that phone (made when new), who is then logged in. An account bound to someone else is refused.
     */
    static Object bindOther(Req r) throws Backend.Fail {
        String type = r.need("type");
        if (!type.equals("qq") && !type.equals("wechat")) {
            throw new Backend.Fail(400, "不支持的账号类型");
        }
        String openid = r.need("openid");
        JSONObject user;
        if (r.str("phone").isEmpty()) {
            user = r.user();
        } else {
            String phone = r.str("phone");
            String code = r.str("code");
            if (code.isEmpty() || !code.equals(r.backend.codes.get(phone))) {
                throw new Backend.Fail(400, "验证码错误");
            }
            r.backend.codes.remove(phone);
            user = r.store.find("users", "bind_mobile", phone);
            if (user == null) {
                user = newUser(r, phone, r.str("nickname"));
            }
        }
        JSONObject owner = r.store.find("users", type + "_openid", openid);
        if (owner != null && owner != user) {
            throw new Backend.Fail(400, "该账号已绑定其他手机号");
        }
        user.put(type + "_openid", openid);
        user.put(type + "_unionid", r.str("unionid"));
        user.put(type + "_bind", 1);
        return r.str("phone").isEmpty() ? new JSONObject() : newSession(r, user);
    }

    /** Changes the logged-in user's nickname, avatar, realname, hos_name (hospital) or dept, those sent. */
    static Object editInfo(Req r) throws Backend.Fail {
        JSONObject user = r.user();
        for (String field : new String[]{"nickname", "avatar", "realname", "dept"}) {
            if (!r.str(field).isEmpty()) {
                user.put(field, r.str(field));
            }
        }
        if (!r.str("hos_name").isEmpty()) {
            user.put("hospital", r.str("hos_name"));
        }
        return new JSONObject();
    }

    /** Records the logged-in user's request to delete the account (staff review it). */
    static Object destroy(Req r) throws Backend.Fail {
        JSONObject user = r.user();
        if (r.store.find("destroy_requests", "uid", user.getString("uid")) != null) {
            throw new Backend.Fail(400, "您已提交注销申请，请等待审核");
        }
        JSONObject request = new JSONObject();
        request.put("uid", user.getString("uid"));
        request.put("time", System.currentTimeMillis() / 1000);
        r.store.insert("destroy_requests", request);
        return new Backend.Raw(200, "{\"code\":200,\"msg\":\"注销申请已提交，工作人员将于3~5个工作日内审核\",\"data\":{}}");
    }

    /** QQ's openid lookup: the stand-in did not issue the device's QQ tokens, so it answers as QQ does for those. */
    static Object qqMe(Req r) {
        return new Backend.Raw(200, "callback( {\"error\":100016,\"error_description\":\"access token check failed\"} );");
    }

    /**
     * WeChat's token exchange: the code the device's WeChat stand-in made (OPENID.NONCE) for a new access token of
     * that account; {errcode, errmsg} for a code used before or not of that form.
     */
    static Object wechatToken(Req r) {
        String code = r.str("code");
        int dot = code.indexOf('.');
        if (dot <= 0 || r.store.find("wechat_tokens", "code", code) != null) {
            return new Backend.Raw(200, "{\"errcode\":40029,\"errmsg\":\"invalid code\"}");
        }
        JSONObject token = new JSONObject();
        token.put("code", code);
        token.put("openid", code.substring(0, dot));
        token.put("unionid", "u" + code.substring(1, dot));
        token.put("access_token", token());
        token.put("refresh_token", token());
        token.put("expires_in", 7200);
        token.put("scope", "snsapi_userinfo");
        r.store.insert("wechat_tokens", token);
        return new Backend.Raw(200, token.toJSONString());
    }

    /** WeChat's profile of the access token's account: {openid, unionid, nickname, sex, headimgurl, ...}. */
    static Object wechatUser(Req r) {
        JSONObject token = r.store.find("wechat_tokens", "access_token", r.str("access_token"));
        if (token == null || !token.getString("openid").equals(r.str("openid"))) {
            return new Backend.Raw(200, "{\"errcode\":40001,\"errmsg\":\"invalid credential\"}");
        }
        JSONObject user = new JSONObject();
        user.put("openid", token.getString("openid"));
        user.put("unionid", token.getString("unionid"));
        user.put("nickname", "微信" + token.getString("openid").substring(1, 7));
        user.put("sex", 1);
        user.put("province", "江苏");
        user.put("city", "南京");
        user.put("country", "中国");
        user.put("headimgurl", "");
        return new Backend.Raw(200, user.toJSONString());
    }

    /** The newest package of the "app" asked for: {version, version_msg, constraint, apk_name, download_url, size}. */
    static Object checkVersion(Req r) throws Backend.Fail {
        JSONObject version = r.store.object("app_version");
        if (!r.str("app").equals(version.getString("app"))) {
            throw new Backend.Fail(400, "未知的应用");
        }
        byte[] apk = java.util.Base64.getDecoder().decode(version.getString("package"));
        JSONObject data = new JSONObject();
        data.put("version", version.getIntValue("version"));
        data.put("version_msg", version.getString("version_msg"));
        data.put("constraint", version.getIntValue("constraint"));
        data.put("apk_name", version.getString("apk_name"));
        data.put("size", apk.length);
        data.put("download_url", r.backend.keep("apk/" + version.getString("apk_name"),
                "application/vnd.android.package-archive", apk));
        return data;
    }

    /** kw: up to 10 hospital names that contain it. */
    static Object correlate(Req r) throws Backend.Fail {
        String kw = r.need("kw");
        java.util.List<String> names = new java.util.ArrayList<>();
        for (Object name : r.store.object("interests").getJSONArray("hospitals")) {
            if (name.toString().contains(kw) && names.size() < 10) {
                names.add(name.toString());
            }
        }
        return names;
    }

    /** The membership application (year, name, company, clinic, hometown, party): stored, the user is under review. */
    static Object apply(Req r) throws Backend.Fail {
        JSONObject application = new JSONObject();
        for (String field : new String[]{"year", "name", "company", "clinic", "hometown", "party"}) {
            application.put(field, r.need(field));
        }
        return underReview(r, "is_academy_status", "您已提交过申请", "interests_applications", application);
    }

    /** data: the doctor's details (avatar, realname, hos_name, dept, clinic, good_at, intro); the user is under review. */
    static Object certificate(Req r) throws Backend.Fail {
        JSONObject data = com.alibaba.fastjson.JSON.parseObject(r.need("data"));
        for (String field : new String[]{"avatar", "realname", "hos_name", "dept", "clinic", "good_at", "intro"}) {
            if (data.getString(field) == null || data.getString(field).trim().isEmpty()) {
                throw new Backend.Fail(400, "请填写完整的认证信息");
            }
        }
        return underReview(r, "is_doctor_status", "您已提交过认证", "certifications", data);
    }

    /** Stores the user's request in the collection and sets the status field to 1 (auditing); refused unless it is 0. */
    private static Object underReview(Req r, String status, String refusal, String collection, JSONObject request)
            throws Backend.Fail {
        JSONObject user = r.user();
        if (user.getIntValue(status) != 0) {
            throw new Backend.Fail(400, refusal);
        }
        request.put("uid", user.getString("uid"));
        request.put("status", "auditing");
        r.store.insert(collection, request);
        user.put(status, 1);
        return new JSONObject();
    }

    /** {progress}: 0 not applied, 1 application under review, 2 member with the fee to pay, 4 fee paid. */
    static Object payProgress(Req r) throws Backend.Fail {
        JSONObject user = r.user();
        int progress = user.getIntValue("is_academy_status");
        for (JSONObject order : Store.filter(r.store.list("assn_orders"), r, "type")) {
            if (order.getString("uid").equals(user.getString("uid")) && "paid".equals(order.getString("status"))) {
                progress = 4;
            }
        }
        JSONObject data = new JSONObject();
        data.put("progress", progress);
        return data;
    }

    /** type: a new unpaid membership-fee order {id, pay_amount} of a member. */
    static Object createOrder(Req r) throws Backend.Fail {
        JSONObject user = r.user();
        if (user.getIntValue("is_academy_status") != 2) {
            throw new Backend.Fail(400, "您还不是协会会员，请先申请");
        }
        JSONObject order = new JSONObject();
        order.put("uid", user.getString("uid"));
        order.put("type", r.str("type"));
        order.put("pay_amount", r.store.object("interests").getString("fee"));
        order.put("status", "unpaid");
        return r.store.insert("assn_orders", order);
    }

    /** order_id: the WeChat pay request of the user's unpaid order; the order stays unpaid until the payment is made. */
    static Object toPay(Req r) throws Backend.Fail {
        JSONObject order = r.store.find("assn_orders", "id", r.need("order_id"));
        if (order == null || !order.getString("uid").equals(r.user().getString("uid"))) {
            throw new Backend.Fail(400, "订单不存在");
        }
        if (!"unpaid".equals(order.getString("status"))) {
            throw new Backend.Fail(400, "订单已支付");
        }
        order.put("prepayid", "wx" + token());
        JSONObject pay = new JSONObject();
        pay.put("appid", "wx-standin");
        pay.put("partnerid", "1900000001");
        pay.put("prepayid", order.getString("prepayid"));
        pay.put("package", "Sign=WXPay");
        pay.put("noncestr", token());
        pay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        pay.put("sign", token());
        return pay;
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
            user = newUser(r, phone, "");
        }
        return newSession(r, user);
    }

    /** A user for a phone not seen before: not yet verified as a doctor nor a member. */
    private static JSONObject newUser(Req r, String phone, String nickname) {
        JSONObject user = new JSONObject();
        user.put("uid", r.store.nextId("users", "uid"));
        user.put("bind_mobile", phone);
        user.put("nickname", nickname.isEmpty() ? "医生" + phone.substring(phone.length() - 4) : nickname);
        user.put("first_login", 1);
        user.put("is_doctor_status", 0);
        user.put("is_academy_status", 0);
        r.store.list("users").add(user);
        return user;
    }

    /** A new session of the user: the profile with a new json_token pair and imtoken. */
    private static JSONObject newSession(Req r, JSONObject user) {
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
