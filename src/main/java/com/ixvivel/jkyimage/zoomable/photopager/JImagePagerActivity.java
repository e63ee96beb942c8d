/*
 * Shows a swipeable pager over image URLs passed in the launching Intent, with an optional
 * "(n/total)" counter and optional delete and save buttons. Callers set the static listeners
 * before starting it; initialize reads the extras, clamps the start index, builds an
 * ImagePagerAdapter and wires buttons that pass the current index to those listeners.
 * onPageSelected keeps currentIndex on the visible page.
 */
package com.ixvivel.jkyimage.zoomable.photopager;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Locale;

import app.image.pager.ImagePagerAdapter;
import image.download.ImageDownloadTask;
import imagepager.DeleteListener;
import imagepager.OpenListener;
import imagepager.SaveListener;

import ids.AnimIds;
import ids.LayoutIds;
import ids.ViewIds;

public class JImagePagerActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {
    /**
     * Static, so it must be set before the activity starts and is seen by every instance; it is
     * read once, at the end of initialize, and only when the "open" extra is true.
     */
    public static OpenListener openListener;//打开监听
    public static SaveListener downloadListener;//下载监听
    public static DeleteListener deleteListener;//删除监听
    /**
     * Copied into the adapter during initialize only when the "long" extra is true, so setting it
     * after the pager has opened does not reach that pager; onDestroy does not clear it.
     */
    public static View.OnLongClickListener longClickListener;//长按监听
    public ViewGroup container;//顶部标题布局
    public TextView countText;//显示(1/4)的文本
    public boolean showCurrent;//是否显示(1/4)
    public ImagePagerAdapter adapter;// ViewPager适配器
    /**
     * Starts from the "current" extra, clamped to the last index, then follows onPageSelected; the
     * delete and save buttons read it at click time.
     */
    public int currentIndex;// 当前图片索引
    public ArrayList<String> imageList;// 图片链接列表

    /**
     * Sets the DeleteListener.
     *
     * @param listener The DeleteListener to use.
     */
    public static void setDeleteListener(DeleteListener listener) {
        deleteListener = listener;
    }

    /**
     * Sets the SaveListener.
     *
     * @param listener The SaveListener to use.
     */
    public static void setDownLoadListener(SaveListener listener) {
        downloadListener = listener;
    }

    /**
     * 对长按的处理
     *
     * @param listener The OnLongClickListener to use.
     */
    public static void setLongCLickListener(View.OnLongClickListener listener) {
        longClickListener = listener;
    }

    /**
     * Sets the OpenListener
     *
     * @param listener The OpenListener to use.
     */
    public static void setOpenListener(OpenListener listener) {
        openListener = listener;
    }


    @Override
    public void finish() {
        // The transition is applied on every close path, including the back button and the early
        // exit when no image list was passed.
        super.finish();
        //设置activity切换动画
        overridePendingTransition(AnimIds.enterAnim, AnimIds.exitAnim);
    }

    // 销毁界面时处理监听事件
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clearing these when the pager closes means a later launch gets no open, save or delete
        // callback unless they are set again. A rotation's recreated pager keeps them.
        if (isFinishing()) {
            openListener = null;
            downloadListener = null;
            deleteListener = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //6.0及以上把状态栏设置成白底黑字
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The light-status-bar flag gives dark icons on the white bar and layout-fullscreen
            // lets content draw under it; the system-bar-background flag, with translucent status
            // cleared, lets setStatusBarColor take effect.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(Color.WHITE);
        }
        setContentView(LayoutIds.imagePagerActivity);
        initialize();
    }

    // 布局控件初始化
    private void initialize() {
        Intent intent = getIntent();
        showCurrent = intent.getBooleanExtra("show_current", false);
        imageList = intent.getStringArrayListExtra("imageList");
        currentIndex = intent.getIntExtra("current", 0);
        // Without an image list there is nothing to page, so the activity closes before any view
        // is looked up.
        if (imageList == null) {
            finish();
            return;
        }
        // A start index past the end is pulled back to the last image, e.g. current 7 with 5
        // images becomes 4.
        if (currentIndex >= imageList.size()) {
            currentIndex = imageList.size() - 1;
        }

        ViewPager pager = (ViewPager) findViewById(ViewIds.pager);
        countText = (TextView) findViewById(ViewIds.countText);
        container = (ViewGroup) findViewById(ViewIds.container);
        View backButton = findViewById(ViewIds.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        pager.addOnPageChangeListener(this);

        adapter = new ImagePagerAdapter(this, imageList, intent.getBooleanExtra("subSampling", false));
        // The "swiping" extra is inverted, so when it is absent (false) the adapter allows touch
        // interception.
        adapter.allowTouchInterception = !intent.getBooleanExtra("swiping", false);
        adapter.maxScale = intent.getFloatExtra("max_scale", 2f);
        pager.setAdapter(adapter);
        pager.setCurrentItem(currentIndex);

        if (intent.getBooleanExtra("delete", false)) {
            View deleteButton = findViewById(ViewIds.deleteButton);
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (deleteListener != null) {
                        // The listener gets the activity's own list and adapter references along
                        // with the index of the page on screen.
                        deleteListener.delete(currentIndex, imageList, adapter);
                    }
                }
            });
        }
        if (intent.getBooleanExtra("save", false)) {
            View saveButton = findViewById(ViewIds.saveButton);
            saveButton.setVisibility(View.VISIBLE);
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (downloadListener != null) {
                        // Looks up the image view inside the adapter's primaryItem, using the
                        // big-image id when the adapter uses the big viewer and the plain photo id
                        // otherwise, and hands it over cast as a Downloader.
                        downloadListener.onSave(currentIndex, (ImageDownloadTask.Downloader) ((View) adapter.primaryItem).findViewById(adapter.useBigViewer ? ViewIds.bigPhotoView : ViewIds.photoView));
                    }
                }
            });
        }
        if (intent.getBooleanExtra("long", false)) {
            adapter.longClickListener = longClickListener;
        }
        if (showCurrent) {
            // The counter is filled here only for two or more images; onPageSelected refills it on
            // every page change.
            if (imageList != null && imageList.size() > 1) {
                setCurrentText();
            }
        } else {
            countText.setVisibility(View.GONE);
        }
        if (intent.getBooleanExtra("open", false)) {
            if (openListener != null) {
                openListener.open(this);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int currentIndex) {
        // The parameter shadows the field, so this assignment is what keeps the buttons and
        // counter on the page just selected.
        this.currentIndex = currentIndex;
        setCurrentText();
    }

    public void setCurrentText() {
        if (showCurrent) {
            // Shows the one-based position over the list size, e.g. index 2 of 4 images shows
            // "(3/4)".
            countText.setText(String.format(Locale.getDefault(), "(%d/%d)", this.currentIndex + 1, imageList.size()));
        }
    }
}
