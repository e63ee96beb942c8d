/*
 * Shows one home-page card with three tabs, filled from the left, middle and right sections of an
 * ItemRow. The tab group's checked id picks an index of 0, 1 or 2. That index selects the section
 * and, through the parallel resource arrays, its backgrounds, colours and arrow. bindCardContent
 * restyles the tabs, then fills the title, description, button and an inner HomeCardAdapter list
 * for that section. Clicks on the more link, the description and the button go to the inherited
 * child listener with the tab index, and inner item clicks go to the item listener; each of these
 * handlers also reports the section name and page name to the UmClickListener.
 */
package app.home.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvivel.gangchang.R;
import com.ixvivel.textview.JkyTextView;

import app.adapter4.SingleItemAdapter;
import app.click.OnTypedItemClickListener;
import app.click.ThrottledClickListener;
import app.home.bean.HomeCard;
import app.home.bean.HomeSection;
import app.home.bean.ItemRow;
import app.util.ScreenUtils;
import adapter.RecyclerHolder;
import androidx.core.content.ContextCompat;

public class HomeCardAdapter2 extends SingleItemAdapter {
    /**
     * 所在页面的名称
     */
    private final String umPageName;
    /**
     * cardBgRes and the five arrays after it are parallel and indexed by tab: 0 for the left tab,
     * 1 for the middle, 2 for the right.
     */
    private final int[] cardBgRes;
    private final int[] titleColors;
    private final int[] contentBgRes;
    private final int[] moreColors;
    private final int[] radioIds;
    private final int[] arrowRes;
    /**
     * Screen width minus the x170 dimension, in pixels.
     */
    private final int itemWidth;
    /**
     * Set by setCardInfo. While it is null the adapter reports no rows, which keeps
     * onBindViewHolder and the tab handlers from dereferencing it.
     */
    private ItemRow cardInfo;
    /**
     * Receives clicks on items of the inner list, with the inner position and the HomeCard.
     */
    private OnTypedItemClickListener<HomeCard> itemBeanClickListener;
    private UmClickListener umClickListener;

    public HomeCardAdapter2(Context context, String umPageName) {
        super(context);
        // Kept so it can be reported with each click to the UmClickListener.
        this.umPageName = umPageName;

        cardBgRes = new int[]{
                R.drawable.bg_home_card_item1,
                R.drawable.bg_home_card_item2,
                R.drawable.bg_home_card_item3
        };
        titleColors = new int[]{
                R.color.color_green_1c756f,
                R.color.color_1C55A1,
                R.color.color_green_338351
        };
        contentBgRes = new int[]{
                R.drawable.bg_home_card_content_item1,
                R.drawable.bg_home_card_content_item2,
                R.drawable.bg_home_card_content_item3
        };
        moreColors = new int[]{
                R.color.color_638E8B,
                R.color.color_6280A8,
                R.color.color_5A886B
        };
        radioIds = new int[]{
                R.id.adapter_home_card_item1,
                R.id.adapter_home_card_item2,
                R.id.adapter_home_card_item3
        };
        arrowRes = new int[]{
                R.drawable.ic_arrow_right_683e8b,
                R.drawable.ic_arrow_right_6280a8,
                R.drawable.ic_arrow_right_5a886b
        };

        itemWidth = ScreenUtils.getScreenWidth(context) - context.getResources()
                .getDimensionPixelSize(R.dimen.x170);
    }

    /**
     * Replaces the card and rebinds; passing null empties the adapter.
     */
    public void setCardInfo(ItemRow cardInfo) {
        this.cardInfo = cardInfo;
        notifyDataSetChanged();
    }

    /**
     * Called from the tab group's checked-change listener. It uses the same id-to-index mapping as
     * onBindViewHolder, and an id that matches none of the three tabs changes nothing.
     */
    private void selectCard(LinearLayout llTitle, LinearLayout llContent,
            RecyclerHolder holder, RadioGroup group, int checkedId) {
        if (checkedId == R.id.adapter_home_card_item1) {
            llTitle.setBackgroundResource(cardBgRes[0]);
            llContent.setBackgroundResource(contentBgRes[0]);
            bindCardContent(holder, cardInfo.getLeft_item(), 0);
        } else if (checkedId == R.id.adapter_home_card_item2) {
            llTitle.setBackgroundResource(cardBgRes[1]);
            llContent.setBackgroundResource(contentBgRes[1]);
            bindCardContent(holder, cardInfo.getMiddle_item(), 1);
        } else if (checkedId == R.id.adapter_home_card_item3) {
            llTitle.setBackgroundResource(cardBgRes[2]);
            llContent.setBackgroundResource(contentBgRes[2]);
            bindCardContent(holder, cardInfo.getRight_item(), 2);
        }
    }

