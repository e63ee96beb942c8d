/*
 * Shows a paged list of shop goods in one of two modes chosen by the "type" intent extra:
 * "recommend" gives a picker with single and multi-select sending, and any other value gives a
 * plain list whose rows open their link. refreshData and loadMoreData post the same query to the
 * shop list endpoint under request codes 1 and 2, and parseData and parseMoreData read the "list"
 * array of the reply. In picker mode the chosen goods go back to the caller as the "selectGoods"
 * parcelable list with RESULT_OK, and the screen closes.
 */
package com.ixvivel.gangchang.ui.shop;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseRefreshActivity;
import com.ixvivel.gangchang.bean.shop.ShopInfo;

import java.util.ArrayList;
import java.util.List;

import app.adapter4.BeanAdapter;
import androidx.core.content.ContextCompat;
import app.navigation.Navigator;
import network.HttpManager;
import com.lzy.okgo.model.HttpParams;
import shop.ShopListAdapter;
import shop.ShopRecommendAdapter;
import app.util.EmptyChecks;

public class ShopListActivity extends BaseRefreshActivity<ShopInfo> {
    /**
     * Raw "type" extra, read in initData. Title, adapter, background and query all compare it to
     * "recommend", so any other value, null included, picks the plain list branch.
     */
    private String listType;
    /**
     * Send bar for multi-select. It stays hidden until multi-select starts, and its label shows
     * how many goods are checked.
     */
    private TextView sendButton;

    @Override
    protected List<ShopInfo> parseData(String json) {
        // Reads the array under "list" in the reply object. Refresh and load more share this reply
        // shape, so both parsers do the same thing.
        return JSON.parseArray(JSON.parseObject(json).getString("list"), ShopInfo.class);
    }

    @Override
    protected List<ShopInfo> parseMoreData(String json) {
        return JSON.parseArray(JSON.parseObject(json).getString("list"), ShopInfo.class);
    }

    @Override
    protected void loadMoreData() {
        // Code 2 marks this as a load-more call. When tryStartRequest returns false, no request is
        // sent.
        if (!tryStartRequest(2, false, null)) {
            return;
        }
        HttpParams params = new HttpParams();
        // The fixed position value "3" goes with both refresh and load more. The type is
        // "recommend" or "list" to match the mode.
        params.put("position", "3", new boolean[0]);
        if (TextUtils.equals("recommend", listType)) {
            // 好物推荐
            params.put("type", "recommend", new boolean[0]);
        } else {
            // 肛肠科好物
            params.put("type", "list", new boolean[0]);
        }
        params.put("page", page, new boolean[0]);
        params.put("limit", pageSize, new boolean[0]);
        HttpManager.post("https://api.health-app.example/api/na/v1.0/shop/list", params, 2, this);
    }

    @Override
    protected void refreshData() {
        // Code 1 marks a refresh, and its reply is handled through parseData.
        if (!tryStartRequest(1, false, null)) {
            return;
        }
        HttpParams params = new HttpParams();
        params.put("position", "3", new boolean[0]);
        if (TextUtils.equals("recommend", listType)) {
            // 好物推荐
            params.put("type", "recommend", new boolean[0]);
        } else {
            // 肛肠科好物
            params.put("type", "list", new boolean[0]);
        }
        params.put("page", page, new boolean[0]);
        params.put("limit", pageSize, new boolean[0]);
        HttpManager.post("https://api.health-app.example/api/na/v1.0/shop/list", params, 1, this);
    }

