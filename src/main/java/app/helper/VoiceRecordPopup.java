/*
 * Drives a press-to-talk recording overlay: a square popup centered on screen with panels for the
 * preparing, live level, too-short and cancel states, while a VoiceRecorder does the capture.
 * doTouchActionDown shows the popup and starts recording 100 ms later. The caller may switch to
 * the cancel panel and mark the take cancelled; startStopRecorderHandler then stops it after 300
 * ms, and onStopResult maps the recorder's code to a send, a message or a dismiss. All timing runs
 * on Handlers bound to the creating thread, and releaseResource removes every pending task.
 */
package app.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.ixvivel.gangchang.R;
import com.ixvivel.libs.voice.view.VoiceLevel;

import app.util.ToastUtils;
import voice.VoicePlayback;
import voice.VoiceRecordPopup.RecordSendListener;
import voice.VoiceFiles;

public class VoiceRecordPopup {
    VoiceLevel levelView = null;
    LinearLayout amplitudeLayout = null;
    LinearLayout tooShortLayout = null;
    LinearLayout cancelLayout = null;
    LinearLayout recordLayout = null;
    ProgressBar progressBar = null;
    PopupWindow popupWindow = null;
    View popupView = null;
    VoiceRecorder recorder = null;
    VoicePlayback player = null;
    Vibrator vibrator = null;
    /**
     * This must be an Activity, because init and showPopup cast it to reach the vibrator service
     * and the display metrics.
     */
    Context context = null;
    /**
     * The record id and file name are passed to the recorder and later used when renaming the
     * uploaded file.
     */
    String recordId;
    String fileName;

    /**
     * Optional background resources for the normal and cancel panels; 0 means the built-in
     * drawables are used.
     */
    private int popBg;
    private int cancelBg;

    Handler amplitudeHandler = new Handler();
    /**
     * Polls the recorder every 100 ms and stops rescheduling itself once recording has ended.
     */
    Runnable amplitudeUpdater = new Runnable() {
        @Override
        public void run() {
            if (recorder.isRecording()) {
                updateLevel(recorder.getRecorderAmplitude());

                amplitudeHandler.postDelayed(amplitudeUpdater, 100);
            }
        }
    };

    Handler dismissHandler = new Handler();
    Runnable dismissTask = new Runnable() {
        public void run() {
            dismissPopup();
        }
    };

    Handler startHandler = new Handler();
    /**
     * Runs 100 ms after the press: it starts recording, begins level polling and swaps the
     * preparing spinner for the level panel.
     */
    Runnable startTask = new Runnable() {

        @Override
        public void run() {
            recorder.startRecorder(recordId, fileName);

            amplitudeHandler.postDelayed(amplitudeUpdater, 100);

            setPopWindowAmplituleLayoutVisible();
        }
    };

    Handler stopHandler = new Handler();
    Runnable stopTask = new Runnable() {
        @Override
        public void run() {
            onStopResult();
        }
    };

    private RecordSendListener sendListener;

    public VoiceRecordPopup(Context context, String recordId, RecordSendListener sendListener) {
        this.context = context;
        this.sendListener = sendListener;
        this.recordId = recordId;
        init();
    }

    private void dismissPopup() {
        if (null != popupWindow) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }

    /**
     * Result 1 dismisses the popup and then hands the file to the listener. Result -1 shows the
     * too-short panel and dismisses 600 ms later. Results -5, -6 and -7 dismiss silently. Results
     * -2, -3 and -4 show a toast before dismissing.
     */
    private void onStopResult() {
        int result = recorder.stopRecorderResult();

        switch (result) {
            case 1:
                dismissPopup();
                sendResult();
                break;

            case -1:
                showTooShortLayout();
                dismissHandler.postDelayed(dismissTask, 600);
                break;

            case -5:
            case -6:
            case -7:
                dismissPopup();
                break;

            case -3:
                ToastUtils.showToastShort(context, "请检测内存卡");
                dismissPopup();
                break;

            case -4:
                ToastUtils.showToastShort(context, "内存卡空间不足");
                dismissPopup();
                break;

            case -2:
                ToastUtils.showToastShort(context, "录音失败，请重试");
                dismissPopup();
                break;
        }
    }

    private void init() {
        recorder = new VoiceRecorder(context);
        player = new VoicePlayback();
        vibrator = (Vibrator) ((Activity) context).getApplication().getSystemService(Context.VIBRATOR_SERVICE);
    }

