// Stand-in for the platform's server: the endpoints of the forum and publishing (posts are home's "cases", their
// comments and replies "forum_replies"), and the likes, collects, reports and file urls the app's details share.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

final class ForumApi {

    /** Comments and replies a page. */
    private static final int REPLY_PAGE = 10;

    private ForumApi() {
    }

    static void routes(Backend b) {
        b.route("forum/foruminfo", ForumApi::info);
        b.route("forum/forumlist", ForumApi::list);
        b.route("forum/forumdetail", ForumApi::detail);
        b.route("forum/forumreplys", ForumApi::comments);
        b.route("forum/forumreplys/replylist", ForumApi::replies);
        b.route("forum/translate", ForumApi::translate);
        b.route("forum/reply", ForumApi::reply);
        b.route("forum/publish_posts", ForumApi::publish);
        b.route("common/like", ForumApi::like);
        b.route("common/collect", ForumApi::collect);
        b.route("common/report", ForumApi::report);
        b.route("common/get_fileurl", ForumApi::fileUrl);
    }

    /** {forum: header with posts and praises counted, subtypes, forumedit: {list}}. */
    static Object info(Req r) {
        JSONObject forum = copy(r.store.object("forum"));
        int praises = 0;
        for (JSONObject post : r.store.list("cases")) {
            praises += post.getIntValue("praises");
        }
        forum.put("posts", r.store.list("cases").size());
        forum.put("praises", praises);
        JSONObject edit = new JSONObject();
        edit.put("list", r.store.list("forum_edit"));
        JSONObject data = new JSONObject();
        data.put("forum", forum);
        data.put("subtypes", r.store.list("forum_subtypes"));
        data.put("forumedit", edit);
        return data;
    }

