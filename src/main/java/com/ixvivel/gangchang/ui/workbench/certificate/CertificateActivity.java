/*
 * Lists electronic certificates for the current user, filtered by the document types and patient
 * taken from intent extras, and lets the images of each entry be saved to the phone's gallery.
 * loadCertificates posts under request code 0, and handleJson feeds the "list" array to the
 * adapter. Saving first asks for storage permission, then starts one download per non-empty image
 * URL. Every download callback updates three shared counters; the last one to finish closes the
 * progress dialog and reports success only when every image was saved. Tapping an image opens it
 * in a zoomable pager.
 */
package com.ixvivel.gangchang.ui.workbench.certificate;

import certificate.CertificateAdapter;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;

import java.io.File;
import java.util.List;
import java.util.UUID;

import app.click.OnTypedPositionClickListener;
import callback.FileDownloadCallback;
import app.gallery.model.GalleryItem;
import okhttp3.Call;
import okhttp3.Response;
import app.image.ImageConfig;
import imagepager.ImagePagerBuilder;
import app.media2.FileIoUtils;
import app.media2.MediaFileUtils;
import network.HttpManager;
import com.lzy.okgo.model.HttpParams;
import permission.PermissionCallback;
import permission.PermissionRequester;
import com.lzy.okgo.request.BaseRequest;
import response.ResponseData;
import app.util.EmptyChecks;

