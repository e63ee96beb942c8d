// Stand-in for the platform's server: the endpoints of lessons, live shows, consultations, doctors and the other content screens.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ContentApi {

    private ContentApi() {
    }

    static void routes(Backend b) {
        b.route("painless/doctor/get_list", ContentApi::thinkTank);
        b.route("painless/doctor/get_info", ContentApi::thinkTankDoctor);
        b.route("painless/doctor/to_feedback", ContentApi::thinkTankFeedback);
        b.route("talent/list", r -> evaluations(r, "talent"));
        b.route("talent/result_list", r -> evaluations(r, "tech"));
        b.route("talent/tech_list", r -> evaluations(r, "skill"));
        b.route("valuation/talent/details", r -> evaluation(r, "talent"));
        b.route("valuation/result/details", r -> evaluation(r, "tech"));
        b.route("valuation/tech/details", r -> evaluation(r, "skill"));
        b.route("index/consultation/list", ContentApi::experts);
        b.route("index/consultation/case", ContentApi::saveCase);
        b.route("index/consultation/caseinfo", ContentApi::caseInfo);
        b.route("index/consultation/create_order", ContentApi::createOrder);
        b.route("index/consultation/payment", ContentApi::payment);
        b.route("index/lesson/course/course_config", ContentApi::lessonConfig);
        b.route("index/lesson/course/list", ContentApi::lessons);
        b.route("index/lesson/details_sub", ContentApi::lessonSection);
        b.route("index/lesson/details_all", ContentApi::course);
        b.route("index/lesson/expert_receive", ContentApi::claimCourse);
        b.route("index/lesson/expert_create", ContentApi::courseOrder);
        b.route("index/lesson/expert_to_pay", ContentApi::coursePayment);
        b.route("live/list", ContentApi::lives);
        b.route("common/subscribe", r -> mark(r, "subscribes"));
        b.route("index/live/intro", ContentApi::liveDetails);
        b.route("live/wonderful", ContentApi::liveHighlights);
        b.route("conv/chatroom/get_chatls", ContentApi::chatHistory);
    }

    // ---- lessons

    /** The catalogue's banners and tabs: {banner, tab_data: [{key: its name, value: the type its list asks for}]}. */
    static Object lessonConfig(Req r) throws Backend.Fail {
        r.user();
        JSONObject data = new JSONObject();
        data.put("banner", r.store.list("lesson_banners"));
        data.put("tab_data", r.store.list("lesson_tabs"));
        return data;
    }

    /** type, page, limit: {list: that page of the lessons of this type}. */
    static Object lessons(Req r) {
        return Store.page(Store.filter(r.store.list("lessons"), r, "type"), r);
    }

    /** id: a lesson's section (article, video or audio) with is_collect for the user. */
    static Object lessonSection(Req r) throws Backend.Fail {
        String uid = r.user().getString("uid");
        JSONObject section = r.store.find("lesson_sections", "id", r.need("id"));
        if (section == null) {
            throw new Backend.Fail(400, "课程不存在");
        }
        JSONObject data = (JSONObject) section.clone();
        JSONObject course = r.store.find("lessons", "id", section.getString("course_id"));
        data.put("is_collect", marked(r, "collects", uid, "course", course.getString("id")) ? 1 : 0);
        data.put("children", chapters(r, uid, course));
        return data;
    }

    /** id: the course with its chapters and, for the user, is_buy, is_collect and is_update_notice. */
    static Object course(Req r) throws Backend.Fail {
        String uid = r.user().getString("uid");
        JSONObject course = r.store.find("lessons", "id", r.need("id"));
        if (course == null) {
            throw new Backend.Fail(400, "课程不存在");
        }
        JSONObject data = (JSONObject) course.clone();
        List<String> kinds = new ArrayList<>(); // its type: the content kinds of its sections (video, audio, article)
        for (JSONObject section : r.store.list("lesson_sections")) {
            if (course.getString("id").equals(section.getString("course_id")) && !kinds.contains(section.getString("type"))) {
                kinds.add(section.getString("type"));
            }
        }
        data.put("type", String.join(",", kinds));
        data.put("is_buy", bought(r, uid, course.getString("id")) ? 1 : 0);
        data.put("is_collect", marked(r, "collects", uid, "course", course.getString("id")) ? 1 : 0);
        data.put("is_update_notice", marked(r, "subscribes", uid, "course", course.getString("id")) ? 1 : 0);
        data.put("children", chapters(r, uid, course));
        return data;
    }

    /** The course's chapters, each {chapter_id, chapter_name, details: its sections with is_buy for the user}. */
    private static List<JSONObject> chapters(Req r, String uid, JSONObject course) {
        List<JSONObject> chapters = new ArrayList<>();
        for (Object c : course.getJSONArray("chapters")) {
            JSONObject chapter = (JSONObject) ((JSONObject) c).clone();
            List<JSONObject> sections = new ArrayList<>();
            for (Object id : chapter.getJSONArray("sections")) {
                JSONObject section = (JSONObject) r.store.find("lesson_sections", "id", (String) id).clone();
                section.put("is_buy", bought(r, uid, course.getString("id")) ? 1 : 0);
                sections.add(section);
            }
            chapter.put("details", sections);
            chapters.add(chapter);
        }
        return chapters;
    }

    private static boolean bought(Req r, String uid, String courseId) {
        return r.store.list("lesson_orders").stream().anyMatch(o -> uid.equals(o.getString("uid"))
                && courseId.equals(o.getString("course_id")) && "paid".equals(o.getString("status")));
    }

    /** course_id: a member takes a member-free course; 400 for others, a course that isn't free or one already had. */
    static Object claimCourse(Req r) throws Backend.Fail {
        JSONObject user = r.user();
        JSONObject course = r.store.find("lessons", "id", r.need("course_id"));
        if (course == null || course.getIntValue("member_free") != 1 || user.getIntValue("is_academy_status") != 2) {
            throw new Backend.Fail(400, "仅协会会员可免费领取本课程");
        }
        if (bought(r, user.getString("uid"), course.getString("id"))) {
            throw new Backend.Fail(400, "您已拥有本课程");
        }
        JSONObject order = r.store.insert("lesson_orders", newCourseOrder(user, course, "0"));
        order.put("status", "paid");
        return new JSONObject();
    }

    /** course_id: an unpaid order of the course at its price: {id, pay_amount}. */
    static Object courseOrder(Req r) throws Backend.Fail {
        JSONObject user = r.user();
        JSONObject course = r.store.find("lessons", "id", r.need("course_id"));
        if (course == null) {
            throw new Backend.Fail(400, "课程不存在");
        }
        if (bought(r, user.getString("uid"), course.getString("id"))) {
            throw new Backend.Fail(400, "您已购买本课程");
        }
        JSONObject order = r.store.insert("lesson_orders", newCourseOrder(user, course, course.getString("price")));
        JSONObject data = new JSONObject();
        data.put("id", order.getString("id"));
        data.put("pay_amount", order.getString("pay_amount"));
        return data;
    }

    private static JSONObject newCourseOrder(JSONObject user, JSONObject course, String amount) {
        JSONObject order = new JSONObject();
        order.put("uid", user.getString("uid"));
        order.put("course_id", course.getString("id"));
        order.put("pay_amount", amount);
        order.put("status", "unpaid");
        return order;
    }

    /** order_id, pay_type: the payment request of the user's unpaid course order (it stays unpaid, as for consultations). */
    static Object coursePayment(Req r) throws Backend.Fail {
        JSONObject order = r.store.find("lesson_orders", "id", r.need("order_id"));
        if (order == null || !r.user().getString("uid").equals(order.getString("uid")) || !"unpaid".equals(order.getString("status"))) {
            throw new Backend.Fail(400, "订单不存在或已支付");
        }
        order.put("pay_type", r.need("pay_type"));
        return payRequest(r, "course" + order.getString("id"), order.getString("pay_amount"));
    }

    // ---- live

    /**
     * range (doctor or patient), page, size: {live: the coming shows with is_subscribe for the user, review: that page
     * of the past ones}.
     */
    static Object lives(Req r) throws Backend.Fail {
        String uid = r.user().getString("uid");
        List<JSONObject> coming = new ArrayList<>();
        List<JSONObject> past = new ArrayList<>();
        for (JSONObject live : Store.filter(r.store.list("lives"), r, "range")) {
            JSONObject row = (JSONObject) live.clone();
            row.put("is_subscribe", marked(r, "subscribes", uid, "live", live.getString("id")) ? 1 : 0);
            ("review".equals(live.getString("status")) ? past : coming).add(row);
        }
        JSONObject data = new JSONObject();
        data.put("live", coming);
        data.put("review", Store.page(past, r).get("list"));
        return data;
    }

    /**
     * id: the show's page: {status (wait, living, review...), start_time (seconds), live_url, cover_img, details: {title,
     * intro, chat_id, author}, tab_data: its tabs}.
     */
    static Object liveDetails(Req r) throws Backend.Fail {
        r.user();
        JSONObject live = r.store.find("lives", "id", r.need("id"));
        if (live == null) {
            throw new Backend.Fail(400, "直播不存在");
        }
        JSONObject details = new JSONObject();
        for (String field : new String[]{"title", "intro", "chat_id", "author"}) {
            details.put(field, live.get(field));
        }
        JSONObject data = new JSONObject();
        data.put("status", live.getString("live_status"));
        data.put("start_time", live.getString("stime"));
        data.put("live_url", live.getString("live_url"));
        data.put("cover_img", live.getString("cover_img"));
        data.put("details", details);
        data.put("tab_data", r.store.list("live_tabs"));
        return data;
    }

    /** id, page, size: {list: that page of the show's highlight clips}. */
    static Object liveHighlights(Req r) throws Backend.Fail {
        return Store.page(Store.filter(r.store.list("live_highlights"), r, "id"), r);
    }

    /** room_id, page, limit: {list: that page of the room's messages, as the chat room keeps them}. */
    static Object chatHistory(Req r) throws Backend.Fail {
        r.need("room_id");
        return Store.page(Store.filter(r.store.list("chat_history"), r, "room_id"), r);
    }

    // ---- subscriptions (common/subscribe); collections are ForumApi.collect's (common/collect), of the same shape

    /** id, type (course, live...), operate (1 add, 0 drop): adds or drops the user's record of them in the collection. */
    private static Object mark(Req r, String collection) throws Backend.Fail {
        String uid = r.user().getString("uid");
        String type = r.need("type");
        String id = r.need("id");
        r.store.list(collection).removeIf(c -> marked(c, uid, type, id));
        if (r.num("operate", 0) == 1) {
            JSONObject record = new JSONObject();
            record.put("uid", uid);
            record.put("type", type);
            record.put("id", id);
            r.store.insert(collection, record);
        }
        return new JSONObject();
    }

    /** Whether the collection holds the user's record of this type and id. */
    private static boolean marked(Req r, String collection, String uid, String type, String id) {
        return r.store.list(collection).stream().anyMatch(c -> marked(c, uid, type, id));
    }

    private static boolean marked(JSONObject c, String uid, String type, String id) {
        return uid.equals(c.getString("uid")) && type.equals(c.getString("type")) && id.equals(c.getString("id"));
    }

    // ---- remote consultation and surgical guidance

    /** service_type (remote or guide), page, size: that page of the experts who give this service. */
    static Object experts(Req r) throws Backend.Fail {
        r.need("service_type");
        return Store.page(Store.filter(r.store.list("consult_experts"), r, "service_type"), r).get("list");
    }

    /**
     * A new case (no case_id) or an edit of the user's case: patient_name, patient_gender, patient_birthdate, patient_talk,
     * diagnosis, service_type, check_pics and report_pics (JSON arrays of the uploaded files' URLs, kept as {path, url,
     * thumb_url}: the picture is its own thumbnail). Returns {id}.
     */
    static Object saveCase(Req r) throws Backend.Fail {
        String uid = r.user().getString("uid");
        JSONObject record = r.str("case_id").isEmpty() ? new JSONObject() : ownCase(r, uid);
        for (String field : new String[]{"patient_name", "patient_birthdate", "patient_talk", "diagnosis", "service_type"}) {
            record.put(field, r.need(field));
        }
        record.put("patient_gender", r.num("patient_gender", 0));
        for (String field : new String[]{"check_pics", "report_pics"}) {
            List<JSONObject> pics = new ArrayList<>();
            for (String url : JSON.parseArray(r.str(field).isEmpty() ? "[]" : r.str(field), String.class)) {
                JSONObject pic = new JSONObject();
                pic.put("path", url);
                pic.put("url", url);
                pic.put("thumb_url", url);
                pics.add(pic);
            }
            record.put(field, pics);
        }
        if (!record.containsKey("id")) {
            record.put("uid", uid);
            r.store.insert("consult_cases", record);
        }
        JSONObject data = new JSONObject();
        data.put("id", record.getString("id"));
        return data;
    }

    /** case_id: the user's case, or a case of the user's patient; 400 when it is someone else's or there is none. */
    static Object caseInfo(Req r) throws Backend.Fail {
        String uid = r.user().getString("uid");
        JSONObject record = r.store.find("consult_cases", "id", r.need("case_id"));
        return record != null && uid.equals(record.getString("doc_uid")) ? record : ownCase(r, uid);
    }

    private static JSONObject ownCase(Req r, String uid) throws Backend.Fail {
        JSONObject record = r.store.find("consult_cases", "id", r.need("case_id"));
        if (record == null || !uid.equals(record.getString("uid"))) {
            throw new Backend.Fail(400, "病历不存在");
        }
        return record;
    }

    /**
     * doc_id, case_id, service_type, book_date (yyyy-MM-dd), book_time (morning, afternoon, evening): an unpaid order
     * for a free slot of that expert's calendar, which it takes; {id, pay_amount}. 400 when the slot is taken.
     */
    static Object createOrder(Req r) throws Backend.Fail {
        String uid = r.user().getString("uid");
        ownCase(r, uid);
        JSONObject expert = null;
        for (JSONObject row : Store.filter(r.store.list("consult_experts"), r, "service_type")) {
            expert = r.need("doc_id").equals(row.getString("uid")) ? row : expert;
        }
        if (expert == null) {
            throw new Backend.Fail(400, "专家不存在");
        }
        String slot = r.need("book_time");
        JSONObject day = null;
        for (Object d : expert.getJSONArray("calendar")) {
            day = r.need("book_date").equals(((JSONObject) d).getString("date")) ? (JSONObject) d : day;
        }
        if (day == null || day.getIntValue(slot) <= 0) {
            throw new Backend.Fail(400, "该时段已约满，请选择其他时间");
        }
        day.put(slot, day.getIntValue(slot) - 1);
        JSONObject order = new JSONObject();
        order.put("uid", uid);
        order.put("doc_id", expert.getString("uid"));
        order.put("case_id", r.str("case_id"));
        order.put("service_type", r.str("service_type"));
        order.put("book_date", r.str("book_date"));
        order.put("book_time", slot);
        order.put("pay_amount", expert.getString("service_price"));
        order.put("status", "unpaid");
        r.store.insert("consult_orders", order);
        JSONObject data = new JSONObject();
        data.put("id", order.getString("id"));
        data.put("pay_amount", order.getString("pay_amount"));
        return data;
    }

    /**
     * order_id, pay_type (wxpay or alipay): the payment request the app hands to that payment SDK; the order stays
     * unpaid until the payment's notice, which only the payment service sends.
     */
    static Object payment(Req r) throws Backend.Fail {
        JSONObject order = r.store.find("consult_orders", "id", r.need("order_id"));
        if (order == null || !r.user().getString("uid").equals(order.getString("uid"))) {
            throw new Backend.Fail(400, "订单不存在");
        }
        if (!"unpaid".equals(order.getString("status"))) {
            throw new Backend.Fail(400, "订单已支付");
        }
        order.put("pay_type", r.need("pay_type"));
        return payRequest(r, "consult" + order.getString("id"), order.getString("pay_amount"));
    }

    /** What a payment's SDK is handed: WeChat's request fields, or Alipay's order string. */
    private static Object payRequest(Req r, String tradeNo, String amount) {
        if ("alipay".equals(r.str("pay_type"))) {
            return "out_trade_no=" + tradeNo + "&total_amount=" + amount;
        }
        JSONObject wx = new JSONObject();
        wx.put("appid", "wx-stand-in");
        wx.put("partnerid", "stand-in");
        wx.put("prepayid", tradeNo);
        wx.put("package", "Sign=WXPay");
        wx.put("noncestr", tradeNo);
        wx.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        wx.put("sign", tradeNo);
        return wx;
    }

    // ---- doctor think tank

    /** page, size, province, city, area, kw (in the name or hospital): {list: that page of the think tank's doctors}. */
    static Object thinkTank(Req r) {
        List<JSONObject> rows = Store.filter(r.store.list("tank_doctors"), r, "province", "city", "area");
        String kw = r.str("kw");
        rows.removeIf(d -> !kw.isEmpty() && !d.getString("realname").contains(kw) && !d.getString("hos_name").contains(kw));
        return Store.page(rows, r);
    }

    /** id or doc_id: the doctor's profile; 400 when there is none. */
    static Object thinkTankDoctor(Req r) throws Backend.Fail {
        JSONObject doctor = r.str("id").isEmpty() ? r.store.find("tank_doctors", "doc_id", r.str("doc_id"))
                : r.store.find("tank_doctors", "id", r.str("id"));
        if (doctor == null) {
            throw new Backend.Fail(400, "专家不存在");
        }
        return doctor;
    }

    /** id, opt ("确认" claims the profile for the user, "信息有误" reports it): stored as a feedback record. */
    static Object thinkTankFeedback(Req r) throws Backend.Fail {
        JSONObject doctor = (JSONObject) thinkTankDoctor(r);
        String opt = r.need("opt");
        JSONObject feedback = new JSONObject();
        feedback.put("doctor", doctor.getString("id"));
        feedback.put("uid", r.user().getString("uid"));
        feedback.put("opt", opt);
        r.store.insert("tank_feedbacks", feedback);
        if ("确认".equals(opt)) {
            doctor.put("is_bind", 1);
        }
        return new JSONObject();
    }

    // ---- evaluations

    /** {config, list: [{title, details}]}: the evaluations of this kind grouped by their category, in seed order. */
    static Object evaluations(Req r, String kind) {
        Map<String, List<JSONObject>> groups = new LinkedHashMap<>();
        for (JSONObject row : r.store.list("evaluations")) {
            if (kind.equals(row.getString("kind"))) {
                groups.computeIfAbsent(row.getString("category"), c -> new ArrayList<>()).add(row);
            }
        }
        List<JSONObject> list = new ArrayList<>();
        for (Map.Entry<String, List<JSONObject>> group : groups.entrySet()) {
            JSONObject category = new JSONObject();
            category.put("title", group.getKey());
            category.put("details", group.getValue());
            list.add(category);
        }
        JSONObject data = new JSONObject();
        data.put("config", r.store.object("evaluation_configs").getJSONObject(kind));
        data.put("list", list);
        return data;
    }

    /** id: one evaluation of this kind; 400 when there is none. */
    static Object evaluation(Req r, String kind) throws Backend.Fail {
        JSONObject row = r.store.find("evaluations", "id", r.need("id"));
        if (row == null || !kind.equals(row.getString("kind"))) {
            throw new Backend.Fail(400, "评价不存在");
        }
        return row;
    }
}
