/*
 * Holds app-wide share and sign-in values: the app name and icon, plus per-platform ids, scopes
 * and secrets. getInstance lazily builds one shared instance with double-checked locking. The
 * public constructor still allows separate instances, each calling KeyValueStore.make() again.
 * Setters write the field and the store together. Getters return the field and consult the store
 * only while the field is unset, caching what they read. setData writes all twelve values in one
 * call.
 */
package app.share;

import android.content.Context;
import android.text.TextUtils;

import app.util.KeyValueStore;

/**
 * Share and sign-in settings kept in fields and mirrored to KeyValueStore under fixed keys, so values
 * survive restarts. A null or empty field, or an icon of 0, counts as unset, and its getter reads
 * the preference again. Renaming a key loses the values stored under it.
 */
public class ShareConfig {

    /**
     * Public and reassignable, so other code can swap the backing store; every getter and setter
     * goes through whatever is assigned here at the time of the call.
     */
    public KeyValueStore store;
    /**
     * volatile is what lets double-checked locking in getInstance publish a fully constructed
     * object to other threads.
     */
    public static volatile ShareConfig instance;

    /** 应用名称 */
    public String appName = "";

    /** 应用图标 */
    public int appIcon = 0;

    /** 腾讯AppId */
    public String tencentAppId = "";

    /** 腾讯Scope */
    public String tencentScope = "";

    /** 微信AppId */
    public String wxAppId = "";

    /** 微信AppSecret */
    public String wxAppSecret = "";

    /** 微信Scope */
    public String wxScope = "";

    /** 微信state */
    public String wxState = "";

    /** 新浪AppId */
    public String sinaAppId = "";

    /** 新浪RedirectURL */
    public String sinaRedirectUrl = "";

    /** 新浪Scope */
    public String sinaScope = "";

    /** 分享缓存目录 */
    public String shareCachePath = "";

    public ShareConfig(Context context) {
        this.store = KeyValueStore.make();
    }

