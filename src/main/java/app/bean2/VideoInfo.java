/*
 * Pairs a video URL with a cover image URL, and being Serializable lets VideoPlayFragment put it
 * in a Bundle.
 */
package app.bean2;

import java.io.Serializable;

public class VideoInfo implements Serializable {
    private String videoUrl;
    private String coverUrl;

    /**
     * Neither argument is checked, so either URL may be null.
     */
    public VideoInfo(String videoUrl, String coverUrl) {
        this.videoUrl = videoUrl;
        this.coverUrl = coverUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
