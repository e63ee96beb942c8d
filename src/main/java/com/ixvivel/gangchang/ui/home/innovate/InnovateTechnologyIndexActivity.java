/*
 * Builds an enterprise's product and technology home page as a stack of DelegateAdapters in one
 * JRecyclerView: a banner, a navigation grid, and three titled sections for moments, expert videos
 * and certificates. initData creates the adapters in display order before initViews hands the list
 * to the recycler view and starts the single request. handleJson fills each section in its own try
 * block, so a missing or malformed field leaves only that section unfilled. Taps on banners,
 * moments and experts open the item's URL in the in-app web page, and a navigation tap opens the
 * sub-list screen for the chosen category.
 */
package com.ixvivel.gangchang.ui.home.innovate;

import android.view.View;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.fastjson.JSON;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;
import com.ixvivel.jkyrecyclerview.JRecyclerView;

import java.util.ArrayList;
import java.util.List;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import app.navigation.Navigator;

import org.json.JSONArray;
import org.json.JSONObject;

import adapter2.HomeBannerAdapter;
import adapter2.InnovateTitleAdapter;
import adapter2.HomeGridAdapter;
import adapter2.InnovateVideoAdapter;
import adapter2.DoctorListAdapter;
import adapter2.InnovateIndexAdapter;

import app.model3.ArticleInfo;
import app.model3.ListItem;
import app.model3.OptionItem;

import model.BannerItem;
import model.ShareInfo;

import app.click.OnTypedItemClickListener;

import network.HttpManager;
import com.lzy.okgo.model.HttpParams;
import response.ResponseData;

/**
 * @des 创新技术产品页
 */
public class InnovateTechnologyIndexActivity extends BaseActivity {

    /**
     * Read from the intent extra "id"; sent with the page request and passed on to the sub-list
     * screen.
     */
    private String enterpriseId;
    //1.banner，2.分类导航，3.标题（最新动态），4.视频动态列表，5.标题（专家讲堂），6.专家视频列表,7.标题（证书和资质）,8.证书和资质列表
    private List<DelegateAdapter.Adapter> adapters;
    private HomeBannerAdapter bannerAdapter;
    private InnovateTitleAdapter newsAdapter;
    private HomeGridAdapter navigationAdapter;
    private InnovateVideoAdapter momentAdapter;
    private InnovateTitleAdapter expertTitleHeader;
    private InnovateTitleAdapter certificateTitleHeader;
    private DoctorListAdapter expertAdapter;
    private InnovateIndexAdapter certificateAdapter;

    /**
     * Pull-to-refresh and load-more are both turned off, so the page loads only once when it
     * opens.
     */
    private RefreshLayout refreshLayout;
    /**
     * Parsed from the reply's "share_info"; the share icon is added only when this step does not
     * throw.
     */
    private ShareInfo shareInfo;

    private void loadData() {
        HttpParams params = new HttpParams();
        params.put("id", enterpriseId);
        HttpManager.post("https://api.service.example/api/na/v1.0/creativetech/info/enterprise", params, 0, this);
    }

