/*
 * Represents one day entry in a post-operation timeline: past_days is the only field fastjson
 * maps, while the linked records, the label and the two flags exist only on the client.
 */
package app.surgery;

import com.alibaba.fastjson.annotation.JSONField;

import app.util.CommonUtils;

public class PostopDay {

    //手术后天数
    private String past_days;
    @JSONField(serialize = false, deserialize = false)
    private OperationRecord details;
    @JSONField(serialize = false, deserialize = false)
    private OperationDetails detailsFirst;

    @JSONField(serialize = false, deserialize = false)
    private String showName;
    @JSONField(serialize = false, deserialize = false)
    private boolean hasData;
    @JSONField(serialize = false, deserialize = false)
    private boolean selected;

    public PostopDay(){}
    /**
     * Day 0 is labelled "手术当天"; any other day, for example 5, becomes "术后第5天". Here past_days
     * keeps the day unchanged.
     */
    public PostopDay(int day){
        this.past_days = String.valueOf(day);
        if(day == 0){
            this.showName = "手术当天";
        }else {
            this.showName = String.format("术后第%s天", day);
        }
    }

    public OperationRecord getDetails() {
        return details;
    }

    public OperationDetails getDetailsFirst() {
        return detailsFirst;
    }

    public String getPast_days() {
        return past_days;
    }

    public String getShowName() {
        return showName;
    }

    public boolean isHasData() {
        return hasData;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setDetails(OperationRecord details) {
        this.details = details;
    }

    public void setDetailsFirst(OperationDetails detailsFirst) {
        this.detailsFirst = detailsFirst;
    }

    public void setHasData(boolean hasData) {
        this.hasData = hasData;
    }

    /**
     * Stores one less than the given count, so "1" becomes "0" and lines up with the constructor's
     * day 0; this path never sets showName, which stays null.
     */
    public void setPast_days(String past_days) {
        this.past_days = String.valueOf(CommonUtils.string2int(past_days)-1);
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
