package notify;

/**
 * App-wide defaults for notifications: icons and channel. JkyApp sets them once; each
 * app.notify.NotifyBuilder starts from them.
 */
public class NotifyConfig {
    public static final NotifyConfig INSTANCE = new NotifyConfig();

    private int smallIcon;
    private int smallIconBar;
    private int largeIcon;
    private String channelId;
    private String channelName;
    private String channelDes;

    private NotifyConfig() {
    }

    /**
     * @param smallIcon    small icon of the notification
     * @param smallIconBar small icon for the status bar
     * @param largeIcon    large icon
     */
    public void setIcon(int smallIcon, int smallIconBar, int largeIcon) {
        this.smallIcon = smallIcon;
        this.smallIconBar = smallIconBar;
        this.largeIcon = largeIcon;
    }

    public void setChannel(String channelId, String channelName, String channelDes) {
        this.channelId = channelId;
        this.channelName = channelName;
        this.channelDes = channelDes;
    }

    public int getSmallIcon() {
        return smallIcon;
    }

    public int getSmallIconBar() {
        return smallIconBar;
    }

    public int getLargeIcon() {
        return largeIcon;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getChannelDes() {
        return channelDes;
    }
}
