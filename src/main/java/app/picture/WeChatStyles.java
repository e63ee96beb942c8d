package app.picture;

import android.content.Context;
import android.graphics.Color;

import am.b_2;

import app.appcontext.AppContextManager;

import util.ScreenUtils;

import com.ixvivel.gangchang.R;

/**
 * Builds the dark picture-selector style. Every call returns a new b_2, so a caller can change the
 * result without affecting other callers.
 */
public class WeChatStyles {
    /**
     * 微信风格图片选择器样式暗色系列
     *
     * @return 样式对象
     */
    public static b_2 ofWeChatStyle() {
        b_2 weChatStyle = new b_2();
        weChatStyle.c = true;
        weChatStyle.a = Color.parseColor("#393a3e");
        weChatStyle.h = Color.parseColor("#000000");
        weChatStyle.e = true;
        weChatStyle.a0 = Color.parseColor("#393a3e");
        weChatStyle.y = R.drawable.aigc_picture_wechat_num_selector;
        weChatStyle.g = R.drawable.picture_icon_back;

        weChatStyle.t = new int[]{
                Color.parseColor("#53575e"),
                Color.parseColor("#FFFFFF")
        };
        weChatStyle.s = 14;

        weChatStyle.k = 18;
        // 上下箭头图标
        weChatStyle.n = R.drawable.picture_icon_arrow_up;
        weChatStyle.o = R.drawable.picture_icon_arrow_down;
        weChatStyle.l = Color.parseColor("#FFFFFF");
        weChatStyle.i = Color.parseColor("#393a3e");
        weChatStyle.c0 = 16;
        weChatStyle.f0 = R.drawable.picture_item_select_bg;
        weChatStyle.d0 = Color.parseColor("#4d4d4d");
        weChatStyle.e0 = R.drawable.aigc_picture_orange_oval;

        weChatStyle.D = 16;
        weChatStyle.E = new int[]{
                Color.parseColor("#9b9b9b"),
                Color.parseColor("#FFFFFF")
        };
        weChatStyle.F = 16;
        weChatStyle.G = Color.parseColor("#FFFFFF");
        weChatStyle.O = new int[]{
                Color.parseColor("#9b9b9b"),
                Color.parseColor("#FA632D")
        };
        // The eight-digit form is #AARRGGBB. Alpha F2 is 242 of 255, about 95% opaque, over the
        // same #393a3e used for a and i.
        weChatStyle.z = Color.parseColor("#F2393a3e");
        weChatStyle.g0 = Color.parseColor("#999999");
        weChatStyle.k0 = Color.parseColor("#FFFFFF");
        weChatStyle.j0 = 14;
        weChatStyle.h0 = R.drawable.picture_icon_camera;
        weChatStyle.l0 = 12;
        weChatStyle.m0 = Color.parseColor("#FFFFFF");
        weChatStyle.n0 = R.drawable.picture_icon_video;
        weChatStyle.o0 = R.drawable.picture_icon_audio;

        weChatStyle.J = 14;
        weChatStyle.H = R.drawable.picture_original_wechat_checkbox;
        weChatStyle.K = Color.parseColor("#FFFFFF");

        // 发送按钮背景
        weChatStyle.u = R.drawable.aigc_picture_send_button_default_bg;
        weChatStyle.v = R.drawable.aigc_picture_send_button_bg;
        weChatStyle.f = true;
        weChatStyle.q = R.string.picture_send;
        weChatStyle.r = R.string.picture_send_num;

        weChatStyle.B = R.string.picture_preview;
        weChatStyle.C = R.string.picture_preview_num;

        weChatStyle.L = R.string.picture_please_select;
        weChatStyle.M = R.string.picture_completed;

        weChatStyle.i0 = R.string.picture_take_picture;

        weChatStyle.S = R.string.picture_select;
        weChatStyle.V = R.drawable.aigc_picture_wechat_select_cb;
        weChatStyle.U = Color.parseColor("#FFFFFF");
        weChatStyle.T = 16;
        weChatStyle.Y = Color.parseColor("#F2393a3e");
        weChatStyle.X = Color.parseColor("#666666");
        weChatStyle.W = R.drawable.picture_preview_gallery_border_bg;


        // Without an app context, j, A, m and Z are not assigned here and keep whatever b_2 starts
        // with. Every other field is set regardless.
        Context mContext = AppContextManager.getInstance().getAppContext();

        // 以下尺寸由dp换算为px，需要应用上下文
        if (mContext != null) {

            weChatStyle.j = ScreenUtils.dip2px(mContext, 48f);
            weChatStyle.A = ScreenUtils.dip2px(mContext, 45f);
            weChatStyle.m = ScreenUtils.dip2px(mContext, 3f);
            weChatStyle.Z = ScreenUtils.dip2px(mContext, 80f);
        }
        return weChatStyle;
    }

    /**
     * 微信风格图片选择器样式暗色系列，发送按钮使用标题发送文案
     *
     * @return 样式对象
     */
    public static b_2 ofWeChatSendStyle() {
        // Starts from the full dark style and overrides only q and r. The object is fresh, so
        // other callers of ofWeChatStyle see no change.
        b_2 weChatStyle = ofWeChatStyle();
        weChatStyle.q = R.string.picture_title_send;
        weChatStyle.r = R.string.picture_title_send_num;
        return weChatStyle;
    }
}
