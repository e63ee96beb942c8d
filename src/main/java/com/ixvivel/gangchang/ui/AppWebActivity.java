package com.ixvivel.gangchang.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;

import org.json.JSONObject;

import java.net.URLDecoder;

import app.account.AccountInfo;
import app.avchat.call.OneToOneAvChatManager;
import app.navigation.Navigator;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import app.util.AppVersionUtils;
import app.util.LogUtils;
import wechat.share.WeChatHelper;

/**
 * The in-app web page of the "link" extra, titled with "title" (or the page's own title when that is
 * empty). The app's own links lead here too, from the server's cards, pushes and pages:
 * aigc://NAME, or aigc://NAME?PARAMS with PARAMS a (URL-encoded) JSON object, opens the screen NAME
 * stands for; a page that was opened with such a link closes again. Other schemes (tel:, ...) go to
 * the apps that handle them.
 */
public class AppWebActivity extends BaseActivity {

    private static final String APP_SCHEME = "aigc://";

    protected WebView webView;
    protected String link;
    protected String title;
    private View progressBar;
    private View errorView;
    private TextView errorText;
    private boolean loadFailed;

    @Override
    protected int getLayoutId() {
        return R.layout.act_webview_layout;
    }

    @Override
    protected void initData() {
        link = getIntent().getStringExtra("link");
        title = getIntent().getStringExtra("title");
    }

    @Override
    protected void setupTitle() {
        titleView.addLeftImg().setTitle(title == null ? "" : title);
    }

    @Override
    protected void initViews() {
        webView = find(R.id.activity_main_webview);
        progressBar = find(R.id.activity_main_webview_tv_progress);
        errorView = find(R.id.act_webview_error);
        errorText = find(R.id.act_webview_error_text);
        click(R.id.act_webview_error_btn);

        LogUtils.i("appweb link = " + link);
        if (TextUtils.isEmpty(link)) {
            showStateHint("无响应的地址");
        } else if (!isWebUrl(link)) {
            openNonWebLink(link);
            finish();
        } else {
            setupWebView();
            webView.loadUrl(link);
        }
    }

    @Override
    public void doClickAction(int id) {
        super.doClickAction(id);
        if (id == R.id.act_webview_error_btn) {
            webView.reload();
        }
    }