    @Override
    public void doClickAction(int viewId) {
        super.doClickAction(viewId);
        if (viewId == R.id.title_tv_right) {
            // Only the picker adapter has multi-select, so the title button does nothing in plain
            // list mode. Entering multi-select clears earlier checks and shows the send bar as
            // "发送"; leaving hides it, and the title text swaps between "多选" and "取消".
            if (adapter instanceof ShopRecommendAdapter) {
                // 多选
                if (((ShopRecommendAdapter) adapter).isMultiSelect()) {
                    ((ShopRecommendAdapter) adapter).setMultiSelect(false);
                    titleView.addRightText("多选");
                    sendButton.setVisibility(View.GONE);
                } else {
                    ((ShopRecommendAdapter) adapter).clearMultiSelect();
                    ((ShopRecommendAdapter) adapter).setMultiSelect(true);
                    titleView.addRightText("取消");
                    sendButton.setText("发送");
                    sendButton.setVisibility(View.VISIBLE);
                }
            }
        } else if (viewId == R.id.act_shop_list_tv_send) {
            if (adapter instanceof ShopRecommendAdapter) {
                ArrayList<ShopInfo> goodsList = ((ShopRecommendAdapter) adapter).getMultiSelectArrayList();
                // An empty selection keeps the screen open and shows a toast. Otherwise the
                // checked goods return as "selectGoods" and the screen closes.
                if (EmptyChecks.noEmptyList(goodsList)) {
                    Intent intent = new Intent();
                    intent.putParcelableArrayListExtra("selectGoods", goodsList);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    showToast("请选择推荐的商品");
                }
            }
        }
    }

    @Override
    protected void initData() {
        super.initData();
        listType = getIntent().getStringExtra("type");
    }

    @Override
    protected void initViews() {
        super.initViews();
        sendButton = find(R.id.act_shop_list_tv_send);
        click(sendButton);
        // With clipping off, rows can scroll through the x20 top padding instead of being cut at
        // it.
        recyclerView.setClipToPadding(false);
        int pd_top = getResources().getDimensionPixelOffset(R.dimen.x20);
        recyclerView.setPadding(0, pd_top, 0, 0);
        if (TextUtils.equals("recommend", listType)) {
            // 好物推荐
            stateView.setBackgroundColor(ContextCompat.getColor(this, R.color.gray_f4f4f4));
        } else {
            // 肛肠科好物
            stateView.setBackgroundColor(ContextCompat.getColor(this, R.color.color_white_ffffff));
        }

        // Shows the loading state, then starts the first page request under code 1.
        showStateLoading();
        refreshData();
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_shop_list_layout;
    }

    @Override
    protected void setupTitle() {
        if (TextUtils.equals("recommend", listType)) {
            // 好物推荐
            titleView.addLeftImg()
                    .setTitle("好物推荐")
                    .addRightText("多选");
        } else {
            // 肛肠科好物
            titleView.addLeftImg().setTitle("肛肠科好物");
        }
    }

    @Override
    protected BeanAdapter<ShopInfo> createAdapter() {
        if (TextUtils.equals("recommend", listType)) {
            // 好物推荐
            return new ShopRecommendAdapter(this);
        } else {
            // 肛肠科好物
            return new ShopListAdapter(this);
        }
    }

    @Override
    public void onClick(View v, int position, ShopInfo bean) {
        super.onClick(v, position, bean);
        // The row send button returns just this one item, in the same "selectGoods" shape as a
        // multi-select send.
        if (v.getId() == R.id.adapter_shop_recommend_tv_send) {
            ArrayList<ShopInfo> goodsList = new ArrayList<>();
            goodsList.add(bean);
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("selectGoods", goodsList);
            setResult(RESULT_OK, intent);
            finish();
        } else if (v.getId() == R.id.adapter_shop_recommend_iv_check) {
            // Toggles the check flag on the bean and rebinds the row with the payload "isCheck"
            // instead of a full rebind. The send label then shows the checked count: 2 checked
            // goods give "发送（2）", and 0 gives "发送".
            bean.setCheck(!bean.isCheck());
            if (adapter instanceof ShopRecommendAdapter) {
                ((ShopRecommendAdapter) adapter).notifyItemChanged(position, "isCheck");

                int selectSize = ((ShopRecommendAdapter) adapter).getMultiSelectSize();
                if (selectSize > 0) {
                    sendButton.setText(String.format("发送（%s）", selectSize));
                } else {
                    sendButton.setText("发送");
                }
            }
        }
    }

    @Override
    public void onItemClick(View v, int position, ShopInfo bean) {
        super.onItemClick(v, position, bean);
        // Rows without a link do nothing. Other rows open their link in the app's web page, titled
        // with the goods title.
        if (bean != null && !TextUtils.isEmpty(bean.getLink())) {
            Navigator.toAppWeb(this, bean.getLink(), bean.getTitle());
        }
    }
}
