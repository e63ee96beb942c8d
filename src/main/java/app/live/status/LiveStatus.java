package app.live.status;

/**
 * Each constant's string is the same as its own name, and getStatus() returns it; for example
 * live_start gives "live_start".
 */
public enum LiveStatus {

    wait("wait"),//等待开播

    ready("ready"),//准备就绪

    living("living"),//直播中

    review("review"),//回看

    end("end"),//直播结束

    forbid("forbid"),//房间被禁止

    live_start("live_start"),//直播开始

    live_end("live_end"),//直播间结束

    online_num("online_num");//在线人数

    private final String value;

    LiveStatus(String value) {
        this.value = value;
    }

    public String getStatus() {
        return value;
    }
}
