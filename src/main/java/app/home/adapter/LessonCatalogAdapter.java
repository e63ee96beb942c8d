/*
 * Lists lesson chapters, each with an optional name and a nested list of its sections drawn by
 * LessonChapterAdapter. The id of the playing section is stored here and handed to each nested
 * adapter at bind time. Section clicks from all chapters go to the one listener given to the
 * constructor. An empty list shows the base empty layout with a message that the course is being
 * edited.
 */
package app.home.adapter;

import android.content.Context;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.bean.home.lesson.LessonChapter;
import com.ixvivel.gangchang.bean.home.lesson.LessonSection;

import java.util.List;

import app.adapter4.HeaderFooterAdapter;
import app.click.OnTypedItemClickListener;
import app.image2.OnViewListener;
import app.util.EmptyChecks;
import adapter.RecyclerHolder;

public class LessonCatalogAdapter extends HeaderFooterAdapter<LessonChapter> {
    private final OnTypedItemClickListener<LessonSection> itemClickListener6;
    /**
     * 当前播放的 id
     */
    private String playingId;
    /**
     * 是否显示第一个目录
     */
    private boolean showFirstCatalog = false;

    public LessonCatalogAdapter(Context context,
            OnTypedItemClickListener<LessonSection> itemClickListener) {
        super(context);
        this.itemClickListener6 = itemClickListener;
    }

    public LessonCatalogAdapter(Context context, boolean showFirstCatalog,
            OnTypedItemClickListener<LessonSection> itemClickListener) {
        super(context);
        this.itemClickListener6 = itemClickListener;
        this.showFirstCatalog = showFirstCatalog;
    }

    /**
     * The layout manager and LessonChapterAdapter are created only the first time a RecyclerView
     * is seen. A recycled row reuses them and only gets new data and the current playing id. The
     * click listener is attached only on creation, and the listener field is final, so it never
     * needs resetting.
     */
    private void bindChapterList(LessonChapter chapter, RecyclerView rv) {
        if (rv.getLayoutManager() == null) {
            LinearLayoutManager llm = new LinearLayoutManager(context);
            rv.setLayoutManager(llm);
        }
        LessonChapterAdapter adapter;
        if (rv.getAdapter() == null) {
            adapter = new LessonChapterAdapter(context);
            rv.setAdapter(adapter);
            adapter.setOnItemBeanClickListener(itemClickListener6);
        } else {
            adapter = (LessonChapterAdapter) rv.getAdapter();
        }
        adapter.setDataAndPlayingId(chapter.getDetails(), playingId);
    }

    @Override
    public void bindEmpty(RecyclerHolder holder) {
        super.bindEmpty(holder);
        holder.setText(R.id.view_base_empty_tv, "课程编辑中…\n您可以点击“更新提醒”按钮关注该课程");
    }

    @Override
    public void bindData(RecyclerHolder holder, int position, LessonChapter chapter) {
        // Visibility is set in both branches so that recycled rows do not keep the heading.
        if (showFirstCatalog && position == 0) {
            holder.visible(R.id.adapter_lesson_tvCatalog).visible(R.id.adapter_lesson_viewCatalog);
        } else {
            holder.gone(R.id.adapter_lesson_tvCatalog).gone(R.id.adapter_lesson_viewCatalog);
        }
        if (!TextUtils.isEmpty(chapter.getChapter_name())) {
            holder.setText(R.id.adapter_lesson_catalog_title, chapter.getChapter_name())
                    .visible(R.id.adapter_lesson_catalog_title);
        } else {
            // An empty or null chapter name hides the title view.
            holder.gone(R.id.adapter_lesson_catalog_title);
        }
        holder.getView(R.id.adapter_lesson_catalog_rv,
                (OnViewListener<RecyclerView>) rvView -> bindChapterList(chapter, rvView));
    }

    /**
     * 利用当前播放 id 更新数据
     *
     * @param chapters 最新数据
     * @param playId   当前播放 id
     */
    public void setData(List<LessonChapter> chapters, String playId) {
        // The id is stored before the list is replaced, so rows bound from the new list read the
        // new id.
        this.playingId = playId;
        setData(chapters);
    }

    @Override
    public int getItemCount() {
        // The row count, including any empty view, comes from the base class.
        return super.getItemCount();
    }

    @Override
    public int getEmptyViewRes() {
        return R.layout.view_base_empty;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.adapter_lesson_catalog;
    }
}
