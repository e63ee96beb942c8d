/*
 * Adds an intro text and a list of extra items to LiveBean; getIntro turns a null or empty intro
 * into an empty string, so callers need no null check.
 */
package com.ixvivel.gangchang.bean.home.live;

import android.text.TextUtils;

import java.util.List;

public class LiveDetailBean extends LiveBean {

    private String intro;
    private List<Object> expand;

    public List<Object> getExpand() {
        return expand;
    }

    public String getIntro() {
        return TextUtils.isEmpty(intro) ? "" : intro;
    }

    public void setExpand(List<Object> expand) {
        this.expand = expand;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }
}
