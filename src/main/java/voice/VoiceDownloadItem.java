package voice;

/**
 * A voice file waiting in VoiceDownloadQueue: where to fetch it and where to save it.
 */
public class VoiceDownloadItem {
    private String url;
    private String recorderFilePath;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRecorderFilePath() {
        return recorderFilePath;
    }

    public void setRecorderFilePath(String recorderFilePath) {
        this.recorderFilePath = recorderFilePath;
    }
}