public class CertificateActivity extends BaseActivity
        implements CertificateAdapter.OnImageClickListener, OnTypedPositionClickListener<GalleryItem> {
    /**
     * Sent as the "types" query field. Like pageTitle and patientId, it comes from intent extras
     * in initData.
     */
    private String docTypes;
    private String pageTitle;
    private String patientId;
    /**
     * Created in initData with this activity as both the image listener and the child click
     * listener, so it already exists when initViews attaches it.
     */
    private CertificateAdapter adapter;

    @Override
    protected void setupTitle() {
        // A null or empty "title" extra falls back to "电子证书".
        if (!TextUtils.isEmpty(pageTitle)) {
            titleView.setTitle(pageTitle).addLeftImg();
        } else {
            titleView.setTitle("电子证书").addLeftImg();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_common_recyclerview;
    }

    @Override
    protected void initData() {
        docTypes = getIntent().getStringExtra("types");
        pageTitle = getIntent().getStringExtra("title");
        patientId = getIntent().getStringExtra("patientId");
        adapter = new CertificateAdapter(this, this);
        adapter.setOnChildBeanClickListener(this);
    }

    @Override
    protected void initViews() {
        RecyclerView recyclerView = find(R.id.act_common_rv);
        recyclerView.setClipToPadding(false);
        // Bottom padding of x50 with clipping off leaves room below the last card while rows can
        // still scroll under it.
        recyclerView.setPadding(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.x50));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        showStateLoading();
        loadCertificates();
    }

    @Override
    public void onClick(View v, int position, final GalleryItem item) {
        // Only the save button acts here. The downloads start only after storage permission is
        // granted; a denial just shows "保存失败".
        if (v.getId() == R.id.adapter_certificate_list_tv_save) {
            PermissionRequester.storage(this, new PermissionCallback() {
                @Override
                protected void onDenied(List<String> deniedPermissions, List<String> foreverDeniedPermissions) {
                    super.onDenied(deniedPermissions, foreverDeniedPermissions);
                    showToast("保存失败");
                }

                @Override
                protected void onGranted() {
                    saveImages(item);
                }
            });
        }
    }

    /**
     * Counts non-empty URLs into totalCount while starting their downloads. downloadImage also
     * skips empty URLs, so the count matches the downloads started. For the images ["a.jpg", "",
     * "b.png"], totalCount is 2.
     */
    private void saveImages(GalleryItem item) {
        totalCount = 0;
        for (int i = 0; i < item.getImgs().size(); i++) {
            if (!TextUtils.isEmpty((String) item.getImgs().get(i))) {
                totalCount++;
            }
            downloadImage((String) item.getImgs().get(i));
        }
        // When no URL is non-empty, nothing was downloaded, so no dialog appears and the counters
        // stay as they were.
        if (totalCount > 0) {
            downloadedCount = 0;
            savedCount = 0;
            showLoading(String.format("正在下载(0/%s)", totalCount));
        }
    }

    /**
     * Shared by all download callbacks of one save. totalCount is the number of downloads started,
     * downloadedCount the number finished either way, and savedCount the number copied to the
     * gallery.
     */
    private int totalCount;
    private int downloadedCount;
    private int savedCount;

    private void downloadImage(final String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        // A URL ending in .jpg, .png or .jpeg keeps its last path segment, so ".../a/b.png"
        // becomes "b.png". Any other URL is named by the current time plus a random part, such as
        // "1700000000000_<random>.jpg".
        String randomName = System.currentTimeMillis() + "_" + UUID.randomUUID() + ".jpg";
        String downloadName;
        // Only the check lowercases the URL; the kept name keeps its case, so ".../Cert.JPG" is
        // saved as "Cert.JPG". A URL with a query after the extension, such as "x.jpg?s=1", gets
        // the random name.
        if (imageUrl.toLowerCase().endsWith(".jpg")
                || imageUrl.toLowerCase().endsWith(".png")
                || imageUrl.toLowerCase().endsWith(".jpeg")) {
            downloadName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
        } else {
            downloadName = randomName;
        }
        // Downloads into app.favImgDir under downloadName. The callbacks below count each result.
        HttpManager.download(imageUrl, null, new FileDownloadCallback(CertificateActivity.this,
                app.favImgDir, downloadName) {
            @Override
            public void onError(Call request, Response response, Exception e) {
                // A failed download still counts as finished, so onAfter can reach totalCount and
                // close the dialog.
                downloadedCount++;
                loadingDialog.setText(String.format("正在下载(%s/%s)", downloadedCount, totalCount));
            }

            @Override
            public void onBefore(BaseRequest requestCall) {
                super.onBefore(requestCall);
            }

            @Override
            public void onAfter(File file, Exception e) {
                super.onAfter(file, e);
                // The dialog closes once every image has run through onSuccess or onError. The
                // success toast appears only if every image was also saved.
                if (downloadedCount == totalCount) {
                    dismissLoading();
                    if (savedCount == totalCount) {
                        showToast("已成功保存到相册");
                    } else {
                        showToast("保存失败");
                    }
                }
            }

            @Override
            public void onSuccess(File file, Call request, Response response) {
                boolean saved = false;
                // From API 29 the image is inserted into the MediaStore under savePath, and its
                // bytes are copied to the returned URI. Below API 29 it is copied to that folder
                // under external storage and scanned so the gallery shows it.
                if (Build.VERSION.SDK_INT >= 29) {
                    //Android 10， 保存到相册
                    // Also inserts the image in the MediaStore
                    Uri uri = MediaFileUtils.insertImageFileIntoMediaStore(CertificateActivity.this, file.getName(), ImageConfig
                            .getInstance().savePath);
                    saved = MediaFileUtils.copyFile(CertificateActivity.this, file.getAbsolutePath(), uri);
                } else {
                    try {
                        String externalPath = Environment.getExternalStorageDirectory().toString()
                                + File.separator + ImageConfig.getInstance().savePath + File.separator + file.getName();
                        // Save file
                        FileIoUtils.copy(file.getAbsolutePath(), externalPath);
                        MediaScannerConnection.scanFile(
                                CertificateActivity.this,
                                new String[]{externalPath},
                                null,
                                null);
                        saved = true;
                    } catch (Exception e) {
                    }
                }
                // The downloaded file is deleted only after a successful copy, and savedCount
                // counts those copies. downloadedCount grows on every success either way.
                if (saved) {
                    file.delete();
                    savedCount++;
                }
                downloadedCount++;
                loadingDialog.setText(String.format("正在下载(%s/%s)", downloadedCount, totalCount));
            }
        });
    }

    private void loadCertificates() {
        if (!tryStartRequest(0, false, null)) {
            return;
        }
        // Call code 0 here matches case 0 in handleJson.
        HttpParams params = new HttpParams();
        params.put("doc_id", app.userInfo.getUid(), new boolean[0]);
        params.put("types", docTypes, new boolean[0]);
        params.put("patient_id", patientId, new boolean[0]);
        HttpManager.post("https://api.health-app.example/api/na/v1.0/personal/my_ecard", params, 0, this);
    }

    @Override
    public void handleJson(ResponseData responseData, String json, int requestType, boolean isCache) {
        super.handleJson(responseData, json, requestType, isCache);
        switch (requestType) {
            case 0:
                try {
                    List<GalleryItem> beans = JSON.parseObject(json)
                            .getJSONArray("list").toJavaList(GalleryItem.class);
                    // setData runs before the empty check, so an empty reply clears the list and
                    // shows the empty state. A reply without "list", or with bad JSON, goes to
                    // handleBaseJsonException(0).
                    adapter.setData(beans);
                    if (EmptyChecks.isEmptyList(beans)) {
                        showStateEmpty();
                    }

                } catch (Exception e) {
                    handleBaseJsonException(0);
                }
                break;
        }
    }

    @Override
    public void onItemClick(String object) {
        // Opens the tapped image in the pager, with zoom up to a scale of 500.
        new ImagePagerBuilder(this).setMaxScale(500f).open(object);
    }
}