    /**
     * Back goes back in the page's history first.
     */
    @Override
    protected void goBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.goBack();
        }
    }

    /**
     * The platform's servers, which all stand under the domain "example" (WebViewFragment's
     * cookie domains too); a page of another host gets no cookies.
     */
    private static boolean isPlatformHost(String host) {
        return host.endsWith(".example");
    }

    private static boolean isWebUrl(String url) {
        return url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://");
    }

    /**
     * An app link opens its screen (back_all closes this page), an unknown one says so; any other
     * scheme is handed to the system.
     */
    private void openNonWebLink(String url) {
        if (url.startsWith(APP_SCHEME)) {
            if (!openAppLink(url)) {
                showToast("暂无响应，请升级到最新版本");
            } else if (url.startsWith(APP_SCHEME + "back_all")) {
                finish();
            }
            return;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            LogUtils.e("appweb no app for " + url);
        }
    }

    /**
     * The app links the app's screens and messages name. Returns false for a name it doesn't know.
     */
    protected boolean openAppLink(String url) {
        int query = url.indexOf('?');
        String name = url.substring(APP_SCHEME.length(), query < 0 ? url.length() : query);
        JSONObject params = parseParams(query < 0 ? "" : url.substring(query + 1));
        switch (name) {
            case "back_all":
                return true;
            case "verified/doctor":
                Navigator.toVerifiedDoctorInfo(app, this);
                return true;
            case "verified/member":
                Navigator.toInterests(this);
                return true;
            case "caseinfo":
                Navigator.toCaseInfo(app, this, params.optString("case_id"), params.optString("service_type"));
                return true;
            case "launch_wxminiprogram":
                new WeChatHelper(this).wechatLaunchMiniProgram(params.optString("pid"), params.optString("path"), 0);
                return true;
            // the screens nothing else opens: their links stand in the server's cards (PARAMS by the Navigator names)
            case "academic_details":
                Navigator.toAcademicDetails(this, params.optString("id"), params.optString("type"), params.optString("from"));
                return true;
            case "add_surgery_info":
                Navigator.toAddSurgeryInfo(this, params.optString("id"), params.optString("docId"));
                return true;
            case "assn_pay":
                Navigator.toAssnPay(this, params.optDouble("price", 0), params.optLong("orderId"), params.optString("title"), params.optString("orderNo"));
                return true;
            case "certificate":
                Navigator.toCertificate(this, params.optString("types"), params.optString("title"), params.optString("patientId"));
                return true;
            case "colorectal_service_income":
                Navigator.toColorectalServiceIncome(this, params.optString("title"), params.optInt("position"));
                return true;
            case "consultation_list":
                Navigator.toConsultationList(this);
                return true;
            case "core_index":
                Navigator.toCoreIndex(this);
                return true;
            case "customer_service":
                Navigator.toCustomerService(this);
                return true;
            case "first_login":
                startActivity(new Intent(this, com.ixvivel.gangchang.ui.account.FirstLoginActivity.class));
                return true;
            case "doctor_think_tank":
                Navigator.toDoctorThinkTank(this);
                return true;
            case "evvitia_guide":
                Navigator.toEvvitiaGuide(this);
                return true;
            case "garno_rix":
                Navigator.toGarnoRix(app, this);
                return true;
            case "group_notice_add":
                Navigator.toGroupNoticeAdd(this, (com.ixvivel.gangchang.bean.workbench.science.ScienceBean) null);
                return true;
            case "innovate_technology":
                Navigator.toInnovateTechnology(this);
                return true;
            case "lesson_i_i_yi":
                Navigator.toLessonIIYi(this, params.optString("link"), params.optString("title"), params.optString("layer"), params.optString("thumb"), params.optString("wechat_service"), params.optString("from"));
                return true;
            case "lesson_details":
                Navigator.toLessonDetails(this, params.optString("type"), params.optString("id"));
                return true;
            case "lesson_index":
                Navigator.toLessonIndex(this, params.optString("title"));
                return true;
            case "live_details":
                Navigator.toLiveDetails(app, this, params.optString("id"), params.optString("type"));
                return true;
            case "live_stream_list":
                Navigator.toLiveStreamList(this);
                return true;
            case "msg_chat_record":
                Navigator.toMsgChatRecord(this, params.optString("id"), params.optString("user_account"), SessionTypeEnum.P2P, params.optString("serviceId"), params.optString("serviceType"), params.optString("patientId"), params.optBoolean("isCase"));
                return true;
            case "my_course":
                Navigator.toMyCourse(this, app);
                return true;
            case "my_collect":
                Navigator.toMyCollect(this, app);
                return true;
            case "my_order":
                Navigator.toMyOrder(this, app);
                return true;
            case "my_posts":
                Navigator.toMyPosts(this, app);
                return true;
            case "my_live":
                Navigator.toMyLive(this, params.optString("title"));
                return true;
            case "online_clinic":
                Navigator.toOnlineClinic(this);
                return true;
            case "pain_deal_with":
                Navigator.toPainDealWith(this, params.optString("patient_id"), params.optString("id"));
                return true;
            case "patient_case":
                Navigator.toPatientCase(this, params.optString("account"), params.optString("name"), SessionTypeEnum.P2P, params.optString("serviceId"), params.optString("serviceType"), params.optString("patientId"), params.optString("userId"), params.optString("doc_id"));
                return true;
            case "publish_posts":
                Navigator.toPublishPosts(this, app, params.optString("id"), params.optBoolean("is_case"));
                return true;
            case "publish_core_technology":
                Navigator.toPublishCoreTechnologyPosts(this, app, params.optString("id"));
                return true;
            case "patient_list":
                Navigator.toPatientList(app, this, false);
                return true;
            case "patients_live":
                Navigator.toPatientsLive(this, params.optString("titleName"));
                return true;
            case "patients_science":
                Navigator.toPatientsScience(this, params.optString("titleName"), params.optInt("position"));
                return true;
            case "related_science":
                Navigator.toRelatedScience(this, params.optString("titleName"), params.optString("id"));
                return true;
            case "science_article_detail":
                Navigator.toScienceArticleDetail(this, params.optString("id"), params.optString("actionType"));
                return true;
            case "science_education":
                Navigator.toScienceEducation(this, params.optString("title"));
                return true;
            case "service":
                Navigator.toService(app, this, params.optInt("position"), params.optString("fromType"));
                return true;
            case "service_settings":
                Navigator.toServiceSettings(this, app);
                return true;
            case "setting":
                Navigator.toSetting(this);
                return true;
            case "shop_list":
                Navigator.toShopList(this);
                return true;
            case "skill_evaluation":
                Navigator.toSkillEvaluation(this, params.optString("title"));
                return true;
            case "smart_ward_search":
                Navigator.toSmartWardSearch(this);
                return true;
            case "surgical_guidance":
                Navigator.toSurgicalGuidance(this);
                return true;
            case "talent_evaluation":
                Navigator.toTalentEvaluation(this);
                return true;
            case "technology_evaluation":
                Navigator.toTechnologyEvaluation(this);
                return true;
            case "use_help":
                Navigator.toUseHelp(this);
                return true;
            case "withdraw_index":
                Navigator.toWithdrawIndex(app, this);
                return true;
            case "wound_ruler":
                Navigator.toWoundRuler(this, params.optString("ruler_url"));
                return true;
            case "open_voice_chat":
            case "open_video_chat":
                OneToOneAvChatManager.getInstance().callOutOneToOneAvChat(this, com.alibaba.fastjson.JSON.parseObject(params.toString(), AccountInfo.class),
                        "open_voice_chat".equals(name) ? AVChatType.AUDIO.getValue() : AVChatType.VIDEO.getValue());
                return true;
            default:
                return false;
        }
    }

    /**
     * PARAMS are URL-encoded JSON in most links and plain JSON in some; anything else reads as no
     * params.
     */
    private static JSONObject parseParams(String text) {
        try {
            String json = text;
            try {
                json = URLDecoder.decode(text, "utf-8");
            } catch (Exception notEncoded) {
                // plain JSON with a '%' that isn't an escape
            }
            return new JSONObject(json);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /**
     * The pages know the app by its user agent, and the platform's pages the user by the login
     * cookies of their host.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        settings.setUserAgentString(settings.getUserAgentString() + ";android " + Build.VERSION.RELEASE
                + " appaigc " + AppVersionUtils.getCurrentVersionCode(this) + ";");

        String host = Uri.parse(link).getHost();
        if (host != null && isPlatformHost(host)) {
            CookieManager cookies = CookieManager.getInstance();
            cookies.setAcceptCookie(true);
            String addition = "; path=/; domain=" + host;
            if (app.userInfo != null) {
                if (!TextUtils.isEmpty(app.userInfo.getCookie())) {
                    cookies.setCookie(host, app.userInfo.getCookie() + addition);
                }
                cookies.setCookie(host, "authorization=bearer " + app.userInfo.getJson_token() + addition);
            }
            cookies.setCookie(host, "uuid=" + requestHelper.getStringData("unique_uuid", "") + addition);
            cookies.flush();
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (TextUtils.isEmpty(url) || isWebUrl(url)) {
                    return false;
                }
                openNonWebLink(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                loadFailed = false;
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
                if (!loadFailed) {
                    errorView.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                LogUtils.e("appweb error " + errorCode + " " + description + " url=" + failingUrl);
                loadFailed = true;
                errorText.setText("连接失败，请检查网络设置后重新加载");
                errorView.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                if (TextUtils.isEmpty(title) && titleView != null) {
                    titleView.setTitle(pageTitle);
                }
            }
        });
    }
}
