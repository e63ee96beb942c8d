/*
 * Fills a PictureSelectorUIStyle with a dark palette, drawable and string resource ids, and fixed
 * text sizes for the picture selector. ofWeChatSendStyle calls ofWeChatStyle and swaps only the
 * two title-bar send texts, so any change to the base style also reaches the send variant. The bar
 * heights and the arrow padding are the only values computed from a Context, taken from
 * AppContextManager each time the method runs.
 */
package app.picture;

import android.content.Context;
import android.graphics.Color;

import com.luck.picture.lib.style.PictureSelectorUIStyle;

import app.appcontext.AppContextManager;

import app.util.ScreenUtils;

import com.ixvivel.gangchang.R;

/**
 * Builds the dark picture-selector style. Every call returns a new PictureSelectorUIStyle, so a caller can change the
 * result without affecting other callers.
 */
public class WeChatStyles {
    /**
     * 微信风格图片选择器样式暗色系列
     *
     * @return 样式对象
     */
    public static PictureSelectorUIStyle ofWeChatStyle() {
        PictureSelectorUIStyle weChatStyle = new PictureSelectorUIStyle();
        weChatStyle.isNewSelectStyle = true;
        // Colors are parsed from hex strings on each call; #393a3e is reused for the status bar,
        // navigation bar and title bar so the three match.
        weChatStyle.picture_statusBarBackgroundColor = Color.parseColor("#393a3e");
        weChatStyle.picture_container_backgroundColor = Color.parseColor("#000000");
        weChatStyle.picture_switchSelectNumberStyle = true;
        weChatStyle.picture_navBarColor = Color.parseColor("#393a3e");
        // Drawables and strings are stored as int resource ids from the app's R class, not as
        // loaded resources.
        weChatStyle.picture_check_style = R.drawable.aigc_picture_wechat_num_selector;
        weChatStyle.picture_top_leftBack = R.drawable.picture_icon_back;

        weChatStyle.picture_top_titleRightTextColor = new int[]{
                Color.parseColor("#53575e"),
                Color.parseColor("#FFFFFF")
        };
        // Text sizes such as 14 and 18 are stored as plain numbers, unlike the bar heights further
        // down, which are converted from dp with a Context.
        weChatStyle.picture_top_titleRightTextSize = 14;

        weChatStyle.picture_top_titleTextSize = 18;
        // 上下箭头图标
        weChatStyle.picture_top_titleArrowUpDrawable = R.drawable.picture_icon_arrow_up;
        weChatStyle.picture_top_titleArrowDownDrawable = R.drawable.picture_icon_arrow_down;
        weChatStyle.picture_top_titleTextColor = Color.parseColor("#FFFFFF");
        weChatStyle.picture_top_titleBarBackgroundColor = Color.parseColor("#393a3e");
        weChatStyle.picture_album_textSize = 16;
        weChatStyle.picture_album_backgroundStyle = R.drawable.picture_item_select_bg;
        weChatStyle.picture_album_textColor = Color.parseColor("#4d4d4d");
        weChatStyle.picture_album_checkDotStyle = R.drawable.aigc_picture_orange_oval;

        weChatStyle.picture_bottom_previewTextSize = 16;
        weChatStyle.picture_bottom_previewTextColor = new int[]{
                Color.parseColor("#9b9b9b"),
                Color.parseColor("#FFFFFF")
        };
        weChatStyle.picture_check_textSize = 16;
        weChatStyle.picture_check_textColor = Color.parseColor("#FFFFFF");
        weChatStyle.picture_bottom_completeTextColor = new int[]{
                Color.parseColor("#9b9b9b"),
                Color.parseColor("#FA632D")
        };
        // Eight hex digits are read as #AARRGGBB, so F2 (242 of 255, about 95% opaque) puts the
        // title-bar gray over the content slightly translucently; the gallery background uses the
        // same value.
        weChatStyle.picture_bottom_barBackgroundColor = Color.parseColor("#F2393a3e");
        weChatStyle.picture_adapter_item_camera_backgroundColor = Color.parseColor("#999999");
        weChatStyle.picture_adapter_item_camera_textColor = Color.parseColor("#FFFFFF");
        weChatStyle.picture_adapter_item_camera_textSize = 14;
        weChatStyle.picture_adapter_item_camera_textTopDrawable = R.drawable.picture_icon_camera;
        weChatStyle.picture_adapter_item_textSize = 12;
        weChatStyle.picture_adapter_item_textColor = Color.parseColor("#FFFFFF");
        weChatStyle.picture_adapter_item_video_textLeftDrawable = R.drawable.picture_icon_video;
        weChatStyle.picture_adapter_item_audio_textLeftDrawable = R.drawable.picture_icon_audio;

        weChatStyle.picture_bottom_originalPictureTextSize = 14;
        weChatStyle.picture_bottom_originalPictureCheckStyle = R.drawable.picture_original_wechat_checkbox;
        weChatStyle.picture_bottom_originalPictureTextColor = Color.parseColor("#FFFFFF");

        // 发送按钮背景
        weChatStyle.picture_top_titleRightTextDefaultBackground = R.drawable.aigc_picture_send_button_default_bg;
        weChatStyle.picture_top_titleRightTextNormalBackground = R.drawable.aigc_picture_send_button_bg;
        // isCompleteReplaceNum is set together with a default and a numbered string for the
        // title-right button; these two string ids are the only fields ofWeChatSendStyle changes.
        weChatStyle.isCompleteReplaceNum = true;
        weChatStyle.picture_top_titleRightDefaultText = R.string.picture_send;
        weChatStyle.picture_top_titleRightNormalText = R.string.picture_send_num;

        weChatStyle.picture_bottom_previewDefaultText = R.string.picture_preview;
        weChatStyle.picture_bottom_previewNormalText = R.string.picture_preview_num;

        weChatStyle.picture_bottom_completeDefaultText = R.string.picture_please_select;
        weChatStyle.picture_bottom_completeNormalText = R.string.picture_completed;

        weChatStyle.picture_adapter_item_camera_text = R.string.picture_take_picture;

        weChatStyle.picture_bottom_selectedText = R.string.picture_select;
        weChatStyle.picture_bottom_selectedCheckStyle = R.drawable.aigc_picture_wechat_select_cb;
        weChatStyle.picture_bottom_selectedTextColor = Color.parseColor("#FFFFFF");
        weChatStyle.picture_bottom_selectedTextSize = 16;
        weChatStyle.picture_bottom_gallery_backgroundColor = Color.parseColor("#F2393a3e");
        weChatStyle.picture_bottom_gallery_dividerColor = Color.parseColor("#666666");
        weChatStyle.picture_bottom_gallery_frameBackground = R.drawable.picture_preview_gallery_border_bg;


        // Without an app context, j, A, m and Z are not assigned here and keep whatever PictureSelectorUIStyle starts
        // with. Every other field is set regardless.
        Context mContext = AppContextManager.getInstance().getAppContext();

        // 以下尺寸由dp换算为px，需要应用上下文
        if (mContext != null) {

            // Pixel sizes depend on the device screen, so these four are computed on every call
            // rather than stored as fixed pixel constants.
            weChatStyle.picture_top_titleBarHeight = ScreenUtils.dip2px(mContext, 48f);
            weChatStyle.picture_bottom_barHeight = ScreenUtils.dip2px(mContext, 45f);
            weChatStyle.picture_top_titleArrowLeftPadding = ScreenUtils.dip2px(mContext, 3f);
            weChatStyle.picture_bottom_gallery_height = ScreenUtils.dip2px(mContext, 80f);
        }
        return weChatStyle;
    }

    /**
     * 微信风格图片选择器样式暗色系列，发送按钮使用标题发送文案
     *
     * @return 样式对象
     */
    public static PictureSelectorUIStyle ofWeChatSendStyle() {
        // Builds on a fresh base style, so changing these texts never alters a style another
        // caller already holds.
        PictureSelectorUIStyle weChatStyle = ofWeChatStyle();
        // Replaces picture_send and picture_send_num with the title send strings; every other
        // field, including the context-dependent sizes, stays as ofWeChatStyle set it.
        weChatStyle.picture_top_titleRightDefaultText = R.string.picture_title_send;
        weChatStyle.picture_top_titleRightNormalText = R.string.picture_title_send_num;
        return weChatStyle;
    }
}
