/*
 * A scrolling rich-text editor that keeps a vertical LinearLayout of EditTexts, bold title
 * TextViews, image items (RelativeLayout roots) and video items (ConstraintLayout roots). The
 * insert methods split or extend the focused EditText at its cursor and place an EditText before
 * and after each new item, so the user can type around it. Backspace at the start of an EditText
 * and removeItem delete items and merge the text that ends up side by side. buildEditData walks
 * the children in order and groups them into TitleData sections; getEditData and getContentByTitle
 * turn those sections into HTML strings, and SavedState parcels them for restoreItems to rebuild.
 * focusedEditText is the shared target for every insert, and imagePaths and videoPaths follow the
 * media added and removed.
 */
package com.ixvivel.gangchang.view.richtext;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.ixvivel.gangchang.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.push.StyleableIds;
import app.util.CommonUtils;
import app.util.EmptyChecks;

public class RichTextTitleVideoEditor extends ScrollView {
    /**
     * Next value handed out as a view tag by createEditText, createTitleText and the item
     * factories; each created view takes the current value and bumps it, so tags are distinct
     * within one editor.
     */
    protected int tagCounter = 1;

    /**
     * Fixed image height in pixels; 0 makes addImageViewAtIndex fit images to the available width
     * and derive the height from the ratio instead.
     */
    protected int imageHeight = 0;
    /**
     * Top and bottom margins, in pixels, applied to the image and video views inside their item
     * layouts.
     */
    protected int imageTop = 10;
    protected int imageBottom = 10;

    /**
     * Horizontal padding applied to each EditText and title view.
     */
    protected int editPadding = 0;
    protected View.OnKeyListener keyListener;
    protected View.OnClickListener itemClickListener;
    protected View.OnFocusChangeListener focusListener;

    protected LayoutInflater inflater;
    /**
     * The EditText that inserts split or extend; the focus listener, addEditTextAtIndex and a
     * backspace merge update it, and it begins as the first EditText created in the constructor.
     */
    protected EditText focusedEditText;
    protected LinearLayout contentLayout;

    /**
     * Hint shown only by an EditText created at child index 0; the constructor replaces this
     * default with the styled attribute value.
     */
    protected String hint = "请输入内容";
    protected int textSize = 16;
    protected int textColor = Color.parseColor("#757575");
    protected int hintColor = Color.parseColor("#BBBBBB");
    protected int lineSpace = 8;

    /**
     * Child index of the last item passed to removeItem; once that item is gone, targetIndex - 1
     * and targetIndex address its former neighbours, which mergeAdjacentEditTexts inspects right
     * away and again when the removal animation ends.
     */
    protected int targetIndex = 0;

    /**
     * Width of contentLayout taken from saved state. It is nonzero only while a restore runs, and
     * then it replaces the live width when images are sized.
     */
    private int savedWidth;

    /**
     * Horizontal padding of contentLayout in pixels; addImageViewAtIndex subtracts it twice from
     * the container width to get the room an image may fill.
     */
    protected int sideMargin;
    protected int verticalPadding;

    /**
     * Kept so it can be reattached after the spots that detach it to add or remove views without
     * animation.
     */
    protected LayoutTransition layoutTransition;
    /**
     * 图片集合
     */
    protected ArrayList<String> imagePaths;
    /**
     * 视频集合
     */
    protected ArrayList<String> videoPaths;

    /**
     * Optional callbacks set from outside; each is checked for null before use.
     */
    protected RtClickListener rtClickListener;
    protected RtDeleteListener rtDeleteListener;
    protected RtTextChangeListener rtTextChangeListener;
    /**
     * 是否编辑了内容
     */
    public boolean hasEditContent;

    public RichTextTitleVideoEditor(Context context) {
        this(context, null);
    }

    public RichTextTitleVideoEditor(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads the styled attributes, builds contentLayout with its animation and padding, wires the
     * listeners and adds one starting EditText.
     */
    public RichTextTitleVideoEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The TypedArray must be recycled once read; the dimension and colour reads fall back to
        // the field defaults when an attribute is absent.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.richTextEditorAttrs);
        imageHeight = typedArray.getDimensionPixelSize(1, 0);
        imageBottom = typedArray.getDimensionPixelSize(0, 10);
        imageTop = typedArray.getDimensionPixelSize(2, 10);
        textSize = typedArray.getDimensionPixelSize(7, 16);
        lineSpace = typedArray.getDimensionPixelSize(6, 8);
        textColor = typedArray.getColor(3, Color.parseColor("#757575"));
        hintColor = typedArray.getColor(4, Color.parseColor("#BBBBBB"));
        hint = typedArray.getString(5);
        typedArray.recycle();

        imagePaths = new ArrayList<>();
        videoPaths = new ArrayList<>();

        inflater = LayoutInflater.from(context);

        // 1. 初始化根布局并设置相关属性
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        initLayoutTransition();

        LayoutParams rootParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );

        // Resolved from dimension resources, so the pixel values follow the device density.
        sideMargin = context.getResources().getDimensionPixelSize(R.dimen.x30);
        verticalPadding = context.getResources().getDimensionPixelSize(R.dimen.x20);
        contentLayout.setPadding(sideMargin, verticalPadding, sideMargin, verticalPadding); // 左右内边距和垂直内边距

        // contentLayout is the ScrollView's single child; every editable item lives inside it.
        this.addView(contentLayout, rootParams);

        // 2. 初始化键盘退格键监听
        keyListener = (view, keyCode, event) -> handleBackspace(view, keyCode, event);

        // 3. 初始化listener
        itemClickListener = v -> onItemClick(v);

        // 4. 初始化焦点变化监听
        focusListener = (v, hasFocus) -> onFocusChanged(v, hasFocus);

        // 5. 初始化第一个EditText
        LinearLayout.LayoutParams firstParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
        // The listeners above must exist before this call, because createEditText binds
        // keyListener and focusListener to the view it makes. This first EditText gets 10 dp of
        // vertical padding converted to pixels, while addEditTextAtIndex passes 10 as raw pixels.
        EditText firstEditText = createEditText(hint, dpToPx(context, 10));
        contentLayout.addView(firstEditText, firstParams);

        // Stretches contentLayout to at least the scroll view's height, so taps on the empty area
        // below the last item still reach its click listener.
        this.setFillViewport(true); // 确保容器可拉伸

