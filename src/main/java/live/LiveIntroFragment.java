/*
 * Shows a live session's introduction in a vertical list built by LiveIntroAdapter from the
 * LiveIntro given to newInstance. initData reads the argument and creates the adapter. initViews
 * then attaches that adapter, so it needs initData to have run first. When loading finishes, the
 * adapter reports a DetailsWebView, which is kept so that onDestroyView can detach and destroy it.
 * A click on the doctor item opens the expert's detail page.
 */
package live;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseFragment;
import com.ixvivel.gangchang.bean.home.live.LiveIntro;
import com.ixvivel.gangchang.view.DetailsWebView;

import app.live.LiveIntroAdapter;
import app.click.OnPositionClickListener;
import app.navigation.Navigator;

public class LiveIntroFragment extends BaseFragment implements OnPositionClickListener {
    private LiveIntro intro;
    private LiveIntroAdapter introAdapter;
    private RecyclerView recyclerView;
    private DetailsWebView webView;

    public static LiveIntroFragment newInstance(LiveIntro liveIntro) {
        Bundle args = new Bundle();
        LiveIntroFragment fragment = new LiveIntroFragment();
        args.putParcelable("intro", liveIntro);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            intro = getArguments().getParcelable("intro");
        }
        // If the arguments are missing, intro stays null and the adapter is built with null.
        introAdapter = new LiveIntroAdapter(activity, intro);
        // The adapter hands back its web view when loading finishes. Keeping it here is what lets
        // clearWebView release it later.
        introAdapter.setLoadFinishedListener(webView -> setWebView(webView));
        introAdapter.setOnChildClickListener(this);
    }

    @Override
    protected void initViews() {
        recyclerView = find(R.id.frag_live_intro_recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(introAdapter);
    }

    private void setWebView(DetailsWebView webView) {
        this.webView = webView;
    }

    /**
     * 处理子view点击事件
     *  @param v
     * @param position
     */
    @Override
    public void onClick(View v, int position) {
        int id = v.getId();
        if (id == R.id.adapter_live_intro_layDoctor) {//点击医生
            // The jump needs both an intro and an author. It opens the page for getExpert_id, with
            // null as the second argument.
            if (intro != null && intro.getAuthor() != null) {
                Navigator.toDoctorDetail(activity, null, intro.getExpert_id());
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearWebView();
    }

    private void clearWebView() {
        // The view is removed from its parent before its cache and history are cleared and it is
        // destroyed. Nulling the field afterwards makes a second call do nothing.
        if (webView != null) {
            ((ViewGroup)webView.getParent()).removeView(webView);
            webView.clearCache(true);
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_live_intro_layout;
    }

    protected boolean isRefreshable() {
        return true;
    }

    protected void setupAdapter() {
        //不设置默认的
    }

}
