/*
 * Shows a closable sub page listing the categories held by a CategoryProvider and reports which
 * one the user picks. When the provider has a host page, its constructor adds a filter button to
 * that page's title bar, and each click opens a fresh page built by createPage. setCategories
 * replaces the provider's list under a lock and then calls the single change listener. An open
 * page registers that listener in initComponents and clears it in kill, and it rebuilds its
 * adapter on the UI thread. A row click records the id, retitles the host page, calls
 * onCategorySelected and closes the sub page.
 */
package app.categoryselection;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.listeners.ItemClickListener;
import com.jalladex.androidutils.view.uicomponents.RERippleFrameLayout;
import com.jalladex.androidutils.view.uicomponents.ViewWithFlatScaledBackground;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.view.MainView;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.uiblock.UIBListItemWithCheckMark;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import accessibility.AccessibilityUtils;
import app.branding.BrandingColorStore;
import app.rowui.RowViews;
import app.rowui.SelectableArrayAdapter;
import app.screens.AnalyticsAction;
import app.screens.Screen;
import app.ui.dialog.UiHelper;
import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

// Sub page listing the categories of a CategoryProvider, with a check mark on the selected one.
public abstract class CategorySelectionPage extends ClosableSubPage {

    /**
     * Lets a provider ask the one open selection page to rebuild its rows after the category list
     * changes.
     */
    interface ChangeListener {
        void onChanged();
    }

    /**
     * A null id marks the entry a provider adds from its own title when it has a host page; the
     * selection page compares ids to decide which row gets the check mark.
     */
    public static class Category {
        @Nullable
        public final Long id;
        @NonNull
        public final String title;

        public Category(@Nullable Long id, @NonNull String title) {
            this.id = id;
            this.title = title;
        }

        @NonNull
        @Override
        public String toString() {
            return title;
        }
    }

    /**
     * Owns the category list shared between the host page and any selection page; every read and
     * write of items happens under the items lock, so setCategories and getCategories may run on
     * different threads.
     */
    public static abstract class CategoryProvider {
        final String title;
        private final BasePage page;
        private final MainView controller;
        private final List<Category> items;
        private ChangeListener listener;

        /**
         * With a non-null page, getHeaderMargin is called here during construction, so a subclass
         * override runs before that subclass's own constructor body has set its fields.
         */
        protected CategoryProvider(MainView controller, @Nullable BasePage page, String title) {
            this.controller = controller;
            this.page = page;
            if (this.page != null) {
                installFilterButton(controller, page, new ClickListener(AnalyticsAction.PAGE_TITLE_CATEGORY_DROPDOWN) {
                    @Override
                    public void onClickImpl(View view, @NonNull ActionCallback actionCallback) {
                        // The selection page is opened before the click action callback runs.
                        openSelection();
                        actionCallback.execute();
                    }
                }, getHeaderMargin());
            }
            this.title = title;
            this.items = new ArrayList<>();
            // Seeds the list with a null-id entry titled with the provider title; setCategories
            // re-adds it after every clear so it always stays first.
            if (this.page != null) {
                items.add(new Category(null, title));
            }
        }

        /**
         * Needs a host page whose view already holds the button added by installFilterButton.
         * Child 0 is the filter icon view, so disabling it also switches it to its light gray
         * disabled paint.
         */
        @UiThread
        private void applyFilterEnabled(boolean enabled) {
            View searchButton = page.getView().findViewById(R.id.header_filter_button);
            searchButton.setEnabled(enabled);
            if (searchButton instanceof ViewGroup) {
                ViewGroup searchGroup = (ViewGroup) searchButton;
                if (searchGroup.getChildCount() > 0) {
                    View searchIcon = searchGroup.getChildAt(0);
                    searchIcon.setEnabled(enabled);
                }
            }
        }

        /**
         * Each call builds a new page through createPage, so no page instance is reused.
         */
        void openSelection() {
            controller.openPage(createPage());
        }

        protected abstract CategorySelectionPage createPage();

        /**
         * Example: with a host page titled "All", setCategories([A, B]) leaves [All(null), A, B].
         * The listener is read into a local once, so a concurrent kill that clears it cannot null
         * it between the check and the call.
         */
        public void setCategories(List<Category> categories) {
            synchronized (items) {
                items.clear();
                if (page != null) {
                    items.add(new Category(null, title));
                }
                items.addAll(categories);
            }
            ChangeListener toNotify = listener;
            if (toNotify != null) {
                toNotify.onChanged();
            }
        }

