/*
 * List-row model for an article: ids, title, raw content, counters, author, images, covers and
 * tags, plus a display title built on demand. getTitleContent merges a bold title with filtered,
 * single-line content text into one cached SpannableStringBuilder. Fastjson is told to skip that
 * cache in both directions. The remaining members are plain getter and setter pairs with
 * snake_case accessor names.
 */
package app.model2;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

import richtext.media.TextFilterUtils;
import app.util.TextSpanUtils;

public class ArticleItem {

    private String id;
    private String title;
    private String content;
    /**
     * Excluded from both serialization and deserialization, so the cached span never goes to or
     * comes from JSON.
     */
    @JSONField(deserialize = false, serialize = false)
    private SpannableStringBuilder titleSpannable;
    private int views;
    private String shareUrl;
    private String artId;
    private String uid;
    private int comments;
    private List<String> images;
    private ArticleAuthor author;
    private long addtime;
    private int praises;
    private int isPraises;
    private String bbsType;
    private int hasTop;
    private int bbsLike;
    /**
     * Cover entries, each pairing a type with a URL.
     */
    private List<CoverImage> cover;
    /**
     * Tags are untyped objects, so callers must check each element's type themselves.
     */
    private List<Object> tag;

    public long getAddtime() {
        return addtime;
    }

    public String getArt_id() {
        return artId;
    }

    public ArticleAuthor getAuthor() {
        return author;
    }

    public int getBbs_like() {
        return bbsLike;
    }

    public String getBbs_type() {
        return bbsType;
    }

    public int getComments() {
        return comments;
    }

    public String getContent() {
        return content;
    }

    public List<CoverImage> getCover() {
        return cover;
    }

    public int getHas_top() {
        return hasTop;
    }

    public String getId() {
        return id;
    }

    public List<String> getImages() {
        return images;
    }

    public int getIs_praises() {
        return isPraises;
    }

    public int getPraises() {
        return praises;
    }

    public String getShare_url() {
        return shareUrl;
    }

    public CharSequence getTitleContent() {
        // The builder is made only once, so repeated binds reuse the same spans.
        if (titleSpannable == null) {
            titleSpannable = new SpannableStringBuilder(title);
            // Bold is applied before the content is appended, and EXCLUSIVE_EXCLUSIVE keeps the
            // span from growing at its end. For title "Hi", only characters 0 to 2 are bold and
            // the appended content stays normal.
            titleSpannable.setSpan(new StyleSpan(Typeface.BOLD), 0, titleSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Content is reduced by getOnlyText and filtered by getFilterText. Its newlines are
            // removed so it runs on one line, and then it passes through ToDBC. It is appended
            // directly after the title with no separator.
            titleSpannable.append(TextSpanUtils.ToDBC(TextFilterUtils.getFilterText(TextFilterUtils.getOnlyText(content)).replaceAll("\n", "")));
        }
        // Returns the cached builder itself, so every caller shares one mutable instance.
        return titleSpannable;
    }

    public List<Object> getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }

    public String getUid() {
        return uid;
    }

    public int getViews() {
        return views;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public void setArt_id(String artId) {
        this.artId = artId;
    }

    public void setAuthor(ArticleAuthor author) {
        this.author = author;
    }

    public void setBbs_like(int bbsLike) {
        this.bbsLike = bbsLike;
    }

    public void setBbs_type(String bbsType) {
        this.bbsType = bbsType;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCover(List<CoverImage> cover) {
        this.cover = cover;
    }

    public void setHas_top(int hasTop) {
        this.hasTop = hasTop;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public void setIs_praises(int isPraises) {
        this.isPraises = isPraises;
    }

    public void setPraises(int praises) {
        this.praises = praises;
    }

    public void setShare_url(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setTag(List<Object> tag) {
        this.tag = tag;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setViews(int views) {
        this.views = views;
    }

}
