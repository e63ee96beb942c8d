/*
 * Mutable order record holding payment, refund, service and display values, plus an optional
 * nested DoctorInfo, all stored and returned as given by plain accessors. Nearly every value,
 * including prices, times and counts, is a String, so any sum, comparison or date handling must
 * parse the text first. The only primitive is btn_type, which defaults to 0. The doctor reference
 * is null until setDoctor is called, so readers of getDoctor must handle an order without one. No
 * field is derived from another, and no method enforces consistency between related fields.
 */
package app.model4;

public class OrderInfo {

    private String oid;
    private String title;
    private String type;
    private String icon;
    private String add_time;
    private String refund_time;
    private String service_type;
    private String service_id;
    private String pay_type;
    private String status;
    /**
     * Pay, order and refund prices are separate strings with no link kept between them; for
     * example, a refund_price of "50.00" is not checked against a pay_price of "30.00".
     */
    private String pay_price;
    private String order_price;
    private String refund_price;
    /**
     * Like add_time and refund_time, this is text, so ordering times needs parsing: compared as
     * strings, "10" sorts before "9" because '1' precedes '9'.
     */
    private String cur_time;
    private String invoice_url;
    private String pay_url;

    private String cover_img;//封面图片

    /**
     * These counts are text and follow the same text ordering. is_finished is not derived from
     * them, so it can disagree with updated_num and total_num.
     */
    private String total_num;//总计
    private String updated_num;//已更新
    private String is_finished;//是否全部更新了

    private String from;
    private String case_id;

    /**
     * The only int field of the order; an order whose setter was never called reports 0.
     */
    private int btn_type;
    private DoctorInfo doctor;

    private String wechat_service;

    public String getAdd_time() {
        return add_time;
    }

    public String getBook_time() {
        return book_time;
    }

    public int getBtn_type() {
        return btn_type;
    }

    public String getCase_id() {
        return case_id;
    }

    public String getCover_img() {
        return cover_img;
    }

    public String getCur_time() {
        return cur_time;
    }

    public DoctorInfo getDoctor() {
        return doctor;
    }

    public String getFrom() {
        return from;
    }

    public String getIcon() {
        return icon;
    }

    public String getInvoice_url() {
        return invoice_url;
    }

    public String getIs_finished() {
        return is_finished;
    }

    public String getOid() {
        return oid;
    }

    public String getOrder_price() {
        return order_price;
    }

    public String getPay_price() {
        return pay_price;
    }

    public String getPay_type() {
        return pay_type;
    }

    public String getPay_url() {
        return pay_url;
    }

    public String getRefund_price() {
        return refund_price;
    }

    public String getRefund_time() {
        return refund_time;
    }

    public String getService_id() {
        return service_id;
    }

    public String getService_type() {
        return service_type;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getTotal_num() {
        return total_num;
    }

    public String getType() {
        return type;
    }

    public String getUpdated_num() {
        return updated_num;
    }

    public String getWechat_service() {
        return wechat_service;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public void setBook_time(String book_time) {
        this.book_time = book_time;
    }

    public void setBtn_type(int btn_type) {
        this.btn_type = btn_type;
    }

    public void setCase_id(String case_id) {
        this.case_id = case_id;
    }

    public void setCover_img(String cover_img) {
        this.cover_img = cover_img;
    }

    public void setCur_time(String cur_time) {
        this.cur_time = cur_time;
    }

    public void setDoctor(DoctorInfo doctor) {
        this.doctor = doctor;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setInvoice_url(String invoice_url) {
        this.invoice_url = invoice_url;
    }

    public void setIs_finished(String is_finished) {
        this.is_finished = is_finished;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public void setOrder_price(String order_price) {
        this.order_price = order_price;
    }

    public void setPay_price(String pay_price) {
        this.pay_price = pay_price;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public void setPay_url(String pay_url) {
        this.pay_url = pay_url;
    }

    public void setRefund_price(String refund_price) {
        this.refund_price = refund_price;
    }

    public void setRefund_time(String refund_time) {
        this.refund_time = refund_time;
    }

    public void setService_id(String service_id) {
        this.service_id = service_id;
    }

    public void setService_type(String service_type) {
        this.service_type = service_type;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotal_num(String total_num) {
        this.total_num = total_num;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdated_num(String updated_num) {
        this.updated_num = updated_num;
    }

    public void setWechat_service(String wechat_service) {
        this.wechat_service = wechat_service;
    }

    /**
     * Declared after the accessors that use it; Java resolves fields regardless of declaration
     * order, so getBook_time and setBook_time above work on this field, and moving the line
     * changes nothing.
     */
    private String book_time;

    /**
     * Static nested class, so a DoctorInfo can be created and filled without an enclosing
     * OrderInfo and holds no reference to one; it carries only strings, each null until set.
     */
    public static class DoctorInfo {

        private String realname;
        private String avatar;
        private String clinic;
        private String assn_position;
        private String hos_name;

        public String getAssn_position() {
            return assn_position;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getClinic() {
            return clinic;
        }

        public String getHos_name() {
            return hos_name;
        }

        public String getRealname() {
            return realname;
        }

        public void setAssn_position(String assn_position) {
            this.assn_position = assn_position;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setClinic(String clinic) {
            this.clinic = clinic;
        }

        public void setHos_name(String hos_name) {
            this.hos_name = hos_name;
        }

        public void setRealname(String realname) {
            this.realname = realname;
        }
    }
}
