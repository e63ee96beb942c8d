/*
 * Static epoch-millisecond time of the last send attempt, shared by every NotifyBuilder for
 * throttling.
 */
package app.notify;

public class NotifyClock {
    public static long lastNotifyTime;
}
