/*
 * Holds one article record as a mutable bean whose accessors use underscore names, so fastjson,
 * which takes property names from accessor names, reads and writes keys such as c_id, cover_img or
 * shop_goods for the camel-case fields. Every setter assigns directly, with no checks, and every
 * getter returns the stored value, except the shop_goods property. That property is stored as raw
 * JSON text by setShop_goods and turned into a list of the nested ShopItem type only when
 * getShop_goods is called. Nothing is cached between reads.
 */
package app.media;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class Article {

    /**
     * Element type for the parsed shop_goods list; fastjson builds each instance through the
     * implicit no-argument constructor and fills id, name and profit by their setters, leaving any
     * missing key null.
     */
    public static class ShopItem {
        private String id;
        private String name;
        /**
         * Profit is kept as text, so any arithmetic on it needs a parse that can fail on
         * non-numeric input.
         */
        private String profit;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getProfit() {
            return profit;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setProfit(String profit) {
            this.profit = profit;
        }
    }

    private String id;
    private String cId;
    private String pId;
    private String courseType;
    private String title;
    private String content;
    /**
     * Primitive, so an article built without setCreate_time reads back 0 rather than null;
     * editTime behaves the same.
     */
    private long createTime;
    private String contentImg;
    private String coverImg;
    private String link;
    private String subsidy;
    private String source;
    private String editName;
    private String editAvatar;
    private long editTime;
    private String url;
    private String pv;
    private String status;
    private String editor;
    private String tag;
    /**
     * Also primitive: an absent value reads as 0, which cannot be told apart from an explicit 0.
     */
    private int isTransferred;
    private String range;
    private String channel;
    private String videoid;
    private String bucket;
    private String mediaTime;
    private String test;
    private String certification;
    /**
     * Raw JSON array text; it is only parsed on read, so an invalid string is accepted here and
     * surfaces later as an empty list.
     */
    private String shopGoods;
    private String expertId;
    private String type;

    /**
     * Parses shopGoods afresh on every call, so the returned list is a new object and edits to it
     * never change the stored text. For example, [{"id":"1","name":"a","profit":"2"}] yields one
     * ShopItem with id "1", name "a" and profit "2". Because this is a getter, serializing an
     * Article emits shop_goods as an array of objects even though setShop_goods takes a string.
     */
    public List<ShopItem> getShop_goods() {
        try {
            return JSON.parseArray(shopGoods, ShopItem.class);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public String getBucket() {
        return bucket;
    }

    public String getC_id() {
        return cId;
    }

    public String getCertification() {
        return certification;
    }

    public String getChannel() {
        return channel;
    }

    public String getContent() {
        return content;
    }

    public String getContent_img() {
        return contentImg;
    }

    public String getCourse_type() {
        return courseType;
    }

    public String getCover_img() {
        return coverImg;
    }

    public long getCreate_time() {
        return createTime;
    }

    public String getEdit_avatar() {
        return editAvatar;
    }

    public String getEdit_name() {
        return editName;
    }

    public long getEdit_time() {
        return editTime;
    }

    public String getEditor() {
        return editor;
    }

    public String getExpert_id() {
        return expertId;
    }

    public String getId() {
        return id;
    }

    public int getIs_transferred() {
        return isTransferred;
    }

    public String getLink() {
        return link;
    }

    public String getMedia_time() {
        return mediaTime;
    }

    public String getP_id() {
        return pId;
    }

    public String getPv() {
        return pv;
    }

    public String getRange() {
        return range;
    }

    public String getSource() {
        return source;
    }

    public String getStatus() {
        return status;
    }

    public String getSubsidy() {
        return subsidy;
    }

    public String getTag() {
        return tag;
    }

    public String getTest() {
        return test;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getVideoid() {
        return videoid;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    /**
     * The underscore in the accessor name, not the field name, decides the property key: fastjson
     * sees c_id here, and likewise p_id and expert_id.
     */
    public void setC_id(String cId) {
        this.cId = cId;
    }

    public void setCertification(String certification) {
        this.certification = certification;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContent_img(String contentImg) {
        this.contentImg = contentImg;
    }

    public void setCourse_type(String courseType) {
        this.courseType = courseType;
    }

    public void setCover_img(String coverImg) {
        this.coverImg = coverImg;
    }

    public void setCreate_time(long createTime) {
        this.createTime = createTime;
    }

    public void setEdit_avatar(String editAvatar) {
        this.editAvatar = editAvatar;
    }

    public void setEdit_name(String editName) {
        this.editName = editName;
    }

    public void setEdit_time(long editTime) {
        this.editTime = editTime;
    }

    public void setEditor(String editor) {
        this.editor = editor;
    }

    public void setExpert_id(String expertId) {
        this.expertId = expertId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_transferred(int isTransferred) {
        this.isTransferred = isTransferred;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setMedia_time(String mediaTime) {
        this.mediaTime = mediaTime;
    }

    public void setP_id(String pId) {
        this.pId = pId;
    }

    public void setPv(String pv) {
        this.pv = pv;
    }

    public void setRange(String range) {
        this.range = range;
    }

    /**
     * Stores the text as given; no parsing or validation happens until getShop_goods runs.
     */
    public void setShop_goods(String shopGoods) {
        this.shopGoods = shopGoods;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSubsidy(String subsidy) {
        this.subsidy = subsidy;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTest(String test) {
        this.test = test;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVideoid(String videoid) {
        this.videoid = videoid;
    }

}
