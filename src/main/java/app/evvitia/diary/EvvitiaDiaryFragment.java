/*
 * Shows one surgery record's post-operation diary as a grid of 22 day tabs, with the chosen day's
 * details below and forms for the doctor to fill in. initData builds the tabs and loads cached
 * summary templates, initViews wires the views, and loadDiary then asks the server which days have
 * data. Selecting a tab either renders details already cached on that PostopDay or fetches them.
 * Day "0" shows the surgery entry form, which uploads local photos before submitting. Requests
 * carry integer types that handleJson and handleGeneralError branch on. Doctor edits are flagged
 * by dataChanged and posted as a draft by saveDraftEdits.
 */
package app.evvitia.diary;

import app.surgery.ConsultSummary;
import app.surgery.OperationDetails;
import app.surgery.OperationRecord;
import app.surgery.Patient;
import app.surgery.PostopDay;
import app.surgery.PostopStatus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseFragment;
import com.ixvivel.gangchang.base.ResponseHandler;
import com.ixvivel.gangchang.bean.home.CaseImage;
import com.ixvivel.jkyimage.JImageView;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import app.adapter.CommonImageAdapter;
import app.adapter.DoctorCommentsAdapter;
import app.adapter.EvvitiaDiaryAdapter;

import app.adapter.image.AddImageAdapter;

import com.luck.picture.lib.PictureSelector;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.util.CommonUtils;
import app.util.EmptyChecks;
import app.util.TextSpanUtils;

import app.helper.DialogUtil;

import app.dialog3.DoctorCommentsDialog;
import app.dialog3.OtherSurgeryDialog;

import app.picture.ImageEngineFactory;
import app.picture.WeChatStyles;

import image.download.ImageDownloadTask;

import imagepager.ImagePagerBuilder;

import network.HttpManager;

import permission.PermissionCallback;
import permission.PermissionRequester;

import response.ResponseData;

import okhttp3.Response;

import com.bigkoo.pickerview.view.OptionsPickerView;

import ui.recycler.decoration.ItemDivider;

import app.click.OnItemClickListener;
import app.click.OnTypedItemClickListener;
import app.click.OnTypedPositionClickListener;

/**
 * 术后日记
 */
public class EvvitiaDiaryFragment extends BaseFragment implements OnTypedItemClickListener<PostopDay> {

    /**
     * Request codes given to PictureSelector.forResult for the three photo groups;
     * onActivityResult compares against them to decide whether picked images go into preopImages,
     * middleImages or postImages.
     */
    private final int preopRequestCode = 111;
    private final int middleRequestCode = 222;
    private final int postRequestCode = 333;

    /**
     * emptyLayout and contentLayout are toggled against each other. Inside the content,
     * showDiaryDetail shows exactly one of operativeInputLayout (surgery form),
     * firstInputtedLayout (read-only surgery summary) and contentInfoLayout (daily diary).
     */
    private View emptyLayout;
    private View contentLayout;
    private View operativeInputLayout;
    private View firstInputtedLayout;
    private View contentInfoLayout;
    private View levelLayout;
    private View reduceLayout;
    private View antibioticLayout;
    private View doctorWriteTitle;
    private View doctorWriteLayout;
    private View doctorWriteLine;
    private View urinateLayout;
    private View bloodLayout;

    private TextView emptyText;
    private TextView patientInfoText;
    private TextView dateText;
    private TextView updateText;
    private TextView photoText;
    private TextView urinateText;
    private TextView defecateText;
    private TextView bloodLossStateText;
    private TextView acheLevelText;
    private TextView describeText;
    private TextView describeContentText;
    private TextView commentsAddText;
    private TextView commentsSubmitText;
    private TextView commentsContentText;
    private TextView moreText;
    private TextView surgerySelectText;
    private TextView edemaSelectText;
    private TextView levelSelectText;
    private TextView reduceSelectText;
    private TextView detailsSubmitText;
    private TextView firstSurgeryText;
    private TextView firstPreopStateText;
    private TextView firstMiddleStateText;
    private TextView firstPostStateText;
    private TextView firstBloodLossText;
    /**
     * Four blood-loss tabs in fixed order. Indexes 0 to 2 map to fixed ml ranges in doClickAction;
     * index 3 is the custom range entered in bloodLossStartEt and bloodLossEndEt.
     */
    private TextView[] bloodLossTexts;

    private EditText commentsEt;
    private EditText antibioticEt;
    private EditText bloodLossStartEt;
    private EditText bloodLossEndEt;

    private JImageView woundImage1;
    private JImageView woundImage2;
    private JImageView woundImage3;

    private RecyclerView diaryRv;
    private RecyclerView commentsRv;
    private RecyclerView firstPreopRv;
    private RecyclerView firstMiddleRv;
    private RecyclerView firstPostRv;
    private RecyclerView preopPhotoRv;
    private RecyclerView middlePhotoRv;
    private RecyclerView postPhotoRv;

    /**
     * Adapter for the day-tab grid backed by pastDaysItems; the fragment itself is its item
     * listener, so taps land in onItemClick.
     */
    private EvvitiaDiaryAdapter templateAdapter;
    private CommonImageAdapter firstPreopAdapter;
    private CommonImageAdapter firstMiddleAdapter;
    private CommonImageAdapter firstPostAdapter;
    private AddImageAdapter preopPhotoAdapter;
    private AddImageAdapter middlePhotoAdapter;
    private AddImageAdapter postPhotoAdapter;

    /**
     * Adapter for the summary templates listed under the doctor summary input; addTemplate inserts
     * new rows at index 0.
     */
    private DoctorCommentsAdapter templateAdapter1;

    /**
     * Summary templates read in initData from keyValueStore under a per-user key and written back
     * there when a template save succeeds (request type 2).
     */
    private List<ConsultSummary> templates;
    /**
     * The 22 tab entries built in initData; the type 0 response sets hasData on each entry whose
     * past_days matches a returned day.
     */
    private List<PostopDay> pastDaysItems;
    /**
     * The current tab, assigned only in selectPastDaysItem and selectFirstPastDay; the draft,
     * summary and surgery-submit code all read their target record through it.
     */
    private PostopDay selectedItem;

    /**
     * Record id from the arguments; "0" or an empty value makes loadDiary show the empty state
     * without sending a request.
     */
    private String diaryId;
    /**
     * Tab index from the "position" argument, -1 when it is absent; handleJson type 0 uses it once
     * to choose the first tab to open.
     */
    private int initialPosition;
    /**
     * Set by a picker choice or by typing in the antibiotic field; saveDraftEdits clears it before
     * posting, so each batch of edits is posted at most once.
     */
    private boolean dataChanged;

    /**
     * Each picker is built on its first use and reused on later taps.
     */
    private OptionsPickerView<String> edemaPicker;
    private OptionsPickerView<String> levelPicker;
    private OptionsPickerView<String> reducePicker;
    /**
     * Media last picked for each photo group, passed back to the gallery as selectionData so
     * earlier picks open already checked. Entries are dropped when their image is deleted or
     * uploaded.
     */
    private List<LocalMedia> preopSelectedMedia;
    private List<LocalMedia> middleSelectedMedia;
    private List<LocalMedia> postSelectedMedia;
    /**
     * pendingUploads is the number of local images sent by one details submit; completedUploads
     * counts the uploads that succeeded, and when the two are equal ImageUploadCallback calls
     * submitFirstDetail.
     */
    private int pendingUploads;
    private int completedUploads;

