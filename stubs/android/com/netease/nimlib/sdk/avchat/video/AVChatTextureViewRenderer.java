// Stand-in for NetEase NIM AVChat: the view a video is rendered into (a plain stand-in: it draws nothing).
package com.netease.nimlib.sdk.avchat.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AVChatTextureViewRenderer extends View {

    public AVChatTextureViewRenderer(Context context) {
        super(context);
    }

    public AVChatTextureViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