    /**
     * Restyles all three tabs first: the checked one is bold at f32 and the others are plain at
     * f30. This keeps exactly one tab emphasised after every switch. A null section only restyles
     * the tabs, and index must be 0..2.
     */
    private void bindCardContent(RecyclerHolder holder, HomeSection section, int index) {
        for (int radioId : radioIds) {
            RadioButton rb = (RadioButton) holder.getView(radioId);
            if (rb.isChecked()) {
                rb.setTypeface(Typeface.DEFAULT_BOLD);
                rb.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources()
                        .getDimensionPixelSize(R.dimen.f32));
            } else {
                rb.setTypeface(Typeface.DEFAULT);
                rb.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources()
                        .getDimensionPixelSize(R.dimen.f30));
            }
        }
        if (section == null) {
            return;
        }
        TextView tvTitle = holder.getTextView(R.id.adapter_home_card_content_tv_title);
        TextView tvContent = (TextView) holder.getView(R.id.adapter_home_card_content_tv_content);
        TextView tvMore = (TextView) holder.getView(R.id.adapter_home_card_content_tv_more);
        JkyTextView tvBtn = (JkyTextView) holder.getView(R.id.adapter_home_card_content_tv_btn);
        // title颜色
        tvTitle.setTextColor(ContextCompat.getColor(context, titleColors[index]));
        // 更多的颜色
        tvContent.setTextColor(ContextCompat.getColor(context, moreColors[index]));
        tvMore.setTextColor(ContextCompat.getColor(context, moreColors[index]));
        // The arrow drawable goes on the right side of the more link; the zeros leave the other
        // three sides empty.
        tvMore.setCompoundDrawablesWithIntrinsicBounds(0, 0, arrowRes[index], 0);
        // The button's border and text take the same moreColors shade as the description and the
        // more link.
        tvBtn.getHelper().setBorderColorNormal(ContextCompat.getColor(context, moreColors[index]));
        tvBtn.setTextColor(ContextCompat.getColor(context, moreColors[index]));
        // The more link carries the section's more URL as its view tag. Its handler passes the tab
        // index rather than a row position, so the listener can tell which tab was open.
        holder.setText(R.id.adapter_home_card_content_tv_title, section.getTitle())
                .click(R.id.adapter_home_card_content_tv_more, new ThrottledClickListener() {
                    @Override
                    public void onLimitClick(View v) {
                        if (childClickListener != null) {
                            childClickListener.onClick(v, index);
                        }
                        if (umClickListener != null) {
                            umClickListener.onUmClick(section.getName(), umPageName);
                        }
                    }
                })
                .getView(R.id.adapter_home_card_content_tv_more).setTag(section.getMore_url());
        // With a content URL, the description gets an orange "[详情]" suffix in HTML and a click
        // handler, and is tagged with that URL; otherwise only the plain description is set.
        if (!TextUtils.isEmpty(section.getContent_url())) {
            holder.setHtmlText(R.id.adapter_home_card_content_tv_content, section.getDes()
                            + "<font color='#F07B34'> [详情]</font>")
                    .click(R.id.adapter_home_card_content_tv_content, new ThrottledClickListener() {
                        @Override
                        public void onLimitClick(View v) {
                            if (childClickListener != null) {
                                childClickListener.onClick(v, index);
                            }
                            if (umClickListener != null) {
                                umClickListener.onUmClick(section.getName(), umPageName);
                            }
                        }
                    })
                    .getView(R.id.adapter_home_card_content_tv_content)
                    .setTag(section.getContent_url());
        } else {
            holder.setHtmlText(R.id.adapter_home_card_content_tv_content, section.getDes())
                    .click("", R.id.adapter_home_card_content_tv_content);
        }
        // A null button object hides the button; otherwise its text and URL tag come from that
        // object.
        if (section.getBtn() != null) {
            holder.setText(R.id.adapter_home_card_content_tv_btn, section.getBtn().getText())
                    .visible(R.id.adapter_home_card_content_tv_btn)
                    .click(R.id.adapter_home_card_content_tv_btn, new ThrottledClickListener() {
                        @Override
                        public void onLimitClick(View v) {
                            if (childClickListener != null) {
                                childClickListener.onClick(v, index);
                            }
                            if (umClickListener != null) {
                                umClickListener.onUmClick(section.getName(), umPageName);
                            }
                        }
                    })
                    .getView(R.id.adapter_home_card_content_tv_btn)
                    .setTag(section.getBtn().getUrl());
        } else {
            holder.gone(R.id.adapter_home_card_content_tv_btn);
        }
        RecyclerView rv = (RecyclerView) holder.getView(R.id.adapter_home_card_content_rv);
        rv.setFocusable(false);
        rv.setFocusableInTouchMode(false);
        // Reuses the inner HomeCardAdapter when one is already attached, so switching tabs or
        // rebinding only swaps its data. The click lambda is set again each time so that it
        // captures the current section.
        HomeCardAdapter adapter = rv.getAdapter() instanceof HomeCardAdapter ? (HomeCardAdapter) rv
                .getAdapter() : new HomeCardAdapter(context);
        // The nested list shows the section's entries. Clicks on them come back through
        // dispatchItemClick with the inner position, not the tab index.
        adapter.setData(section.getList());
        adapter.setOnItemBeanClickListener((v, position1, bean) -> {
            dispatchItemClick(section, v, position1, bean);
        });
        rv.setAdapter(adapter);
    }

    /**
     * Forwards an inner list item click to the item listener, then reports the owning section's
     * name and the page name to the UmClickListener; either listener may be absent.
     */
    private void dispatchItemClick(HomeSection section, View v, int position, HomeCard bean) {
        if (itemBeanClickListener != null) {
            itemBeanClickListener.onItemClick(v, position, bean);
        }
        if (umClickListener != null) {
            umClickListener.onUmClick(section.getName(), umPageName);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Tab labels are set only for sections that exist; a missing section leaves that tab's
        // text as the layout or a previous bind left it.
        if (cardInfo.getLeft_item() != null) {
            holder.setText(R.id.adapter_home_card_item1, cardInfo.getLeft_item().getName());
        }

        if (cardInfo.getMiddle_item() != null) {
            holder.setText(R.id.adapter_home_card_item2, cardInfo.getMiddle_item().getName());
        }
        if (cardInfo.getRight_item() != null) {
            holder.setText(R.id.adapter_home_card_item3, cardInfo.getRight_item().getName());
        }
        LinearLayout llTitle = (LinearLayout) holder.getView(R.id.adapter_home_card_title);
        LinearLayout llContent = (LinearLayout) holder.getView(R.id.adapter_home_card_content);
        RadioGroup rgTitle = (RadioGroup) holder.getView(R.id.adapter_home_card_title);
        // The listener handles later taps only. It does not fire for the tab that is already
        // checked, so the current tab is bound directly below.
        rgTitle.setOnCheckedChangeListener((group, checkedId) -> {
            selectCard(llTitle, llContent, holder, group, checkedId);
        });
        // If no tab is checked, none of the branches runs and the content area is not bound.
        if (rgTitle.getCheckedRadioButtonId() == R.id.adapter_home_card_item1) {
            llTitle.setBackgroundResource(cardBgRes[0]);
            llContent.setBackgroundResource(contentBgRes[0]);
            bindCardContent(holder, cardInfo.getLeft_item(), 0);
        } else if (rgTitle.getCheckedRadioButtonId() == R.id.adapter_home_card_item2) {
            llTitle.setBackgroundResource(cardBgRes[1]);
            llContent.setBackgroundResource(contentBgRes[1]);
            bindCardContent(holder, cardInfo.getMiddle_item(), 1);
        } else if (rgTitle.getCheckedRadioButtonId() == R.id.adapter_home_card_item3) {
            llTitle.setBackgroundResource(cardBgRes[2]);
            llContent.setBackgroundResource(contentBgRes[2]);
            bindCardContent(holder, cardInfo.getRight_item(), 2);
        }
    }

    @Override
    public int getItemCount() {
        // No rows until setCardInfo supplies a card; after that the count comes from
        // SingleItemAdapter.
        return cardInfo == null ? 0 : super.getItemCount();
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.adapter_home_card_layout;
    }

    @Override
    public int getItemViewType(int position) {
        // Fixed view type 7 for this card row.
        return 7;
    }

    public void setOnItemBeanClickListener(OnTypedItemClickListener<HomeCard> listener) {
        this.itemBeanClickListener = listener;
    }

    public void setUmClickListener(UmClickListener umClickListener) {
        this.umClickListener = umClickListener;
    }

    /**
     * Receives the name of the clicked section and the page name given to the constructor.
     */
    public interface UmClickListener {
        void onUmClick(String section, String pageName);
    }
}
