/*
 * Displays an HTML intro and an HTML config title, plus a config description cut to three lines
 * with a clickable "[详情]" tail that opens the config url. The four strings come in through
 * newInstance arguments and are read in initData, which also computes the width the ellipsizer
 * measures against, so initViews depends on initData having run first.
 */
package app.talent.ui;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseFragment;

import app.navigation.Navigator;

import app.helper.EllipsizeTextUtil;

import app.util.ScreenUtils;

public class TechIntroFragment extends BaseFragment {

    private String intro;
    private String configTitle;
    private String configDes;
    private String configUrl;
    private int contentWidth;

    public static TechIntroFragment newInstance(String intro, String configTitle, String configDes, String configUrl) {
        Bundle args = new Bundle();
        args.putString("intro", intro);
        args.putString("config_title", configTitle);
        args.putString("config_des", configDes);
        args.putString("config_url", configUrl);
        TechIntroFragment fragment = new TechIntroFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_technology_intro_layout;
    }

    @Override
    protected boolean isTitleHidden() {
        return true;
    }

    @Override
    protected void initData() {
        Bundle args = getArguments();
        if (args != null) {
            intro = args.getString("intro");
            configTitle = args.getString("config_title");
            configDes = args.getString("config_des");
            configUrl = args.getString("config_url");
        }
        int width = ScreenUtils.getScreenWidth(activity);
        int padding = getResources().getDimensionPixelSize(R.dimen.x40);
        // Screen width minus four x40 paddings; a 1080 px screen with x40 at 40 px gives 1080 -
        // 160 = 920 px.
        contentWidth = width - padding * (5 - 1);
    }

    @Override
    protected void initViews() {
        TextView introTv = find(R.id.frag_technology_intro_tv_intro);
        TextView configTitleTv = find(R.id.frag_technology_intro_tv_project_intro_tips);
        TextView configDesTv = find(R.id.frag_technology_intro_tv_project_intro);
        introTv.setText(Html.fromHtml(intro));
        configTitleTv.setText(Html.fromHtml(configTitle));
        // Truncates configDes to 3 lines at contentWidth, appends the tag in the given color and
        // routes its click to openConfigUrl.
        EllipsizeTextUtil.ignoreLineAddEndText(configDesTv, contentWidth, 3, true, Html.fromHtml(configDes), "[详情]", 0xfff07b34, false, v -> openConfigUrl(v));
    }

    @Override
    protected void initCustomViews() {

    }

    /**
     * Passes configUrl and an empty second argument to Navigator.toAppWeb.
     */
    private void openConfigUrl(View view) {
        Navigator.toAppWeb(activity, configUrl, "");
    }
}