        // Inserts made before any tap or focus change act on this EditText.
        focusedEditText = firstEditText; // 将第一个EditText设为默认焦点编辑器

        // 6. 设置根布局点击事件
        contentLayout.setOnClickListener(v -> onContainerClick(v));
    }

    /**
     * Only EditTexts are given focusListener, so the cast holds; losing focus changes nothing, so
     * focusedEditText keeps pointing at the last EditText that had focus.
     */
    private void onFocusChanged(View view, boolean hasFocus) {
        if (hasFocus) {
            focusedEditText = (EditText) view;
        }
    }

    /**
     * Reached by taps on contentLayout outside any child; it returns focus and the keyboard to the
     * last focused EditText.
     */
    private void onContainerClick(View view) {
        focusedEditText.requestFocus();
        CommonUtils.showKeyBoard(getContext(), focusedEditText);
    }

    /**
     * Dispatches clicks from item views. The RelativeLayout root of an image item and the
     * ConstraintLayout root of a video item are checked first and report their stored path; any
     * other ImageView reaching here is handled as a close button, and its parent is cast to
     * RelativeLayout and removed.
     */
    private void onItemClick(View view) {
        if (view instanceof RelativeLayout) {
            DataImageView dataImageView = view.findViewById(R.id.edit_imageView);
            if (rtClickListener != null) {
                rtClickListener.onRtImageClick(dataImageView.getAbsolutePath());
            }
        } else if (view instanceof ConstraintLayout) {
            DataImageView dataImageView = view.findViewById(R.id.edit_video);
            if (rtClickListener != null) {
                rtClickListener.onRtVideoClick(dataImageView.getAbsolutePath());
            }
        } else if (view instanceof ImageView) {
            removeItem((RelativeLayout) view.getParent());
        }
    }

    /**
     * Returns false in every case, so the EditText still handles the key itself; the merge runs on
     * key-down only, so one press is not handled twice.
     */
    private boolean handleBackspace(View view, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
            EditText editText = (EditText) view;
            mergeWithPreviousView(editText); // 合并或删除前一个组件
        }
        return false;
    }

    /**
     * Derives the width/height ratio from the image file through getImageRatio, then inserts at
     * the cursor.
     */
    public void insertImage(String imagePath, int width) {
        insertImage(getImageRatio(imagePath), imagePath);
    }

    /**
     * Places the image at the focused EditText's cursor in one of three ways and leaves focus on a
     * newly added EditText with the keyboard hidden. Empty text takes the first branch, since a
     * cursor at 0 equals a length of 0.
     */
    public void insertImage(float imgRatio, String imagePath) {
        // 获取当前编辑器内容
        String content = focusedEditText.getText().toString();
        // 获取光标位置
        int cursorIndex = focusedEditText.getSelectionStart();
        // 获取当前焦点EditText的索引
        int locateEditIndex = contentLayout.indexOfChild(focusedEditText);

        // 光标在文本末尾：创建新EditText + 图片
        if (cursorIndex == content.length()) {
            // Example: the focused child at index 0 holds "abc" with the cursor at 3. The new
            // EditText goes to index 1, then the image is put at index 1 in front of it, giving
            // ["abc", image, new EditText].
            addEditTextAtIndex(locateEditIndex + 1, "");
            addImageViewAtIndex(locateEditIndex + 1, imgRatio, imagePath);
        }

        // 光标在文本开头（空文本也算开头）
        else if (cursorIndex == 0) {
            // At index 0 there is no previous child and getChildAt returns null, so the branch
            // that adds a new EditText runs, giving [new EditText, image, current EditText].
            View preView = contentLayout.getChildAt(locateEditIndex - 1);
            // 前一个组件不是EditText：前面创建新EditText + 图片
            if (!(preView instanceof EditText)) {
                addEditTextAtIndex(locateEditIndex, "");
                addImageViewAtIndex(locateEditIndex + 1, imgRatio, imagePath);
            } else {
                // 前一个是EditText：直接在前面添加图片
                addImageViewAtIndex(locateEditIndex, imgRatio, imagePath);
            }
        }

        // 光标在文本中间：拆分文本 + 前后各创建EditText + 图片
        else {
            // 1. 提取光标前后的文本
            String contentBefore = content.substring(0, cursorIndex).trim();
            // Example: "hello world" with the cursor at 5 gives "hello" and "world"; trim drops
            // the space at the split point.
            String contentAfter = content.substring(cursorIndex).trim();

            // 2. 移除原EditText（已提取文本）
            contentLayout.removeView(focusedEditText);

            // 3. 添加前后两段文本EditText，再在两者之间插入图片
            addEditTextAtIndex(locateEditIndex, contentBefore);
            // After the removal, "hello" sits at the old index and "world" after it; the image
            // then goes between them, and focus ends on the "world" EditText with the cursor at 0.
            addEditTextAtIndex(locateEditIndex + 1, contentAfter);
            addImageViewAtIndex(locateEditIndex + 1, imgRatio, imagePath);
        }

        // 隐藏键盘
        hideKeyBoard();
    }

    /**
     * Same three cursor cases and index arithmetic as insertImage(float, String), with a video
     * item in place of the image.
     */
    public void insertVideo(String videoPath) {
        // 获取当前编辑器内容
        String content = focusedEditText.getText().toString();
        // 获取光标位置
        int cursorIndex = focusedEditText.getSelectionStart();
        // 获取当前焦点EditText的索引
        int locateEditIndex = contentLayout.indexOfChild(focusedEditText);

        // 光标在文本末尾：创建新EditText + 视频
        if (cursorIndex == content.length()) {
            addEditTextAtIndex(locateEditIndex + 1, "");
            addVideoViewAtIndex(locateEditIndex + 1, videoPath);
        }

        // 光标在文本开头（空文本也算开头）
        else if (cursorIndex == 0) {
            View preView = contentLayout.getChildAt(locateEditIndex - 1);
            // 前一个组件不是EditText：前面创建新EditText + 视频
            if (!(preView instanceof EditText)) {
                addEditTextAtIndex(locateEditIndex, "");
                addVideoViewAtIndex(locateEditIndex + 1, videoPath);
            } else {
                // 前一个是EditText：直接在前面添加视频
                addVideoViewAtIndex(locateEditIndex, videoPath);
            }
        }

        // 光标在文本中间：拆分文本 + 前后各创建EditText + 视频
        else {
            // 1. 提取光标前后的文本
            String contentBefore = content.substring(0, cursorIndex).trim();
            String contentAfter = content.substring(cursorIndex).trim();

            // 2. 移除原EditText（已提取文本）
            contentLayout.removeView(focusedEditText);

            // 3. 添加前后两段文本EditText，再在两者之间插入视频
            addEditTextAtIndex(locateEditIndex, contentBefore);
            addEditTextAtIndex(locateEditIndex + 1, contentAfter);
            addVideoViewAtIndex(locateEditIndex + 1, videoPath);
        }

        // 隐藏键盘
        hideKeyBoard();
    }


    /**
     * Same three cursor cases as insertImage(float, String), with a bold title TextView as the
     * inserted item; the title is not editable, so text around it goes into the neighbouring
     * EditTexts.
     */
    public void insertTitle(CharSequence titleText) {
        // 获取当前编辑器内容
        String content = focusedEditText.getText().toString();
        // 获取光标位置
        int cursorIndex = focusedEditText.getSelectionStart();
        // 获取当前focus的EditText
        int locateEditIndex = contentLayout.indexOfChild(focusedEditText);

        // 光标在文本末尾：创建新EditText + 标题
        if (cursorIndex == content.length()) {
            addEditTextAtIndex(locateEditIndex + 1, "");
            addTitleTextAtIndex(locateEditIndex + 1, titleText);
        }

        // 光标在文本开头（空文本也算开头）
        else if (cursorIndex == 0) {
            View preView = contentLayout.getChildAt(locateEditIndex - 1);
            // 前一个组件不是EditText：前面创建新EditText + 标题
            if (!(preView instanceof EditText)) {
                addEditTextAtIndex(locateEditIndex, "");
                addTitleTextAtIndex(locateEditIndex + 1, titleText);
            } else {
                // 前一个是EditText：直接在前面添加标题
                addTitleTextAtIndex(locateEditIndex, titleText);
            }
        }

        // 光标在文本中间：拆分文本 + 前后各创建EditText + 标题
        else {
            // 1. 提取光标前后的文本
            String contentBefore = content.substring(0, cursorIndex).trim();
            String contentAfter = content.substring(cursorIndex).trim();

            // 2. 移除原EditText（已提取文本）
            contentLayout.removeView(focusedEditText);

            // 3. 添加前后两段文本EditText，再在两者之间插入标题
            addEditTextAtIndex(locateEditIndex, contentBefore);
            addEditTextAtIndex(locateEditIndex + 1, contentAfter);
            addTitleTextAtIndex(locateEditIndex + 1, titleText);
        }

        // 隐藏键盘
        hideKeyBoard();
    }

    /**
     * Returns null when contentLayout is empty, which the instanceof checks in restoreItems treat
     * as not an EditText.
     */
    private View getLastView() {
        int index = contentLayout.getChildCount() - 1;
        if (index >= 0) {
            return contentLayout.getChildAt(index);
        }
        return null;
    }

    /**
     * Returns the child count, so passing it to the add methods appends at the end.
     */
    public int getLastIndex() {
        return contentLayout.getChildCount();
    }

    /**
     * Rounds to the nearest pixel: at density 2.75, 10 dp gives 27.5 + 0.5, cast to 28.
     */
    protected int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Groups the children, in layout order, into sections. A section starts at each title view,
     * and everything before the first title lands in the untitled section created up front; empty
     * EditTexts are skipped. Example: [EditText "a", title "T", EditText "", image, EditText "b"]
     * gives [{untitled: text a}, {T: image, text b}].
     */
    public List<TitleData> buildEditData() {
        List<TitleData> dataList = new ArrayList<>();
        TitleData firstTitleData = new TitleData();
        dataList.add(firstTitleData);
        int num = contentLayout.getChildCount();
        for (int index = 0; index < num; index++) {
            View itemView = contentLayout.getChildAt(index);
            // EditText extends TextView, so this check must come before the TextView branch below,
            // or every EditText would start a section.
            if (itemView instanceof EditText) {
                EditData editData = new EditData();
                EditText item = (EditText) itemView;
                String itemData = item.getText().toString();
                if (!TextUtils.isEmpty(itemData)) {
                    editData.text = itemData;
                    editData.type = EditData.EDIT_TYPE_TEXT;
                    TitleData titleData = getLastTitle(dataList);
                    if (titleData != null) {
                        titleData.addEditData(editData);
                    }
                }
            } else if (itemView instanceof RelativeLayout) {
                DataImageView item = itemView.findViewById(R.id.edit_imageView);
                EditData editData = new EditData();
                editData.path = item.getAbsolutePath();
                // The view's laid-out size in pixels, which is 0 before the first layout pass.
                editData.height = item.getHeight();
                editData.width = item.getWidth();
                editData.type = EditData.EDIT_TYPE_PIC;
                TitleData titleData = getLastTitle(dataList);
                if (titleData != null) {
                    titleData.addEditData(editData);
                }
            } else if (itemView instanceof ConstraintLayout) {
                DataImageView item = itemView.findViewById(R.id.edit_video);
                EditData editData = new EditData();
                editData.path = item.getAbsolutePath();
                editData.mediaId = item.getImageId();//创建VideoView时候赋值进去的videoId
                editData.height = item.getHeight();
                editData.width = item.getWidth();
                editData.type = EditData.EDIT_TYPE_VIDEO;
                TitleData titleData = getLastTitle(dataList);
                if (titleData != null) {
                    titleData.addEditData(editData);
                }
            } else if (itemView instanceof TextView) {
                TitleData lastTitle = getLastTitle(dataList);
                if (lastTitle != null) {
                    // A section with no title and no items is dropped when the next title begins,
                    // so an empty start before the first title leaves no empty section behind; a
                    // titled section with no items is kept.
                    if (TextUtils.isEmpty(lastTitle.title) && EmptyChecks.isEmptyList(lastTitle.getEditData())) {
                        dataList.remove(lastTitle);
                    }
                }
                TitleData titleData = new TitleData();
                dataList.add(titleData);
                TextView item = (TextView) itemView;
                titleData = getLastTitle(dataList);
                if (titleData != null) {
                    titleData.title = item.getText().toString();
                }
            }
        }
        return dataList;
    }

    private TitleData getLastTitle(List<TitleData> dataList) {
        if (EmptyChecks.noEmptyList(dataList)) {
            return dataList.get(dataList.size() - 1);
        }
        return null;
    }

    /**
     * Collects the paths of image items in layout order; videos and text are left out.
     */
    public List<String> buildImageData() {
        List<String> dataList = new ArrayList<>();
        int num = contentLayout.getChildCount();
        for (int index = 0; index < num; index++) {
            View itemView = contentLayout.getChildAt(index);
            if (itemView instanceof RelativeLayout) {
                DataImageView item = itemView.findViewById(R.id.edit_imageView);
                dataList.add(item.getAbsolutePath());
            }
        }
        return dataList;
    }

    public String getContentByTitle(String title) {
        return getContentByTitle(title, buildEditData());
    }

    /**
     * Joins, in order, the items of every section whose title equals the given one as font, img
     * and video tags. TextUtils.equals treats two nulls as equal, so a null title selects the
     * untitled leading section. Videos are written here by path, while getEditData writes their
     * mediaId.
     */
    public String getContentByTitle(String title, List<TitleData> dataList) {
        StringBuilder html = new StringBuilder();
        for (TitleData titleData : dataList) {
            if (TextUtils.equals(titleData.title, title) && EmptyChecks.noEmptyList(titleData.getEditData())) {
                for (EditData itemData : titleData.getEditData()) {
                    int type = itemData.type;
                    if (type == EditData.EDIT_TYPE_TEXT) {
                        if (!TextUtils.isEmpty(itemData.text)) {
                            html.append(String.format(Locale.getDefault(), "<font>%s</font>", itemData.text));
                        }
                    } else if (type == EditData.EDIT_TYPE_PIC) {
                        if (!TextUtils.isEmpty(itemData.path)) {
                            html.append(String.format(Locale.getDefault(), "<img src='%s' ></img>", itemData.path));
                        }
                    } else if (type == EditData.EDIT_TYPE_VIDEO) {
                        if (!TextUtils.isEmpty(itemData.path)) {
                            html.append(String.format(Locale.getDefault(), "<video src='%s' ></video>", itemData.path));
                        }
                    }
                }
            }
        }
        return html.toString();
    }

    public String getEditData() {
        return getEditData(buildEditData());
    }

    /**
     * Writes each section that has items as a span, with its title in strong tags ahead of the
     * items. hasEditContent is reset and turns true at the first text, image or video actually
     * written, so an editor holding only titles or empty values reports false. Sections without
     * items are left out even when they have a title.
     */
    public String getEditData(List<TitleData> dataList) {
        StringBuilder html = new StringBuilder();
        hasEditContent = false;
        for (TitleData titleData : dataList) {
            if (EmptyChecks.noEmptyList(titleData.getEditData())) {
                html.append("<span>");
                if (!TextUtils.isEmpty(titleData.title)) {
                    html.append(String.format(Locale.getDefault(), "<strong>%s</strong>", titleData.title));
                }
                for (EditData itemData : titleData.getEditData()) {
                    int type = itemData.type;
                    if (type == EditData.EDIT_TYPE_TEXT) {
                        if (!TextUtils.isEmpty(itemData.text)) {
                            html.append(String.format(Locale.getDefault(), "<font>%s</font>", itemData.text));
                            if (!hasEditContent)
                                hasEditContent = true;
                        }
                    } else if (type == EditData.EDIT_TYPE_PIC) {
                        if (!TextUtils.isEmpty(itemData.path)) {
                            html.append(String.format(Locale.getDefault(), "<img src='%s' ></img>", itemData.path));
                            if (!hasEditContent)
                                hasEditContent = true;
                        }
                    } else if (type == EditData.EDIT_TYPE_VIDEO) {
                        // A video entry is written only when it has a mediaId; one known only by
                        // its path is left out of the output.
                        if (!TextUtils.isEmpty(itemData.mediaId)) {
                            html.append(String.format(Locale.getDefault(), "<video src='%s' ></video>", itemData.mediaId));
                            if (!hasEditContent)
                                hasEditContent = true;
                        }
                    }
                }
                html.append("</span>");
            }
        }
        return html.toString();
    }

    /**
     * Returns the DataImageView of each image item, in layout order.
     */
    public List<DataImageView> getAllImage() {
        List<DataImageView> imageViews = new ArrayList<>();
        int num = contentLayout.getChildCount();
        for (int index = 0; index < num; index++) {
            View itemView = contentLayout.getChildAt(index);
            if (itemView instanceof RelativeLayout) {
                DataImageView item = itemView.findViewById(R.id.edit_imageView);
                imageViews.add(item);
            }
        }
        return imageViews;
    }

    /**
     * Returns the DataImageView of each video item, in layout order.
     */
    public List<DataImageView> getAllVideo() {
        List<DataImageView> imageViews = new ArrayList<>();
        int num = contentLayout.getChildCount();
        for (int index = 0; index < num; index++) {
            View itemView = contentLayout.getChildAt(index);
            if (itemView instanceof ConstraintLayout) {
                DataImageView item = itemView.findViewById(R.id.edit_video);
                imageViews.add(item);
            }
        }
        return imageViews;
    }

    /**
     * 清空所有内容
     */
    public void clearAllLayout() {
        // Removes every child, the EditTexts too, so a caller must add an EditText back before the
        // user can type, as restoreItems does at its end.
        contentLayout.removeAllViews();
        imagePaths.clear();
        videoPaths.clear();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Stores the built sections and the container's current width; the width lets a restore
        // size images before contentLayout has been laid out again.
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.titles = buildEditData();
        ss.containerWidth = contentLayout.getWidth();
        return ss;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // A state not produced here goes straight to the superclass.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        // Set only around restoreItems, so addImageViewAtIndex uses the saved width during the
        // rebuild and the live width afterwards.
        savedWidth = ss.containerWidth;
        if (EmptyChecks.noEmptyList(ss.titles)) {
            restoreItems(ss.titles);
        }
        savedWidth = 0;
    }

    /**
     * Rebuilds the children from sections. An EditText is added when the last child is not one
     * before each title after the first section and before each image or video. A text item is
     * appended to a trailing EditText or starts a new one. Example: [{untitled: text a, image p},
     * {T: text b}] gives [EditText "a", image, EditText "", title T, EditText "b"].
     */
    private void restoreItems(List<TitleData> titles) {
        clearAllLayout();
        for (int i = 0; i < titles.size(); i++) {
            TitleData titleData = titles.get(i);
            if (EmptyChecks.noEmpty(titleData.title)) {
                if (i > 0 && !(getLastView() instanceof EditText)) {
                    addEditTextAtIndex(getLastIndex(), "");
                }
                addTitleTextAtIndex(getLastIndex(), titleData.title);
            }
            if (EmptyChecks.noEmptyList(titleData.getEditData())) {
                for (EditData data : titleData.getEditData()) {
                    switch (data.type) {
                        case EditData.EDIT_TYPE_TEXT:
                            if (getLastView() instanceof EditText) {
                                EditText lastEditText = (EditText) getLastView();
                                String text = lastEditText.getText().toString();
                                // Two text items in a row share one EditText: "x" then "y" becomes
                                // "x\ny".
                                text += "\n" + data.text;
                                lastEditText.setText(text);
                            } else {
                                addEditTextAtIndex(getLastIndex(), data.text);
                            }
                            break;
                        case EditData.EDIT_TYPE_PIC:
                            if (!(getLastView() instanceof EditText)) {
                                addEditTextAtIndex(getLastIndex(), "");
                            }
                            // The ratio is read again from the file, since sections store no
                            // ratio.
                            addImageViewAtIndex(getLastIndex(), getImageRatio(data.path), data.path);
                            break;
                        case EditData.EDIT_TYPE_VIDEO:
                            if (!(getLastView() instanceof EditText)) {
                                addEditTextAtIndex(getLastIndex(), "");
                            }
                            addVideoViewAtIndex(getLastIndex(), data.path);
                            // The uploaded video's id goes back on it, as getEditData reads it.
                            ((DataImageView) getLastView().findViewById(R.id.edit_video)).setImageId(data.mediaId);
                            break;
                    }
                }
            }
        }
        // Ends the layout on an EditText so the user can type after the last item.
        if (!(getLastView() instanceof EditText)) {
            addEditTextAtIndex(getLastIndex(), "");
        }
    }


    /**
     * inJustDecodeBounds fills outWidth and outHeight without loading the pixels; a 1600 by 900
     * file gives 1600 / 900 ≈ 1.78.
     */
    protected float getImageRatio(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return (options.outWidth * 1.0f) / (options.outHeight * 1.0f);
    }

    /**
     * Parcelable form of the editor: the sections from buildEditData and the container width. The
     * Parcel constructor must read the fields in the order writeToParcel writes them.
     */
    public static class SavedState extends BaseSavedState {
        List<TitleData> titles;
        int containerWidth;

        public SavedState(Parcel source) {
            super(source);
            titles = source.createTypedArrayList(DATA_CREATOR);
            containerWidth = source.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeTypedList(titles);
            out.writeInt(containerWidth);
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        /**
         * Builds TitleData entries while createTypedArrayList reads the saved list.
         */
        public static final Parcelable.Creator<TitleData> DATA_CREATOR = new Parcelable.Creator<TitleData>() {
            public TitleData createFromParcel(Parcel in) {
                return new TitleData(in);
            }

            public TitleData[] newArray(int size) {
                return new TitleData[size];
            }
        };
    }

    /**
     * Called on each backspace key-down. With the cursor at 0 it removes a preceding image or
     * video item, or appends this EditText's text to a preceding EditText with no separator.
     * Example: previous "ab" and current "cd" give "abcd" with the cursor at 2. A preceding title
     * is left untouched.
     */
    protected void mergeWithPreviousView(EditText currentEditText) {
        // 1. 仅当光标在当前EditText开头时才触发合并（避免中间删除误触发）
        if (currentEditText.getSelectionStart() != 0) {
            return;
        }

        // 2. 获取当前EditText索引，并获取前一个组件
        int currentIndex = contentLayout.indexOfChild(currentEditText);
        // getChildAt returns null at index -1, so the first child finds no previous view.
        View previousView = contentLayout.getChildAt(currentIndex - 1);

        // 3. 边界判断：前一个组件为空（当前已是第一个组件），不处理
        if (previousView == null) {
            return;
        }

        // 4. 根据前一个组件类型分情况处理
        if (previousView instanceof RelativeLayout || previousView instanceof ConstraintLayout) {
            // 情况1：前一个是图片/视频 → 删除该组件
            removeItem(previousView); // 复用删除逻辑

        } else if (previousView instanceof EditText) {
            // 情况2：前一个是EditText → 合并两者文本
            EditText previousEditText = (EditText) previousView;

            // 1. 获取两个EditText的当前文本
            String editTextContent = currentEditText.getText().toString();
            String previousEditTextContent = previousEditText.getText().toString();

            // 2. 暂时关闭LayoutTransition，避免删除时触发动画导致闪烁
            contentLayout.setLayoutTransition(null);

            // 3. 删除当前EditText
            contentLayout.removeView(currentEditText);

            // 4. 重新开启LayoutTransition（恢复动画效果）
            contentLayout.setLayoutTransition(layoutTransition);

            // 5. 拼接文本
            previousEditText.setText(previousEditTextContent + editTextContent);

            // 6. 聚焦前一个EditText并将光标定位到拼接点
            previousEditText.requestFocus();
            // The cursor goes to the join point, which is the old end of the previous text.
            previousEditText.setSelection(previousEditTextContent.length(), previousEditTextContent.length());
            // 7. 更新当前焦点EditText（避免后续操作错乱）
            focusedEditText = previousEditText;
        }
        // 其他类型不处理
    }

    /**
     * Creates the shared animation and attaches it to contentLayout. Its listener runs
     * mergeAdjacentEditTexts once a disappearing-change transition ends and no other transition is
     * running, using the targetIndex left by the last removeItem.
     */
    protected void initLayoutTransition() {
        // 初始化LayoutTransition（用于LinearLayout布局动画）
        layoutTransition = new LayoutTransition();
        contentLayout.setLayoutTransition(layoutTransition);

        // 监听动画完成事件，删除Item后自动合并相邻EditText
        layoutTransition.addTransitionListener(new LayoutTransition.TransitionListener() {
            @Override
            public void startTransition(LayoutTransition transition, ViewGroup container,
                                        View view, int transitionType) {
                // 动画开始时无需处理
            }

            @Override
            public void endTransition(LayoutTransition transition, ViewGroup container,
                                      View view, int transitionType) {
                // 动画完成时：若为删除引起的布局变化且当前无动画执行，自动合并相邻EditText
                if (!transition.isRunning() && transitionType == LayoutTransition.CHANGE_DISAPPEARING) {
                    mergeAdjacentEditTexts();
                }
            }
        });

        // 设置动画时长300ms
        layoutTransition.setDuration(300);
    }

    /**
     * Ignored while an animation runs. Otherwise it records the item's index in targetIndex, tells
     * rtDeleteListener, drops the path from imagePaths or videoPaths, removes the view and joins
     * the EditTexts left on each side. ArrayList.remove(Object) drops only the first equal path,
     * so a path inserted twice keeps one entry after one deletion.
     */
    protected void removeItem(View itemView) {
        if (layoutTransition.isRunning()) return; // 避免动画冲突
        // 记录要删除的Item索引
        targetIndex = contentLayout.indexOfChild(itemView);

        // 根据Item类型从对应列表中删除
        if (itemView instanceof RelativeLayout) {
            // 删除图片Item
            DataImageView img = itemView.findViewById(R.id.edit_imageView);
            String imgPath = img.getAbsolutePath();
            // An item with no path gets neither the callback nor a list removal.
            if (imgPath != null) {
                if (rtDeleteListener != null) rtDeleteListener.onRtImageDelete(imgPath);
                imagePaths.remove(imgPath); // 从list移除图片
            }
        } else if (itemView instanceof ConstraintLayout) {
            // 删除视频Item
            DataImageView video = itemView.findViewById(R.id.edit_video);
            String videoPath = video.getAbsolutePath();
            if (videoPath != null) {
                if (rtDeleteListener != null) rtDeleteListener.onRtVideoDelete(videoPath); // 视频删除回调
                videoPaths.remove(videoPath); // 从list移除视频
            }
        }

        // 移除指定Item
        contentLayout.removeView(itemView);
        // 合并相邻EditText
        mergeAdjacentEditTexts();
    }

    /**
     * Merges only when the views at targetIndex - 1 and targetIndex are both EditTexts. Example:
     * ["a", image, "b"] with the image removed from index 1 leaves ["a", "b"], which becomes
     * "a\nb" with the cursor at 1; an empty second part gives "a" with no newline.
     */
    protected void mergeAdjacentEditTexts() {
        // 获取前后索引的View
        View preView = contentLayout.getChildAt(targetIndex - 1);
        View nextView = contentLayout.getChildAt(targetIndex);

        //  若前后均为EditText，执行合并
        if (preView instanceof EditText && nextView instanceof EditText) {
            Log.d("EditorTest", "合并EditText");
            EditText preEdit = (EditText) preView;
            EditText nextEdit = (EditText) nextView;

            String preContent = preEdit.getText().toString();
            String nextContent = nextEdit.getText().toString();
            // 后半部分非空时换行拼接
            String mergedContent = nextContent.length() > 0
                    ? preContent + "\n" + nextContent  // 带换行拼接
                    : preContent;                     // 不带换行

            // 移除后原EditText时，暂时关闭LayoutTransition，避免动画冲突
            contentLayout.setLayoutTransition(null);
            // The removal runs with the animation detached, so no transition starts and the
            // listener does not call back into this method for it.
            contentLayout.removeView(nextEdit); // 删除下半部EditText

            // 将上半部EditText内容合并
            preEdit.setText(mergedContent);

            preEdit.requestFocus(); // 聚焦上半部EditText
            preEdit.setSelection(preContent.length(), preContent.length()); // 光标在合并点

            // 重新开启LayoutTransition（恢复动画效果）
            contentLayout.setLayoutTransition(layoutTransition);
        }
    }

    /**
     * Delegates with the cursor placed at the start of the text.
     */
    public void addEditTextAtIndex(int index, CharSequence editStr) {
        addEditTextAtIndex(index, editStr, false); // 默认光标在起始处
    }

    /**
     * Titles are added with the animation attached and do not take focus, so focusedEditText stays
     * where it was.
     */
    public void addTitleTextAtIndex(int index, CharSequence titleStr) {
        contentLayout.addView(createTitleText(titleStr, 10), index);
    }

    /**
     * 在<b>index</b>位置插入EditText，并使其获取焦点
     *
     * @param index       位置，为0时显示hint，否则hint为空白
     * @param editStr     EditText显示的文字
     * @param selectToEnd 为true且文字非空时光标定位到文字末尾，否则定位到起始处
     */
    public void addEditTextAtIndex(final int index, CharSequence editStr, boolean selectToEnd) {
        // The hint appears only on an EditText placed at index 0.
        EditText editText2 = createEditText(index == 0 ? hint : "", 10);
        if (editStr != null && editStr.length() > 0) {
            editText2.setText(editStr);
        }
        editText2.setOnFocusChangeListener(focusListener);
        // The animation is detached during the add so the new view appears at once.
        contentLayout.setLayoutTransition(null);
        contentLayout.addView(editText2, index);
        contentLayout.setLayoutTransition(layoutTransition);
        // The new EditText becomes the insert target and takes focus, so a following insert lands
        // in it.
        focusedEditText = editText2;
        focusedEditText.requestFocus();
        if (selectToEnd && EmptyChecks.noEmpty(editStr)) {
            focusedEditText.setSelection(editStr.length());
        } else {
            focusedEditText.setSelection(0);
        }
    }

    /**
     * Inflates with a null parent, so layout params come from the addView call that places the
     * view. Style values are read at creation time, so setters such as setRtTextSize affect only
     * EditTexts made afterwards.
     */
    public EditText createEditText(String hint, int paddingTop) {
        EditText editText = (EditText) inflater.inflate(R.layout.view_rich_edittext, null);
        editText.setOnKeyListener(keyListener); // 绑定键盘监听
        editText.setTag(tagCounter++); // 自增标签
        editText.setPadding(editPadding, paddingTop, editPadding, paddingTop); // 内边距
        editText.setHint(hint); // 初始hint

        // 样式初始化
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // textSize is applied in raw pixels, matching the getDimensionPixelSize read in the
        // constructor.
        editText.setTextColor(textColor);
        editText.setHintTextColor(hintColor);
        // lineSpace adds that many pixels per line, with a multiplier of 1.
        editText.setLineSpacing(lineSpace, 1f);

        editText.setOnFocusChangeListener(focusListener); // 绑定焦点监听
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every change, including the setText calls made by merges and restores.
                if (rtTextChangeListener != null) {
                    rtTextChangeListener.onTextChanged();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        return editText;
    }

    /**
     * A title is a plain bold TextView: it is not editable and has no key or focus listener, so it
     * never becomes focusedEditText, and buildEditData treats it as the start of a section.
     */
    public TextView createTitleText(CharSequence content, int paddingTop) {
        TextView title = new TextView(getContext());
        title.setTag(tagCounter++); // 自增标签
        title.setPadding(editPadding, paddingTop, editPadding, paddingTop); // 内边距
        title.setText(content); // 标题文字
        title.setTypeface(Typeface.DEFAULT_BOLD);

        // 样式初始化
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        title.setTextColor(textColor);
        title.setLineSpacing(lineSpace, 1f);

        return title;
    }

    /**
     * 在指定位置添加ImageView
     *
     * @param index     位置
     * @param imgRatio  图片宽高比
     * @param imagePath 图片路径
     */
    public void addImageViewAtIndex(final int index, float imgRatio, String imagePath) {
        //保存的绝对路径
        imagePaths.add(imagePath);
        // 创建并初始化图片Item
        RelativeLayout imageLayout = createImageItem();
        DataImageView imageView = (DataImageView) imageLayout.findViewById(R.id.edit_imageView);
        //保存绝对路径，这样删除时可以从保存集合中根据路径删除指定的图片数据，否则很容易出现集合数据删除错乱或者无法删除问题
        imageView.setAbsolutePath(imagePath);

        // 计算图片显示尺寸
        int realVisibleWidth = savedWidth == 0 ? contentLayout.getWidth() : savedWidth; // 可用宽度
        int realSetWidth;
        int realSetHeight;
        // Example with 1080 px of width and sideMargin 30, leaving 1020 px of room: with
        // imageHeight 400 and ratio 1.5 the width is 600; with ratio 3 it is 1200, capped to 1020,
        // while the height stays 400 and centerCrop fills the box. With imageHeight 0 and ratio
        // 1.5 the size is 1020 by 680.
        if (imageHeight > 0) {
            //按固定高度和比例得出的宽度
            realSetWidth = (int) (imgRatio * imageHeight);
            if (realSetWidth > realVisibleWidth - (sideMargin * 2)) { // 宽度超可用区，按宽度适配
                realSetWidth = realVisibleWidth - (sideMargin * 2);
            }
            realSetHeight = imageHeight;
        } else {
            realSetWidth = realVisibleWidth - (sideMargin * 2);
            realSetHeight = (int) (realSetWidth / imgRatio);
        }
        // The cast holds because the image view sits inside the RelativeLayout inflated by
        // createImageItem.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.width = realSetWidth;
        layoutParams.height = realSetHeight;
        layoutParams.topMargin = imageTop;
        layoutParams.bottomMargin = imageBottom;
        imageView.setLayoutParams(layoutParams);

        // 加载图片
        if (imageHeight > 0) {
            Glide.with(getContext())
                    .load(imagePath)
                    .centerCrop()
                    .placeholder(R.color.color_gray_bcbbbb)
                    .error(R.drawable.ic_loading_failure)
                    .into(imageView);
        } else {
            Glide.with(getContext())
                    .load(imagePath)
                    .placeholder(R.color.color_gray_bcbbbb)
                    .error(R.drawable.ic_loading_failure)
                    .into(imageView);
        }
        // Added with the animation attached, unlike addEditTextAtIndex.
        contentLayout.addView(imageLayout, index);
    }

    /**
     * Video items keep the view size from their layout file, and only the margins are set here.
     * The path is recorded in videoPaths and on the view, where removeItem and buildEditData read
     * it back.
     */
    public void addVideoViewAtIndex(final int index, final String videoPath) {
        //保存的绝对路径
        videoPaths.add(videoPath);
        // 创建并初始化视频Item
        ConstraintLayout imageLayout = createVideoItem();
        DataImageView imageView = imageLayout.findViewById(R.id.edit_video);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.topMargin = imageTop;
        layoutParams.bottomMargin = imageBottom;
        imageView.setLayoutParams(layoutParams);

        //保存绝对路径，这样删除时可以从保存集合中根据路径删除指定的视频数据，否则很容易出现集合数据删除错乱或者无法删除问题
        imageView.setAbsolutePath(videoPath);
        Glide.with(getContext())
                .load(videoPath)
                .into(imageView);

        contentLayout.addView(imageLayout, index);
    }

    /**
     * Inflates an image item. A click on its root reaches onItemClick, and its close button is
     * hidden but carries the root's tag and the same click listener.
     */
    protected RelativeLayout createImageItem() {
        RelativeLayout parentView = (RelativeLayout) inflater.inflate(R.layout.view_rich_edit_imageview, null);
        parentView.setTag(tagCounter++);

        View close = parentView.findViewById(R.id.image_close);
        close.setVisibility(GONE);
        close.setTag(parentView.getTag());
        close.setOnClickListener(itemClickListener);

        DataImageView imageView = (DataImageView) parentView.findViewById(R.id.edit_imageView);
        parentView.setOnClickListener(itemClickListener);
        return parentView;
    }

    /**
     * Inflates a video item, set up in the same way as createImageItem.
     */
    protected ConstraintLayout createVideoItem() {
        ConstraintLayout parentView = (ConstraintLayout) inflater.inflate(R.layout.view_rich_edit_video, null);
        parentView.setTag(tagCounter++);

        View close = parentView.findViewById(R.id.video_close);
        close.setVisibility(GONE);
        close.setTag(parentView.getTag());
        close.setOnClickListener(itemClickListener);

        DataImageView imageView = parentView.findViewById(R.id.edit_video);
        parentView.setOnClickListener(itemClickListener);
        return parentView;
    }

    /**
     * Notified with the stored path when an image or video item is tapped.
     */
    public interface RtClickListener {
        void onRtImageClick(String path);

        void onRtVideoClick(String path);
    }

    public void setOnRtClickListener(RtClickListener listener) {
        this.rtClickListener = listener;
    }

    /**
     * Notified with the path before that path leaves its list and the item's view is removed.
     */
    public interface RtDeleteListener {
        void onRtImageDelete(String path);

        void onRtVideoDelete(String path);
    }

    public void setOnRtDeleteListener(RtDeleteListener listener) {
        this.rtDeleteListener = listener;
    }

    /**
     * Notified on each text change in any EditText made by createEditText.
     */
    public interface RtTextChangeListener {
        void onTextChanged();
    }

    public void setOnTextChangeListener(RtTextChangeListener listener) {
        this.rtTextChangeListener = listener;
    }

    /**
     * One item in a section; type decides which fields matter: text for text, path and size for
     * images, and path, mediaId and size for videos.
     */
    public static class EditData implements Parcelable {
        public static final int EDIT_TYPE_TEXT = 4096;
        public static final int EDIT_TYPE_PIC = 4097;
        public static final int EDIT_TYPE_VIDEO = 4098;

        public String text;
        public String path;
        public String mediaId;
        public int width;
        public int height;
        public int type;

        public EditData() {
        }

        /**
         * Reads the fields in the order writeToParcel writes them; the two must change together.
         */
        public void readFromParcel(Parcel source) {
            // Read and set the values
            text = source.readString();
            path = source.readString();
            mediaId = source.readString();
            width = source.readInt();
            height = source.readInt();
            type = source.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write the values
            dest.writeString(text);
            dest.writeString(path);
            dest.writeString(mediaId);
            dest.writeInt(width);
            dest.writeInt(height);
            dest.writeInt(type);
        }

        protected EditData(Parcel in) {
            // Read and set the values (same as in readFromParcel)
            text = in.readString();
            path = in.readString();
            mediaId = in.readString();
            width = in.readInt();
            height = in.readInt();
            type = in.readInt();

        }

        public static final Creator<EditData> CREATOR = new Creator<EditData>() {
            @Override
            public EditData createFromParcel(Parcel source) {
                return new EditData(source);  // Create and return a new instance
            }

            @Override
            public EditData[] newArray(int size) {
                return new EditData[size];
            }
        };

        @Override
        public String toString() {
            return "EditData{" +
                    "text='" + text + '\'' +
                    ", path='" + path + '\'' +
                    ", id='" + mediaId + '\'' +
                    ", width=" + width +
                    ", height=" + height +
                    ", type=" + type +
                    '}';
        }
    }

    /**
     * A section: an optional title and the items that follow it in the layout.
     */
    public static class TitleData implements Parcelable {
        public String title;

        /**
         * Created by the first addEditData call, so a section that never got an item holds null
         * here.
         */
        private List<EditData> editData;

        public TitleData() {
        }

        public void addEditData(EditData data) {
            if (editData == null) {
                editData = new ArrayList<>();
            }
            editData.add(data);
        }

        public void readFromParcel(Parcel source) {
            // Read and set the values
            title = source.readString();
            editData = source.createTypedArrayList(EditData.CREATOR);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write the values
            dest.writeString(title);
            dest.writeTypedList(editData);
        }

        protected TitleData(Parcel in) {
            // Read and set the values (same as in readFromParcel)
            title = in.readString();
            editData = in.createTypedArrayList(EditData.CREATOR);
        }

        public static final Creator<TitleData> CREATOR = new Creator<TitleData>() {
            @Override
            public TitleData createFromParcel(Parcel source) {
                return new TitleData(source);  // Create and return a new instance
            }

            @Override
            public TitleData[] newArray(int size) {
                return new TitleData[size];
            }
        };

        /**
         * Returns the live list, or null before the first item is added.
         */
        public List<EditData> getEditData() {
            return editData;
        }

        @Override
        public String toString() {
            return "TitleData{" +
                    "title='" + title + '\'' +
                    ", editData=" + editData +
                    '}';
        }
    }

    /**
     * Exposes the live container; views added or removed through it bypass imagePaths and
     * videoPaths.
     */
    public LinearLayout getAllLayout() {
        return contentLayout;
    }

    /**
     * Uses the focused EditText's window token; does nothing without an InputMethodManager or a
     * focused EditText.
     */
    public void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            if (focusedEditText != null) {
                imm.hideSoftInputFromWindow(focusedEditText.getWindowToken(),0);
            }
        }
    }

    /**
     * Refocuses the last focused EditText before asking for the keyboard.
     */
    public void showKeyBoard() {
        if (focusedEditText != null) {
            focusedEditText.requestFocus();
            CommonUtils.showKeyBoard(getContext(), focusedEditText);
        }
    }

    /**
     * The first child is the starting EditText only while nothing has been inserted in front of
     * it; later EditTexts created at index 0 also take this hint.
     */
    public void setRtTextInitHint(String hintString) {
        this.hint = hintString;
        View initEdit = contentLayout.getChildAt(0);
        if (initEdit instanceof EditText) {
            EditText editText = (EditText) initEdit;
            editText.setHint(hintString);
        }
    }

    public int getRtTextSize() {
        return textSize;
    }

    /**
     * Applies only to views created after this call; existing EditTexts and titles keep their
     * size.
     */
    public void setRtTextSize(int rtTextSize) {
        this.textSize = rtTextSize;
    }

    public int getRtTextColor() {
        return textColor;
    }

    /**
     * Applies only to views created after this call.
     */
    public void setRtTextColor(int rtTextColor) {
        this.textColor = rtTextColor;
    }

    public int getRtTextLineSpace() {
        return lineSpace;
    }

    public String getRtTextInitHint() {
        return hint;
    }

    public void setRtTextLineSpace(int rtTextLineSpace) {
        this.lineSpace = rtTextLineSpace;
    }

    public int getRtTextHintColor() {
        return hintColor;
    }

    /**
     * Applies only to EditTexts created after this call.
     */
    public void setRtTextHintColor(int rtTextHintColor) {
        this.hintColor = rtTextHintColor;
    }

    public int getRtImageBottom() {
        return imageBottom;
    }

    /**
     * Applies to images and videos added after this call.
     */
    public void setRtImageBottom(int rtImageBottom) {
        this.imageBottom = rtImageBottom;
    }

    public int getRtImageHeight() {
        return imageHeight;
    }

    /**
     * A value of 0 switches later images to width-fit sizing; images already placed keep their
     * size.
     */
    public void setRtImageHeight(int rtImageHeight) {
        this.imageHeight = rtImageHeight;
    }

    /**
     * Returns the live list that the insert and remove methods change.
     */
    public List<String> getImagePaths() {
        return imagePaths;
    }

    public List<String> getVideoPaths() {
        return videoPaths;
    }
}