    /** subtype (empty: all), page, size: {list, total, page, empty_msg}, pinned first, then newest first. */
    static Object list(Req r) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject post : HomeApi.newestFirst(Store.filter(r.store.list("cases"), r, "subtype"))) {
            rows.add(item(r, post));
        }
        rows.sort(Comparator.comparingInt((JSONObject row) -> row.getIntValue("has_top")).reversed());
        JSONObject data = Store.page(rows, r);
        data.put("empty_msg", "暂无帖子");
        return data;
    }

    /** id: the post with its first comments (newest first), the user's praise and collect; counts a view. */
    static Object detail(Req r) throws Backend.Fail {
        JSONObject post = post(r, r.need("id"));
        post.put("views", post.getIntValue("views") + 1);
        String uid = uid(r);
        JSONObject data = item(r, post);
        data.put("detail", post.getString("content"));
        data.put("create_time", post.getLongValue("addtime"));
        data.put("certification", post.getIntValue("certification"));
        data.put("is_collects", mark(r, "collects", uid, "bbs", post.getString("id")) != null ? 1 : 0);
        data.put("replys", page(r, comments(r, post.getString("id"), "newest"), 1, uid));
        data.put("report", r.store.list("report_types"));
        return data;
    }

    /** tid, sort (newest / earliest), page: that page of the post's comments. */
    static Object comments(Req r) throws Backend.Fail {
        String tid = post(r, r.need("tid")).getString("id");
        return page(r, comments(r, tid, r.str("sort")), r.num("page", 1), uid(r));
    }

    /** replyid, page: that page of the comment's replies, earliest first. */
    static Object replies(Req r) throws Backend.Fail {
        JSONObject comment = reply(r, r.need("replyid"));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : r.store.list("forum_replies")) {
            if (comment.getString("id").equals(row.getString("pid"))) {
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparingLong(row -> row.getLongValue("addtime")));
        return page(r, rows, r.num("page", 1), uid(r));
    }

    /** id of a voice comment: its text. */
    static Object translate(Req r) throws Backend.Fail {
        JSONObject reply = reply(r, r.need("id"));
        String text = reply.getString("transcript");
        if (reply.getString("audio") == null || text == null || text.isEmpty()) {
            throw new Backend.Fail(400, "语音暂时无法识别");
        }
        return text;
    }

    /**
     * pid (the post), cid (the comment replied to, if any), content and images, or audio and audio_time: a new
     * comment (or reply) of the logged-in user on the next floor; the post's comment count goes up.
     */
    static Object reply(Req r) throws Backend.Fail {
        JSONObject user = r.user();
        JSONObject post = post(r, r.need("pid"));
        String cid = r.str("cid");
        if (!cid.isEmpty()) {
            reply(r, cid);
        }
        if (r.str("content").isEmpty() && r.str("images").isEmpty() && r.str("audio").isEmpty()) {
            throw new Backend.Fail(400, "评论内容不能为空");
        }
        int floor = 0;
        for (JSONObject row : r.store.list("forum_replies")) {
            if (post.getString("id").equals(row.getString("tid")) && cid.equals(row.getString("pid"))) {
                floor = Math.max(floor, row.getIntValue("floorindex"));
            }
        }
        JSONObject reply = new JSONObject();
        reply.put("id", nextId(r, "forum_replies", "r"));
        reply.put("tid", post.getString("id"));
        reply.put("pid", cid);
        reply.put("uid", user.getString("uid"));
        reply.put("floorindex", floor + 1);
        reply.put("addtime", System.currentTimeMillis() / 1000);
        reply.put("content", r.str("content"));
        reply.put("images", r.str("images").isEmpty() ? new ArrayList<>() : Arrays.asList(r.str("images").split(",")));
        reply.put("praises", 0);
        if (!r.str("audio").isEmpty()) {
            reply.put("audio", r.str("audio"));
            reply.put("audio_time", r.num("audio_time", 0));
        }
        r.store.list("forum_replies").add(reply);
        if (cid.isEmpty()) {
            post.put("comments", post.getIntValue("comments") + 1);
        }
        return out(r, reply, user.getString("uid"));
    }

    /**
     * tid (the subtype), title, content (HTML), images (comma list) and videoids ([{videoid}]): a new post of the logged-in user;
     * answers hot_content, the most viewed other posts as links.
     */
    static Object publish(Req r) throws Backend.Fail {
        JSONObject user = r.user();
        String title = r.need("title");
        String content = r.need("content");
        if (title.length() < 5) {
            throw new Backend.Fail(400, "标题不少于5个字");
        }
        JSONObject post = new JSONObject();
        post.put("id", nextId(r, "cases", "c"));
        post.put("subtype", r.str("tid"));
        post.put("uid", user.getString("uid"));
        post.put("title", title);
        post.put("content", content);
        post.put("bbs_type", "case");
        post.put("addtime", System.currentTimeMillis() / 1000);
        post.put("views", 0);
        post.put("comments", 0);
        post.put("praises", 0);
        List<String> images = r.str("images").isEmpty() ? new ArrayList<>() : Arrays.asList(r.str("images").split(","));
        List<String> videos = new ArrayList<>();
        List<JSONObject> cover = new ArrayList<>();
        for (Object item : r.str("videoids").isEmpty() ? new JSONArray() : JSON.parseArray(r.str("videoids"))) {
            String video = ((JSONObject) item).getString("videoid");
            videos.add(video);
            JSONObject record = r.store.find("videos", "videoid", video);
            if (record == null) {
                throw new Backend.Fail(400, "视频不存在");
            }
            cover.add(cover("video", record.getString("coverurl")));
        }
        for (String image : images) {
            cover.add(cover("image", image));
        }
        post.put("images", images);
        post.put("videoids", videos);
        post.put("cover", cover.subList(0, Math.min(3, cover.size())));
        JSONObject author = new JSONObject();
        author.put("avatar", user.getString("avatar"));
        author.put("nickname", user.getString("nickname"));
        author.put("title", user.getString("doctor_title"));
        post.put("author", author);
        r.store.list("cases").add(post);

        List<JSONObject> hot = new ArrayList<>(r.store.list("cases"));
        hot.remove(post);
        hot.sort(Comparator.comparingInt((JSONObject row) -> row.getIntValue("views")).reversed());
        JSONArray links = new JSONArray();
        for (JSONObject row : hot.subList(0, Math.min(3, hot.size()))) {
            JSONObject link = new JSONObject();
            link.put("id", row.getString("id"));
            link.put("title", row.getString("title"));
            link.put("url", r.store.object("forum").getString("share_url") + "?id=" + row.getString("id"));
            links.add(link);
        }
        JSONObject data = new JSONObject();
        data.put("id", post.getString("id"));
        data.put("hot_content", links.toJSONString());
        return data;
    }

    /** id, type (bbs: a post, comment: a comment), operate (1 like, 0 undo): the user's like and the count. */
    static Object like(Req r) throws Backend.Fail {
        String uid = r.user().getString("uid");
        String type = r.need("type");
        String id = r.need("id");
        JSONObject target = "bbs".equals(type) ? post(r, id) : "comment".equals(type) ? reply(r, id) : null;
        boolean done = toggle(r, "likes", uid, type, id, r.num("operate", 1) == 1);
        if (target != null && done) {
            target.put("praises", Math.max(0, target.getIntValue("praises") + (r.num("operate", 1) == 1 ? 1 : -1)));
        }
        return new JSONObject();
    }

    /** id, type, operate (1 collect, 0 undo): the user's collect. */
    static Object collect(Req r) throws Backend.Fail {
        String uid = r.user().getString("uid");
        String type = r.need("type");
        String id = r.need("id");
        if ("bbs".equals(type)) {
            post(r, id);
        }
        toggle(r, "collects", uid, type, id, r.num("operate", 1) == 1);
        return new JSONObject();
    }

    /** c_id, type, report_type (one of report_types): a report of the user. */
    static Object report(Req r) throws Backend.Fail {
        String uid = r.user().getString("uid");
        String reason = r.need("report_type");
        if (r.store.find("report_types", "report_type", reason) == null) {
            throw new Backend.Fail(400, "请选择举报类型");
        }
        String type = r.need("type");
        String id = r.need("c_id");
        if ("comment".equals(type)) {
            reply(r, id);
        }
        JSONObject report = new JSONObject();
        report.put("uid", uid);
        report.put("type", type);
        report.put("c_id", id);
        report.put("report_type", reason);
        report.put("addtime", System.currentTimeMillis() / 1000);
        r.store.insert("reports", report);
        return new JSONObject();
    }

    /** bucket (a video id, or a bucket with filename): {fileurl} of the uploaded file. */
    static Object fileUrl(Req r) throws Backend.Fail {
        String bucket = r.need("bucket");
        JSONObject video = r.store.find("videos", "videoid", bucket);
        if (video == null && !r.str("filename").isEmpty()) {
            for (JSONObject row : Store.filter(r.store.list("videos"), r, "bucket")) {
                if (r.str("filename").equals(row.getString("key")) || r.str("filename").equals(row.getString("filename"))) {
                    video = row;
                }
            }
        }
        if (video == null || video.getString("playurl") == null) {
            throw new Backend.Fail(400, "文件不存在");
        }
        JSONObject data = new JSONObject();
        data.put("fileurl", video.getString("playurl"));
        return data;
    }

    /**
     * The logged-in user's posts and his comments and replies (the rows of My posts: pid the post, type post or
     * comment, content the post's title, comment and audio his reply's, url the post's page), newest first.
     */
    static List<JSONObject> mine(Req r) throws Backend.Fail {
        String uid = r.user().getString("uid");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject post : r.store.list("cases")) {
            if (uid.equals(post.getString("uid"))) {
                rows.add(mineRow(r, post, "post", post.getLongValue("addtime")));
            }
        }
        for (JSONObject reply : r.store.list("forum_replies")) {
            JSONObject post = r.store.find("cases", "id", reply.getString("tid"));
            if (uid.equals(reply.getString("uid")) && post != null) {
                JSONObject row = mineRow(r, post, "comment", reply.getLongValue("addtime"));
                row.put("cid", reply.getString("id"));
                row.put("comment", reply.getString("content"));
                row.put("audio", reply.getString("audio"));
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparingLong((JSONObject row) -> row.getLongValue("add_time")).reversed());
        return rows;
    }

    private static JSONObject mineRow(Req r, JSONObject post, String type, long time) {
        JSONObject row = new JSONObject();
        row.put("pid", post.getString("id"));
        row.put("type", type);
        row.put("content", post.getString("title"));
        row.put("add_time", time);
        row.put("url", r.store.object("forum").getString("share_url") + "?id=" + post.getString("id"));
        row.put("comment_count", post.getIntValue("comments"));
        return row;
    }

    // ---- helpers

    /** The logged-in user's uid, "" for none (the forum reads without login). */
    private static String uid(Req r) {
        try {
            return r.user().getString("uid");
        } catch (Backend.Fail notLoggedIn) {
            return "";
        }
    }

    private static JSONObject post(Req r, String id) throws Backend.Fail {
        JSONObject post = r.store.find("cases", "id", id);
        if (post == null) {
            throw new Backend.Fail(400, "帖子不存在或已删除");
        }
        return post;
    }

    private static JSONObject reply(Req r, String id) throws Backend.Fail {
        JSONObject reply = r.store.find("forum_replies", "id", id);
        if (reply == null) {
            throw new Backend.Fail(400, "评论不存在或已删除");
        }
        return reply;
    }

    /** A list row of the post: art_id, praises and the user's is_praises added. */
    private static JSONObject item(Req r, JSONObject post) {
        JSONObject item = copy(post);
        item.put("art_id", post.getString("id"));
        item.put("is_praises", mark(r, "likes", uid(r), "bbs", post.getString("id")) != null ? 1 : 0);
        return item;
    }

    /** The post's comments, newest or earliest first. */
    private static List<JSONObject> comments(Req r, String tid, String sort) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : r.store.list("forum_replies")) {
            if (tid.equals(row.getString("tid")) && row.getString("pid").isEmpty()) {
                rows.add(row);
            }
        }
        Comparator<JSONObject> byTime = Comparator.comparingLong(row -> row.getLongValue("addtime"));
        rows.sort("earliest".equals(sort) ? byTime : byTime.reversed());
        return rows;
    }

    /** That page of the replies as the app reads them. */
    private static List<JSONObject> page(Req r, List<JSONObject> rows, int page, String uid) {
        List<JSONObject> out = new ArrayList<>();
        int from = Math.max(0, (page - 1) * REPLY_PAGE);
        for (JSONObject row : rows.subList(Math.min(from, rows.size()), Math.min(from + REPLY_PAGE, rows.size()))) {
            out.add(out(r, row, uid));
        }
        return out;
    }

    /** A reply with its author (user), count of replies, the user's is_praises; no transcript until asked. */
    private static JSONObject out(Req r, JSONObject row, String uid) {
        JSONObject item = copy(row);
        item.remove("transcript");
        JSONObject user = r.store.find("users", "uid", row.getString("uid"));
        JSONObject author = new JSONObject();
        if (user != null) {
            author.put("avatar", user.getString("avatar"));
            author.put("nickname", user.getString("nickname"));
            author.put("title", user.getString("doctor_title"));
        }
        JSONObject post = r.store.find("cases", "id", row.getString("tid"));
        author.put("is_author", post != null && row.getString("uid").equals(post.getString("uid")) ? 1 : 0);
        item.put("user", author);
        int count = 0;
        for (JSONObject other : r.store.list("forum_replies")) {
            if (row.getString("id").equals(other.getString("pid"))) {
                count++;
            }
        }
        item.put("targetcomments", count);
        item.put("is_praises", mark(r, "likes", uid, "comment", row.getString("id")) != null ? 1 : 0);
        return item;
    }

    private static JSONObject mark(Req r, String name, String uid, String type, String id) {
        for (JSONObject row : r.store.list(name)) {
            if (uid.equals(row.getString("uid")) && type.equals(row.getString("type")) && id.equals(row.getString("id"))) {
                return row;
            }
        }
        return null;
    }

    /** Adds or removes the user's mark; true when that changed anything. */
    private static boolean toggle(Req r, String name, String uid, String type, String id, boolean on) {
        JSONObject row = mark(r, name, uid, type, id);
        if (on == (row != null)) {
            return false;
        }
        if (on) {
            row = new JSONObject();
            row.put("uid", uid);
            row.put("type", type);
            row.put("id", id);
            row.put("addtime", System.currentTimeMillis() / 1000);
            r.store.list(name).add(row);
        } else {
            r.store.list(name).remove(row);
        }
        return true;
    }

    /** PREFIX and one more than the largest number after PREFIX in the ids of the collection. */
    private static String nextId(Req r, String name, String prefix) {
        long max = 0;
        for (JSONObject row : r.store.list(name)) {
            String id = row.getString("id");
            if (id != null && id.startsWith(prefix) && id.substring(prefix.length()).matches("\\d+")) {
                max = Math.max(max, Long.parseLong(id.substring(prefix.length())));
            }
        }
        return prefix + (max + 1);
    }

    /** A copy to answer with (a JSONObject made on a map shares it). */
    private static JSONObject copy(JSONObject record) {
        return new JSONObject(new LinkedHashMap<>(record));
    }

    private static JSONObject cover(String type, String url) {
        JSONObject cover = new JSONObject();
        cover.put("type", type);
        cover.put("url", url);
        return cover;
    }
}
