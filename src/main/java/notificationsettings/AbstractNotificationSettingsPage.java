/*
 * Shows a user's notification settings as a list with foldable sections. Single settings get a
 * toggle, and groups get a row that opens a deeper page. refreshUIImpl gets the settings: the top
 * page fetches them from the API, and sub pages read their parent setting's sub items.
 * applySettings hands them to a NotificationSettingsStore, and rebuildList turns the store's state
 * into section titles and toggle rows. Store updates and list rebuilds are all sent through
 * runOnUiThread, so they run on the UI thread in the order they are posted. A toggle goes to the
 * API through the store, and the list is rebuilt only when the request succeeds.
 */
package notificationsettings;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import app.converter.IdentityConverter;
import app.recycler.HeaderFooterAdapter;
import app.screens.AnalyticsAction;
import app.ui.dialog.DrawableUtils;
import app.util.CommonUtils;
import app.util.NonNullResultCallback;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.recyclerview.adapter.divider.DividerDrawableProvider;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.UserNotificationSetting;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.SimpleUIBlockRecyclerAdapter;
import com.jalladex.view.uicomponents.uiblock.UIBFoldableSectionTitle;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBListItemWithToggle;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractNotificationSettingsPage extends ClosableSubPage {
    
    /**
     * Holds the enabled and collapsed state for this page only; each page builds its own store
     * from its path.
     */
    private final @NonNull NotificationSettingsStore store;
    
    // path of settings leading to this page (empty on the top level page)
    private final @NonNull List<UserNotificationSetting> settings;
    /**
     * The group setting this page was opened for; null marks the top page, which fetches the
     * settings and uses the generic title.
     */
    private final @Nullable UserNotificationSetting parentSetting;
    
    /**
     * Nesting level: 0 on the top page and one more for each opened group. It is appended to the
     * page ID.
     */
    private final int depth;
    
    /**
     * Set in initComponents; rebuildList relies on it being set before it runs.
     */
    private SimpleUIBlockRecyclerAdapter adapter;
    
    AbstractNotificationSettingsPage(@NonNull MainView mainView, @Nullable List<UserNotificationSetting> settings, @Nullable UserNotificationSetting parentSetting, int depth) {
        super(mainView);
        // A null path becomes an empty list, so on the top page the store's key prefix is empty.
        if (settings == null) {
            settings = new ArrayList<>();
        }
        this.settings = settings;
        this.parentSetting = parentSetting;
        this.depth = depth;
        this.store = new NotificationSettingsStore(settings);
    }
    
    /**
     * Shows the wait view while the store sends the change. The list is rebuilt only on success,
     * but the wait view is hidden in both cases, so a failed request leaves the row as it was.
     */
    private void toggleSetting(final @NonNull UserNotificationSetting parent, final @NonNull UserNotificationSetting setting, @NonNull ActionCallback actionCallback) {
        setWaitViewVisible(true);
        store.toggle(controller, parent, setting, actionCallback, new NonNullResultCallback<Boolean>() {
            @Override
            public void result(@NonNull Boolean success) {
                if (Boolean.TRUE.equals(success)) {
                    postRefresh();
                }
                setWaitViewVisible(false);
            }
        });
    }
    
    /**
     * The store update is posted before the key rebuild and the list rebuild, so the list is built
     * from keys for the new settings. The nested runnable runs on the calling thread, possibly
     * before the posted steps.
     */
    private void applySettings(@NonNull List<UserNotificationSetting> settings, @NonNull Runnable initialNestedRunnable) {
        setStoreSettings(settings);
        rebuildStore();
        setWaitViewVisible(false);
        postRefresh();
        initialNestedRunnable.run();
    }
    
    private void postRefresh() {
        controller.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rebuildList();
            }
        });
    }
    
    /**
     * Each root setting with sub items gives a section title, followed by one row per sub item
     * unless the section is collapsed. The first root setting's section has no fold state and no
     * click listener, so it never collapses. Groups without sub items are skipped.
     */
    private @UiThread void rebuildList() {
        adapter.clearItems();
        for (final UserNotificationSetting setting : store.getRootSettings()) {
            if (setting.sub_items.isEmpty()) {
                continue;
            }
            boolean notRoot = store.isNotRoot(setting);
            // The click listener captures the collapsed state read here and sets its opposite, so
            // a click always flips what is currently shown.
            final boolean wasCollapsed = notRoot && store.isCollapsed(setting);
            Boolean foldedState = notRoot ? wasCollapsed : null;
            ClickListener sectionClickListener = notRoot ? new ClickListener(AnalyticsAction.ROW_SELECTION) {
                @Override
                public void onClickImpl(View view, @NonNull ActionCallback actionCallback) {
                    store.setCollapsed(setting, !wasCollapsed, actionCallback);
                    postRefresh();
                }
            } : null;
            adapter.addItem(
                    new UIBFoldableSectionTitle.Params(controller.getActivity())
                    .setTitleText(setting.name)
                    .setFoldedState(foldedState)
                    .setOnClickListener(sectionClickListener));
            if (wasCollapsed) {
                continue;
            }
            for (final UserNotificationSetting subSetting : setting.sub_items) {
                // Rows the store marks unusable get no click listener, so they can be neither
                // toggled nor opened.
                boolean subEnabled = store.isSubEnabled(setting, subSetting);
                
                ClickListener clickListener;
                boolean toggleVisible;
                if (subSetting.is_enabled != null) { // single setting with its own toggle
                    toggleVisible = true;
                    clickListener = !subEnabled ? null : new ClickListener(AnalyticsAction.ROW_SELECTION) {
                        @Override
                        public void onClickImpl(View v, @NonNull ActionCallback actionCallback) {
                            toggleSetting(setting, subSetting, actionCallback);
                        }
                    };
                } else { // group of sub-settings, opened in its own page
                    if (subSetting.sub_items.isEmpty()) {
                        continue;
                    }
                    
                    toggleVisible = false;
                    clickListener = !subEnabled ? null : new ClickListener(AnalyticsAction.ROW_SELECTION) {
                        @Override
                        public void onClickImpl(View v, @NonNull ActionCallback actionCallback) {
                            // Example: clicking group G in section S on the top page (empty path,
                            // depth 0) opens a page with path [S, G], parent G and depth 1.
                            int newDepth = depth + 1;
                            // the sub page gets the path of settings leading to it
                            List<UserNotificationSetting> everySettings = new ArrayList<>(settings);
                            everySettings.add(setting);
                            everySettings.add(subSetting);
                            AbstractNotificationSettingsPage thisPage = AbstractNotificationSettingsPage.this;
                            NotificationSubSettingsPage page = new NotificationSubSettingsPage(mainView, everySettings, subSetting, newDepth) {
                                @Override
                                public void closeSubPage() {
                                    // When the sub page closes, this page refreshes, so it reloads
                                    // its settings.
                                    super.closeSubPage();
                                    thisPage.refreshUI();
                                }
                            };
                            openPage(page);
                            // Passes the opened group's id to the action callback as an extra.
                            actionCallback.executeWithExtra(subSetting.id);
                        }
                    };
                }
                adapter.addItem(new UIBListItemWithToggle.Params(controller.getActivity())
                        .setEnabled(subEnabled)
                        .setImage(CommonUtils.isEmpty(subSetting.img_url) ? null : new DrawableUtils.IconSpec(subSetting.img_url))
                        .setHasImageOutline(false)
                        .setTitle(subSetting.name)
                        .setDescription(subSetting.description)
                        .setToggleVisible(toggleVisible)
                        .setSelected(subEnabled && store.isEnabled(subSetting))
                        .setBackgroundColor(Color.WHITE)
                        .setOnClickListener(clickListener));
            }
        }
        adapter.notifyDataSetChanged();
    }
    
    private void rebuildStore() {
        controller.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                store.rebuildKeys();
            }
        });
    }
    
    private void setStoreSettings(final List<UserNotificationSetting> settings) {
        controller.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                store.setRootSettings(settings);
            }
        });
    }
    
    @Override
    public int getLayoutID() {
        return R.layout.subpage_user_notification_settings;
    }
    
    @Override
    public String getPageUniqueID() {
        // Example: depth 2 gives the base ID followed by "_2", so pages at different depths get
        // different IDs.
        return super.getPageUniqueID() + "_" + depth;
    }
    
    @Override
    protected String getTitleString() {
        // The top page shows the generic notifications string, and sub pages show their group's
        // name.
        return parentSetting == null ? controller.getActivity().getString(R.string.notifications) : parentSetting.name;
    }
    
    
    @Override
    public void initComponents(View v) {
        RecyclerView notificationCategories = v.findViewById(R.id.subpage_user_notification_settings_main_listview);
        
        // Registers the block types that rows of this adapter may use.
        adapter = new SimpleUIBlockRecyclerAdapter(controller.getActivity(),
                UIBFoldableSectionTitle.Params.class,
                UIBListItemWithToggle.Params.class,
                UIBImageRowItem.Params.class);
        adapter.setStableIdProvider(new IdentityConverter());
        final int titleViewType = adapter.getViewType(UIBFoldableSectionTitle.Params.class);
        adapter.setDivider(new DividerDrawableProvider() {
            @Override
            protected @Nullable Drawable getDividerDrawable(@NonNull RecyclerView parent, @NonNull HeaderFooterAdapter adapter, @NonNull View child, @NonNull Drawable originalDrawable, int position) {
                if (position == titleViewType) {
                    return null;
                }
                return super.getDividerDrawable(parent, adapter, child, originalDrawable, position);
            }
        });
        notificationCategories.setAdapter(adapter);
    }
    
    @Override
    protected void refreshUIImpl(@NonNull final Runnable initialNestedRunnable) {
        setWaitViewVisible(true);
        // sub pages take the settings from their parent setting, the top level page fetches them
        if (parentSetting != null) {
            applySettings(parentSetting.sub_items, initialNestedRunnable);
        } else {
            controller.getApiCaller().getUserNotificationSettings(new GetRequestCallBack<ResourcesListResource<UserNotificationSetting>>() {
                @Override
                protected void requestResult(@Nullable ResourcesListResource<UserNotificationSetting> resource, int httpErrorCode, String nulledResponseMessage) {
                    // A failed fetch closes the page with the HTTP error code, and the nested
                    // runnable is never called.
                    if (resource == null) {
                        closeSubPageWithHttpErrorCode(httpErrorCode);
                        return;
                    }
                    applySettings(resource.resourcesList, initialNestedRunnable);
                }
            });
        }
    }
    
    @Override
    public void viewAdded() {
        super.viewAdded();
        // Loads the settings each time the page's view is added.
        refreshUI();
    }
}
