/*
 * Binds chat messages to one of three row layouts chosen from the message type string.
 * getItemContentViewType maps the type to a view-type code, and getItemLayoutId maps that code to
 * a layout. bindData fills the avatar, time and sender name that all layouts share, then switches
 * on the same codes. Unrecognised types fall back to the text layout.
 */
package app.adapter;

import android.app.Activity;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixvivel.gangchang.R;
import com.ixvivel.libs.emoji.EmojiTextView;

import java.util.Locale;

import app.adapter4.HeaderFooterAdapter;
import app.helper.TimeUtil;
import app.surgery.ChatMessage;
import adapter.RecyclerHolder;

/**
 * Description - 聊天界面 适配器
 */

public class ChatAdapter extends HeaderFooterAdapter<ChatMessage> {

    private View.OnClickListener imgBigClickListener;
    /**
     * View-type codes; getItemContentViewType, getItemLayoutId and bindData must agree on these
     * three values.
     */
    private final int textViewType = 3;
    private final int imageViewType = 4;
    private final int audioViewType = 5;

    @Override
    public int getEmptyViewRes() {
        return R.layout.view_base_empty;
    }

    public ChatAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public int getItemContentViewType(int position) {
        ChatMessage bean = datas.get(position);
        // TextUtils.equals accepts a null type, and a null or unknown type falls through to the
        // text view type.
        if (TextUtils.equals(bean.getMsg_type(), "text")) {
            return textViewType;
        } else if (TextUtils.equals(bean.getMsg_type(), "voice")) {
            return audioViewType;
        } else if (TextUtils.equals(bean.getMsg_type(), "picture")) {
            return imageViewType;
        }
        return textViewType;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        switch (viewType) {
            case textViewType:
                return R.layout.adapter_chat_type_text;
            case imageViewType:
                return R.layout.adapter_chat_type_image;
            case audioViewType:
                return R.layout.adapter_chat_type_audio;
            default:
                return R.layout.adapter_chat_type_text;
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void bindData(RecyclerHolder holder, int position, ChatMessage item) {
        int itemViewType = getItemViewType(position);
        holder.display(R.id.adapter_chat_type_face, item.getAvatar())
                .setText(R.id.adapter_chat_type_time, TimeUtil.getTimeShort(item.getMsg_time()))
                .setText(R.id.adapter_chat_type_user_info, item.getName())
        ;
        switch (itemViewType) {
            case textViewType:
                TextView textView = (EmojiTextView) holder.getView(R.id.adapter_chat_type_text_content);
                // From API level 24, Html.fromHtml takes a mode flag; older levels only have the
                // one-argument form, hence the deprecation suppression.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    textView.setText(Html.fromHtml(item.getMsg_content(), Html.FROM_HTML_MODE_LEGACY));
                } else {
                    textView.setText(Html.fromHtml(item.getMsg_content()));
                }

                break;
            case imageViewType:
                // The image URL is both displayed and attached as the click payload of the image
                // view.
                holder.display(R.id.adapter_chat_type_image, item.getUrl())
                        .click(item.getUrl(), R.id.adapter_chat_type_image);
                break;
            case audioViewType:
                // Voice rows show a label plus the duration formatted by TimeUtil; multiplying by
                // 1000L computes the product as a long, so 65 becomes 65000.
                holder.setText(R.id.adapter_chat_type_text_content, String.format(Locale.getDefault(), "语音消息 %s", TimeUtil.generateTime(item.getDuration() * 1000L)));
                break;
            default:
                break;
        }
    }

    public void setImgBigClickListener(View.OnClickListener imgBigClickListener) {
        this.imgBigClickListener = imgBigClickListener;
    }
}
