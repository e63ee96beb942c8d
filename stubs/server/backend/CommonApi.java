// Stand-in for the platform's server: common/* endpoints (settings, launch ad, report reasons, image upload) and the
// VOD upload that the app's Aliyun VOD stand-in posts videos to.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

final class CommonApi {

    private CommonApi() {
    }

    /** The app's common settings (kf_tel, kf_wechat, tab names, web_black). */
    static Object init(Req r) {
        return r.store.object("settings");
    }

    /** The launch ad for the screen's "ratio" whose start_time..end_time (seconds) holds now; {} when none. */
    static Object launcherAd(Req r) {
        long now = System.currentTimeMillis() / 1000;
        for (JSONObject ad : Store.filter(r.store.list("launcher_ads"), r, "ratio")) {
            if (ad.getLongValue("start_time") <= now && now <= ad.getLongValue("end_time")) {
                return ad;
            }
        }
        return new JSONObject();
    }

    /** [{name, report_type}] */
    static Object reportTypes(Req r) {
        return r.store.list("report_types");
    }

    /** Stores the "file" of a logged-in user under upload/TYPE/ID.EXT; answers its URL as img_url and save_url. */
    static Object uploadImage(Req r) throws Backend.Fail {
        JSONObject user = r.user();
        Backend.Part file = r.file("file");
        String type = r.str("type").replaceAll("[^A-Za-z0-9_]", "");
        JSONObject record = new JSONObject();
        record.put("uid", user.getString("uid"));
        record.put("type", type);
        record.put("name", file.filename);
        record.put("size", file.bytes.length);
        r.store.insert("uploads", record);
        String url = r.backend.keep((type.isEmpty() ? "image" : type) + "/" + record.getString("id") + ext(file.filename),
                file.type, file.bytes);
        record.put("img_url", url);
        record.put("save_url", url);
        JSONObject data = new JSONObject();
        data.put("img_url", url);
        data.put("save_url", url);
        return data;
    }

    /** A new video record (title, filename) and its upload ticket. */
    static Object vodTicket(Req r) throws Backend.Fail {
        JSONObject user = r.user();
        String filename = r.need("filename");
        JSONObject video = new JSONObject();
        video.put("uid", user.getString("uid"));
        video.put("title", r.str("title"));
        video.put("filename", filename);
        video.put("status", "uploading");
        r.store.insert("videos", video);
        video.put("videoid", "vod" + video.getString("id"));
        video.put("bucket", "vod");
        video.put("key", "video/" + video.getString("videoid") + ext(filename));
        return ticket(r, video);
    }

    /** videoid: a new upload auth for that video. */
    static Object vodRefresh(Req r) throws Backend.Fail {
        r.user();
        return ticket(r, video(r));
    }

    /** videoid: {playurl, coverurl, status} (playurl is empty until the file has arrived). */
    static Object vodPlayInfo(Req r) throws Backend.Fail {
        JSONObject video = video(r);
        JSONObject data = new JSONObject();
        data.put("playurl", video.getString("playurl") != null ? video.getString("playurl") : "");
        data.put("coverurl", video.getString("coverurl") != null ? video.getString("coverurl") : "");
        data.put("status", video.getString("status"));
        return data;
    }

    /** The upload endpoint of the tickets: multipart key, bucket, auth, title, desc, file; 403 for a stale auth. */
    static Object vodUpload(Req r) {
        JSONObject video = r.store.find("videos", "key", r.str("key"));
        if (video == null) {
            return new Backend.Raw(404, "{\"Code\":\"NoSuchKey\"}");
        }
        String auth = video.getString("auth");
        if (auth == null || auth.isEmpty() || !auth.equals(r.str("auth"))) {
            return new Backend.Raw(403, "{\"Code\":\"InvalidAuth\"}");
        }
        Backend.Part file = r.files.get("file");
        if (file == null) {
            return new Backend.Raw(400, "{\"Code\":\"NoFile\"}");
        }
        video.put("playurl", r.backend.keep(video.getString("key"), file.type, file.bytes));
        video.put("size", file.bytes.length);
        video.put("status", "normal");
        if (!r.str("desc").isEmpty()) {
            video.put("desc", r.str("desc"));
        }
        JSONObject reply = new JSONObject();
        reply.put("VideoId", video.getString("videoid"));
        return new Backend.Raw(200, reply.toJSONString());
    }

    private static JSONObject video(Req r) throws Backend.Fail {
        JSONObject video = r.store.find("videos", "videoid", r.need("videoid"));
        if (video == null) {
            throw new Backend.Fail(400, "视频不存在");
        }
        return video;
    }

    /** {videoId, uploadAddress: Base64 of {Endpoint, Bucket, FileName}, uploadAuth (new), requestId} */
    private static JSONObject ticket(Req r, JSONObject video) {
        video.put("auth", AccountApi.token());
        JSONObject address = new JSONObject();
        address.put("Endpoint", r.backend.baseUrl() + "/vod/upload");
        address.put("Bucket", video.getString("bucket"));
        address.put("FileName", video.getString("key"));
        JSONObject data = new JSONObject();
        data.put("videoId", video.getString("videoid"));
        data.put("uploadAddress", Base64.getEncoder().encodeToString(address.toJSONString().getBytes(StandardCharsets.UTF_8)));
        data.put("uploadAuth", video.getString("auth"));
        data.put("requestId", AccountApi.token());
        return data;
    }

    /** ".jpg" of "a.jpg" (letters and digits only), "" when there is none. */
    private static String ext(String filename) {
        int dot = filename == null ? -1 : filename.lastIndexOf('.');
        String ext = dot < 0 ? "" : filename.substring(dot + 1).replaceAll("[^A-Za-z0-9]", "");
        return ext.isEmpty() ? "" : "." + ext;
    }
}