    @Override
    public void handleJson(ResponseData responseData, String json, int requestType, boolean isCache) {
        // handleJson does not check "requestType", because this page issues only one request.
        super.handleJson(responseData, json, requestType, isCache);
        try {
            String shareInfoStr = JSON.parseObject(json).getString("share_info");
            shareInfo = JSON.parseObject(shareInfoStr, ShareInfo.class);
            titleView.addRightImg(R.drawable.ic_share_black);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String bannerListStr = JSON.parseObject(json).getString("show_imgs");
            List<BannerItem> bannerItems = JSON.parseArray(bannerListStr, BannerItem.class);
            bannerAdapter.setData(bannerItems);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String gridListStr = JSON.parseObject(json).getString("navigation");
            List<OptionItem> optionItems = JSON.parseArray(gridListStr, OptionItem.class);
            navigationAdapter.setData(optionItems);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String momentsStr = JSON.parseObject(json).getString("moments");
            List<ListItem> momentList = JSON.parseArray(momentsStr, ListItem.class);
            // A null or empty moments list clears the "最新动态" header with setEmpty instead of
            // filling the video adapter.
            if (momentList != null && momentList.size() > 0) {
                momentAdapter.setData(momentList);
            } else {
                newsAdapter.setEmpty();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String expertsStr = JSON.parseObject(json).getString("expert");
            List<ArticleInfo> expertInfoList = JSON.parseArray(expertsStr, ArticleInfo.class);
            // The same rule applies to experts: with no entries, the "专家讲堂" header is cleared.
            if (expertInfoList != null && expertInfoList.size() > 0) {
                expertAdapter.setData(expertInfoList);
            } else {
                expertTitleHeader.setEmpty();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String certificateStr = JSON.parseObject(json).getString("verification");
            // Certificates are read with org.json and mapped by hand: "certificate" becomes the
            // title and "certificate_image" becomes the cover image. For example, two entries give
            // a two-item list for certificateAdapter.
            JSONArray jsonArray = new JSONArray(certificateStr);
            if (jsonArray.length() > 0) {
                List<ListItem> certificateList = new ArrayList<>(jsonArray.length());
                for (int i = 0; i < jsonArray.length(); i++) {
                    ListItem listItem = new ListItem();
                    JSONObject object = jsonArray.getJSONObject(i);
                    listItem.setTitle(object.optString("certificate"));
                    listItem.setCover_img(object.optString("certificate_image"));
                    certificateList.add(listItem);
                }
                if (certificateList.size() > 0) {
                    certificateAdapter.setData(certificateList);
                } else {
                    certificateTitleHeader.setEmpty();
                }
            } else {
                certificateTitleHeader.setEmpty();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {
        enterpriseId = getIntent().getStringExtra("id");
        // Every adapter must be added here before initViews passes this list to the recycler view,
        // or that section never appears.
        adapters = new ArrayList<>();
        bannerAdapter = new HomeBannerAdapter(this, this::onBannerClick);
        adapters.add(bannerAdapter);
        navigationAdapter = new HomeGridAdapter(this);
        navigationAdapter.setOnItemBeanClickListener(navigationListener);
        adapters.add(navigationAdapter);
        newsAdapter = new InnovateTitleAdapter(this, "最新动态");
        adapters.add(newsAdapter);
        momentAdapter = new InnovateVideoAdapter(this);
        momentAdapter.setOnItemBeanClickListener(momentListener);
        adapters.add(momentAdapter);
        expertTitleHeader = new InnovateTitleAdapter(this, "专家讲堂");
        adapters.add(expertTitleHeader);
        expertAdapter = new DoctorListAdapter(this);
        expertAdapter.setOnItemBeanClickListener(expertListener);
        adapters.add(expertAdapter);
        certificateTitleHeader = new InnovateTitleAdapter(this, "证书和资质");
        adapters.add(certificateTitleHeader);
        certificateAdapter = new InnovateIndexAdapter(this);
        adapters.add(certificateAdapter);
    }

    /**
     * Opens the sub-list screen with this enterprise's id, and the tapped item's value as the type
     * and its name as the title.
     */
    private OnTypedItemClickListener<OptionItem> navigationListener = new OnTypedItemClickListener<OptionItem>() {
        @Override
        public void onItemClick(View view, int position, OptionItem item) {
            Navigator.toInnovateTechnologyList(InnovateTechnologyIndexActivity.this, enterpriseId, item.getValue(), item.getName());
        }
    };

    /**
     * Looks up the banner at the tapped position and opens its URL in the in-app web page.
     */
    private void onBannerClick(int pos) {
        String url = bannerAdapter.getBannerBean(pos).getUrl();
        Navigator.toAppWeb(this, url, null);
    }

    @Override
    protected void initViews() {
        refreshLayout = find(R.id.view_refreshLayout);
        JRecyclerView recyclerView = find(R.id.view_recyclerView);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        recyclerView.setAdapters(adapters);
        // The loading state stays until the base class reacts to the reply; this page only starts
        // the request.
        showStateLoading();
        loadData();
    }

    private OnTypedItemClickListener<ListItem> momentListener = (view, position, item) -> {
        onMomentClick(view, position, item);
    };

    private void onMomentClick(View view, int pos, ListItem item) {
        String url = item.getUrl();
        Navigator.toAppWeb(this, url, null);
    }

    private OnTypedItemClickListener<ArticleInfo> expertListener = (view, position, item) -> {
        onExpertClick(view, position, item);
    };

    private void onExpertClick(View view, int pos, ArticleInfo info) {
        String url = info.getUrl();
        Navigator.toAppWeb(this, url, null);
    }

    @Override
    public void doClickAction(int action) {
        super.doClickAction(action);
    }

    @Override
    protected void setupTitle() {
        titleView.addLeftImg().setTitle("创新技术产品");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_base_refresh_jrecyclerview_layout;
    }
}
