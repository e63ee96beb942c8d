/*
 * Shows one science article with its editor, HTML body, recommended goods and share actions, and
 * lets a certified doctor repost it to their home page or send it to patients. initViews binds the
 * views and starts the detail request (type 0). handleJson fills the screen from the reply and
 * stores the article and share info that the click handlers read later. The content view appears
 * only when the web view reports that the page has finished, so the loading state covers HTML
 * rendering. A successful repost (type 1) marks the article as reposted and opens
 * ScienceShareSuccessActivity.
 */
package com.ixvivel.gangchang.ui.workbench.science;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;
import com.ixvivel.gangchang.bean.workbench.science.ScienceBean;
import model.ShareInfo;
import com.ixvivel.gangchang.ui.account.DocBaseInfoActivity;
import com.ixvivel.gangchang.view.DetailsWebView;
import com.ixvivel.jkyimage.JImageView;
import com.ixvivel.libs.tools.activityresult.JIntent;

import app.click.OnTypedItemClickListener;
import app.helper.DialogUtil;
import app.media.Article;
import app.media.ArticleDetail;
import app.media.ShopGoods;
import app.model.AuditStatus;
import app.navigation.Navigator;
import app.science.adapter.RecommendGoodsAdapter;
import app.util.EmptyChecks;

import network.HttpManager;

import response.ResponseData;

import com.lzy.okgo.model.HttpParams;

import constant.CommonConstants;

import java.util.List;

import wechat.share.WeChatHelper;

/**
 * @description 科普内容详情
 */
public class ScienceArticleDetailActivity extends BaseActivity implements DetailsWebView.PageFinishedListener, OnTypedItemClickListener<ShopGoods> {

    /**
     * Article id from the "id" extra, sent as "id" in both the detail request and the repost
     * request.
     */
    private String articleId;
    /**
     * Optional "status" extra, forwarded to the detail request only when it is non-empty.
     */
    private String status;

    private TextView titleView9;
    private TextView editorView;
    private JImageView editorAvatar;
    private DetailsWebView contentWebView;
    private LinearLayout goodsLayout;
    private RecyclerView goodsRecycler;
    private RecommendGoodsAdapter goodsAdapter;
    private LinearLayout shareLayout;
    private TextView shareTextView;//分享
    private View spaceView;
    private TextView shareTipsView;
    private TextView shareIndexView;//分享到主页
    private TextView editorBottomView;

    /**
     * Set from the detail reply. The share row is shown only when it is non-null, and the share
     * handlers read its is_share flag, message and share fields.
     */
    private ShareInfo shareInfo;
    /**
     * Set from the detail reply and marked as reposted locally after a successful repost, so a
     * second tap gets the already-reposted toast without sending a request.
     */
    private Article article;

