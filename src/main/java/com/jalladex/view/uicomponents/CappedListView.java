/*
 * A titled vertical list that shows at most three rows, built as plain child views rather than
 * through an adapter. Callers set the title and the "see all" text and listener, then pass the
 * items to setItems. setItems copies the items and cuts the copy down to three. It first drops
 * unpinned items from the front, then trims from the end. It then inflates a separator and a
 * styled row for each item that is left. The "see all" container is shown only when some items
 * were cut.
 */
package com.jalladex.view.uicomponents;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.rowui.RowModel;
import app.rowui.RowViews;
import app.ui.dialog.FontLoader;
import app.ui.dialog.UiHelper;
import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ClickListener;
import drawable.RippleBackgroundDrawable;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple capped list view that displays at most three items in a vertical list.
 * <p/>
 * Items are added manually and are not recycled because it is based on LinearLayout rather than a ListView.
 * <p/>
 * Change MAX_ITEM_COUNT in setItems() if more or less items are needed.
 * <p/>
 * Override isPinned() in a subclass of CappedListItem to return true so that leading unpinned items are dropped first.
 */
public class CappedListView extends LinearLayout {

    private TextView titleTextView;

    /**
     * seeAllButtonContainer is the view whose visibility setItems toggles; seeAllButton inside it
     * only receives the text and the click listener.
     */
    private View    seeAllButtonContainer;
    private TextView seeAllButton;

    private LinearLayout mainContainer;

    public CappedListView(Context context) {
        super(context);
        initViews();
    }

    public CappedListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Both constructors call this, so every child field is set before any setter can run. The
     * layout is inflated directly into this view, so findViewById resolves its children.
     */
    private void initViews() {
        setOrientation(VERTICAL);

        UiHelper.getLayoutInflater2(getContext()).inflate(R.layout.component_capped_listview, this);

        titleTextView = findViewById(R.id.component_capped_listview_title_textview);

        mainContainer = findViewById(R.id.component_capped_listview_main_container);

        seeAllButtonContainer = findViewById(R.id.component_capped_listview_see_all_button_container);
        seeAllButton          = findViewById(R.id.component_capped_listview_see_all_button);
    }

    /**
     * 声明将用于表示组件项目的CappedListItem。
     * <br> <b>这必须在主线程中完成。<br></b>
     *
     * @param items capped列表项目
     */
    public void setItems(final Activity activity, List<? extends CappedListItem> items) {
        // Each call rebuilds the list from scratch, so old rows and separators never pile up
        // across calls.
        this.mainContainer.removeAllViews();

        // Works on a copy, so the removals below never touch the caller's list.
        final ArrayList<CappedListItem> cappedListItems = new ArrayList<>(items);

        final int MAX_ITEM_COUNT = 3;

        boolean hasExceededMaxItems = false;

        // Drops items from the front only while more than three remain and the first one is
        // unpinned; it stops at the first pinned item. For example, with five items pinned as [no,
        // no, yes, no, yes], the first two are removed, which leaves [yes, no, yes].
        for (int i = 0; i < cappedListItems.size(); i++) {
            while (cappedListItems.size() > MAX_ITEM_COUNT && !cappedListItems.get(0).isPinned()) {
                cappedListItems.remove(0);
                hasExceededMaxItems = true;
            }
        }

        // If pinned items still leave more than three, rows are cut from the end. For example,
        // [yes, no, no, no, no] stays untouched above and is trimmed here to its first three.
        while (cappedListItems.size() > MAX_ITEM_COUNT) {
            cappedListItems.remove(cappedListItems.size() - 1);
            hasExceededMaxItems = true;
        }

        int j = 0;
        for (CappedListItem item : cappedListItems) {
            // A 1 dp separator is added before every row, including the first one.
            View separator = UiHelper.getLayoutInflater2(getContext()).inflate(R.layout.component_simple_line_separator_full_1_dp, null);
            this.mainContainer.addView(separator, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) UiHelper.dpToPx(getContext(), 1)));

            // The item's title goes into the row's subtitle slot, and the item's subtitle goes
            // into the detail slot; the font, colour and size set below override the row defaults.
            RowViews.RowHolder row = RowViews.getRowHolder(activity, null, this.mainContainer, new RowModel()
                                                                                                        .setSize(RowViews.RowSize.MEDIUM_ROW)
                                                                                                        .setSubtitle(item.title)
                                                                                                        .setDetail(item.subtitle));

            row.subtitle.setTypeface(FontLoader.getTypeface(getContext()));
            row.subtitle.setTextColor(UiHelper.resolveColor(getContext(), R.color.dark_gray3));
            row.subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F);

            row.detail.setTypeface(FontLoader.getTypeface(getContext()));
            row.detail.setTextColor(UiHelper.resolveColor(getContext(), R.color.gray));
            row.detail.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F);

            RippleBackgroundDrawable.createStrokeSquare(row.view, true, null, null);
            row.view.setOnClickListener(item.clickListener);

            // Each row gets a fixed height of 48 dp, whatever its text length.
            this.mainContainer.addView(row.view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) UiHelper.dpToPx(getContext(), 48F)));

            // Stops adding rows once three have been added.
            j++;
            if (j >= MAX_ITEM_COUNT) {
                break;
            }
        }

        // The container is shown only if at least one item was removed. Passing exactly three
        // items, or fewer, hides it.
        this.seeAllButtonContainer.setVisibility(hasExceededMaxItems ? VISIBLE : GONE);
    }

    public void setSeeAllButtonOnClickListener(View.OnClickListener onClickListener) {
        this.seeAllButton.setOnClickListener(onClickListener);
    }

    public void setSeeAllButtonText(int string) {
        this.seeAllButton.setText(string);
    }

    public void setTitle(int string) {
        this.titleTextView.setText(string);
    }

    /**
     * An immutable row description; setItems reads title and subtitle directly as row text and
     * attaches clickListener to the row view.
     */
    public static class CappedListItem {
        final String        title;
        final String        subtitle;
        private final ClickListener clickListener;

        /**
         * @param title         项目标题
         * @param subtitle      项目的子标题
         * @param clickListener 点击项目时的监听器
         */
        public CappedListItem(String title, String subtitle, ClickListener clickListener) {
            this.title         = title;
            this.subtitle      = subtitle;
            this.clickListener = clickListener;
        }

        /**
         * 覆盖它以返回true，使项目数超过MAX_ITEM_COUNT时优先移除列表开头未固定的项目。
         * 如果所有项都被固定在一起，那么只显示最上面的MAX_ITEM_COUNT项。
         *
         * @return pinned
         */
        protected boolean isPinned() {
            // By default no item is pinned, so setItems simply keeps the last three items.
            return false;
        }
    }

}
