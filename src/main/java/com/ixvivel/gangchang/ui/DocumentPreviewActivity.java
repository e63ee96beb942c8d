/*
 * Shows a remote document in a TbsReaderView, downloading it into the app's files directory first.
 * Startup goes through initViews: if the X5 core is already initialised it calls fetchFileSize at
 * once; otherwise initX5Core starts the core, and onViewInitFinished(true) continues the same
 * path. fetchFileSize does a GET to read Content-Length and Content-Type, then openDocument reuses
 * a cached file whose length matches or downloads it, asking first when not on Wi-Fi.
 * openLocalFile hands the file to the reader, while showStatus switches between the loading panel
 * and the reader.
 */
package com.ixvivel.gangchang.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;
import com.tencent.smtt.sdk.TbsReaderView;
import com.tencent.smtt.utils.TbsLogClient;

import java.io.File;

import app.helper.DialogUtil;

import app.util.EmptyChecks;
import app.util.LogUtils;
import app.util.StorageDirs;

import app.crypto.Md5Utils;

import callback.FileDownloadCallback;
import com.lzy.okgo.callback.AbsCallback;

import network.HttpManager;

import okhttp3.Call;
import okhttp3.Response;

import com.lzy.okgo.request.BaseRequest;

import net.ellazo.NetworkUtils;

public class DocumentPreviewActivity extends BaseActivity implements QbSdk.PreInitCallback, TbsListener {
    private ProgressBar progressBar;
    private LinearLayout loadingLayout;
    private TextView msgView;

