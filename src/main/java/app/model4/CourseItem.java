/*
 * Mutable course holder whose setters store each value unchanged and whose getters return it, with
 * no field computed from another. Text fields stay null until set. Price, percent, updated_num and
 * total_num are primitives that default to 0, so an unset course reads as zero price, zero percent
 * and zero counts rather than as missing. Accessor names keep the underscores, giving bean
 * properties such as doc_name and course_des.
 */
package app.model4;

public class CourseItem {

    private String cid;
    private String title;
    /**
     * Stored as a double while percent below is a float; the float is widened to double whenever
     * the two meet in one expression.
     */
    private double price;
    private float percent;
    private String doc_name;
    private String dept;
    private String dept_des;
    private String avatar;
    private String url;
    private String type;
    private String from;
    /**
     * Nothing ties updated_num to total_num: a setter may store an updated count above the total,
     * and no ratio between them is kept here.
     */
    private int updated_num;
    private int total_num;
    private String course_des;

    public String getAvatar() {
        return avatar;
    }

    public String getCid() {
        return cid;
    }

    public String getCourse_des() {
        return course_des;
    }

    public String getDept() {
        return dept;
    }

    public String getDept_des() {
        return dept_des;
    }

    public String getDoc_name() {
        return doc_name;
    }

    public String getFrom() {
        return from;
    }

    public float getPercent() {
        return percent;
    }

    public double getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }

    public int getTotal_num() {
        return total_num;
    }

    public String getType() {
        return type;
    }

    public int getUpdated_num() {
        return updated_num;
    }

    public String getUrl() {
        return url;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setCourse_des(String course_des) {
        this.course_des = course_des;
    }

    public void setDept(String dept) {
        this.dept = dept;
    }

    public void setDept_des(String dept_des) {
        this.dept_des = dept_des;
    }

    public void setDoc_name(String doc_name) {
        this.doc_name = doc_name;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotal_num(int total_num) {
        this.total_num = total_num;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdated_num(int updated_num) {
        this.updated_num = updated_num;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
