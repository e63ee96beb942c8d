/*
 * Extends SkillDetail with a video cover and url, a list of display images, and its own share
 * config and share info, all plain fields set by setters and returned as stored.
 */
package app.talent.model;

import java.util.ArrayList;

import model.ShareInfo;

public class SkillVideoDetail extends SkillDetail{

    private String video_cover;
    private String video_url;
    /**
     * Typed as ArrayList rather than List, the type Bundle.putStringArrayList and
     * ImagePreviewFragment.newInstance accept, so it can be passed to them directly.
     */
    private ArrayList<String> show_imgs;

    private ShareConfig config;
    private ShareInfo share_info;

    public ShareConfig getConfig() {
        return config;
    }

    public ShareInfo getShare_info() {
        return share_info;
    }

    public ArrayList<String> getShow_imgs() {
        return show_imgs;
    }

    public String getVideo_cover() {
        return video_cover;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setConfig(ShareConfig config) {
        this.config = config;
    }

    public void setShare_info(ShareInfo share_info) {
        this.share_info = share_info;
    }

    public void setShow_imgs(ArrayList<String> show_imgs) {
        this.show_imgs = show_imgs;
    }

    public void setVideo_cover(String video_cover) {
        this.video_cover = video_cover;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }
}
