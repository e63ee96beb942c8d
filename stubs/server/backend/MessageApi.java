// Stand-in for the platform's server: the endpoints of messaging (conversations, chat, reply templates, chat history, system messages).
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.LocalHub;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class MessageApi {

    private MessageApi() {
    }

    static void routes(Backend b) {
        b.route("msg/get_info", MessageApi::info);
        b.route("msg/chat_form", MessageApi::chatForm);
        b.route("msg/server/patient/to_close", MessageApi::close);
        b.route("common/other/audio_translate", MessageApi::audioTranslate);
        b.route("msg/chat/history", MessageApi::history);
        b.route("server/patient/get_team_id", MessageApi::teamId);
        b.route("server/patient/urgent/cancel_reddot", MessageApi::cancelRedDot);
        b.route("server/patient/to_accept", MessageApi::accept);
        b.route("server/doctor", MessageApi::doctors);
        b.route("medical/scale/get_list", MessageApi::scales);
        b.route("common/replytemplate/get_list", MessageApi::templates);
        b.route("common/replytemplate/to_save", MessageApi::saveTemplate);
        b.route("common/replytemplate/to_del", MessageApi::deleteTemplate);
        b.route("user/patient/get_related", MessageApi::related);
        b.route("workbench/case/patient_diagnosis", MessageApi::diagnosis);
        b.route("workbench/group/send_card", MessageApi::sendCard);
        b.route("user/info/ext_action", MessageApi::extAction);
    }

    /** accid: the IM account's profile {id, name, avatar, patient_uid}. */
    static Object info(Req r) throws Backend.Fail {
        r.session();
        return record(r, "im_users", "id", r.need("accid"), "用户不存在");
    }

    /**
     * from_account (the doctor's IM account), to_account: the conversation's state, tips and buttons; an open one
     * (status accept) also carries the functions of the more grid.
     */
    static Object chatForm(Req r) throws Backend.Fail {
        JSONObject chat = chat(r, doctor(r), r.need("to_account"));
        JSONObject form = new JSONObject();
        form.putAll(chat);
        if ("accept".equals(chat.getString("status"))) {
            List<JSONObject> funcs = new ArrayList<>();
            String caseInfo = "{\"case_id\":\"" + chat.getString("case_id") + "\",\"service_type\":\"" + chat.getString("service_type") + "\"}";
            for (JSONObject func : r.store.list("chat_funcs")) {
                JSONObject item = new JSONObject();
                item.putAll(func);
                item.put("link", func.getString("link").replace("{case}", encode(caseInfo)));
                funcs.add(item);
            }
            form.put("func_list", funcs);
        }
        return form;
    }

    /**
     * service_id, service_type: ends the logged-in doctor's open service; the chat no longer takes input (its tip says the
     * service ended, its one button shows the history), and, as the platform does, the patient's account tells the
     * doctor's chat so through IM (a custom message of type opt whose data type is end, which makes the open chat read
     * its form again).
     */
    static Object close(Req r) throws Backend.Fail {
        String uid = r.user().getString("uid");
        for (JSONObject chat : Store.filter(r.store.list("chats"), r, "service_id", "service_type")) {
            if (uid.equals(chat.getString("doc_uid"))) {
                if (!"accept".equals(chat.getString("status"))) {
                    throw new Backend.Fail(400, "服务已结束");
                }
                chat.put("status", "end");
                chat.remove("tip_top"); // as the seed's ended chat: the tip says so, the one button shows the history
                chat.put("tip_bottom", JSON.parseObject("{\"title\":\"服务已结束\",\"link\":\"\",\"link_type\":\"text\"}"));
                chat.put("btn_list", JSON.parseArray("[{\"title\":\"查看聊天记录\",\"link\":\"aigc://back_all\",\"link_type\":\"jump\"}]"));
                String end = "{\"type\":\"opt\",\"abbr\":\"[服务已结束]\",\"tip\":\"暂不支持的消息，请升级最新版本查看\",\"data\":{\"type\":\"end\"}}";
                IMMessage message = MessageBuilder.createCustomMessage("zhgcys" + uid, SessionTypeEnum.P2P, send -> end);
                CustomMessageConfig config = new CustomMessageConfig();
                config.enablePush = false;
                config.enableUnreadCount = false;
                message.setConfig(config);
                LocalHub.get().sendFromServer(chat.getString("account"), message);
                return new JSONObject();
            }
        }
        throw new Backend.Fail(400, "服务不存在");
    }

    /**
     * audio_url (or path): {text} of a voice message; the stand-in recognises no speech, it knows the texts of the
     * voice files in audio_transcripts (by file name) and refuses the others.
     */
    static Object audioTranslate(Req r) throws Backend.Fail {
        r.session();
        String url = r.str("audio_url").isEmpty() ? r.need("path") : r.str("audio_url"); // the chat's name, the history's
        JSONObject transcript = record(r, "audio_transcripts", "file", url.substring(url.lastIndexOf('/') + 1), "语音识别失败");
        return data("text", transcript.getString("text"));
    }

    /**
     * from_account (the doctor's IM account), tid (the other side), msg_time, order, limit: {list} of the archived
     * messages of that conversation {accid, msg_type, body, msg_time}: with order asc those from msg_time on, oldest
     * first; with desc those up to msg_time, newest first.
     */
    static Object history(Req r) throws Backend.Fail {
        doctor(r);
        boolean asc = !"desc".equals(r.str("order"));
        long time = Long.parseLong(r.need("msg_time"));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject msg : Store.filter(r.store.list("chat_history"), r, "from_account", "tid")) {
            if (asc ? msg.getLongValue("msg_time") >= time : msg.getLongValue("msg_time") <= time) {
                rows.add(msg);
            }
        }
        rows.sort(Comparator.comparingLong((JSONObject row) -> row.getLongValue("msg_time")));
        if (!asc) {
            Collections.reverse(rows);
        }
        return data("list", new ArrayList<>(rows.subList(0, Math.min(rows.size(), r.num("limit", 20)))));
    }

    /** service_id: {tid}, the IM team of the logged-in doctor's service with the patient. */
    static Object teamId(Req r) throws Backend.Fail {
        service(r);
        return data("tid", record(r, "service_teams", "service_id", r.str("service_id"), "会话不存在").getString("tid"));
    }

    /** service_id: the service's red dot is read. */
    static Object cancelRedDot(Req r) throws Backend.Fail {
        service(r).put("reddot", 0);
        return new JSONObject();
    }

    /**
     * service_id: a waiting service is accepted (it then runs); a running or finished one is called back. Either
     * way {link}, the page of the call.
     */
    static Object accept(Req r) throws Backend.Fail {
        JSONObject service = service(r);
        if ("wait".equals(service.getString("status"))) {
            service.put("status", "accept");
            service.put("status_name", "进行中");
        }
        service.put("callbacks", service.getIntValue("callbacks") + 1);
        return data("link", "https://app-server.example/h5/clinic/urgent/call?service_id=" + service.getString("id"));
    }

    /** The logged-in doctor's service of the param service_id (a 400 reply when there is none). */
    private static JSONObject service(Req r) throws Backend.Fail {
        JSONObject service = r.store.find("service_patients", "id", r.need("service_id"));
        if (service == null || !r.user().getString("uid").equals(service.getString("doc_uid"))) {
            throw new Backend.Fail(400, "服务不存在");
        }
        return service;
    }

    /** phone: {list} of the doctors with that phone, as cards to recommend {doc_id, realname, doc_avatar, hos_name, link}. */
    static Object doctors(Req r) throws Backend.Fail {
        r.session();
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject user : r.store.list("users")) {
            if (r.need("phone").equals(user.getString("bind_mobile"))) {
                JSONObject card = new JSONObject();
                card.put("doc_id", user.getString("uid"));
                card.put("realname", user.getString("realname"));
                card.put("doc_avatar", user.getString("avatar"));
                card.put("hos_name", user.getString("hospital"));
                card.put("link", "https://app-server.example/h5/doctor/home?id=" + user.getString("uid"));
                list.add(card);
            }
        }
        return data("list", list);
    }

    /** page, limit: {list, total, page} of the medical scales a doctor may send into a chat. */
    static Object scales(Req r) throws Backend.Fail {
        r.session();
        return Store.page(r.store.list("medical_scales"), r);
    }

    /** kw, page, limit: {list, total, page} of the logged-in doctor's reply templates (title or content holding kw), newest first. */
    static Object templates(Req r) throws Backend.Fail {
        String uid = r.user().getString("uid");
        String kw = r.str("kw");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject template : r.store.list("reply_templates")) {
            if (uid.equals(template.getString("uid"))
                    && (template.getString("title").contains(kw) || template.getString("content").contains(kw))) {
                rows.add(0, template);
            }
        }
        return Store.page(rows, r);
    }

    /** title, content (both needed), id: changes the doctor's template of that id, or adds one without id. */
    static Object saveTemplate(Req r) throws Backend.Fail {
        String uid = r.user().getString("uid");
        String title = r.need("title");
        String content = r.need("content");
        JSONObject template;
        if (r.str("id").isEmpty()) {
            template = new JSONObject();
            template.put("uid", uid);
            r.store.insert("reply_templates", template);
        } else {
            template = template(r, uid);
        }
        template.put("title", title);
        template.put("content", content);
        return new JSONObject();
    }

    /** id: deletes the doctor's template. */
    static Object deleteTemplate(Req r) throws Backend.Fail {
        r.store.list("reply_templates").remove(template(r, r.user().getString("uid")));
        return new JSONObject();
    }

    private static JSONObject template(Req r, String uid) throws Backend.Fail {
        JSONObject template = r.store.find("reply_templates", "id", r.need("id"));
        if (template == null || !uid.equals(template.getString("uid"))) {
            throw new Backend.Fail(400, "模板不存在");
        }
        return template;
    }

    /** patient_uid: {nickname, add_time} of the logged-in doctor's patient (add_time: when they followed the doctor). */
    static Object related(Req r) throws Backend.Fail {
        JSONObject patient = PatientApi.patient(r, r.need("patient_uid"));
        JSONObject related = data("nickname", patient.getString("nickname"));
        related.put("add_time", patient.getDate("related_time").getTime() / 1000);
        return related;
    }

    /** p_uid: {diagnosis, solution} of the doctor's latest surgery record of the patient (empty when there is none). */
    static Object diagnosis(Req r) throws Backend.Fail {
        PatientApi.patient(r);
        JSONObject found = data("diagnosis", "");
        found.put("solution", "");
        for (JSONObject surgery : Store.filter(ScienceApi.owned(r, "surgeries", "doc_id"), r, "p_uid")) {
            found.put("diagnosis", surgery.getString("diagnosis"));
            found.put("solution", surgery.getString("solution"));
        }
        return found;
    }

    /** p_uid, invite_doc, team_id: the doctor recommended to the patient joins the team's cards (group_cards). */
    static Object sendCard(Req r) throws Backend.Fail {
        JSONObject card = data("doc_uid", r.user().getString("uid"));
        card.put("p_uid", r.need("p_uid"));
        card.put("invite_doc", r.need("invite_doc"));
        card.put("team_id", r.need("team_id"));
        return r.store.insert("group_cards", card);
    }

    /** action: chaton / chatoff, whether the doctor is in a chat now (the user's chat_state). */
    static Object extAction(Req r) throws Backend.Fail {
        r.user().put("chat_state", r.need("action"));
        return new JSONObject();
    }

    /** The doctor's conversation with this account (a 400 reply when there is none). */
    static JSONObject chat(Req r, String uid, String account) throws Backend.Fail {
        for (JSONObject chat : r.store.list("chats")) {
            if (uid.equals(chat.getString("doc_uid")) && account.equalsIgnoreCase(chat.getString("account"))) {
                return chat;
            }
        }
        throw new Backend.Fail(400, "会话不存在");
    }

    /** The logged-in doctor's uid; a 400 reply when from_account isn't the doctor's IM account. */
    private static String doctor(Req r) throws Backend.Fail {
        String uid = r.user().getString("uid");
        if (!("zhgcys" + uid).equals(r.str("from_account"))) {
            throw new Backend.Fail(400, "会话不存在");
        }
        return uid;
    }

    /** The collection's record whose field has the value; a 400 reply with the message when there is none. */
    private static JSONObject record(Req r, String list, String field, String value, String missing) throws Backend.Fail {
        JSONObject record = r.store.find(list, field, value);
        if (record == null) {
            throw new Backend.Fail(400, missing);
        }
        return record;
    }

    /** A reply's data with one field. */
    private static JSONObject data(String name, Object value) {
        JSONObject data = new JSONObject();
        data.put(name, value);
        return data;
    }

    static String encode(String text) {
        try {
            return URLEncoder.encode(text, StandardCharsets.UTF_8.name());
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
