/*
 * Carries one summary text with its id, owning doc_id and add_time for JSON mapping, plus a select
 * flag kept only on the client.
 */
package app.surgery;

import com.alibaba.fastjson.annotation.JSONField;

public class ConsultSummary {
    //id号
    private int id;
    private String doc_id;
    //摘要文字
    private String summary;
    private long add_time;
    /**
     * Skipped by fastjson in both directions, so it is never sent or read and starts false after
     * parsing.
     */
    @JSONField(deserialize = false, serialize = false)
    private boolean select;
    public ConsultSummary(){}
    /**
     * Builds an entry from text alone; id stays 0, doc_id null and add_time 0 until set.
     */
    public ConsultSummary(String summary){
        this.summary = summary;
    }

    public long getAdd_time() {
        return add_time;
    }

    public String getDoc_id() {
        return doc_id;
    }

    public int getId() {
        return id;
    }

    public String getSummary() {
        return summary;
    }

    public boolean isSelect() {
        return select;
    }

    public void setAdd_time(long add_time) {
        this.add_time = add_time;
    }

    public void setDoc_id(String doc_id) {
        this.doc_id = doc_id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
