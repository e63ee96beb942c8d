/*
 * Models one course: its card text, its price strings, the viewer's purchase and follow flags, and
 * the list of catalogue chapters, all passable as a Parcel. writeToParcel emits thirteen strings,
 * four ints and the chapter list in that order. The protected constructor reads them back in the
 * same order and rebuilds the chapters through LessonChapter.CREATOR. The id-only constructor
 * leaves every other string null, each flag at 0 and the chapter list null until a setter fills
 * them.
 */
package com.ixvivel.gangchang.bean.home.lesson;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A course: its card fields, the buyer's state (bought, collected, subscribed to updates) and the
 * chapters of its catalogue. Screens pass it on as the "lesson" parcelable; a lesson made from an
 * id alone is filled by the course detail request.
 */
public class Lesson implements Parcelable {
    private String id;
    private String title;
    private String cover_img;
    // video / audio / article, several joined with commas
    private String type;
    /**
     * The section count is text, not a number, so code that needs arithmetic has to parse it.
     */
    private String section_count;
    // "done" when every section is out
    private String is_finished;
    /**
     * price and preferential are both strings and are never compared or parsed in this class.
     */
    private String price;
    private String preferential;
    // "iiyi" for the partner's courses
    private String from;
    private String wechat_service;
    private String intro;
    private String share_url;
    private String remind_tip;
    /**
     * All four flags are ints, and a freshly constructed lesson has each of them at 0.
     */
    private int is_buy;
    private int is_collect;
    private int is_update_notice;
    private int member_free;
    /**
     * May be null. It is written with writeTypedList and read with createTypedArrayList, which
     * turn a null list back into null and a list of N chapters into a new ArrayList of N chapters
     * rebuilt by LessonChapter.CREATOR.
     */
    private List<LessonChapter> children;

    public Lesson() {
    }

    /**
     * Builds a lesson that holds only its id, with all other fields at their defaults.
     */
    public Lesson(String id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings come first, then the four int flags, with the chapter list last. The Parcel
        // constructor reads in exactly this order, so inserting a field here means inserting the
        // matching read at the same position.
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.cover_img);
        dest.writeString(this.type);
        dest.writeString(this.section_count);
        dest.writeString(this.is_finished);
        dest.writeString(this.price);
        dest.writeString(this.preferential);
        dest.writeString(this.from);
        dest.writeString(this.wechat_service);
        dest.writeString(this.intro);
        dest.writeString(this.share_url);
        dest.writeString(this.remind_tip);
        dest.writeInt(this.is_buy);
        dest.writeInt(this.is_collect);
        dest.writeInt(this.is_update_notice);
        dest.writeInt(this.member_free);
        dest.writeTypedList(this.children);
    }

    protected Lesson(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.cover_img = in.readString();
        this.type = in.readString();
        this.section_count = in.readString();
        this.is_finished = in.readString();
        this.price = in.readString();
        this.preferential = in.readString();
        this.from = in.readString();
        this.wechat_service = in.readString();
        this.intro = in.readString();
        this.share_url = in.readString();
        this.remind_tip = in.readString();
        this.is_buy = in.readInt();
        this.is_collect = in.readInt();
        this.is_update_notice = in.readInt();
        this.member_free = in.readInt();
        // Must use the CREATOR of the same element type that wrote the list; each chapter reads
        // its own fields from the parcel at this point.
        this.children = in.createTypedArrayList(LessonChapter.CREATOR);
    }

    public static final Parcelable.Creator<Lesson> CREATOR = new Parcelable.Creator<Lesson>() {
        @Override
        public Lesson createFromParcel(Parcel source) {
            return new Lesson(source);
        }

        @Override
        public Lesson[] newArray(int size) {
            return new Lesson[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover_img() {
        return cover_img;
    }

    public void setCover_img(String cover_img) {
        this.cover_img = cover_img;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSection_count() {
        return section_count;
    }

    public void setSection_count(String section_count) {
        this.section_count = section_count;
    }

    public String getIs_finished() {
        return is_finished;
    }

    public void setIs_finished(String is_finished) {
        this.is_finished = is_finished;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPreferential() {
        return preferential;
    }

    public void setPreferential(String preferential) {
        this.preferential = preferential;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getWechat_service() {
        return wechat_service;
    }

    public void setWechat_service(String wechat_service) {
        this.wechat_service = wechat_service;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getRemind_tip() {
        return remind_tip;
    }

    public void setRemind_tip(String remind_tip) {
        this.remind_tip = remind_tip;
    }

    public int getIs_buy() {
        return is_buy;
    }

    public void setIs_buy(int is_buy) {
        this.is_buy = is_buy;
    }

    public int getIs_collect() {
        return is_collect;
    }

    public void setIs_collect(int is_collect) {
        this.is_collect = is_collect;
    }

    public int getIs_update_notice() {
        return is_update_notice;
    }

    public void setIs_update_notice(int is_update_notice) {
        this.is_update_notice = is_update_notice;
    }

    public int getMember_free() {
        return member_free;
    }

    public void setMember_free(int member_free) {
        this.member_free = member_free;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this lesson's chapters.
     */
    public List<LessonChapter> getChildren() {
        return children;
    }

    public void setChildren(List<LessonChapter> children) {
        this.children = children;
    }
}
