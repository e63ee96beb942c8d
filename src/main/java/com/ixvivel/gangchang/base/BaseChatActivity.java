/*
 * Base for chat screens: supplies the chat layout, an input bar that switches between typed text
 * and press-to-talk voice, and a grid of extra actions that opens the gallery or camera. Touches
 * above the input bar hide the keyboard and grid, and a layout that shrinks by over a third of the
 * screen height calls scrollToBottom. onVoiceTouch drives VoiceRecordPopup, and onRecordTimeout
 * ends recording early. Picked or captured images return under request code 188 and go to
 * onMediaSelected, while sendMessage2, scrollToBottom and onMediaSelected are empty hooks for
 * subclasses.
 */
package com.ixvivel.gangchang.base;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvivel.gangchang.R;
import com.ixvivel.libs.views.NOScrollGridView;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

import app.bean2.ConversationInfo;
import app.chat.ChatMoreAdapter;
import app.picture.ImageEngineFactory;
import app.picture.WeChatStyles;
import app.session.AppHolder;
import app.util.AppConfig;
import app.util.CommonUtils;
import app.util.LogUtils;
import voice.RecordTimeoutListener;
import voice.VoiceRecordPopup;
import permission.PermissionCallback;
import permission.PermissionRequester;

public abstract class BaseChatActivity extends BaseActivity implements RecordTimeoutListener,
        VoiceRecordPopup.RecordSendListener, View.OnLayoutChangeListener {
    protected TextView typeView;
    protected RecyclerView menuRecyclerView;
    protected ViewGroup inputLayout;
    protected ViewGroup contentLayout;
    protected ImageView voiceToggleView, moreButton;
    protected TextView sendButton, voiceButton;
    protected NOScrollGridView moreGridView;
    protected EditText inputEditText;
    protected TextView cannotInputView;
    protected LinearLayout inputPanel;
    protected TextView newMessageView;
    /**
     * Backing list of the extra-action grid, created empty by initMoreMenu; onMoreItemClick
     * matches its entries by name.
     */
    protected List<ConversationInfo.ConversationFunc> mediaItems;
    protected VoiceRecordPopup voiceRecorder = null;
    protected ChatMoreAdapter moreAdapter;
    /**
     * Holds the stamp most recently reported through onSendToNet.
     */
    protected long sendTimestamp;
    protected String sendId;
    /**
     * Y of the last ACTION_DOWN on the voice button, the reference for the cancel check in
     * ACTION_MOVE.
     */
    private float touchStartY = 0.0f;
    /**
     * Set on ACTION_DOWN and cleared only by onRecordTimeout, so after a timeout the next
     * ACTION_UP does not stop the recorder a second time.
     */
    private boolean recording;

    @Override
    protected int getLayoutId() {
        return R.layout.act_basechat_layout;
    }

    @Override
    protected void initData() {
        // Built in initData, which BaseActivity calls before the layout is inflated; this activity
        // serves as the popup's context and its listeners.
        voiceRecorder = new VoiceRecordPopup(this, "", this, this);
    }

    @Override
    protected void setupTitle() {
    }

    @Override
    protected void initViews() {
        // With splitting off, one multi-touch gesture on the root goes to a single child instead
        // of being divided among several.
        rootLayout.setMotionEventSplittingEnabled(false);
        contentLayout = findViewById(R.id.act_basechat_layout_body);
        ((RelativeLayout) find(R.id.act_basechat_layout)).addOnLayoutChangeListener(this);
        inputLayout = findViewById(R.id.view_chat_layout_input);
        moreGridView = find(R.id.view_chat_gv_more);
        inputPanel = findViewById(R.id.view_chat_layout_input_show);
        cannotInputView = findViewById(R.id.view_chat_layout_cannot_input);
        voiceToggleView = findViewById(R.id.view_chat_btn_voice2text);
        inputEditText = findViewById(R.id.view_chat_et_text_input);
        moreButton = findViewById(R.id.view_chat_btn_more);
        sendButton = findViewById(R.id.view_chat_btn_send);
        voiceButton = findViewById(R.id.view_chat_btn_voice_input);
        newMessageView = findViewById(R.id.act_basechat_tv_new);
        typeView = find(R.id.view_chat_tv_type);
        menuRecyclerView = find(R.id.view_chat_recyclerview_menu);
        click(typeView);
        voiceToggleView.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        cannotInputView.setOnClickListener(this);
        newMessageView.setOnClickListener(this);
        // Touches on the input close the grid and show the keyboard; onInputTouch returns false so
        // the EditText still handles the touch.
        inputEditText.setOnTouchListener(this::onInputTouch);
        inputEditText.setOnFocusChangeListener(this::onInputFocusChange);
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text shows the more button and hides send; any text swaps them, so exactly
                // one of the two is visible.
                if (TextUtils.isEmpty(s)) {
                    sendButton.setVisibility(View.GONE);
                    moreButton.setVisibility(View.VISIBLE);
                } else {
                    sendButton.setVisibility(View.VISIBLE);
                    moreButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        voiceButton.setOnTouchListener(this::onVoiceTouch);
    }

    /**
     * The id is the current time in whole seconds, so two presses within the same second get the
     * same id.
     */
    private String generateVoiceId() {
        int time = (int) (System.currentTimeMillis() / 1000);
        String id = "" + time;
        LogUtils.e("voice id = " + id);
        return id;
    }

    private void showMoreGrid() {
        // Making the grid visible changes the layout, so the list is scrolled to the bottom right
        // after.
        moreGridView.setVisibility(View.VISIBLE);
        scrollToBottom();
    }

    private boolean onInputTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            moreGridView.setVisibility(View.GONE);
            CommonUtils.showKeyBoard(this, inputEditText);
        }
        return false;
    }

    private boolean onVoiceTouch(View v, MotionEvent event) {
        // During a call, every touch on the voice button is consumed with a toast and no recording
        // starts.
        if (AppHolder.isAvChating()) {
            showToast("正在通话中，无法使用该功能");
            return true;
        }
        LogUtils.i("btn ontouch.." + event.getAction());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                recording = true;
                voiceButton.setBackgroundResource(R.drawable.bg_corner_x10_e5e5e5);
                touchStartY = event.getY();
                voiceRecorder.setCancleRecorder(false);
                voiceButton.setText("松开 结束");
                voiceRecorder.doTouchActionDown(generateVoiceId());
                break;
            case MotionEvent.ACTION_UP:
                // Nothing is stopped when recording is false, which after onRecordTimeout means
                // the recorder was already stopped.
                if (!recording) {
                    break;
                }
                voiceButton.setBackgroundResource(R.drawable.bg_corner_x10_gradient_white);
                voiceRecorder.startStopRecorderHandler();
                voiceButton.setText("按住 说话");
                break;
            case MotionEvent.ACTION_MOVE:
                if (recording) {
                    // Cancel mode is entered when touchStartY minus y reaches 10. With a
                    // start of 40, y=25 gives 15 (cancel) and y=55 gives -15 (no cancel).
                    if ((touchStartY - event.getY()) >= 10) {
                        voiceRecorder.setPopWindowCancleLayoutVisible();
                        voiceRecorder.setCancleRecorder(true);
                    } else {
                        // While the popup's progress bar is visible, moving back down does not
                        // switch it to the amplitude view.
                        if (voiceRecorder.getPopWindowProgressBarVisible() == View.VISIBLE) {
                            break;
                        }
                        voiceRecorder.setPopWindowAmplituleLayoutVisible();
                        voiceRecorder.setCancleRecorder(false);
                    }
                }
                break;
        }
        return false;
    }

    @Override
    public void onRecordTimeout() {
        // Stops the recorder itself and clears recording so the later ACTION_UP is skipped.
        recording = false;
        voiceButton.setBackgroundResource(R.drawable.bg_cornor3_white);
        voiceRecorder.startStopRecorderHandler();
        voiceButton.setText("按住 开始");
    }

    @Override
    public void onSendToNet(String videoPath, long stampTime) {
        // Only the stamp is kept; the path argument is not used here.
        sendTimestamp = stampTime;
    }

    protected void addBodyLayout(int layoutId) {
        final View origin = getLayoutInflater().inflate(layoutId, null);
        // Both -1 values are MATCH_PARENT, so the added body fills contentLayout in width and
        // height.
        contentLayout.addView(origin, new ViewGroup.LayoutParams(-1, -1));
    }

    private void onInputFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            moreGridView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Both the input bar position and the event Y are in window coordinates; any touch at or
        // above the top of the input bar hides the keyboard and grid before normal dispatch.
        int[] location = new int[2];
        inputLayout.getLocationInWindow(location);
        if (ev.getY() <= location[1]) {
            hideInputPanel(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    protected void hideInputPanel(MotionEvent ev) {
        CommonUtils.hideKeyBoard(this, inputEditText);
        if (moreGridView.getVisibility() == View.VISIBLE) {
            moreGridView.setVisibility(View.GONE);
        }
    }

    /**
     * With screenHeight 1920 the limit is 640: oldBottom 1800 and bottom 1000 differ by 800, so
     * the list scrolls; a pass where either bottom is 0 is skipped.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // The layout shrank by more than a third of the screen height: the soft keyboard opened
        if (oldBottom != 0 && bottom != 0 && oldBottom - bottom > AppConfig.getInstance(this).screenHeight / 3) {
            scrollToBottom();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        handlePickedMedia(requestCode, resultCode, data);
    }

    protected void handlePickedMedia(int requestCode, int resultCode, Intent data) {
        // Camera and gallery both use request code 188, so either result arrives here as a list
        // from PictureSelector.
        if (resultCode == RESULT_OK && requestCode == 188) {
            onMediaSelected(com.luck.picture.lib.PictureSelector.obtainMultipleResult(data));
        }
    }

    private void requestAudioPermission() {
        PermissionRequester.recordAudio(this, new PermissionCallback() {
            @Override
            protected void onGranted() {
                CommonUtils.hideKeyBoard(getApplicationContext(), inputEditText);
                voiceButton.setVisibility(View.VISIBLE);
                voiceToggleView.setImageResource(R.drawable.ic_icon_chat_change_keyboard);
                inputEditText.setVisibility(View.GONE);
                sendButton.setVisibility(View.GONE);
                moreButton.setVisibility(View.VISIBLE);
            }

            @Override
            protected void onDenied(List<String> denied, List<String> alwaysDenied) {
                super.onDenied(denied, alwaysDenied);
                showToast("语音相关权限已被禁止，您可以前往系统设置的应用管理里开启该权限");
            }
        });
    }

    protected void onMediaSelected(List<LocalMedia> medias) {
    }

    /**
     * The grid gets its adapter and click handler only when this runs; items added to mediaItems
     * afterwards appear through moreAdapter.
     */
    protected void initMoreMenu() {
        mediaItems = new ArrayList<>();
        moreAdapter = new ChatMoreAdapter(this, mediaItems, R.layout.adapter_chat_more_item);
        moreGridView.setAdapter(moreAdapter);
        moreGridView.setOnItemClickListener(this::onMoreGridItemClick);
    }

    private void onMoreGridItemClick(AdapterView parent, View view, int position, long id) {
        onMoreItemClick(position);
    }

    /**
     * Picks the action by comparing the item name with two fixed labels; any other name does
     * nothing here, so subclasses override to add actions.
     */
    protected void onMoreItemClick(int position) {
        if ("图片".equals(mediaItems.get(position).getName())) {
            pickImageFromGallery();
        } else if ("拍照".equals(mediaItems.get(position).getName())) {
            takePhoto();
        }
    }

    /**
     * Camera permission is requested first; on grant the camera opens for one compressed image,
     * and its result returns under 188.
     */
    protected void takePhoto() {
        PermissionRequester.camera(this, new PermissionCallback() {
            @Override
            protected void onGranted() {
                com.luck.picture.lib.PictureSelector.create(BaseChatActivity.this)
                        .openCamera(com.luck.picture.lib.config.PictureMimeType.ofImage())
                        .imageEngine(ImageEngineFactory.createGlideEngine())
                        .selectionMode(1)
                        .isWeChatStyle(true)
                        .setPictureUIStyle(WeChatStyles.ofWeChatSendStyle())
                        .setPictureUIStyle(com.luck.picture.lib.style.PictureSelectorUIStyle.ofDefaultStyle())
                        .maxSelectNum(1)
                        .isCompress(true)
                        .forResult(188);
            }

            @Override
            protected void onDenied(List<String> denied, List<String> alwaysDenied) {
                super.onDenied(denied, alwaysDenied);
                showToast("拍照相关权限已被禁止，您可以前往系统设置的应用管理里开启该权限");
            }
        });
    }

    /**
     * Storage permission is requested first; on grant the gallery opens for up to five compressed
     * images with no camera entry, returning under 188.
     */
    protected void pickImageFromGallery() {
        PermissionRequester.storage(this, new PermissionCallback() {
            @Override
            protected void onGranted() {
                com.luck.picture.lib.PictureSelector.create(BaseChatActivity.this)
                        .openGallery(com.luck.picture.lib.config.PictureMimeType.ofImage())
                        .imageEngine(ImageEngineFactory.createGlideEngine())
                        .maxSelectNum(5)
                        .isWeChatStyle(true)
                        .setPictureUIStyle(WeChatStyles.ofWeChatSendStyle())
                        .selectionMode(2)
                        .isCamera(false)
                        .isCompress(true)
                        .forResult(188);
            }

            @Override
            protected void onDenied(List<String> denied, List<String> alwaysDenied) {
                super.onDenied(denied, alwaysDenied);
                showToast("选取图片相关权限已被禁止，您可以前往系统设置的应用管理里开启该权限");
            }
        });
    }

    @Override
    public void doClickAction(int resId) {
        // The base class runs first so the title back icon keeps working in chat screens.
        super.doClickAction(resId);
        switch (resId) {
            case R.id.view_chat_btn_voice2text:
                moreGridView.setVisibility(View.GONE);
                // A hidden EditText means voice mode is on, so this branch returns to text,
                // restoring send or more by whether text exists. Otherwise the keyboard closes and
                // the switch to voice waits for audio permission in requestAudioPermission.
                if (inputEditText.getVisibility() != View.VISIBLE) {
                    voiceButton.setVisibility(View.GONE);
                    inputEditText.setVisibility(View.VISIBLE);
                    inputEditText.requestFocus();
                    inputEditText.setSelection(inputEditText.getText().toString().length());
                    voiceToggleView.setImageResource(R.drawable.ic_icon_chat_change_voice);
                    if (!TextUtils.isEmpty(inputEditText.getText().toString())) {
                        moreButton.setVisibility(View.GONE);
                        sendButton.setVisibility(View.VISIBLE);
                    } else {
                        moreButton.setVisibility(View.VISIBLE);
                        sendButton.setVisibility(View.GONE);
                    }
                    CommonUtils.showKeyBoard(this, inputEditText);
                } else {
                    CommonUtils.hideKeyBoard(this, inputEditText);
                    requestAudioPermission();
                }
                break;
            case R.id.view_chat_btn_send:
                sendMessage2();
                break;
            case R.id.view_chat_btn_more:
                // The grid toggles; when opening, it appears 150 ms after the keyboard-hide call
                // rather than at once.
                if (moreGridView.getVisibility() == View.VISIBLE) {
                    moreGridView.setVisibility(View.GONE);
                } else {
                    CommonUtils.hideKeyBoard(this, inputEditText);
                    moreGridView.postDelayed(this::showMoreGrid, 150);
                }
                break;
            default:
                break;
        }
    }

    protected void sendMessage2() {
    }

    protected void scrollToBottom() {
    }
}