    private TbsReaderView readerView;
    private String tbsTempPath;
    private String documentDir;
    private String documentUrl;
    private String fileType;
    private File localFile;
    private long fileSize;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity. Message
     * what 100 carries the X5 core download percent in arg1.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                showStatus("正在下载X5内核（" + msg.arg1 + "%）", msg.arg1);
            }
        }
    };

    @Override
    protected void initData() {
        if (getIntent() != null) {
            documentUrl = getIntent().getStringExtra("url");
        }
        // The temp directory is only created in openLocalFile; the document directory is passed to
        // FileDownloadCallback as the download target.
        tbsTempPath = StorageDirs.getFilesDir(this) + File.separator + "TbsReaderTemp";
        documentDir = StorageDirs.getFilesDir(this) + File.separator + "jky" + File.separator + "document";
    }

    @Override
    protected void initViews() {
        FrameLayout content = (FrameLayout) findViewById(R.id.act_document_preview_fl_content);
        readerView = new TbsReaderView(this, null);
        readerView.setVisibility(View.GONE);
        content.addView(readerView, new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        progressBar = (ProgressBar) findViewById(R.id.act_document_preview_pb_progress);
        progressBar.setMax(100);

        msgView = (TextView) findViewById(R.id.act_document_preview_tv_msg);
        loadingLayout = (LinearLayout) findViewById(R.id.act_document_preview_ll_loading);

        // Both branches end in fetchFileSize: this one directly, the other through
        // onViewInitFinished once the core reports success.
        if (QbSdk.isTbsCoreInited()) {
            fetchFileSize();
        } else {
            initX5Core();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The reader is stopped after super.onDestroy, and any exception is only printed so that
        // teardown is not interrupted.
        try {
            if (readerView != null) {
                readerView.onStop();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDownloadFinish(int i) {
        // Removes this activity as TBS listener once the core download ends, so no further
        // progress callbacks reach it.
        QbSdk.setTbsListener(null);
    }

    @Override
    public void onInstallFinish(int i) {

    }

    @Override
    public void onDownloadProgress(int i) {
        // Progress is routed through progressHandler so that showStatus runs on the handler's
        // looper thread rather than the caller's.
        Message message = progressHandler.obtainMessage();
        message.what = 100;
        message.arg1 = i;
        progressHandler.sendMessage(message);
    }

    @Override
    public void onCoreInitFinished() {

    }

    @Override
    public void onViewInitFinished(boolean isX5Core) {
        // false means the X5 reader is not usable, so the flow stops with an error status and no
        // progress bar.
        if (isX5Core) {
            fetchFileSize();
        } else {
            showStatus("加载X5内核失败", -1);
        }
    }

    @Override
    protected void setupTitle() {
        String title = getIntent().getStringExtra("title");
        if (TextUtils.isEmpty(title)) {
            title = "文档预览";
        }
        titleView.setTitle(title).addLeftImg();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_document_preview;
    }

    private void fetchFileSize() {
        // The body is never converted (convertSuccess returns null); only headers are used.
        // fileType must be set before openDocument because buildCacheFileName falls back to it. If
        // the size is unknown, contentLength is -1, which no file length can equal, so the cache
        // is never reused. Content-Type is matched exactly: "text/plain; charset=utf-8" gives an
        // empty fileType.
        HttpManager.get(documentUrl).execute(new AbsCallback<Object>() {
            @Override
            public void onSuccess(Object o, Call request, Response response) {
                fileSize = response.body().contentLength();
                fileType = extensionForMime(response.header("Content-Type"));
                openDocument();
            }

            @Override
            public Object convertSuccess(Response response) {
                return null;
            }

            @Override
            public void onError(Call request, Response response, Exception ex) {
                showStatus("获取文件大小失败", -1);
            }

            @Override
            public void onBefore(BaseRequest call) {
                showStatus("正在获取文件大小...", -1);
            }
        });
    }

    private void downloadDocument() {
        final String url = documentUrl;
        // The target name is built the same way as in openDocument, so a finished download is
        // found as a cache hit the next time.
        HttpManager.download(url, null, new FileDownloadCallback(this, documentDir, buildCacheFileName(url)) {
            @Override
            public void downloadProgress(long done, long total, float progress, long speed) {
                // progress is a fraction from 0 to 1; for example 0.437 becomes 43 after
                // truncation.
                int percent = (int) (progress * 100);
                showStatus("正在下载文档（" + percent + "%）", percent);
            }

            @Override
            public void onBefore(BaseRequest call) {
                showStatus("正在下载文档（0%）", 0);
            }

            @Override
            public void onSuccess(File file, Call request, Response response) {
                localFile = file;
                openLocalFile();
            }

            @Override
            public void onError(Call request, Response response, Exception ex) {
                showStatus("下载文档失败", -1);
            }
        });
    }

    private void openDocument() {
        if (!TextUtils.isEmpty(documentUrl)) {
            // A cached file counts as valid only when its length equals the server's reported
            // size; otherwise it is deleted, so a partial earlier download is replaced.
            File file = new File(documentDir, buildCacheFileName(documentUrl));
            if (file.exists() && file.length() == fileSize) {
                localFile = file;
                openLocalFile();
            } else {
                file.delete();
                // Only Wi-Fi downloads without asking; any other network type shows a dialog with
                // the formatted size, and its buttons go to onDialogClick.
                if (NetworkUtils.getNetworkType(this) == NetworkUtils.NetworkType.Wifi) {
                    downloadDocument();
                } else {
                    DialogUtil.showDialog(this, "正在使用非WIFI网络，预览需要消耗流量（" + Formatter.formatFileSize(this, fileSize) + "），确定要预览吗?",
                            "预览", "取消", (view) -> onDialogClick(view));
                }
            }
        } else {
            showStatus("无效的文档地址", -1);
        }
    }

    private void onDialogClick(View v) {
        // OK starts the download and Cancel closes the activity; clicks on any other view do
        // nothing.
        if (v.getId() == R.id.dialog_prompt_btn_ok) {
            downloadDocument();
        } else if (v.getId() == R.id.dialog_prompt_btn_cancel) {
            finish();
        }
    }

    private void openLocalFile() {
        // Skipped when the activity is finishing, because the download or cache check can complete
        // after the user has left.
        if (!isFinishing() && localFile != null && localFile.exists()) {
            File temp = new File(tbsTempPath);
            if (!temp.exists()) {
                temp.mkdirs();
            }
            // The extension comes from the cache name, which buildCacheFileName has set to a
            // supported extension, to fileType, or to pdf. preOpen returning false means the
            // reader refuses that type.
            String ext = getFileExtension(localFile.getAbsolutePath());
            boolean ok = readerView.preOpen(ext, false);
            if (ok) {
                loadingLayout.setVisibility(View.GONE);
                readerView.setVisibility(View.VISIBLE);
                Bundle bundle = new Bundle();
                // The reader is given both the document path and the temp directory created above.
                bundle.putString("filePath", localFile.toString());
                bundle.putString("tempPath", tbsTempPath);
                readerView.openFile(bundle);
            } else {
                showStatus("预览文档失败", -1);
            }
        }
    }

    /**
     * Every status call hides the reader and shows the loading panel; a negative percent hides the
     * progress bar, and 0 to 100 shows it.
     */
    private void showStatus(String status, int percent) {
        loadingLayout.setVisibility(View.VISIBLE);
        readerView.setVisibility(View.GONE);
        if (msgView != null) {
            msgView.setText(status);
        }
        if (progressBar != null) {
            if (percent >= 0) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(percent);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    private String buildCacheFileName(String url) {
        String ext = getFileExtension(url);
        LogUtils.e(ext + " : " + fileType);
        if (!isSupportedExtension(ext)) {
            ext = EmptyChecks.noEmpty(fileType) ? fileType : "pdf";
        }
        return Md5Utils.getMessageDigest(url) + "." + ext;
    }

    private boolean isSupportedExtension(String ext) {
        // The comparison is case-sensitive, so "PDF" or "Docx" count as unsupported and trigger
        // the fallback.
        return TextUtils.equals("doc", ext)
            || TextUtils.equals("docx", ext)
            || TextUtils.equals("xls", ext)
            || TextUtils.equals("xlsx", ext)
            || TextUtils.equals("ppt", ext)
            || TextUtils.equals("pptx", ext)
            || TextUtils.equals("pdf", ext)
            || TextUtils.equals("txt", ext);
    }

    /**
     * Only exact MIME strings map to an extension; anything else, including null or a value with
     * parameters, returns an empty string.
     */
    private String extensionForMime(String mime) {
        if (TextUtils.equals("application/msword", mime)) {
            return "doc";
        }
        if (TextUtils.equals("application/vnd.openxmlformats-officedocument.wordprocessingml.document", mime)) {
            return "docx";
        }
        if (TextUtils.equals("application/vnd.ms-excel", mime)) {
            return "xls";
        }
        if (TextUtils.equals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", mime)) {
            return "xlsx";
        }
        if (TextUtils.equals("application/vnd.ms-powerpoint", mime)) {
            return "ppt";
        }
        if (TextUtils.equals("application/vnd.openxmlformats-officedocument.presentationml.presentation", mime)) {
            return "pptx";
        }
        if (TextUtils.equals("application/pdf", mime)) {
            return "pdf";
        }
        if (TextUtils.equals("text/plain", mime)) {
            return "txt";
        }
        return "";
    }

    private String getFileExtension(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // Everything after the last dot is returned, including any query string, so "a.pdf?v=1"
        // gives "pdf?v=1", which then fails isSupportedExtension.
        int lastDotPos = url.lastIndexOf('.');
        if (lastDotPos > -1) {
            return url.substring(lastDotPos + 1);
        }
        return "";
    }

    private void initX5Core() {
        showStatus("正在初始化X5内核", -1);
        try {
            // Wraps the log client so that failures while writing logs to disk are printed instead
            // of thrown.
            QbSdk.setTbsLogClient(new TbsLogClient(this) {
                @Override
                public void writeLogToDisk() {
                    try {
                        super.writeLogToDisk();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // This activity serves as both the pre-init callback (onViewInitFinished) and the TBS
        // listener for core download progress; downloading the core over mobile data is allowed.
        QbSdk.initX5Environment(this, this);
        QbSdk.setDownloadWithoutWifi(true);
        QbSdk.setTbsListener(this);
    }

}
