package app.evvitia.model;

import com.ixvivel.gangchang.bean.workbench.evvitia.EvvitiaBean;

import java.util.List;

/**
 * Groups EvvitiaBean entries under a channel and a name. Every field is null until set, and
 * getDetails returns the stored list itself.
 */
public class EvvitiaGroup {

    private String channel;

    private String name;

    private List<EvvitiaBean> details;

    public String getChannel() {
        return channel;
    }

    public List<EvvitiaBean> getDetails() {
        return details;
    }

    public String getName() {
        return name;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setDetails(List<EvvitiaBean> details) {
        this.details = details;
    }

    public void setName(String name) {
        this.name = name;
    }

}