    /**
     * Only the dialog's OK button opens DocBaseInfoActivity; any other button does nothing here.
     */
    private void onCertifyClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.dialog_prompt_btn_ok) {//去认证
            Intent intent = new Intent(this, DocBaseInfoActivity.class);
            startActivity(intent);
        }
    }

    private void requestArticleDetail() {
        if (tryStartRequest(0, false, null)) {
            HttpParams params = new HttpParams();
            params.put("id", articleId);
            // Without a status the request carries only the id.
            if (EmptyChecks.noEmpty(status)) {
                params.put("status", status);
            }
            HttpManager.post("https://mid-app.example/api/na/v1.0/expert/academic/with_goods", params, 0, this);
        }
    }

    /**
     * 文章转发（分享到主页）
     */
    private void transferArticle() {
        // Request type 1 routes the reply to the repost branch of handleJson.
        if (tryStartLoading(1)) {
            HttpParams params = new HttpParams();
            params.put("id", articleId);
            HttpManager.post("https://mid-app.example/api/na/v1.0/expert/academic/transfer", params, 1, this);
        }
    }

    private void showErrorState(String errorMsg) {
        // Index 1 of the state view is the network error view, found by its text and retry-button
        // ids; the message is set to the error text, and the retry click is bound each time the
        // error view is shown.
        if (stateView != null) {
            stateView.setViewState(1);
            View errorView = stateView.getView(1);
            if (errorView != null) {
                TextView tvText = find(errorView, R.id.view_net_error_tv_text);
                tvText.setText(errorMsg);
                click(errorView, R.id.view_net_error_tv_button);
            }
        }
    }

    @Override
    public void doClickAction(int action) {
        super.doClickAction(action);
        if (action == R.id.view_net_error_tv_button) {//网络错误
            // Retry goes back to loading and repeats the detail request; the content returns
            // through onPageFinished.
            showStateLoading();
            requestArticleDetail();
        } else if (action == R.id.act_science_article_detail_tv_share_index) {//转发文章
            // The checks run in order: already reposted, then certified doctor, then a non-empty
            // department, which means review is pending, else the certify dialog. For example, an
            // uncertified user with a department set sees "医生认证审核中".
            if (article != null && article.getIs_transferred() == 1) {
                showToast("该文章已经转发");
            } else if (app.userInfo.getIs_doctor_status() == AuditStatus.audit_pass.getValue()) {//认证通过
                // A certified doctor still needs is_share equal to 1; otherwise the message from
                // shareInfo is shown.
                if (shareInfo.getIs_share() == 1) {
                    transferArticle();
                } else {
                    showToast(shareInfo.getMsg());
                }
            } else if (EmptyChecks.noEmpty(app.userInfo.getDept())) {
                showToast("医生认证审核中");
            } else {//未进行医生认证
                showCertifyDialog("您还没有进行医生认证，请先认证");
            }
        } else if (action == R.id.act_science_article_detail_tv_share_patient) {//给患者科普
            // Follows the same certification chain as reposting, but without the already-reposted
            // check and with different prompt text.
            if (app.userInfo.getIs_doctor_status() == AuditStatus.audit_pass.getValue()) {//认证通过
                if (shareInfo.getIs_share()==1){
                    if (article != null) {
                        // Only the type, id and title are copied into the bean passed to the group
                        // notice screen.
                        ScienceBean scienceBean1 = new ScienceBean();
                        scienceBean1.setType(article.getType());
                        scienceBean1.setId(article.getId());
                        scienceBean1.setTitle(article.getTitle());
                        Navigator.toGroupNoticeAdd(this, scienceBean1);
                    }else {
                        showToast("无法转发给患者");
                    }
                }else{
                    showToast(shareInfo.getMsg());
                }
            } else if (EmptyChecks.noEmpty(app.userInfo.getDept())) {
                showToast("医生认证审核中");
            } else {//未进行医生认证
                showCertifyDialog("您还没有患者，请先完成医生认证");
            }
        } else if (action == R.id.act_science_article_detail_tv_share_wechat || action == R.id.act_science_article_detail_tv_share_circle) {//微信、朋友圈
            // The WeChat button passes 0 and the moments button passes 1 as the first argument;
            // both send the same url, title, description and image from shareInfo.
            new WeChatHelper(this).wechatShare(action == R.id.act_science_article_detail_tv_share_wechat ? 0 : 1, shareInfo.getShare_url(),
                    shareInfo.getTitle(), shareInfo.getDescription(), shareInfo.getShare_img());
        }
    }

    @Override
    public void handleJson(ResponseData responseData, String json, int requestType, boolean isCache) {
        // requestType 0 is the detail reply and requestType 1 is the transfer reply.
        if (requestType == 0) {
            try {
                // Switching back to loading keeps the page hidden until the new HTML finishes and
                // onPageFinished shows it.
                showStateLoading();
                ArticleDetail articleDetail = JSON.parseObject(json, ArticleDetail.class);
                List<ShopGoods> shopGoods = null;
                if (articleDetail != null) {
                    // These fields are replaced only when the reply parses to a non-null detail;
                    // otherwise values from an earlier reply stay.
                    article = articleDetail.getArticle();
                    shareInfo = articleDetail.getShare_info();
                    shopGoods = articleDetail.getShop();
                }
                if (article != null) {
                    // An is_transferred value of 1 marks the article as reposted, and the label
                    // follows it.
                    if (article.getIs_transferred()==1) {
                        shareIndexView.setText("已转发");
                    } else {
                        shareIndexView.setText("我的主页");
                    }
                    titleView9.setText(article.getTitle());
                    editorView.setText(article.getEdit_name());
                    editorAvatar.display(article.getEdit_avatar());
                    editorBottomView.setText(article.getEditor());
                    //填充下面文章内容
                    contentWebView.setPageFinishedListener(this);
                    // The web view takes no focus and does not act as its own scroll container.
                    contentWebView.setScrollContainer(false);
                    contentWebView.setFocusable(false);
                    contentWebView.setFocusableInTouchMode(false);
                    contentWebView.getSettings().setDefaultTextEncodingName("UTF-8");
                    // The content is raw HTML, loaded with an empty base URL and UTF-8 so that
                    // non-ASCII text renders correctly.
                    contentWebView.loadDataWithBaseURL("", article.getContent(), "text/html; charset=UTF-8", "UTF-8", null);
                    // Without goods attached to the article, the tip block and its spacer are
                    // hidden.
                    if (EmptyChecks.isEmptyList(article.getShop_goods())) {
                        spaceView.setVisibility(View.GONE);
                        shareTipsView.setVisibility(View.GONE);
                    } else {
                        // Builds one line per goods item as name, ideographic space, currency
                        // symbol and profit, with newlines only between items; goods A at 5 and B
                        // at 8 give two lines with no trailing newline.
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < article.getShop_goods().size(); i++) {
                            Article.ShopItem shopItem = article.getShop_goods().get(i);
                            sb.append(shopItem.getName());
                            sb.append("　");
                            sb.append(CommonConstants.CURRENCY_SYMBOL);
                            sb.append(shopItem.getProfit());
                            if (i < article.getShop_goods().size() - 1) {
                                sb.append("\n");
                            }
                        }
                        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
                        // The header gets the orange colour, and the size span is set over the
                        // text as it stands now, so only the header is resized; text appended
                        // later is outside both exclusive spans.
                        stringBuilder.append("以下内容不会分享给患者", new ForegroundColorSpan(0xFFF07B34), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        stringBuilder.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.f30)), 0, stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        stringBuilder.append("\n分享文章将在我的医生主页展示，供患者查阅，\n患者通过文章购买数字肛肠推荐商品，医生可获得补贴\n");
                        stringBuilder.append(sb);
                        spaceView.setVisibility(View.VISIBLE);
                        shareTipsView.setVisibility(View.VISIBLE);
                        shareTipsView.setText(stringBuilder);
                    }
                }
                // The goods list uses the detail's shop field, which is separate from the
                // article's shop_goods used for the tips.
                if (EmptyChecks.isEmptyList(shopGoods)) {
                    goodsLayout.setVisibility(View.GONE);
                    goodsRecycler.setVisibility(View.GONE);
                } else {
                    goodsLayout.setVisibility(View.VISIBLE);
                    goodsRecycler.setVisibility(View.VISIBLE);
                    goodsAdapter.setData(shopGoods);
                }

                if (shareInfo != null) {
                    shareLayout.setVisibility(View.VISIBLE);
                    shareTextView.setVisibility(View.VISIBLE);
                } else {
                    shareLayout.setVisibility(View.GONE);
                    shareTextView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
            }
        } else if (requestType == 1) {//转发文章
            // After a repost succeeds, the article is marked locally, the label is updated and the
            // success screen is opened.
            if (article != null) {
                article.setIs_transferred(1);
            }
            shareIndexView.setText("已转发");
            JIntent.with(this).startActivity(ScienceShareSuccessActivity.class);
        }
    }

    @Override
    protected void initData() {
        articleId = getIntent().getStringExtra("id");
        status = getIntent().getStringExtra("status");
        // The adapter and its click listener exist before initViews attaches the adapter to the
        // recycler.
        goodsAdapter = new RecommendGoodsAdapter(this);
        goodsAdapter.setOnItemBeanClickListener(this);
    }

    @Override
    protected void initViews() {
        titleView9 = find(R.id.act_science_article_detail_tv_title);
        editorView = find(R.id.act_science_article_detail_tv_editor);
        editorAvatar = find(R.id.act_science_article_detail_iv_editor);
        contentWebView = find(R.id.act_science_article_detail_wv_content);
        goodsLayout = find(R.id.act_science_article_detail_ll_goods);
        goodsRecycler = find(R.id.act_science_article_detail_rv_goods);
        goodsRecycler.setAdapter(goodsAdapter);
        shareLayout = find(R.id.act_science_article_detail_ll_share);
        shareTextView = find(R.id.act_science_article_detail_tv_share);
        spaceView = find(R.id.act_science_article_detail_space);
        shareTipsView = find(R.id.act_science_article_detail_tv_share_tips);
        shareIndexView = find(R.id.act_science_article_detail_tv_share_index);
        editorBottomView = find(R.id.act_science_article_detail_tv_editor_bottom);
        click(R.id.act_science_article_detail_tv_share_patient);
        click(shareIndexView);//转发到主页
        click(R.id.act_science_article_detail_tv_share_wechat);
        click(R.id.act_science_article_detail_tv_share_circle);
        // Loading stays until onPageFinished or the error view replaces it.
        showStateLoading();
        requestArticleDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (contentWebView != null) {
                ((ViewGroup) contentWebView.getParent()).removeView(contentWebView);
                contentWebView.clearCache(true);
                contentWebView.clearHistory();
                contentWebView.destroy();
                contentWebView = null;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onItemClick(View v, int position, ShopGoods bean) {
        // Goods with an empty url do nothing on tap.
        if (EmptyChecks.noEmpty(bean.getUrl())) {
            Navigator.toAppWeb(this, bean.getUrl(), "");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_science_article_detail_layout;
    }

    @Override
    public void handleGeneralError(int requestType, int what, String error) {
        // Every failed request, including the transfer (requestType 1), switches to the error view. Its
        // retry button reloads the detail.
        showErrorState(error);
    }

    @Override
    public void onPageFinished() {
        showStateContentView();
    }

    @Override
    protected void setupTitle() {
        titleView
                .addLeftImg()
                .setTitle("科普文章");
    }

    /**
     * 显示去认证弹窗
     */
    protected void showCertifyDialog(String content) {
        // The confirm button reads "去认证" and the cancel button "取消"; the click goes to
        // onCertifyClick.
        DialogUtil.showDialog(
                this,
                content,
                "去认证",
                "取消",
                this::onCertifyClick
        );
    }
}