    /**
     * Only the first caller's context reaches KeyValueStore.make, and later contexts are ignored.
     */
    public static ShareConfig getInstance(Context context) {
        // The outer check skips locking once the instance exists. The inner check, under the class
        // lock, stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (ShareConfig.class) {
                if (instance == null) {
                    instance = new ShareConfig(context);
                }
            }
        }

        return instance;
    }

    public int getAppIcon() {
        // Because 0 is the unset marker, an icon that is stored as 0, or never stored, is looked
        // up again on every call. With nothing stored, each call reads Share_AppIcon, gets the
        // default 0, and the next call reads it again.
        if (appIcon == 0) {
            appIcon = store.getIntData("Share_AppIcon", 0);
        }

        return appIcon;
    }

    public String getAppName() {
        // TextUtils.isEmpty covers both null and "". Once a non-empty name has been cached, the
        // store is no longer read, so a value that other code writes directly into the store under
        // Share_AppName is not seen by this instance.
        if (TextUtils.isEmpty(appName)) {
            appName = store.getStringData("Share_AppName", "");
        }

        return appName;
    }

    /**
     * 获取分享缓存目录
     */
    public String getShareCachePath() {
        // Same lazy pattern as getAppName. An empty value set through setShareCachePath is written
        // to the store as well, so the fallback read returns that same empty value.
        if (TextUtils.isEmpty(shareCachePath)) {
            shareCachePath = store.getStringData("Share_shareCachePath", "");
        }

        return shareCachePath;
    }

    /**
     * 获取新浪微博AppKey
     */
    public String getSinaAppid() {
        if (TextUtils.isEmpty(sinaAppId)) {
            sinaAppId = store.getStringData("Share_SinaAppid", "");
        }

        return sinaAppId;
    }

    /**
     * 获取新浪微博登录回调地址
     */
    public String getSinaRedirectURL() {
        if (TextUtils.isEmpty(sinaRedirectUrl)) {
            sinaRedirectUrl = store.getStringData("Share_SinaRedirectURL", "");
        }

        return sinaRedirectUrl;
    }

    /**
     * 获取新浪微博登录时所需要的权限
     */
    public String getSinaScope() {
        if (TextUtils.isEmpty(sinaScope)) {
            sinaScope = store.getStringData("Share_SinaScope", "");
        }

        return sinaScope;
    }

    public String getTencentAppId() {
        if (TextUtils.isEmpty(tencentAppId)) {
            tencentAppId = store.getStringData("Share_TencentAppId", "");
        }

        return tencentAppId;
    }

    /**
     * 腾讯登录时所需要的权限
     */
    public String getTencentSCOPE() {
        if (TextUtils.isEmpty(tencentScope)) {
            tencentScope = store.getStringData("Share_TencentSCOPE", "");
        }

        return tencentScope;
    }

    /**
     * 获取微信AppKey
     */
    public String getWXAppid() {
        if (TextUtils.isEmpty(wxAppId)) {
            wxAppId = store.getStringData("Share_WXAppid", "");
        }

        return wxAppId;
    }

    /**
     * 获取微信AppSecret
     */
    public String getWXAppsecret() {
        if (TextUtils.isEmpty(wxAppSecret)) {
            wxAppSecret = store.getStringData("Share_WXAppsecret", "");
        }

        return wxAppSecret;
    }

    /**
     * 微信登录时所需要的权限
     */
    public String getWXSCOPE() {
        if (TextUtils.isEmpty(wxScope)) {
            wxScope = store.getStringData("Share_WXSCOPE", "");
        }

        return wxScope;
    }

    /**
     * 获取微信state
     */
    public String getWXSTATE() {
        if (TextUtils.isEmpty(wxState)) {
            wxState = store.getStringData("Share_WXSTATE", "");
        }

        return wxState;
    }

    /**
     * 设置应用图标
     */
    public void setAppIcon(int appIcon) {
        this.appIcon = appIcon;
        // The store write is what carries the value across restarts; the field write lets later
        // getters return it without a store lookup.
        store.setIntData("Share_AppIcon", appIcon);
    }

    public void setAppName(String appName) {
        this.appName = appName;
        store.setStringData("Share_AppName", appName);
    }

    /**
     * Many adjacent String parameters can be swapped without a compile error, so callers must
     * match this parameter order exactly. The setter calls below are independent of each other, so
     * their own order does not matter.
     */
    public void setData(String appName, int appIcon,
                        String tencentAppId, String tencentScope,
                        String wxAppId, String wxAppSecret, String wxScope, String wxState,
                        String sinaAppId, String sinaRedirectUrl, String sinaScope,
                        String shareCachePath) {
        setAppName(appName);
        setAppIcon(appIcon);
        setShareCachePath(shareCachePath);
        setSinaAppid(sinaAppId);
        setSinaRedirectURL(sinaRedirectUrl);
        setSinaScope(sinaScope);
        setTencentAppId(tencentAppId);
        setTencentSCOPE(tencentScope);
        setWXAppid(wxAppId);
        setWXAppsecret(wxAppSecret);
        setWXSCOPE(wxScope);
        setWXSTATE(wxState);
    }

    /**
     * 设置缓存目录
     */
    public void setShareCachePath(String shareCachePath) {
        this.shareCachePath = shareCachePath;
        store.setStringData("Share_shareCachePath", shareCachePath);
    }

    /**
     * 设置新浪微博AppKey
     */
    public void setSinaAppid(String sinaAppid) {
        this.sinaAppId = sinaAppid;
        store.setStringData("Share_SinaAppid", sinaAppid);
    }

    /**
     * 设置新浪微博登录回调地址
     */
    public void setSinaRedirectURL(String sinaRedirectURL) {
        this.sinaRedirectUrl = sinaRedirectURL;
        store.setStringData("Share_SinaRedirectURL", sinaRedirectURL);
    }

    /**
     * 设置新浪微博登录时所需要的权限
     */
    public void setSinaScope(String sinaScope) {
        this.sinaScope = sinaScope;
        store.setStringData("Share_SinaScope", sinaScope);
    }

    /**
     * 设置腾讯应用APPID
     */
    public void setTencentAppId(String tencentAppId) {
        this.tencentAppId = tencentAppId;
        store.setStringData("Share_TencentAppId", tencentAppId);
    }

    /**
     * 设置腾讯登录时所需要的权限
     */
    public void setTencentSCOPE(String tencentSCOPE) {
        this.tencentScope = tencentSCOPE;
        store.setStringData("Share_TencentSCOPE", tencentSCOPE);
    }

    /**
     * 设置微信AppKey
     */
    public void setWXAppid(String wxAppid) {
        this.wxAppId = wxAppid;
        store.setStringData("Share_WXAppid", wxAppid);
    }

    /**
     * 设置微信AppSecret
     */
    public void setWXAppsecret(String wxAppsecret) {
        this.wxAppSecret = wxAppsecret;
        store.setStringData("Share_WXAppsecret", wxAppsecret);
    }

    /**
     * 设置微信登录时所需要的权限
     */
    public void setWXSCOPE(String wxSCOPE) {
        this.wxScope = wxSCOPE;
        store.setStringData("Share_WXSCOPE", wxSCOPE);
    }

    /**
     * 设置微信state
     */
    public void setWXSTATE(String wxSTATE) {
        this.wxState = wxSTATE;
        store.setStringData("Share_WXSTATE", wxSTATE);
    }
}
