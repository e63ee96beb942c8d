/*
 * Plain mutable bean describing one shop entry, filled by fastjson when ArticleDetail.getShop
 * parses its JSON text. The field names carry underscores and match the accessors exactly, so JSON
 * keys such as market_price or thumb_img map onto them one to one. No method validates or converts
 * anything: every getter returns the stored value and every setter overwrites it.
 */
package app.media;

/**
 * No constructor is declared, so the implicit no-argument one is what fastjson uses to create each
 * element before calling the setters.
 */
public class ShopGoods {

    private String id;
    private String title;
    private String channel;
    private String spec;
    private String status;
    /**
     * last_time is held as text while admin_time is a long, so the two cannot be compared without
     * parsing last_time first.
     */
    private String last_time;
    private String admin_id;
    /**
     * Primitive: when the JSON omits admin_time it stays 0 instead of null.
     */
    private long admin_time;
    /**
     * Both price and market_price are strings, so a value like "19.90" must be parsed before any
     * sum or comparison, and text that is not a number will fail then rather than at
     * deserialization.
     */
    private String price;
    private String market_price;
    private String deliver_way;

    private String img;
    private String imgls;
    private String describe;
    private String content;
    private String explain;
    private String position;
    /**
     * sort is text too, so ordering by it compares characters: "10" sorts before "9" unless the
     * values are parsed to numbers first.
     */
    private String sort;
    private String videoid;
    private String thumb_img;
    private String custom_type;
    private String pv;
    private String doctor_reward;
    private String url;

    public String getAdmin_id() {
        return admin_id;
    }

    public long getAdmin_time() {
        return admin_time;
    }

    public String getChannel() {
        return channel;
    }

    public String getContent() {
        return content;
    }

    public String getCustom_type() {
        return custom_type;
    }

    public String getDeliver_way() {
        return deliver_way;
    }

    public String getDescribe() {
        return describe;
    }

    public String getDoctor_reward() {
        return doctor_reward;
    }

    public String getExplain() {
        return explain;
    }

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getImgls() {
        return imgls;
    }

    public String getLast_time() {
        return last_time;
    }

    public String getMarket_price() {
        return market_price;
    }

    public String getPosition() {
        return position;
    }

    public String getPrice() {
        return price;
    }

    public String getPv() {
        return pv;
    }

    public String getSort() {
        return sort;
    }

    public String getSpec() {
        return spec;
    }

    public String getStatus() {
        return status;
    }

    public String getThumb_img() {
        return thumb_img;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getVideoid() {
        return videoid;
    }

    public void setAdmin_id(String admin_id) {
        this.admin_id = admin_id;
    }

    /**
     * Takes a long, so a JSON value that fastjson cannot convert to a number makes the whole parse
     * fail, which ArticleDetail.getShop turns into an empty list.
     */
    public void setAdmin_time(long admin_time) {
        this.admin_time = admin_time;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCustom_type(String custom_type) {
        this.custom_type = custom_type;
    }

    public void setDeliver_way(String deliver_way) {
        this.deliver_way = deliver_way;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setDoctor_reward(String doctor_reward) {
        this.doctor_reward = doctor_reward;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setImgls(String imgls) {
        this.imgls = imgls;
    }

    public void setLast_time(String last_time) {
        this.last_time = last_time;
    }

    public void setMarket_price(String market_price) {
        this.market_price = market_price;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPv(String pv) {
        this.pv = pv;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setThumb_img(String thumb_img) {
        this.thumb_img = thumb_img;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVideoid(String videoid) {
        this.videoid = videoid;
    }
}
