/*
 * Shows the result after a post is published, listing the related hot content from the
 * "hot_content" extra. initData parses that JSON array into LinkItem objects, and initViews shows
 * them in a divided RecyclerView, or hides the whole section when there are none. Tapping an item
 * with a non-empty url opens it in the app's web page, and the right title button closes the
 * screen.
 */
package com.ixvivel.gangchang.ui.bbs;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;

import java.util.List;

import app.navigation.Navigator;

import bbs.adapter.HotContentAdapter;

import app.util.EmptyChecks;

import app.model2.LinkItem;

import ui.recycler.decoration.ItemDivider;

import app.adapter4.BeanAdapter;
import app.click.OnTypedItemClickListener;

public class PublishPostsSuccessActivity extends BaseActivity implements OnTypedItemClickListener<LinkItem> {

    /**
     * Stays null when the "hot_content" extra is absent or empty, and initViews checks it with
     * isEmptyList before using it.
     */
    private List<LinkItem> hotPosts;

    @Override
    protected int getLayoutId() {
        return R.layout.act_publish_posts_success_layout;
    }

    @Override
    protected void setupTitle() {
        titleView.addLeftImg().addRightText("返回论坛首页");
    }

    @Override
    public void doClickAction(int v) {
        super.doClickAction(v);
        switch (v) {
            case R.id.title_tv_right:
                finish();
                break;
        }
    }

    @Override
    protected void initData() {
        if (getIntent() != null) {
            String data = getIntent().getStringExtra("hot_content");
            if (EmptyChecks.noEmpty(data)) {
                hotPosts = JSON.parseArray(data, LinkItem.class);
            }
        }
    }

    @Override
    protected void initViews() {
        LinearLayout ll = find(R.id.act_publish_posts_success_ll_hot_content);
        RecyclerView rv_hot = find(R.id.act_publish_posts_success_rv_hot);
        rv_hot.addItemDecoration(ItemDivider.newDrawableDivider(this, R.dimen.x20, R.drawable.divider_x1_f4f4f4));
        // With no hot posts the container is hidden, and no adapter is set on the list.
        if (EmptyChecks.isEmptyList(hotPosts)) {
            ll.setVisibility(View.GONE);
        } else {
            ll.setVisibility(View.VISIBLE);

            BeanAdapter<LinkItem> hca = new HotContentAdapter(this, hotPosts);
            rv_hot.setAdapter(hca);
            hca.setOnItemBeanClickListener(this);
        }
    }

    @Override
    public void onItemClick(View v, int position, LinkItem linkItem) {
        // Items without a url are ignored, so tapping them does nothing.
        if (EmptyChecks.noEmpty(linkItem.getUrl())) {
            Navigator.toAppWeb(this, linkItem.getUrl(), "");
        }
    }

}
