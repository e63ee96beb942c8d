/*
 * Process-wide relay for share results. Whoever starts a share registers a ShareCallback, and the
 * code that learns the outcome calls one of the CallBack methods. Each call is dropped when no
 * listener is set, and only the latest listener is kept.
 */
package app.share2;

public class ShareManager {
    public static ShareManager instance = null;

    public static ShareManager getInstance() {
        if (instance == null) {

            synchronized (ShareManager.class) {
                if (instance == null) {
                    instance = new ShareManager();
                }
            }

        }
        return instance;
    }

    public void setShareCallBackListener(ShareCallback listener) {
        this.listener = listener;
    }

    public ShareCallback listener;


    public void CallBackSucceed() {
        if (listener != null)
            listener.shareSucceed();

    }

    public void CallBackErr() {
        if (listener != null)
            listener.shareErr();
    }

    public void CallBackCancel() {
        if (listener != null)
            listener.shareCancel();
    }

}
