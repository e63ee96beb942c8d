/*
 * Displays a measuring-ruler image loaded from a URL passed in the launching intent, and lets the
 * user save it to the photo album. The download button first asks for storage permission through
 * PermissionRequester. Only when permission is granted does the image view download its image. A
 * denied permission and a failed download both show the same failure toast.
 */
package com.ixvivel.gangchang.ui.personal;

import androidx.core.content.ContextCompat;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;
import com.ixvivel.jkyimage.JImageView;

import java.util.List;

import image.download.ImageDownloadTask;

import permission.PermissionCallback;
import permission.PermissionRequester;

// 医学尺子
public class WoundRulerActivity extends BaseActivity {

    private JImageView rulerImage;
    private String rulerUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.act_wound_ruler;
    }

    @Override
    protected void initData() {
        // The URL comes from the "ruler_url" intent extra; if the extra is missing, it is null.
        rulerUrl = getIntent().getStringExtra("ruler_url");
    }

    @Override
    protected void setupTitle() {
        titleView.addLeftImg()
                .removeBottomLine()
                .addBottomLine(
                        getResources().getDimensionPixelSize(R.dimen.x20),
                        ContextCompat.getColor(this, R.color.gray_f4f4f4))
                .setTitle("伤口测量尺");
    }

    @Override
    public void doClickAction(int id) {
        super.doClickAction(id);
        // Storage permission is requested again on every press before the download.
        if (id == R.id.act_wound_ruler_tv_download) {//下载尺子
            PermissionRequester.storage(this, new PermissionCallback() {
                @Override
                protected void onGranted() {
                    // The download is delegated to the image view, which reports back through
                    // onError, or through onSuccess with the saved file path.
                    rulerImage.download(new ImageDownloadTask() {
                        @Override
                        public void onError() {
                            showToast("下载失败");
                        }

                        @Override
                        public void onSuccess(String filePath) {
                            showToast("已成功下载到相册");
                        }
                    });
                }

                @Override
                protected void onDenied(List<String> deniedPermissions, List<String> doNotAskAgainPermissions) {
                    // A denial, including "don't ask again", shows the same message as a failed
                    // download.
                    showToast("下载失败");
                }
            });
        }
    }

    @Override
    protected void initViews() {
        click(R.id.act_wound_ruler_tv_download);
        rulerImage = (JImageView) find(R.id.act_wound_ruler_iv_ruler);
        // The ruler image is shown as soon as the views are bound.
        rulerImage.display(rulerUrl);
    }
}