    @SuppressLint("InflateParams")
    private void showPopup() {
        // Cancels a pending too-short dismissal so that it cannot close the popup about to be
        // shown.
        dismissHandler.removeCallbacks(dismissTask);
        if (null != popupWindow) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
                popupWindow = null;
            }
        }

        // Each press inflates a fresh view, so all panel fields point at the current popup.
        popupView = LayoutInflater.from(context)
                .inflate(R.layout.view_voice_popwindow_recorder_layout, null);

        recordLayout = (LinearLayout) popupView.findViewById(R.id.view_voice_record_ll);
        levelView = (VoiceLevel) popupView.findViewById(R.id.view_voice_popwindow_voice_amplitude);
        amplitudeLayout = (LinearLayout) popupView
                .findViewById(R.id.view_voice_popwindow_voice_amplitude_layout);
        progressBar = (ProgressBar) popupView.findViewById(R.id.view_voice_popwindow_progressbar);
        tooShortLayout = (LinearLayout) popupView
                .findViewById(R.id.view_voice_popwindow_voice_too_sort_layout);
        cancelLayout = (LinearLayout) popupView
                .findViewById(R.id.view_voice_popwindow_voice_cancle_layout);

        showPreparingLayout();

        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // The popup is square, with each side half the screen width: 540 x 540 px on a 1080 px
        // wide display.
        int width = (metrics.widthPixels) / 2;
        int height = width;

        popupWindow = new PopupWindow(popupView, width, height);
        popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
    }

    private void sendResult() {
        // Passes the recorded file path and its duration in milliseconds.
        sendListener.onSendToNet(recorder.getCurrentRecorderFilePath(), recorder.getCurrentRecorderFileLengthTime());
    }

    private void showPreparingLayout() {
        recordLayout.setBackgroundResource(popBg == 0 ? R.drawable.bg_cornor_x20_99000000 : popBg);
        progressBar.setVisibility(View.VISIBLE);
        amplitudeLayout.setVisibility(View.GONE);
        tooShortLayout.setVisibility(View.GONE);
        cancelLayout.setVisibility(View.GONE);
    }

    private void showTooShortLayout() {
        recordLayout.setBackgroundResource(popBg == 0 ? R.drawable.bg_cornor_x20_99000000 : popBg);
        progressBar.setVisibility(View.GONE);
        amplitudeLayout.setVisibility(View.GONE);
        tooShortLayout.setVisibility(View.VISIBLE);
        cancelLayout.setVisibility(View.GONE);
    }

    /**
     * Maps the recorder's 0 to 11 amplitude onto five bars: 0-1 gives 1, 2-4 gives 2, 5-7 gives 3,
     * 8-10 gives 4 and 11 gives 5. Any other value leaves the view unchanged.
     */
    private void updateLevel(int level) {
        switch (level) {
            case 0:
            case 1:
                levelView.setLevel(1);
                break;
            case 2:
            case 3:
            case 4:
                levelView.setLevel(2);
                break;
            case 5:
            case 6:
            case 7:
                levelView.setLevel(3);
                break;
            case 8:
            case 9:
            case 10:
                levelView.setLevel(4);
                break;
            case 11:
                levelView.setLevel(5);
                break;
        }

    }

    public void doTouchActionDown(String fileName) {
        this.fileName = fileName;
        // A 40 ms vibration gives press feedback before the popup appears.
        vibrator.vibrate(40);
        showPopup();
        startHandler.postDelayed(startTask, 100);
    }

    /**
     * Cancels all four pending tasks before dismissing the popup and releasing the recorder and
     * player, then drops the references. The object must not be used afterwards, since its methods
     * would reach null fields.
     */
    public void releaseResource() {
        dismissHandler.removeCallbacks(dismissTask);
        amplitudeHandler.removeCallbacks(amplitudeUpdater);
        startHandler.removeCallbacks(startTask);
        stopHandler.removeCallbacks(stopTask);
        dismissPopup();
        if (null != recorder) {
            recorder.releaseRecorder();
        }
        if (null != player) {
            player.releasePlayer();
        }

        levelView = null;
        amplitudeLayout = null;
        tooShortLayout = null;
        progressBar = null;
        popupWindow = null;
        popupView = null;
        recorder = null;
        player = null;
        vibrator = null;
        context = null;
    }


    /**
     * Level panel with the normal background, shown while recording is live.
     */
    public void setPopWindowAmplituleLayoutVisible() {
        recordLayout.setBackgroundResource(popBg == 0 ? R.drawable.bg_cornor_x20_99000000 : popBg);
        progressBar.setVisibility(View.GONE);
        amplitudeLayout.setVisibility(View.VISIBLE);
        tooShortLayout.setVisibility(View.GONE);
        cancelLayout.setVisibility(View.GONE);
    }

    /**
     * Shows only the cancel panel; marking the recording itself as cancelled is done through
     * setCancleRecorder.
     */
    public void setPopWindowCancleLayoutVisible() {
        recordLayout.setBackgroundResource(cancelBg == 0 ? R.drawable.bg_cornor_x20_99de4040 : cancelBg);
        progressBar.setVisibility(View.GONE);
        amplitudeLayout.setVisibility(View.GONE);
        tooShortLayout.setVisibility(View.GONE);
        cancelLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Lets the caller see whether the popup is still in the preparing state (VISIBLE) before
     * recording has started.
     */
    public int getPopWindowProgressBarVisible() {
        return progressBar.getVisibility();
    }


    public VoicePlayback getRecorderPlayer() {
        return player;
    }

    /**
     * Renames the recorded file through VoiceFiles, using the record id, the given old name and
     * the current file name.
     */
    public void handleUploadRecorderResult(String oldName) {
        VoiceFiles.renameRecorderFileById(context, recordId, oldName, fileName);
    }


    public void setCancleRecorder(boolean cancle) {
        recorder.setCancleRecorder(cancle);
    }

    public void setPopWindowBg(int bg) {
        this.popBg = bg;
    }

    public void setPopWindowCancleBg(int bg) {
        this.cancelBg = bg;
    }

    /**
     * Stopping is delayed 300 ms, after which onStopResult reads the recorder's result code.
     */
    public void startStopRecorderHandler() {
        stopHandler.postDelayed(stopTask, 300);
    }
}
