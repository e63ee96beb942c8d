/*
 * Carries the four text values uploadAddress, videoId, uploadAuth and requestId for one video
 * upload, each read and written directly with no checks or conversion.
 */
package app.media;

public class VideoUpload {

    /**
     * All four fields stay null until their setters run.
     */
    private String uploadAddress;
    private String videoId;
    private String uploadAuth;
    private String requestId;

    public String getRequestId() {
        return requestId;
    }

    public String getUploadAddress() {
        return uploadAddress;
    }

    public String getUploadAuth() {
        return uploadAuth;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setUploadAddress(String uploadAddress) {
        this.uploadAddress = uploadAddress;
    }

    public void setUploadAuth(String uploadAuth) {
        this.uploadAuth = uploadAuth;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}