    /**
     * Tapping a template row fills the summary input through onTemplateClick.
     */
    private final OnTypedPositionClickListener<ConsultSummary> templateClickListener = (view, position, item) -> onTemplateClick(view, position, item);
    private OtherSurgeryDialog otherSurgeryDialog;
    private DoctorCommentsDialog commentsDialog;
    /**
     * Preop photo list. An entry with a url is already on the server; an entry with only a path is
     * a local file waiting for upload.
     */
    private List<CaseImage> preopImages;
    private final OnItemClickListener preopItemListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // A position equal to the list size is the cell after the last image, read here as the
            // add cell: with two images, position 2 opens the gallery. An empty list always opens
            // the gallery.
            int childPosition = preopPhotoRv.getChildAdapterPosition(view);
            if (EmptyChecks.isEmptyList(preopImages) || childPosition == preopImages.size()) {
                PermissionRequester.camera((FragmentActivity) activity, new PermissionCallback() {
                    @Override
                    protected void onGranted() {
                        // Gallery of images only, uncompressed, multiple choice with at most 3
                        // picks; the AddImageAdapter for this grid is also built with 3. The
                        // result comes back in onActivityResult under preopRequestCode.
                        PictureSelector.create(EvvitiaDiaryFragment.this)
                                .openGallery(com.luck.picture.lib.config.PictureMimeType.ofImage())
                                .imageEngine(ImageEngineFactory.createGlideEngine())
                                .isCompress(false)
                                .isWeChatStyle(true)
                                .setPictureUIStyle(WeChatStyles.ofWeChatStyle())
                                .selectionData(preopSelectedMedia)
                                .maxSelectNum(3)
                                .selectionMode(PictureConfig.MULTIPLE)
                                .forResult(preopRequestCode);
                    }
                });
                return;
            }
            // The pager is given the server url of each image when it has one and the local path
            // otherwise, so images that are not yet uploaded can still be previewed.
            ArrayList<String> paths = new ArrayList<>(preopImages.size());
            for (CaseImage item : preopImages) {
                if (TextUtils.isEmpty(item.getUrl())) {
                    paths.add(item.getPath());
                } else {
                    paths.add(item.getUrl());
                }
            }
            new ImagePagerBuilder(activity)
                    .setMaxScale(500)
                    .setCurrent(childPosition)
                    .open(paths);
        }
    };
    /**
     * Deletes one preop image.
     */
    private final OnTypedPositionClickListener<CaseImage> preopDeleteListener = new OnTypedPositionClickListener<CaseImage>() {
        @Override
        public void onClick(View view, int position, CaseImage item) {
            // The click arrives from a child control, so the adapter position is taken from its
            // parent item view.
            int childPosition = preopPhotoRv.getChildAdapterPosition((View) view.getParent());
            preopImages.remove(item);
            // The matching picked media is dropped too, so the next gallery open no longer checks
            // it; matching is by path and stops at the first hit.
            if (preopSelectedMedia != null) {
                for (Iterator<LocalMedia> i = preopSelectedMedia.iterator(); i.hasNext(); ) {
                    LocalMedia media = i.next();
                    if (TextUtils.equals(media.getPath(), item.getPath())) {
                        i.remove();
                        break;
                    }
                }
            }
            // Only a removal is animated; the adapter gets no full refresh.
            preopPhotoAdapter.notifyItemRemoved(childPosition);
        }
    };
    private List<CaseImage> middleImages;
    /**
     * Same flow as preopItemListener for the middle photo group, using middleImages,
     * middleSelectedMedia and middleRequestCode.
     */
    private final OnItemClickListener middleItemListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            int childPosition = middlePhotoRv.getChildAdapterPosition(view);
            if (EmptyChecks.isEmptyList(middleImages) || childPosition == middleImages.size()) {
                PermissionRequester.camera((FragmentActivity) activity, new PermissionCallback() {
                    @Override
                    protected void onGranted() {
                        PictureSelector.create(EvvitiaDiaryFragment.this)
                                .openGallery(com.luck.picture.lib.config.PictureMimeType.ofImage())
                                .imageEngine(ImageEngineFactory.createGlideEngine())
                                .isCompress(false)
                                .isWeChatStyle(true)
                                .setPictureUIStyle(WeChatStyles.ofWeChatStyle())
                                .selectionData(middleSelectedMedia)
                                .maxSelectNum(3)
                                .selectionMode(PictureConfig.MULTIPLE)
                                .forResult(middleRequestCode);
                    }
                });
                return;
            }
            ArrayList<String> paths = new ArrayList<>(middleImages.size());
            for (CaseImage item : middleImages) {
                if (TextUtils.isEmpty(item.getUrl())) {
                    paths.add(item.getPath());
                } else {
                    paths.add(item.getUrl());
                }
            }
            new ImagePagerBuilder(activity)
                    .setMaxScale(500)
                    .setCurrent(childPosition)
                    .open(paths);
        }
    };
    /**
     * Same deletion as preopDeleteListener, applied to middleImages and middleSelectedMedia.
     */
    private final OnTypedPositionClickListener<CaseImage> middleDeleteListener = new OnTypedPositionClickListener<CaseImage>() {
        @Override
        public void onClick(View view, int position, CaseImage item) {
            int childPosition = middlePhotoRv.getChildAdapterPosition((View) view.getParent());
            middleImages.remove(item);
            if (middleSelectedMedia != null) {
                for (Iterator<LocalMedia> i = middleSelectedMedia.iterator(); i.hasNext(); ) {
                    LocalMedia media = i.next();
                    if (TextUtils.equals(media.getPath(), item.getPath())) {
                        i.remove();
                        break;
                    }
                }
            }
            middlePhotoAdapter.notifyItemRemoved(childPosition);
        }
    };
    private List<CaseImage> postImages;
    /**
     * Same flow as preopItemListener for the post photo group, using postImages, postSelectedMedia
     * and postRequestCode.
     */
    private final OnItemClickListener postItemListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            int childPosition = postPhotoRv.getChildAdapterPosition(view);
            if (EmptyChecks.isEmptyList(postImages) || childPosition == postImages.size()) {
                PermissionRequester.camera((FragmentActivity) activity, new PermissionCallback() {
                    @Override
                    protected void onGranted() {
                        PictureSelector.create(EvvitiaDiaryFragment.this)
                                .openGallery(com.luck.picture.lib.config.PictureMimeType.ofImage())
                                .imageEngine(ImageEngineFactory.createGlideEngine())
                                .isCompress(false)
                                .isWeChatStyle(true)
                                .setPictureUIStyle(WeChatStyles.ofWeChatStyle())
                                .selectionData(postSelectedMedia)
                                .maxSelectNum(3)
                                .selectionMode(PictureConfig.MULTIPLE)
                                .forResult(postRequestCode);
                    }
                });
                return;
            }
            ArrayList<String> paths = new ArrayList<>(postImages.size());
            for (CaseImage item : postImages) {
                if (TextUtils.isEmpty(item.getUrl())) {
                    paths.add(item.getPath());
                } else {
                    paths.add(item.getUrl());
                }
            }
            new ImagePagerBuilder(activity)
                    .setMaxScale(500)
                    .setCurrent(childPosition)
                    .open(paths);
        }
    };
    /**
     * Same deletion as preopDeleteListener, applied to postImages and postSelectedMedia.
     */
    private final OnTypedPositionClickListener<CaseImage> postDeleteListener = new OnTypedPositionClickListener<CaseImage>() {
        @Override
        public void onClick(View view, int position, CaseImage item) {
            int childPosition = postPhotoRv.getChildAdapterPosition((View) view.getParent());
            postImages.remove(item);
            if (postSelectedMedia != null) {
                for (Iterator<LocalMedia> i = postSelectedMedia.iterator(); i.hasNext(); ) {
                    LocalMedia media = i.next();
                    if (TextUtils.equals(media.getPath(), item.getPath())) {
                        i.remove();
                        break;
                    }
                }
            }
            postPhotoAdapter.notifyItemRemoved(childPosition);
        }
    };
    /**
     * Surgery-type list popup, built in doClickAction on the first tap of surgerySelectText.
     */
    private ListPopupWindow surgeryPopup;
    /**
     * Previews a single image from the three read-only grids of the surgery summary.
     */
    private final OnTypedItemClickListener<String> imageClickListener = (view, position, path) -> previewImage(view, position, path);
    /**
     * Shared by savePreopImage, saveMiddleImage and savePostopImage; it only reports the result of
     * a save as a toast, with the saved path on success.
     */
    ImageDownloadTask downloadTask = new ImageDownloadTask() {
        @Override
        public void onError() {
            showToast("图片保存失败");
        }

        @Override
        public void onSuccess(String path) {
            showToast("图片已保存到" + path);
        }
    };

    /**
     * Attached only to antibioticEt and only on days 1 to 3. Any text change marks the draft
     * dirty, which is why showDiaryDetail detaches it while it writes the loaded value.
     */
    @SuppressLint("RestrictedApi")
    private final com.google.android.material.internal.TextWatcherAdapter commentWatcher = new com.google.android.material.internal.TextWatcherAdapter() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            super.onTextChanged(s, start, before, count);
            dataChanged = true;
        }
    };
    /**
     * Focusing either custom blood-loss input selects the custom tab.
     */
    private final View.OnFocusChangeListener focusListener = (view, hasFocus) -> onBloodLossEditFocus(view, hasFocus);

    /**
     * 保存草稿
     */
    private void saveDraftEdits() {
        // Without dataChanged nothing is written or posted. Otherwise each field's text goes into
        // the selected day's cached PostopStatus, null when empty, so reopening the day without
        // refetching shows the edit. Non-empty values also go into the JSON that is posted.
        if (dataChanged) {
            dataChanged = false;
            JSONObject json = new JSONObject();
            // The status object comes from the details cached on the selected day, so drafts are
            // always written to the tab that is currently open.
            PostopStatus status = selectedItem.getDetails().getData();
            CharSequence woundEdema = edemaSelectText.getText();
            if (TextUtils.isEmpty(woundEdema)) {
                status.setWound_edema(null);
            } else {
                status.setWound_edema(woundEdema.toString());
                json.put("wound_edema", woundEdema.toString());
            }
            // On days 1 to 3 showDiaryDetail shows flatness and shrink speed read-only, so only
            // the antibiotic text is saved there; every other day saves the two picker values
            // instead.
            if (!isSpecialPastDays(selectedItem.getPast_days())) {
                CharSequence surfacePlat = levelSelectText.getText();
                if (TextUtils.isEmpty(surfacePlat)) {
                    status.setSurface_plat(null);
                } else {
                    status.setSurface_plat(surfacePlat.toString());
                    json.put("surface_plat", surfacePlat.toString());
                }
                CharSequence reducedVelocity = reduceSelectText.getText();
                if (TextUtils.isEmpty(reducedVelocity)) {
                    status.setReduced_velocity(null);
                } else {
                    status.setReduced_velocity(reducedVelocity.toString());
                    json.put("reduced_velocity", reducedVelocity.toString());
                }
            } else {
                CharSequence antibiotic = antibioticEt.getText();
                if (TextUtils.isEmpty(antibiotic)) {
                    status.setAntibiotic(null);
                } else {
                    status.setAntibiotic(antibiotic.toString());
                    json.put("antibiotic", antibiotic.toString());
                }
            }
            // Example: on day 5 with only swelling picked, data is {"wound_edema": value} and the
            // post goes out. When every field is empty nothing is posted, but the cached status
            // still has its fields set to null.
            if (json.size() > 0) {
                com.lzy.okgo.model.HttpParams params = new com.lzy.okgo.model.HttpParams();
                params.put("id", diaryId, new boolean[0]);
                params.put("past_days", selectedItem.getPast_days(), new boolean[0]);
                params.put("data", json.toJSONString(), new boolean[0]);
                // Sent as request type 7 with a null handler, so no response branch in this
                // fragment runs for it.
                HttpManager.post("https://mid-app.clinic.example/api/na/v1.0/painless/manage/operate/to_save_restored_detail", params, 7, null);
            }
        }
    }

    /**
     * 置入数据
     */
    private void showDiaryDetail(OperationRecord detail, OperationDetails firstDetail) {
        // Every caller passes null for one of the two arguments. A non-null firstDetail renders
        // the day-0 surgery entry and returns early. Otherwise detail is rendered as a diary day
        // whose layout depends on selectedItem's past_days.
        showContent();
        // 有首次录入
        if (firstDetail != null) {
            showHeader(firstDetail);
            contentInfoLayout.setVisibility(View.GONE);
            // 未填写
            if (TextUtils.isEmpty(firstDetail.getOperation())) {
                operativeInputLayout.setVisibility(View.VISIBLE);
                firstInputtedLayout.setVisibility(View.GONE);
            } else {
                operativeInputLayout.setVisibility(View.GONE);
                firstInputtedLayout.setVisibility(View.VISIBLE);
                firstSurgeryText.setText(String.format("手术术式：%s", firstDetail.getOperation()));
                // Each of the three image groups shows its grid when it has images and a "not
                // filled" label when it has none.
                if (EmptyChecks.noEmptyList(firstDetail.getPreop_imgls())) {
                    firstPreopStateText.setVisibility(View.GONE);
                    firstPreopAdapter.setData(firstDetail.getPreop_imgls());
                } else {
                    firstPreopStateText.setVisibility(View.VISIBLE);
                    firstPreopStateText.setText("未填");
                }
                if (EmptyChecks.noEmptyList(firstDetail.getPeriop_imgls())) {
                    firstMiddleStateText.setVisibility(View.GONE);
                    firstMiddleAdapter.setData(firstDetail.getPeriop_imgls());
                } else {
                    firstMiddleStateText.setVisibility(View.VISIBLE);
                    firstMiddleStateText.setText("未填");
                }
                if (EmptyChecks.noEmptyList(firstDetail.getPostop_imgls())) {
                    firstPostStateText.setVisibility(View.GONE);
                    firstPostAdapter.setData(firstDetail.getPostop_imgls());
                } else {
                    firstPostStateText.setVisibility(View.VISIBLE);
                    firstPostStateText.setText("未填");
                }
                // 术中出血量
                firstBloodLossText.setText(String.format("术中出血量：%s", TextUtils.isEmpty(firstDetail.getBlood_loss()) ? "未填" : firstDetail.getBlood_loss()));
            }
            return;
        }
        // 日记数据
        boolean isLongDays = isLongPastDays(selectedItem.getPast_days());
        boolean isSpecialDays = isSpecialPastDays(selectedItem.getPast_days());
        // 头部信息
        showHeader(detail);
        operativeInputLayout.setVisibility(View.GONE);
        firstInputtedLayout.setVisibility(View.GONE);
        contentInfoLayout.setVisibility(View.VISIBLE);

        PostopStatus status = detail.getData();
        // 伤口照片
        List<String> photos = status.getWound_imgls();
        // At most three photos fit in the three fixed image views. Example: with two photos,
        // images 1 and 2 show, and the count > 2 test hides image 3. The pager opened from any
        // image still receives the whole list.
        if (EmptyChecks.isEmptyList(photos)) {
            setTextOrPlaceholder(null, photoText);
            woundImage1.setVisibility(View.GONE);
            woundImage2.setVisibility(View.GONE);
            woundImage3.setVisibility(View.GONE);
        } else {
            photoText.setText("");
            int count = photos.size();
            woundImage1.setVisibility(View.VISIBLE);
            woundImage1.display(photos.get(0));
            if (count > 1) {
                woundImage2.setVisibility(View.VISIBLE);
                woundImage2.display(photos.get(1));
            } else {
                woundImage2.setVisibility(View.GONE);
                woundImage3.setVisibility(View.GONE);
            }
            if (count > 2) {
                woundImage3.setVisibility(View.VISIBLE);
                woundImage3.display(photos.get(2));
            } else {
                woundImage3.setVisibility(View.GONE);
            }
        }
        // 是否行尿、便
        if (isSpecialDays) { // 术后1、2、3天
            urinateLayout.setVisibility(View.VISIBLE);
            // 是否排尿
            String urinate;
            // Only the raw values "yes" and "no" become labels; any other value, null included,
            // shows the placeholder.
            if (TextUtils.equals("yes", status.getUrinate())) {
                urinate = "已排尿";
            } else if (TextUtils.equals("no", status.getUrinate())) {
                urinate = "未排尿";
            } else {
                urinate = null;
            }
            setTextOrPlaceholder(urinate, urinateText);
        } else {
            urinateLayout.setVisibility(View.GONE);
        }
        // 是否排便
        StringBuilder sb = new StringBuilder();
        // Example: defecate "yes" with defecate_ache "3" renders 是(3级疼痛). "no" appends
        // defecate_desc in brackets when it is set. Any other value shows the placeholder.
        String defecate;
        if (TextUtils.equals("yes", status.getDefecate())) {
            sb.append("是");
            if (!TextUtils.isEmpty(status.getDefecate_ache())) {
                sb.append("(");
                sb.append(status.getDefecate_ache());
                sb.append("级疼痛)");
            }
            defecate = sb.toString();
        } else if (TextUtils.equals("no", status.getDefecate())) {
            sb.append("否");
            if (!TextUtils.isEmpty(status.getDefecate_desc())) {
                sb.append("(");
                sb.append(status.getDefecate_desc());
                sb.append(")");
            }
            defecate = sb.toString();
        } else {
            defecate = null;
        }
        setTextOrPlaceholder(defecate, defecateText);

        // 出血量
        if (isLongDays) {
            // 术后15天及以上
            bloodLayout.setVisibility(View.GONE);
        } else {
            // 手术后1-14天
            bloodLayout.setVisibility(View.VISIBLE);
            // Blood loss is shown only for days 1 to 14.
            setTextOrPlaceholder(status.getBlood_loss(), bloodLossStateText);
        }
        // 疼痛等级、描述
        if (TextUtils.isEmpty(status.getAche_level())) {
            setTextOrPlaceholder(null, acheLevelText);
        } else {
            // The level gets the 级 suffix, so "2" renders as 2级.
            setTextOrPlaceholder(status.getAche_level() + "级", acheLevelText);
        }
        if (TextUtils.isEmpty(status.getDescribe())) {
            setTextOrPlaceholder(null, describeText);
            describeContentText.setVisibility(View.GONE);
        } else {
            // The describe row keeps an empty label and the text goes into a separate view below
            // it, which is hidden when there is no description.
            describeText.setText("");
            describeContentText.setText(status.getDescribe());
            describeContentText.setVisibility(View.VISIBLE);
        }
        // 医生小结
        if (TextUtils.isEmpty(status.getSummary())) {
            // With no summary yet, the template list, input and submit button are shown. Once a
            // summary exists only its text is shown, so a summary cannot be submitted twice from
            // this view.
            templateAdapter1.setData(templates);
            commentsContentText.setVisibility(View.GONE);
            commentsAddText.setVisibility(View.VISIBLE);
            commentsRv.setVisibility(View.VISIBLE);
            commentsEt.setVisibility(View.VISIBLE);
            commentsSubmitText.setVisibility(View.VISIBLE);
            diaryRv.requestFocus();
        } else {
            commentsContentText.setText(status.getSummary());
            commentsContentText.setVisibility(View.VISIBLE);
            commentsAddText.setVisibility(View.GONE);
            commentsRv.setVisibility(View.GONE);
            commentsEt.setVisibility(View.GONE);
            commentsSubmitText.setVisibility(View.GONE);
        }
        // 医生填写
        // 伤口肿胀情况
        if (TextUtils.isEmpty(status.getWound_edema())) {
            // An empty value shows the add icon and stays enabled so a tap opens the picker. A
            // saved value is shown disabled, so its picker cannot be opened again.
            showAddPlaceholder(edemaSelectText);
        } else {
            setEditableText(edemaSelectText, status.getWound_edema(), false);
        }
        // 抗生素
        antibioticEt.removeTextChangedListener(commentWatcher);
        // The doctor section is made visible here and hidden again only for days 15 and above.
        doctorWriteLayout.setVisibility(View.VISIBLE);
        doctorWriteTitle.setVisibility(View.VISIBLE);
        doctorWriteLine.setVisibility(View.VISIBLE);
        if (isSpecialDays) { // 术后1、2、3天
            // Days 1 to 3: flatness and shrink speed appear only when a value already exists, and
            // then read-only. The antibiotic field is always editable.
            if (TextUtils.isEmpty(status.getSurface_plat())) {
                levelLayout.setVisibility(View.GONE);
            } else {
                levelLayout.setVisibility(View.VISIBLE);
                setEditableText(levelSelectText, status.getSurface_plat(), false);
            }
            if (TextUtils.isEmpty(status.getReduced_velocity())) {
                reduceLayout.setVisibility(View.GONE);
            } else {
                reduceLayout.setVisibility(View.VISIBLE);
                setEditableText(reduceSelectText, status.getReduced_velocity(), false);
            }
            antibioticLayout.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(status.getAntibiotic())) {
                antibioticEt.setText("");
            } else {
                antibioticEt.setText(status.getAntibiotic());
            }
            antibioticEt.addTextChangedListener(commentWatcher);
        } else {
            if (isLongDays) { // 术后15天及以上
                doctorWriteLayout.setVisibility(View.GONE);
                doctorWriteTitle.setVisibility(View.GONE);
                doctorWriteLine.setVisibility(View.GONE);
            } else { // 术后4-14天
                // 平整性、缩小速度
                levelLayout.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(status.getSurface_plat())) {
                    showAddPlaceholder(levelSelectText);
                } else {
                    setEditableText(levelSelectText, status.getSurface_plat(), false);
                }
                reduceLayout.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(status.getReduced_velocity())) {
                    showAddPlaceholder(reduceSelectText);
                } else {
                    setEditableText(reduceSelectText, status.getReduced_velocity(), false);
                }
                antibioticLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 置入头部数据
     */
    private void showHeader(OperationRecord detail) {
        // Works for both record kinds. Example: when operate_date is set, the date label reads as
        // the tab's showName followed by the date computed for this past_days in brackets; without
        // it, only showName is shown. The update-time row is hidden when last_time is empty.
        Patient patient = detail.getPatient();
        showPatientInfo(detail, patient);
        if (TextUtils.isEmpty(detail.getOperate_date())) {
            dateText.setText(selectedItem.getShowName());
        } else {
            dateText.setText(String.format("%s(%s)", selectedItem.getShowName(), detail.getOperateDate(selectedItem.getPast_days())));
        }
        if (TextUtils.isEmpty(detail.getLast_time())) {
            updateText.setVisibility(View.GONE);
        } else {
            updateText.setVisibility(View.VISIBLE);
            updateText.setText(String.format("更新时间：%s", detail.getLast_time()));
        }
    }

    /**
     * 显示患者信息
     */
    private void showPatientInfo(OperationRecord detail, Patient patient) {
        // Builds up to two lines: the patient line, then the attending-doctor line. The view is
        // hidden when both people are missing.
        SpannableStringBuilder patientInfo = new SpannableStringBuilder();
        if (patient != null) {
            patientInfo.append("姓名\u3000\u3000：")
                    .append(patient.getRealname())
                    .append("\u3000(")
                    .append(TextUtils.equals("1", patient.getGender()) ? "男，" : "女，")
                    .append(patient.getAge())
                    .append("岁)");
            // The label 姓名, two ideographic spaces and the colon make 5 characters, so spans from
            // index 5 colour and bold only the name, gender and age. A gender of "1" renders 男;
            // any other value renders 女.
            patientInfo.setSpan(new ForegroundColorSpan(0xFF333333), 5, patientInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            patientInfo.setSpan(new StyleSpan(Typeface.BOLD), 5, patientInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        Patient doctor = detail.getGroup_doc();
        if (doctor != null) {
            // The newline is added only when a patient line exists, so a doctor-only header has no
            // blank first line.
            if (patientInfo.length() > 0) {
                patientInfo.append("\n");
            }
            patientInfo.append("主治医生：");
            int start = patientInfo.length();
            // The name is coloured by appending it with its span, and is then bolded from the
            // saved start index to the end.
            patientInfo.append(doctor.getRealname(), new ForegroundColorSpan(0xFF333333), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            patientInfo.setSpan(new StyleSpan(Typeface.BOLD), start, patientInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (patientInfo.length() > 0) {
            patientInfoText.setVisibility(View.VISIBLE);
            patientInfoText.setText(patientInfo);
        } else {
            patientInfoText.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the text and shows an add icon at the end of the view; the view stays enabled so
     * tapping it opens the picker.
     */
    private void showAddPlaceholder(TextView textView) {
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_smart_ward_round_add, 0);
        textView.setText("");
        textView.setEnabled(true);
    }

    /**
     * Removes the add icon. enable is false when showing saved values, which blocks the picker,
     * and true after a fresh pick so the value can be picked again.
     */
    private void setEditableText(TextView textView, String text, boolean enable) {
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        textView.setText(text);
        textView.setEnabled(enable);
    }

    /**
     * Null or empty values show 未填 in the placeholder colour; other values use the value colour.
     */
    private void setTextOrPlaceholder(String value, TextView textView) {
        if (TextUtils.isEmpty(value)) {
            textView.setText("未填");
            textView.setTextColor(0xFFF07B34);
        } else {
            textView.setText(value);
            textView.setTextColor(0xFF1C756F);
        }
    }

    private void showContent() {
        emptyLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 是否是长期术后，15天以上
     */
    private boolean isLongPastDays(String pastDays) {
        // Example: "15" is long, "14" is not.
        return CommonUtils.string2int(pastDays) >= 15;
    }

    /**
     * 特殊术后，1、2、3天
     */
    private boolean isSpecialPastDays(String pastDays) {
        // Exact string comparison, so only the values "1", "2" and "3" count.
        return TextUtils.equals(pastDays, "1") || TextUtils.equals(pastDays, "2") || TextUtils.equals(pastDays, "3");
    }

    private void showEdemaPicker() {
        // Built once. selectItems is captured by the confirm callback, so the chosen row index
        // maps back to its label.
        if (edemaPicker == null) {
            List<String> selectItems = new ArrayList<>(4);
            selectItems.add("无水肿");
            selectItems.add("轻度隆起，皮纹存在");
            selectItems.add("中度肿大，皮纹不显著");
            selectItems.add("重度肿大，皮纹消失，皮肤发亮");
            edemaPicker = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(activity, (option1, option2, option3, v) -> onEdemaChosen(selectItems, option1, option2, option3, v))
                    .setSubCalSize(16)
                    .setTitleText("创面水肿情况")
                    .setCancelColor(androidx.core.content.ContextCompat.getColor(activity, R.color.color_gray_848e9d))
                    .setSubmitColor(androidx.core.content.ContextCompat.getColor(activity, R.color.color_green_1c756f))
                    .setDividerColor(androidx.core.content.ContextCompat.getColor(activity, R.color.color_black_333333))
                    .setTextColorCenter(androidx.core.content.ContextCompat.getColor(activity, R.color.color_green_1c756f))
                    .setTextColorOut(androidx.core.content.ContextCompat.getColor(activity, R.color.color_black_333333))
                    .setLineSpacingMultiplier(2)
                    .build();
            // A single column; the second and third option lists are null.
            edemaPicker.setNPicker(selectItems, null, null);
        }
        edemaPicker.show();
    }

    private void showLevelPicker() {
        // Built once, with the three flatness labels; works the same way as showEdemaPicker.
        if (levelPicker == null) {
            List<String> selectItems = new ArrayList<>(3);
            selectItems.add("平整");
            selectItems.add("有较小隆起残留");
            selectItems.add("有较大隆起残留");
            levelPicker = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(activity, (option1, option2, option3, v) -> onLevelChosen(selectItems, option1, option2, option3, v))
                    .setSubCalSize(16)
                    .setTitleText("创面平整性")
                    .setCancelColor(androidx.core.content.ContextCompat.getColor(activity, R.color.color_gray_848e9d))
                    .setSubmitColor(androidx.core.content.ContextCompat.getColor(activity, R.color.color_green_1c756f))
                    .setDividerColor(androidx.core.content.ContextCompat.getColor(activity, R.color.color_black_333333))
                    .setTextColorCenter(androidx.core.content.ContextCompat.getColor(activity, R.color.color_green_1c756f))
                    .setTextColorOut(androidx.core.content.ContextCompat.getColor(activity, R.color.color_black_333333))
                    .setLineSpacingMultiplier(2)
                    .build();
            levelPicker.setNPicker(selectItems, null, null);
        }
        levelPicker.show();
    }

    private void showReducePicker() {
        // Built once, with the three shrink-speed labels; works the same way as showEdemaPicker.
        if (reducePicker == null) {
            List<String> selectItems = new ArrayList<>(3);
            selectItems.add("较慢");
            selectItems.add("正常");
            selectItems.add("较快");
            reducePicker = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(activity, (option1, option2, option3, v) -> onReduceChosen(selectItems, option1, option2, option3, v))
                    .setSubCalSize(16)
                    .setTitleText("创面缩小速度")
                    .setCancelColor(androidx.core.content.ContextCompat.getColor(activity, R.color.color_gray_848e9d))
                    .setSubmitColor(androidx.core.content.ContextCompat.getColor(activity, R.color.color_green_1c756f))
                    .setDividerColor(androidx.core.content.ContextCompat.getColor(activity, R.color.color_black_333333))
                    .setTextColorCenter(androidx.core.content.ContextCompat.getColor(activity, R.color.color_green_1c756f))
                    .setTextColorOut(androidx.core.content.ContextCompat.getColor(activity, R.color.color_black_333333))
                    .setLineSpacingMultiplier(2)
                    .build();
            reducePicker.setNPicker(selectItems, null, null);
        }
        reducePicker.show();
    }

    private void showEmptyState() {
        // Only the empty and content containers are swapped; header text that was set earlier is
        // left as it is.
        emptyLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        emptyText.setText("暂无当天内容");
    }

    /**
     * 术中出血量选择
     */
    private void selectBloodLossTab(int position) {
        // Exactly one tab is selected afterwards.
        for (TextView tab : bloodLossTexts) {
            tab.setSelected(false);
        }
        bloodLossTexts[position].setSelected(true);
        // Choosing a fixed tab (0 to 2) takes focus away from the custom inputs. Index 3 keeps
        // focus, because focusing an input is itself what calls this with 3.
        if (position != 3) {
            bloodLossStartEt.clearFocus();
            bloodLossEndEt.clearFocus();
        }
    }

    @Override
    protected void initViews() {
        // Finds every view, attaches adapters and listeners, then starts the first load. The
        // response callbacks use these fields, so this setup comes before loadDiary.
        rootView.setBackgroundColor(0xFFF4F4F4);
        emptyLayout = find(R.id.frag_evvitia_diary_empty);
        contentLayout = find(R.id.frag_evvitia_diary_content);
        operativeInputLayout = find(R.id.frag_evvitia_diary_operative_input);
        firstInputtedLayout = find(R.id.frag_ward_round_first_inputted);
        contentInfoLayout = find(R.id.frag_evvitia_diary_content_info);
        doctorWriteLayout = find(R.id.frag_evvitia_diary_doctor_write_layout);
        doctorWriteTitle = find(R.id.frag_evvitia_diary_doctor_write_title);
        doctorWriteLine = find(R.id.frag_evvitia_diary_doctor_write_line);
        levelLayout = find(R.id.frag_evvitia_diary_level_layout);
        reduceLayout = find(R.id.frag_evvitia_diary_reduce_layout);
        antibioticLayout = find(R.id.frag_evvitia_diary_antibiotic_layout);
        emptyText = (TextView) find(emptyLayout, R.id.view_base_empty_tv);
        patientInfoText = (TextView) find(R.id.frag_evvitia_diary_patient_info);
        dateText = (TextView) find(R.id.frag_evvitia_diary_date_tv);
        updateText = (TextView) find(R.id.frag_evvitia_diary_update_tv);
        photoText = (TextView) find(R.id.frag_evvitia_diary_photo);
        urinateText = (TextView) find(R.id.frag_evvitia_diary_urinate);
        urinateLayout = find(R.id.frag_evvitia_diary_urinate_layout);
        defecateText = (TextView) find(R.id.frag_evvitia_diary_defecate);
        bloodLayout = find(R.id.frag_evvitia_diary_blood_layout);
        bloodLossStateText = (TextView) find(R.id.frag_evvitia_diary_blood_loss_state);
        acheLevelText = (TextView) find(R.id.frag_evvitia_diary_ache_level);
        describeText = (TextView) find(R.id.frag_evvitia_diary_describe);
        describeContentText = (TextView) find(R.id.frag_evvitia_diary_describe_content);
        commentsAddText = (TextView) find(R.id.frag_evvitia_diary_comments_add);
        commentsSubmitText = (TextView) find(R.id.frag_evvitia_diary_comments_submit);
        detailsSubmitText = (TextView) find(R.id.frag_evvitia_diary_details_submit);
        commentsContentText = (TextView) find(R.id.frag_evvitia_diary_comments_content);
        // The expand label and icon carry adapter_doctor_comments ids but are looked up in this
        // fragment's own layout.
        moreText = (TextView) find(R.id.adapter_doctor_comments_more_tv);
        surgerySelectText = (TextView) find(R.id.frag_evvitia_diary_surgery_select);
        bloodLossTexts = new TextView[]{
                (TextView) find(R.id.frag_evvitia_diary_blood_loss_1),
                (TextView) find(R.id.frag_evvitia_diary_blood_loss_2),
                (TextView) find(R.id.frag_evvitia_diary_blood_loss_3),
                (TextView) find(R.id.frag_evvitia_diary_blood_loss_other)
        };
        bloodLossStartEt = (EditText) find(R.id.frag_evvitia_diary_blood_loss_other_start_et);
        bloodLossEndEt = (EditText) find(R.id.frag_evvitia_diary_blood_loss_other_end_et);

        TextView preopPhotoTitle = (TextView) find(R.id.frag_evvitia_diary_photo_before_title);
        TextView middlePhotoTitle = (TextView) find(R.id.frag_evvitia_diary_photo_middle_title);
        TextView postPhotoTitle = (TextView) find(R.id.frag_evvitia_diary_photo_after_title);
        edemaSelectText = (TextView) find(R.id.frag_evvitia_diary_edema_select);
        levelSelectText = (TextView) find(R.id.frag_evvitia_diary_level_select);
        reduceSelectText = (TextView) find(R.id.frag_evvitia_diary_reduce_select);
        preopPhotoRv = (RecyclerView) find(R.id.frag_evvitia_diary_photo_before_rv);
        middlePhotoRv = (RecyclerView) find(R.id.frag_evvitia_diary_photo_middle_rv);
        postPhotoRv = (RecyclerView) find(R.id.frag_evvitia_diary_photo_after_rv);

        firstSurgeryText = (TextView) find(R.id.frag_ward_round_first_inputted_surgery_tv);
        firstPreopStateText = (TextView) find(R.id.frag_ward_round_first_inputted_photo_before_state);
        firstMiddleStateText = (TextView) find(R.id.frag_ward_round_first_inputted_photo_middle_state);
        firstPostStateText = (TextView) find(R.id.frag_ward_round_first_inputted_photo_after_state);
        firstBloodLossText = (TextView) find(R.id.frag_ward_round_first_inputted_blood_loss_tv);
        firstPreopRv = (RecyclerView) find(R.id.frag_ward_round_first_inputted_photo_before_rv);
        firstMiddleRv = (RecyclerView) find(R.id.frag_ward_round_first_inputted_photo_middle_rv);
        firstPostRv = (RecyclerView) find(R.id.frag_ward_round_first_inputted_photo_after_rv);

        woundImage1 = (JImageView) find(R.id.frag_evvitia_diary_image1);
        woundImage2 = (JImageView) find(R.id.frag_evvitia_diary_image2);
        woundImage3 = (JImageView) find(R.id.frag_evvitia_diary_image3);

        commentsEt = (EditText) find(R.id.frag_evvitia_diary_comments_et);
        antibioticEt = (EditText) find(R.id.frag_evvitia_diary_antibiotic_select);
        diaryRv = (RecyclerView) find(R.id.frag_evvitia_diary_rv);
        commentsRv = (RecyclerView) find(R.id.frag_evvitia_diary_comments_list);
        commentsRv.setFocusable(false);
        View more = find(R.id.adapter_doctor_comments_more_iv);
        more.setBackgroundColor(Color.WHITE);
        // Each view passed to click is handled by its id in doClickAction.
        click(more);
        click(woundImage1);
        click(woundImage2);
        click(woundImage3);
        click(commentsAddText);
        click(commentsSubmitText);
        click(surgerySelectText);
        click(edemaSelectText);
        click(levelSelectText);
        click(reduceSelectText);
        click(detailsSubmitText);

        // 日记记录
        diaryRv.setLayoutManager(new GridLayoutManager(activity, 4));
        diaryRv.addItemDecoration(ItemDivider.newSpaceDivider(activity, R.dimen.x17));
        diaryRv.setAdapter(templateAdapter = new EvvitiaDiaryAdapter(activity));
        templateAdapter.setOnItemBeanClickListener(this);
        // 已录入的手术照片
        firstPreopRv.setLayoutManager(new GridLayoutManager(activity, 3));
        firstMiddleRv.setLayoutManager(new GridLayoutManager(activity, 3));
        firstPostRv.setLayoutManager(new GridLayoutManager(activity, 3));
        firstPreopRv.setAdapter(firstPreopAdapter = new CommonImageAdapter(activity));
        firstMiddleRv.setAdapter(firstMiddleAdapter = new CommonImageAdapter(activity));
        firstPostRv.setAdapter(firstPostAdapter = new CommonImageAdapter(activity));
        firstPreopAdapter.setOnItemBeanClickListener(imageClickListener);
        firstMiddleAdapter.setOnItemBeanClickListener(imageClickListener);
        firstPostAdapter.setOnItemBeanClickListener(imageClickListener);
        // 照片
        preopPhotoRv.setLayoutManager(new GridLayoutManager(activity, 3));
        middlePhotoRv.setLayoutManager(new GridLayoutManager(activity, 3));
        postPhotoRv.setLayoutManager(new GridLayoutManager(activity, 3));
        // Editable photo grids, each built with a limit of 3, which matches maxSelectNum in the
        // gallery calls.
        preopPhotoRv.setAdapter(preopPhotoAdapter = new AddImageAdapter(activity, 3));
        preopPhotoAdapter.setAddImageRes(R.drawable.ic_operation_add_image);
        middlePhotoRv.setAdapter(middlePhotoAdapter = new AddImageAdapter(activity, 3));
        middlePhotoAdapter.setAddImageRes(R.drawable.ic_operation_add_image);
        postPhotoRv.setAdapter(postPhotoAdapter = new AddImageAdapter(activity, 3));
        postPhotoAdapter.setAddImageRes(R.drawable.ic_operation_add_image);
        preopPhotoAdapter.setOnItemClickListener(preopItemListener);
        preopPhotoAdapter.setOnChildBeanClickListener(preopDeleteListener);
        middlePhotoAdapter.setOnItemClickListener(middleItemListener);
        middlePhotoAdapter.setOnChildBeanClickListener(middleDeleteListener);
        postPhotoAdapter.setOnItemClickListener(postItemListener);
        postPhotoAdapter.setOnChildBeanClickListener(postDeleteListener);
        // 回复模板列表
        commentsRv.setLayoutManager(new LinearLayoutManager(activity));
        commentsRv.setAdapter(templateAdapter1 = new DoctorCommentsAdapter(activity));
        templateAdapter1.setOnChildBeanClickListener(templateClickListener);
        emptyLayout.setMinimumHeight(activity.getResources().getDimensionPixelSize(R.dimen.x700));
        // 第一标题
        SpannableString preopTitle = TextSpanUtils.getStringBold("请上传术前照片（术前照片会展示给患者查看）", 0, 7);
        preopTitle.setSpan(new AbsoluteSizeSpan(activity.getResources().getDimensionPixelSize(R.dimen.f30)), 7, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        preopTitle.setSpan(new ForegroundColorSpan(0xFF848E9D), 7, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        preopPhotoTitle.setText(preopTitle);
        // 第二标题
        SpannableString middleTitle = TextSpanUtils.getStringBold("请上传术中照片（术中照片仅医生可查看）", 0, 7);
        middleTitle.setSpan(new AbsoluteSizeSpan(activity.getResources().getDimensionPixelSize(R.dimen.f30)), 7, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        middleTitle.setSpan(new ForegroundColorSpan(0xFF848E9D), 7, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        middlePhotoTitle.setText(middleTitle);
        // 第三标题
        SpannableString postTitle = TextSpanUtils.getStringBold("请上传术后照片（术后照片会展示给患者查看）", 0, 7);
        postTitle.setSpan(new AbsoluteSizeSpan(activity.getResources().getDimensionPixelSize(R.dimen.f30)), 7, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        postTitle.setSpan(new ForegroundColorSpan(0xFF848E9D), 7, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        postPhotoTitle.setText(postTitle);
        // 术中出血量
        for (int i = 0; i < bloodLossTexts.length; i++) {
            // An effectively final copy of the index for the lambda.
            int index = i;
            bloodLossTexts[i].setOnClickListener(view -> onBloodLossTabClick(index, view));
        }
        // 监听出血量焦点
        bloodLossStartEt.setOnFocusChangeListener(focusListener);
        bloodLossEndEt.setOnFocusChangeListener(focusListener);

        // 加载数据
        showStateLoading();
        loadDiary();
    }

    private void loadDiary() {
        // A record id of "0" or an empty id means there is nothing to load.
        if (TextUtils.equals(diaryId, "0") || TextUtils.isEmpty(diaryId)) {
            showStateEmpty();
            return;
        }
        com.lzy.okgo.model.HttpParams params = new com.lzy.okgo.model.HttpParams();
        params.put("id", diaryId, new boolean[0]);
        // Request type 0. Its response is the list of days that have data and is handled first in
        // handleJson.
        HttpManager.post("https://mid-app.clinic.example/api/na/v1.0/painless/manage/operate/get_restored_pastdays", params, 0, this);
    }

    @Override
    protected void onFirstVisible() {
    }

    private void selectPastDaysItem(PostopDay day) {
        // Day "0" holds the surgery entry, which uses its own detail type and request type 4.
        if (TextUtils.equals(day.getPast_days(), "0")) {
            selectFirstPastDay(day);
            return;
        }
        String tips = "正在获取详情，请稍候…";
        // If tryStartRequest returns false for type 1, the method returns before the selection
        // changes.
        if (!tryStartRequest(1, false, tips)) {
            return;
        }
        // 之前的选中状态取消
        if (selectedItem != null) {
            selectedItem.setSelected(false);
            // 保存草稿
            saveDraftEdits();
        }
        // 选中现在的
        selectedItem = day;
        day.setSelected(true);
        templateAdapter.notifyDataSetChanged();
        // 没有数据
        if (day.getDetails() == null) {
            showLoading();
            com.lzy.okgo.model.HttpParams params = new com.lzy.okgo.model.HttpParams();
            params.put("id", diaryId, new boolean[0]);
            params.put("past_days", day.getPast_days(), new boolean[0]);
            HttpManager.post("https://mid-app.clinic.example/api/na/v1.0/painless/manage/operate/get_restored_detail", params, 1, this);
        } else {
            showDiaryDetail(day.getDetails(), null);
            // No request is sent on this path, so the type 1 flag is set back to false here.
            requestFlags.put(1, false);
        }
    }

    /**
     * Same steps as selectPastDaysItem, using request type 4 and getDetailsFirst; the fetch sends
     * only the record id.
     */
    private void selectFirstPastDay(PostopDay day) {
        String tips = "正在获取详情，请稍候…";
        if (!tryStartRequest(4, false, tips)) {
            return;
        }
        if (selectedItem != null) {
            selectedItem.setSelected(false);
            // 保存草稿
            saveDraftEdits();
        }
        selectedItem = day;
        day.setSelected(true);
        templateAdapter.notifyDataSetChanged();
        if (day.getDetailsFirst() == null) {
            showLoading();
            com.lzy.okgo.model.HttpParams params = new com.lzy.okgo.model.HttpParams();
            params.put("id", diaryId, new boolean[0]);
            // Request type 4; its response is handled in handleJson.
            HttpManager.post("https://mid-app.clinic.example/api/na/v1.0/painless/manage/operate/get_detail", params, 4, this);
        } else {
            showDiaryDetail(null, day.getDetailsFirst());
            // No request is sent on this path, so the type 4 flag is set back to false.
            requestFlags.put(4, false);
        }
    }

    @Override
    public void onItemClick(View view, int position, PostopDay item) {
        // Compares references, so tapping the open tab again does nothing.
        if (item != selectedItem) {
            selectPastDaysItem(item);
        }
    }

    /**
     * Copies the template text into the summary input and marks the clicked template as the only
     * selected one.
     */
    private void onTemplateClick(View view, int position, ConsultSummary item) {
        commentsEt.setText(item.getSummary());
        for (ConsultSummary template : templateAdapter1.getDatas()) {
            template.setSelect(false);
        }
        item.setSelect(true);
        templateAdapter1.notifyDataSetChanged();
    }

    /**
     * The new template is shown at the top right away; saveTemplate then posts it as type 2.
     */
    private void addTemplate(String summary) {
        templateAdapter1.add(0, new ConsultSummary(summary));
        saveTemplate(summary);
    }

    /**
     * When the type 2 request succeeds, handleJson stores the templates list under the per-user
     * key.
     */
    private void saveTemplate(String summary) {
        com.lzy.okgo.model.HttpParams params = new com.lzy.okgo.model.HttpParams();
        params.put("summary", summary, new boolean[0]);
        HttpManager.post("https://mid-app.clinic.example/api/na/v1.0/painless/manage/operate/to_save_restored_tpl", params, 2, this);
    }

    private void submitComment(String content, String pastDays) {
        String tips = "正在提交内容，请稍候…";
        // If tryStartRequest returns false for type 3, the method returns before the summary is
        // set on the cached status.
        if (!tryStartRequest(3, true, tips)) {
            return;
        }
        // The summary is stored on the cached status before the request, so the type 3 response
        // can re-render and show it as read-only text.
        selectedItem.getDetails().getData().setSummary(content);
        com.lzy.okgo.model.HttpParams params = new com.lzy.okgo.model.HttpParams();
        params.put("id", diaryId, new boolean[0]);
        params.put("summary", content, new boolean[0]);
        params.put("past_days", pastDays, new boolean[0]);
        HttpManager.post("https://mid-app.clinic.example/api/na/v1.0/painless/manage/operate/to_save_restored", params, 3, this);
    }

    @Override
    public void doClickAction(int v) {
        super.doClickAction(v);
        // The retry button of the error state starts the type 0 load again.
        if (R.id.view_net_error_tv_button == v) {
            // 重试
            showStateLoading();
            loadDiary();
        } else if (v == R.id.frag_evvitia_diary_image1) {
            // 全屏 伤口图1
            new ImagePagerBuilder(activity)
                    .setSave((position, task) -> savePreopImage(position, task))
                    .setMaxScale(500)
                    .open((ArrayList<String>) (ArrayList<?>) selectedItem.getDetails().getData().getWound_imgls());
        } else if (v == R.id.frag_evvitia_diary_image2) {
            // 全屏 伤口图2
            new ImagePagerBuilder(activity)
                    .setSave((position, task) -> saveMiddleImage(position, task))
                    .setMaxScale(500)
                    .setCurrent(1)
                    .open((ArrayList<String>) (ArrayList<?>) selectedItem.getDetails().getData().getWound_imgls());
        } else if (v == R.id.frag_evvitia_diary_image3) {
            // 全屏 伤口图3
            new ImagePagerBuilder(activity)
                    .setSave((position, task) -> savePostopImage(position, task))
                    .setMaxScale(500)
                    .setCurrent(2)
                    .open((ArrayList<String>) (ArrayList<?>) selectedItem.getDetails().getData().getWound_imgls());
        } else if (v == R.id.frag_evvitia_diary_comments_add) {
            // 小结模板
            if (commentsDialog == null) {
                // Created on the first tap. A confirmed template text goes to addTemplate.
                commentsDialog = new DoctorCommentsDialog(activity, (content) -> addTemplate(content));
            }
            if (!commentsDialog.isShowing()) {
                commentsDialog.show();
            }
        } else if (v == R.id.frag_evvitia_diary_comments_submit) {
            // 确认提交小结
            String summary = commentsEt.getText().toString().trim();
            if (TextUtils.isEmpty(summary)) {
                commentsEt.setError("请输入回复内容");
                return;
            }
            saveDraftEdits();
            submitComment(summary, selectedItem.getPast_days());
        } else if (v == R.id.adapter_doctor_comments_more_iv) {
            // 展开更多
            templateAdapter1.setExpand();
            if (templateAdapter1.isExpand()) {
                moreText.setText("收起");
                moreText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_up_1c756f, 0);
            } else {
                moreText.setText("展开");
                moreText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down_1c756f, 0);
            }
        } else if (v == R.id.frag_evvitia_diary_surgery_select) {
            // 选择手术术式
            if (surgeryPopup == null) {
                // Built on the first tap. Width and height of -2 are WRAP_CONTENT. The sixth
                // entry, index 5, opens a free-text dialog instead of being used as the value.
                surgeryPopup = new ListPopupWindow(activity);
                List<String> surgeryItems = new ArrayList<>(6);
                surgeryItems.add("外剥内扎术");
                surgeryItems.add("吻合器痔环切术（PPH）");
                surgeryItems.add("选择性痔上粘膜切除术（TST）");
                surgeryItems.add("外剥内扎术+套扎术（RPH）");
                surgeryItems.add("外剥内扎术+铜离子电化学 治疗（CORE）");
                surgeryItems.add("其他");
                surgeryPopup.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, surgeryItems));
                surgeryPopup.setWidth(-2);
                surgeryPopup.setHeight(-2);
                surgeryPopup.setAnchorView(surgerySelectText);
                surgeryPopup.setModal(true);
                surgeryPopup.setOnItemClickListener((parent, view, position, id) -> onSurgeryItemSelected(surgeryItems, parent, view, position, id));
            }
            surgeryPopup.show();
        } else if (v == R.id.frag_evvitia_diary_edema_select) {
            // 选择伤口肿胀情况
            showEdemaPicker();
        } else if (v == R.id.frag_evvitia_diary_level_select) {
            // 选择创面平整性
            showLevelPicker();
        } else if (v == R.id.frag_evvitia_diary_reduce_select) {
            // 选择创面缩小速度
            showReducePicker();
        } else if (v == R.id.frag_evvitia_diary_details_submit) {
            //　提交手术详情
            if (requestFlags.get(5)) {
                return;
            }
            if (TextUtils.isEmpty(surgerySelectText.getText())) {
                DialogUtil.showDialog(activity, "请填写手术术式");
                return;
            }
            // The surgery type and blood loss are written onto the cached first-entry object
            // before the photo uploads begin.
            OperationDetails firstDetail = selectedItem.getDetailsFirst();
            firstDetail.setOperation(surgerySelectText.getText().toString());
            // Fixed tabs give fixed ranges. The custom tab needs both numbers and start < end: 40
            // and 80 give "40-80ml", while 80 and 80 are rejected. With no tab selected,
            // blood_loss keeps its earlier value.
            if (bloodLossTexts[0].isSelected()) {
                firstDetail.setBlood_loss("30-50ml");
            }
            if (bloodLossTexts[1].isSelected()) {
                firstDetail.setBlood_loss("50-100ml");
            }
            if (bloodLossTexts[2].isSelected()) {
                firstDetail.setBlood_loss("100-200ml");
            }
            if (bloodLossTexts[3].isSelected()) {
                if (TextUtils.isEmpty(bloodLossStartEt.getText()) || TextUtils.isEmpty(bloodLossEndEt.getText())) {
                    DialogUtil.showDialog(activity, "请填写术中出血量");
                    return;
                }
                if (CommonUtils.string2int(bloodLossStartEt.getText().toString()) >= CommonUtils.string2int(bloodLossEndEt.getText().toString())) {
                    DialogUtil.showDialog(activity, "右边出血量需大于左边出血量");
                    return;
                }
                firstDetail.setBlood_loss(String.format("%s-%sml", bloodLossStartEt.getText().toString(), bloodLossEndEt.getText().toString()));
            }
            // 图片上传
            pendingUploads = 0;
            if (EmptyChecks.noEmptyList(preopImages)) {
                for (CaseImage item : preopImages) {
                    if (TextUtils.isEmpty(item.getUrl())) {
                        pendingUploads++;
                        uploadImage(item, "before", firstDetail);
                    }
                }
            }
            if (EmptyChecks.noEmptyList(middleImages)) {
                for (CaseImage item : middleImages) {
                    if (TextUtils.isEmpty(item.getUrl())) {
                        pendingUploads++;
                        uploadImage(item, "middle", firstDetail);
                    }
                }
            }
            if (EmptyChecks.noEmptyList(postImages)) {
                for (CaseImage item : postImages) {
                    if (TextUtils.isEmpty(item.getUrl())) {
                        pendingUploads++;
                        uploadImage(item, "after", firstDetail);
                    }
                }
            }
            // With uploads pending, ImageUploadCallback submits the details once all of them
            // succeed. With none pending, the details are submitted at once.
            if (pendingUploads > 0) {
                completedUploads = 0;
                showLoading(String.format("正在上传图片(%s/%s)", completedUploads, pendingUploads));
                return;
            }
            submitFirstDetail(firstDetail);
        }
    }

    private void submitFirstDetail(OperationDetails detail) {
        // If tryStartRequest returns false for type 5, nothing is sent.
        if (!tryStartRequest(5, true, "正在提交内容，请稍候…")) {
            return;
        }
        com.lzy.okgo.model.HttpParams urlParams = new com.lzy.okgo.model.HttpParams();
        urlParams.put("id", diaryId, new boolean[0]);
        urlParams.put("doc_id", detail.getDoc_id(), new boolean[0]);
        urlParams.put("patient_uid", detail.getP_uid(), new boolean[0]);
        urlParams.put("operation", detail.getOperation(), new boolean[0]);
        // For each non-empty group, the request gets a JSON array of the image paths, which are
        // the server save_url values after upload. The cached detail gets the display urls.
        if (EmptyChecks.noEmptyList(preopImages)) {
            List<String> postImages = new ArrayList<>(preopImages.size());
            List<String> images = new ArrayList<>(preopImages.size());
            for (CaseImage item : preopImages) {
                postImages.add(item.getPath());
                images.add(item.getUrl());
            }
            detail.setPreop_imgls(images);
            urlParams.put("preop_imgls", JSON.toJSONString(postImages), new boolean[0]);
        }
        if (EmptyChecks.noEmptyList(middleImages)) {
            List<String> postImages = new ArrayList<>(middleImages.size());
            List<String> images = new ArrayList<>(middleImages.size());
            for (CaseImage item : middleImages) {
                postImages.add(item.getPath());
                images.add(item.getUrl());
            }
            detail.setPeriop_imgls(images);
            urlParams.put("periop_imgls", JSON.toJSONString(postImages), new boolean[0]);
        }
        if (EmptyChecks.noEmptyList(postImages)) {
            // The local list named postImages shadows the field here, so the field is reached
            // through this.postImages.
            List<String> postImages = new ArrayList<>(this.postImages.size());
            List<String> images = new ArrayList<>(this.postImages.size());
            for (CaseImage item : this.postImages) {
                postImages.add(item.getPath());
                images.add(item.getUrl());
            }
            detail.setPostop_imgls(images);
            urlParams.put("postop_imgls", JSON.toJSONString(postImages), new boolean[0]);
        }
        // blood_loss is sent only when it is set.
        if (EmptyChecks.noEmpty(detail.getBlood_loss())) {
            urlParams.put("blood_loss", detail.getBlood_loss(), new boolean[0]);
        }
        // Request type 5. Its response re-renders the day-0 entry from the updated cached detail.
        HttpManager.post("https://mid-app.clinic.example/api/na/v1.0/painless/manage/operate/to_save", urlParams, 5, this);
    }

    /**
     * One instance per uploaded image. It keeps the image, its group tag ("before", "middle" or
     * "after") and the detail to submit, and passes errors and request lifecycle to the fragment's
     * base handlers under request type 6.
     */
    private class ImageUploadCallback extends com.lzy.okgo.callback.StringCallback {

        private final CaseImage item;
        private final String type;
        private final OperationDetails firstDetail;

        public ImageUploadCallback(CaseImage item, String type, OperationDetails firstDetail) {
            super();
            this.item = item;
            this.type = type;
            this.firstDetail = firstDetail;
        }

        @Override
        public void onError(okhttp3.Call call, Response response, Exception e) {
            super.onError(call, response, e);
            handleNetErr(call, response, e, 6);
        }

        @Override
        public void onBefore(com.lzy.okgo.request.BaseRequest request) {
            EvvitiaDiaryFragment.this.onBefore(request, 6);
        }

        @Override
        public void onAfter(String result, Exception e) {
            super.onAfter(result, e);
            EvvitiaDiaryFragment.this.onAfter(result, e, 6);
        }

        @Override
        public void onSuccess(String result, okhttp3.Call call, Response response) {
            // Only a non-null ResponseData moves on to update the image and the counters.
            ResponseData responseData = ResponseHandler.success(result, 6, EvvitiaDiaryFragment.this, false);
            if (responseData != null) {
                JSONObject json = JSON.parseObject(responseData.getData());
                // img_url becomes the display url. The picked media with the same local path are
                // then dropped from that group's selection, all matches rather than only the
                // first. This must happen before setPath below replaces the local path.
                item.setUrl(json.getString("img_url"));
                if (TextUtils.equals("before", type)) {
                    if (preopSelectedMedia != null) {
                        for (Iterator<LocalMedia> i = preopSelectedMedia.iterator(); i.hasNext(); ) {
                            LocalMedia media = i.next();
                            if (TextUtils.equals(media.getPath(), item.getPath())) {
                                i.remove();
                            }
                        }
                    }
                } else if (TextUtils.equals("middle", type)) {
                    if (middleSelectedMedia != null) {
                        for (Iterator<LocalMedia> i = middleSelectedMedia.iterator(); i.hasNext(); ) {
                            LocalMedia media = i.next();
                            if (TextUtils.equals(media.getPath(), item.getPath())) {
                                i.remove();
                            }
                        }
                    }
                } else if (TextUtils.equals("after", type)) {
                    if (postSelectedMedia != null) {
                        for (Iterator<LocalMedia> i = postSelectedMedia.iterator(); i.hasNext(); ) {
                            LocalMedia media = i.next();
                            if (TextUtils.equals(media.getPath(), item.getPath())) {
                                i.remove();
                            }
                        }
                    }
                }
                // The path now holds the server save_url, which submitFirstDetail sends in the
                // image lists.
                item.setPath(json.getString("save_url"));
                // Only successful uploads are counted, so the details are submitted when the last
                // success brings the count up to pendingUploads.
                completedUploads++;
                loadingDialog.setText(String.format("正在上传图片(%s/%s)", completedUploads, pendingUploads));
                if (completedUploads == pendingUploads) {
                    submitFirstDetail(firstDetail);
                }
            }
        }
    }

    /**
     * Sends the local file with type "painless" as a signed multipart upload. The result goes to
     * ImageUploadCallback rather than handleJson.
     */
    private void uploadImage(CaseImage item, String type, OperationDetails firstDetail) {
        com.lzy.okgo.model.HttpParams params = new com.lzy.okgo.model.HttpParams();
        params.put("file", new File(item.getPath()));
        params.put("type", "painless", new boolean[0]);
        com.lzy.okgo.model.HttpParams newParams = HttpManager.customSignRequestParamsEC(params);
        ((com.lzy.okgo.request.PostRequest) HttpManager.post("https://mid-app.clinic.example/api/na/v1.0/common/upload_image").params(newParams)).execute(new ImageUploadCallback(item, type, firstDetail));
    }

    private void savePreopImage(int position, ImageDownloadTask.Downloader task) {
        // The position is not used; the downloader given by the pager saves the current image and
        // reports through downloadTask.
        task.download(downloadTask);
    }

    private void saveMiddleImage(int position, ImageDownloadTask.Downloader task) {
        task.download(downloadTask);
    }

    private void savePostopImage(int position, ImageDownloadTask.Downloader task) {
        task.download(downloadTask);
    }

    private void setSurgeryText(String text) {

        // Receives the free-text surgery name from OtherSurgeryDialog.
        surgerySelectText.setText(text);
    }

    private void onSurgeryItemSelected(List<String> surgeryItems, AdapterView<?> parent, View view, int position, long id) {
        // Index 5 is the last entry of the six-item list and opens the free-text dialog; any other
        // index uses its label as the surgery type. The popup closes in both cases.
        if (position == 5) {
            if (otherSurgeryDialog == null) {
                otherSurgeryDialog = new OtherSurgeryDialog(activity, (content) -> setSurgeryText(content));
            }
            otherSurgeryDialog.show();
        } else {
            surgerySelectText.setText(surgeryItems.get(position));
        }
        surgeryPopup.dismiss();
    }

    private void onEdemaChosen(List<String> selectItems, int option1, int option2, int option3, View v) {
        // A fresh pick marks the draft dirty and leaves the view enabled so the value can be
        // picked again. Only option1 is used because the picker has a single column.
        dataChanged = true;
        setEditableText(edemaSelectText, selectItems.get(option1), true);
    }

    private void onLevelChosen(List<String> selectItems, int option1, int option2, int option3, View v) {
        dataChanged = true;
        setEditableText(levelSelectText, selectItems.get(option1), true);
    }

    private void onReduceChosen(List<String> selectItems, int option1, int option2, int option3, View v) {
        dataChanged = true;
        setEditableText(reduceSelectText, selectItems.get(option1), true);
    }

    private void onBloodLossTabClick(int position, View view) {
        // Routes a tab tap to selectBloodLossTab with the tab's fixed index.
        selectBloodLossTab(position);
    }

    private void previewImage(View view, int position, String path) {
        // Opens the pager on a single image path.
        new ImagePagerBuilder(activity)
                .setMaxScale(500)
                .open(path);
    }

    private void onBloodLossEditFocus(View view, boolean hasFocus) {
        // Only focus gain matters; losing focus leaves the selected tab unchanged.
        if (hasFocus) {
            selectBloodLossTab(3);
        }
    }

    @Override
    public void handleGeneralError(int requestType, int what, String error) {
        super.handleGeneralError(requestType, what, error);
        if (requestType == 0) {
            // On the initial load, what 200 shows the error state, whose retry button calls
            // loadDiary again. Any other code shows the server's message.
            if (what == 200) {
                showStateError();
            } else {
                showStateHint(error);
            }
        } else if (requestType == 1 || requestType == 4) {
            showEmptyState();
        }
    }

    @Override
    public void handleJson(ResponseData responseData, String json, int requestType, boolean isCache) {
        super.handleJson(responseData, json, requestType, isCache);
        // Type 0: each returned day sets hasData on the tab with the same past_days. A valid
        // initialPosition is opened only if that day has data. Otherwise the loop opens the first
        // tab with data in list order. If nothing was opened, the first tab is opened.
        if (requestType == 0) {
            List<PostopDay> days = JSON.parseArray(json, PostopDay.class);
            for (PostopDay item : days) {
                for (PostopDay dayItem : pastDaysItems) {
                    if (TextUtils.equals(item.getPast_days(), dayItem.getPast_days())) {
                        dayItem.setHasData(true);
                    }
                }
            }
            boolean selected = false;
            // 有选中位置
            if (initialPosition > -1 && initialPosition < pastDaysItems.size()) {
                if (pastDaysItems.get(initialPosition).isHasData()) {
                    selected = true;
                    selectPastDaysItem(pastDaysItems.get(initialPosition));
                }
            } else {
                // 没有选中位置，默认第一个有数据的
                for (PostopDay item : pastDaysItems) {
                    if (item.isHasData()) {
                        selected = true;
                        selectPastDaysItem(item);
                        break;
                    }
                }
            }
            templateAdapter.setData(pastDaysItems);
            if (!selected) {
                // 没有选中项，选中首日
                selectPastDaysItem(pastDaysItems.get(0));
            }
        } else if (requestType == 1) {
            // A response body of exactly "[]" or "{}" means there are no details for the day.
            if (TextUtils.equals("[]", json) || TextUtils.equals("{}", json)) {
                showEmptyState();
            } else {
                OperationRecord detail = JSON.parseObject(json, OperationRecord.class);
                // A detail with no id still fills the header with patient and date, then shows the
                // empty state without caching anything, so selecting the day again fetches it
                // again.
                if (TextUtils.isEmpty(detail.getId())) {
                    showPatientInfo(detail, detail.getPatient());
                    if (TextUtils.isEmpty(detail.getOperate_date())) {
                        dateText.setText(selectedItem.getShowName());
                    } else {
                        dateText.setText(String.format("%s(%s)", selectedItem.getShowName(), detail.getOperateDate(selectedItem.getPast_days())));
                    }
                    showEmptyState();
                } else {
                    // Cached on the tab so later selections skip the request.
                    selectedItem.setDetails(detail);
                    showDiaryDetail(detail, null);
                }
            }
        } else if (requestType == 2) {
            // The key is the same prefix plus uid that initData reads.
            String key = "evvitia_diary_template_list" + app.userInfo.getUid();
            keyValueStore.setStringData(key, JSON.toJSONString(templates));
        } else if (requestType == 3) {
            showDiaryDetail(selectedItem.getDetails(), null);
        } else if (requestType == 4) {
            // Type 4 mirrors type 1 for the surgery entry and caches through setDetailsFirst.
            if (TextUtils.equals("[]", json) || TextUtils.equals("{}", json)) {
                showEmptyState();
            } else {
                OperationDetails detail = JSON.parseObject(json, OperationDetails.class);
                if (TextUtils.isEmpty(detail.getId())) {
                    showPatientInfo(detail, detail.getPatient());
                    if (TextUtils.isEmpty(detail.getOperate_date())) {
                        dateText.setText(selectedItem.getShowName());
                    } else {
                        dateText.setText(String.format("%s(%s)", selectedItem.getShowName(), detail.getOperateDate(selectedItem.getPast_days())));
                    }
                    showEmptyState();
                } else {
                    selectedItem.setDetailsFirst(detail);
                    showDiaryDetail(null, detail);
                }
            }
        } else if (requestType == 5) {
            showDiaryDetail(null, selectedItem.getDetailsFirst());
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks change nothing. For each group the list is created if needed, the new
        // selection replaces the saved one, entries without a url are dropped, and one local entry
        // is added per picked media.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == preopRequestCode) {
                if (preopImages == null) {
                    preopImages = new ArrayList<>(3);
                }
                preopSelectedMedia = PictureSelector.obtainMultipleResult(data);
                // Example: one uploaded image plus one earlier local pick, then two new picks,
                // gives a list of one uploaded and two new local images.
                for (Iterator<CaseImage> i = preopImages.iterator(); i.hasNext(); ) {
                    CaseImage item = i.next();
                    if (TextUtils.isEmpty(item.getUrl()))
                        i.remove();
                }
                for (LocalMedia media : preopSelectedMedia) {
                    CaseImage item = new CaseImage();
                    item.setPath(media.getPath());
                    preopImages.add(item);
                }
                preopPhotoAdapter.setData(preopImages);
            } else if (requestCode == middleRequestCode) {
                if (middleImages == null) {
                    middleImages = new ArrayList<>(3);
                }
                middleSelectedMedia = PictureSelector.obtainMultipleResult(data);
                for (Iterator<CaseImage> i = middleImages.iterator(); i.hasNext(); ) {
                    CaseImage item = i.next();
                    if (TextUtils.isEmpty(item.getUrl()))
                        i.remove();
                }
                for (LocalMedia media : middleSelectedMedia) {
                    CaseImage item = new CaseImage();
                    item.setPath(media.getPath());
                    middleImages.add(item);
                }
                middlePhotoAdapter.setData(middleImages);
            } else if (requestCode == postRequestCode) {
                if (postImages == null) {
                    postImages = new ArrayList<>(3);
                }
                postSelectedMedia = PictureSelector.obtainMultipleResult(data);
                for (Iterator<CaseImage> i = postImages.iterator(); i.hasNext(); ) {
                    CaseImage item = i.next();
                    if (TextUtils.isEmpty(item.getUrl()))
                        i.remove();
                }
                for (LocalMedia media : postSelectedMedia) {
                    CaseImage item = new CaseImage();
                    item.setPath(media.getPath());
                    postImages.add(item);
                }
                postPhotoAdapter.setData(postImages);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 退出时，检查是否需要保存草稿
        saveDraftEdits();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_evvitia_diary;
    }

    protected boolean isStateEnabled() {
        return true;
    }

    @Override
    protected void initData() {
        // Fragments created by INSTANCE always have arguments; without a position, initialPosition
        // is -1.
        Bundle arguments = getArguments();
        if (arguments != null) {
            diaryId = arguments.getString("id");
            initialPosition = arguments.getInt("position", -1);
        }
        // 22 tabs are created, from PostopDay(0) to PostopDay(21).
        int tabCount = 22;
        pastDaysItems = new ArrayList<>(tabCount);
        for (int i = 0; i < tabCount; i++) {
            pastDaysItems.add(new PostopDay(i));
        }
        String key = "evvitia_diary_template_list" + app.userInfo.getUid();
        String templateList = keyValueStore.getStringData(key);
        // A missing or unparsable template cache falls back to an empty list, so templates is
        // never null after this method.
        if (EmptyChecks.noEmpty(templateList)) {
            try {
                templates = JSON.parseArray(templateList, ConsultSummary.class);
            } catch (Exception e) {
                e.printStackTrace();
                templates = new ArrayList<>();
            }
        }else {
            templates = new ArrayList<>();
        }
    }

    /**
     * 新建
     */
    public static EvvitiaDiaryFragment INSTANCE(String diaryId) {
        // Without a position argument, handleJson opens the first tab with data, or the first tab
        // if no day has data.
        EvvitiaDiaryFragment fragment = new EvvitiaDiaryFragment();
        Bundle args = new Bundle();
        args.putString("id", diaryId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 新建
     *
     * @param position 初始选中第几项
     */
    public static EvvitiaDiaryFragment INSTANCE(String diaryId, int position) {
        // position is the index of the tab to open first; it is ignored unless that day has data.
        EvvitiaDiaryFragment fragment = new EvvitiaDiaryFragment();
        Bundle args = new Bundle();
        args.putString("id", diaryId);
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }
}
