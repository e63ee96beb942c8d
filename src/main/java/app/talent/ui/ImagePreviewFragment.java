/*
 * Shows a list of image strings in a non-refreshing recycler and opens a full-screen pager when
 * one is tapped. newInstance stores the list under the "image" argument key, initData reads it
 * back, initViews hands it to a CertificateImageAdapter, and onItemClick opens the pager on that
 * same list, so all three steps share the images field.
 */
package app.talent.ui;

import android.os.Bundle;
import android.view.View;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseFragment;
import com.ixvivel.jkyrecyclerview.JRecyclerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;

import app.adapter4.BeanAdapter;

import app.click.OnTypedItemClickListener;

import app.evaluation.adapter.CertificateImageAdapter;

import imagepager.ImagePagerBuilder;

public class ImagePreviewFragment extends BaseFragment implements OnTypedItemClickListener<String> {

    private ArrayList<String> images;

    public static ImagePreviewFragment newInstance(ArrayList<String> images) {
        Bundle args = new Bundle();
        // This key must match the one read in initData, or images stays null.
        args.putStringArrayList("image", images);
        ImagePreviewFragment fragment = new ImagePreviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_base_refresh_jrecyclerview_layout;
    }

    @Override
    protected boolean isTitleHidden() {
        return true;
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            images = bundle.getStringArrayList("image");
        }
    }

    @Override
    protected void initViews() {

        SmartRefreshLayout refresh = find(R.id.view_refreshLayout);
        // Pull-to-refresh and load-more are both switched off, since the list comes only from the
        // arguments.
        refresh.setEnableRefresh(false);
        refresh.setEnableLoadMore(false);
        JRecyclerView recyclerView = find(R.id.view_recyclerView);
        int padding = getResources().getDimensionPixelSize(R.dimen.x20);
        recyclerView.setPadding(padding, 0, padding, 0);
        BeanAdapter<String> adapter = new CertificateImageAdapter(activity, images);
        recyclerView.addAdapters(adapter);
        adapter.setOnItemBeanClickListener(this);
    }

    @Override
    protected void initCustomViews() {

    }

    @Override
    public void onItemClick(View view, int i, String s) {
        ImagePagerBuilder builder = new ImagePagerBuilder(activity);
        builder.setMaxScale(500F);
        // The pager starts at the tapped position; tapping the third item passes 2 and opens the
        // full list on that image.
        builder.setCurrent(i);
        builder.open(images);
    }
}