        /**
         * Returns a copy made under the lock, so callers can iterate while another thread replaces
         * the list.
         */
        public List<Category> getCategories() {
            synchronized (items) {
                return new ArrayList<>(items);
            }
        }

        /**
         * The default 48 dp right margin on the title's parent equals the width of the filter
         * button added beside it.
         */
        protected float getHeaderMargin() {
            return 48.0f;
        }

        BasePage getPage() {
            return page;
        }

        /**
         * Only one listener is kept; a new call replaces the previous one and null detaches it.
         */
        void setChangeListener(ChangeListener changeListener) {
            this.listener = changeListener;
        }

        /**
         * Posts to the UI thread because applyFilterEnabled touches views, so this can be called
         * from any thread.
         */
        public void setFilterEnabled(final boolean enabled) {
            controller.getController().getMainActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    applyFilterEnabled(enabled);
                }
            });
        }

        public void refresh() {
            onRefresh();
        }

        /**
         * Subclasses reload their data here and usually pass the result to setCategories.
         */
        protected abstract void onRefresh();
    }

    private final CategoryProvider provider;
    private final View headerView;
    private ListView listView;

    private SelectableArrayAdapter<Category> adapter;
    /**
     * The id that gets the check mark; it is updated on each row click before the page closes.
     */
    @Nullable
    private Long selectedId;

    protected CategorySelectionPage(@NonNull MainView controller, @NonNull CategoryProvider provider, @Nullable Long selectedId) {
        super(controller);
        this.provider = provider;
        // createHeaderView returns null, so initComponents adds no list header and click positions
        // equal adapter indexes.
        this.headerView = createHeaderView();
        this.selectedId = selectedId;
    }

    @NonNull
    private static SelectableArrayAdapter<Category> createAdapter(MainActivity mainActivity, @Nullable final CategorySelectionPage page) {
        return new SelectableArrayAdapter<Category>(mainActivity, android.R.layout.simple_list_item_1) {

            @NonNull
            @Override
            public View getViewInternal(int position, View convertView, ViewGroup parent) {
                Category item = getItem(position);
                if (item == null) {
                    return RowViews.getSeparatorView(mainActivity, convertView, parent);
                }
                return UIBlocksContainer.getAsViewHolder(mainActivity, new UIBListItemWithCheckMark.Params(mainActivity)
                        .setHasCheckMark(page != null && CommonUtils.objectsEqual(item.id, page.selectedId))
                        .setTitle(item.title), convertView).getInflatedView();
            }

            @Override
            protected boolean isRowClickable(int position) {
                return getItem(position) != null;
            }

            @Override
            public int getItemViewType(int position) {
                return getItem(position) == null ? 0 : 1;
            }

            @Override
            public int getViewTypeCount() {
                return 2;
            }
        };
    }

    private View createHeaderView() {
        return null;
    }

    @Override
    @Nullable
    public Integer getAccTravFirstBodyViewId() {
        return R.id.subpage_category_selection_listview;
    }

    @NonNull
    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.CATEGORY_SELECTION;
    }

    @Override
    public int getInAnimation() {
        return 3;
    }

    @Override
    protected int getTitleStringResId() {
        return R.string.categories;
    }

    @Override
    public final int getLayoutID() {
        return R.layout.subpage_category_selection;
    }

    @Override
    public int getOutAnimation() {
        return 2;
    }

    /**
     * The adapter and click handler are set up before the change listener is registered. The
     * closing reloadAdapterAsync then fills rows with whatever the provider held before
     * registration.
     */
    @Override
    public final void initComponents(View view) {
        listView = (ListView) view.findViewById(R.id.subpage_category_selection_listview);
        if (headerView != null) {
            listView.addHeaderView(headerView);
        }
        adapter = createAdapter(controller.getMainActivity(), this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemClickListener(AnalyticsAction.ROW_SELECTION) {
            @Override
            protected void onItemClickImpl(AdapterView<?> parent, View view, int position, long id, final ActionCallback actionCallback) {
                // Subtracts any header rows to get the adapter index; with adapter [null, All,
                // null, A, B] and no header, position 3 selects A.
                int index = position - listView.getHeaderViewsCount();
                Category category = adapter.getItem(index);
                // The state is updated in this order: record the selection, retitle the host page,
                // notify the subclass, close the sub page, and finally pass the id to the
                // analytics callback.
                selectedId = category.id;
                BasePage page = provider.getPage();
                if (page != null) {
                    page.setTitleComponentText(category.title);
                }
                onCategorySelected(category.id);
                closeSubPage();
                actionCallback.executeWithExtra(category.id);
            }
        });
        provider.setChangeListener(new ChangeListener() {
            @Override
            public void onChanged() {
                reloadAdapterAsync();
            }
        });
        reloadAdapterAsync();
    }

    protected abstract void onCategorySelected(Long id);

    /**
     * Always hops to the UI thread, because the change listener can fire from whatever thread
     * called setCategories and adapter changes must happen on the UI thread.
     */
    private void reloadAdapterAsync() {
        controller.getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                reloadAdapter();
            }
        });
    }

    /**
     * Rebuilds from a fresh copy of the list. Example: [All, A, B] becomes [null, All, null, A,
     * B]. An empty list leaves the adapter empty. The loop starts at index 1 because the first
     * entry was already added between the separators.
     */
    private void reloadAdapter() {
        adapter.clear();
        List<Category> categories = provider.getCategories();
        // The first category is framed by separator rows (null entries).
        if (categories.size() > 0) {
            Category topLevel = categories.get(0);
            adapter.add(null);
            adapter.add(topLevel);
            adapter.add(null);
        }
        for (int i = 1; i < categories.size(); i++) {
            Category category = categories.get(i);
            adapter.add(category);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public synchronized void kill() {
        super.kill();
        provider.setChangeListener(null);
    }

    @Override
    public void viewAdded() {
        super.viewAdded();
        // Hides the soft keyboard once this page's view is attached.
        UiHelper.hideKeyboard(controller.getMainActivity(), view);
    }

    /**
     * Public entry that always uses a 48 dp margin, regardless of any getHeaderMargin override.
     */
    public static void addFilterButton(MainView mainView, final BasePage page, ClickListener clickListener) {
        installFilterButton(mainView, page, clickListener, 48.0f);
    }

    /**
     * Sets the title's parent's right margin and adds a 48 dp ripple frame at its right,
     * vertically centred, holding a centred 24 dp filter icon. The icon is painted in the branding
     * color when normal or pressed and light gray when disabled. The title gets 8 dp left and 48
     * dp right padding so its text does not run under the button. The parent's layout params must
     * be MarginLayoutParams, or the cast fails.
     */
    private static void installFilterButton(MainView mainView, BasePage page, ClickListener clickListener, float rightMarginDP) {
        Context context = mainView.getController().getMainActivity();
        TextView header = page.getTitleView();
        ViewGroup parent = (ViewGroup) header.getParent();
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) parent.getLayoutParams();
        params.rightMargin = (int) UiHelper.dpToPx(context, rightMarginDP);
        parent.setLayoutParams(params);
        RERippleFrameLayout filterLayout = new RERippleFrameLayout(context);
        filterLayout.setId(R.id.header_filter_button);
        AccessibilityUtils.setAccessibilityHint(filterLayout, context.getString(R.string.accessibility_filter_button_hint));
        ViewWithFlatScaledBackground view = new ViewWithFlatScaledBackground(context);
        view.setBackgroundResource(R.drawable.ic_filter);
        view.setPaintColor(BrandingColorStore.getUiBrandingColor(context));
        view.setPaintPressedColor(BrandingColorStore.getUiBrandingColor(context));
        view.setPaintDisabledColor(UiHelper.resolveColor(context, R.color.light_gray));
        FrameLayout.LayoutParams imgLayoutParams = new FrameLayout.LayoutParams((int) UiHelper.dpToPx(context, 24.0f), (int) UiHelper.dpToPx(context, 24.0f));
        imgLayoutParams.gravity = Gravity.CENTER;
        filterLayout.addView(view, imgLayoutParams);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) UiHelper.dpToPx(context, 48.0f), (int) UiHelper.dpToPx(context, 48.0f));
        layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        parent.addView(filterLayout, layoutParams);
        header.setPadding((int) UiHelper.dpToPx(context, 8.0f), header.getPaddingTop(), (int) UiHelper.dpToPx(context, 48.0f), header.getPaddingBottom());
        filterLayout.setOnClickListener(clickListener);
    }
}
