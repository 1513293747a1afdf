/*
 * Shows a social group discussion in a pull-to-refresh list: an optional summary row for the
 * parent, a paged list of posts loaded through fetchItems, and, on request, the replies under a
 * post. bindViews must run first, because it builds the adapter that every other method reads and
 * changes. Replies are posted optimistically: postReply inserts a pending row and sends the text
 * through the holder's TextSearchSource, then onReplyResult swaps in the server's result or
 * restores the input. Expand and fetch state for child rows lives in two id-keyed maps that
 * refreshItems copies onto each comment row, while addedCount keeps locally inserted rows out of
 * the adapter's paging arithmetic.
 */
package app.socialgroup;

import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.mcgill.R;
import app.deeplink.MainController;
import app.screens.AnalyticsAction;
import app.tuple.Pair;
import app.util.CommonUtils;
import app.util.NonNullResultCallback;
import app.util.ResultCallback;
import app.ui.dialog.UiHelper;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.listeners.SimpleTextWatcher;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.studentlifemobileapi.resource.WallComment;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.uicomponents.UIBlockListAdapter2;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBSocialGroupComment;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBSocialGroupThread;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBSocialPost;
import com.jalladex.view.uicomponents.uiblock.UIBEmptyStateListFooter;
import com.jalladex.view.uicomponents.uiblock.UIBSocialGroupCommentHTML;
import com.jalladex.view.uicomponents.uiblock.UIBSocialGroupCommentRaw;
import com.jalladex.view.uicomponents.uiblock.UIBSocialGroupThreadHTML;
import com.jalladex.view.uicomponents.uiblock.UIBSocialGroupThreadRaw;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ParentT is the resource whose posts are listed (passed to fetchItems and createSummaryParams),
 * ItemT is one top-level row that fetchItems returns or a reply creates, and CommentT is one child
 * row returned by fetchSubItems.
 */
public abstract class BaseSocialGroupPostsPage<ParentT, ItemT, CommentT> {

    /**
     * The optimistic item shown while a reply request is in flight; onReplyResult finds its row by
     * reference identity, not by id, and it is null whenever no reply is pending.
     */
    @Nullable
    private ItemT pendingParent;
    /**
     * The server-confirmed reply, passed to createItemParams so that later pages can mark it; a
     * refresh clears it.
     */
    @Nullable
    private ItemT replyTarget;

    @NonNull
    final MainController activityHost;
    @NonNull
    final BasePage page;

    /**
     * Bundles the reply length limit, the paging flag the adapter reports, and the source used to
     * post replies; a null source hides the whole reply area in bindViews and makes postReply and
     * startReply do nothing.
     */
    static final class SourceHolder<ParentT, ItemT> {
        @NonNull
        final PageLimit config;
        /**
         * Returned by the adapter's isPaged for every page number, so paging is either on or off
         * for the whole list.
         */
        private boolean paged = false;
        @Nullable
        private TextSearchSource<ParentT, ItemT> source = null;

        public SourceHolder(@NonNull PageLimit config) {
            this.config = config;
        }

        SourceHolder<ParentT, ItemT> setPaged(boolean paged) {
            this.paged = paged;
            return this;
        }

        public SourceHolder<ParentT, ItemT> setSource(@Nullable TextSearchSource source) {
            this.source = source;
            return this;
        }
    }

    /**
     * The limit is only read in bindViews, where a value above zero caps the reply field's length
     * in characters; zero or a negative value leaves the field unlimited.
     */
    public static final class PageLimit {
        private final int limit;

        public PageLimit(int limit) {
            this.limit = limit;
        }
    }


    @Nullable
    private final ParentT parentItem;
    @NonNull
    final SourceHolder<ParentT, ItemT> dataSourceHolder;

    /** Per-item: fetching children has started */

    @NonNull
    final Map<Long, Boolean> fetchingChildren = new HashMap<>();

    /**
     * Expanded state per item id; a missing entry counts as collapsed, because every read goes
     * through Boolean.TRUE.equals.
     */
    @NonNull
    final Map<Long, Boolean> displayingChildren = new HashMap<>();

    /**
     * Number of child rows inserted locally by insertChildren or updateComment and not yet
     * removed; the adapter subtracts it from its prepended count, and a refresh resets it to zero.
     */
    private int addedCount = 0;

    private PullToRefreshListViewContainer listContainer;
    private UIBlockListAdapter2 adapter;

    protected abstract long getId(@NonNull ItemT item);

    /**
     * The default delivers an empty list synchronously, so expanding a post inserts nothing unless
     * a subclass overrides this.
     */
    void fetchSubItems(@NonNull ItemT item, @NonNull ResultCallback<List<CommentT>> callback) {
        callback.result(new ArrayList<CommentT>());
    }

    /**
     * Returning null makes insertChildren and updateComment skip that child, so with this default
     * no child rows are ever inserted.
     */
    @Nullable
    AbstractUIBSocialPost.Params createSubItemParams(@NonNull CommentT item) {
        return null;
    }

    /**
     * findMatch builds the local item for the typed text, or returns null to cancel the post;
     * search sends the text and reports a response code paired with the resulting item.
     */
    abstract static class TextSearchSource<ParentT, ItemT> {
        abstract void search(@NonNull ParentT parent, @NonNull String text,
                             @NonNull NonNullResultCallback<Pair<Integer, ItemT>> callback);

        @Nullable
        abstract ItemT findMatch(@NonNull ParentT parent, @NonNull String text);
    }

    /**
     * Called from the constructor, so an override runs before the subclass's own field
     * initializers have run.
     */
    @NonNull
    SourceHolder<ParentT, ItemT> createHolder(@NonNull PageLimit config) {
        return new SourceHolder<ParentT, ItemT>(config);
    }

    BaseSocialGroupPostsPage(@NonNull MainController activityHost, @NonNull BasePage page, @Nullable ParentT parentItem,
                             @NonNull PageLimit config) {
        this.activityHost = activityHost;
        this.page = page;
        this.parentItem = parentItem;
        this.dataSourceHolder = createHolder(config);
        refreshHandler = new RefreshHandler(this);
    }

    @UiThread
    final void removeCollapsedReplies() {
        // Walks backwards so that removing a row does not shift the indices still to be visited.
        // Rows with a null expand key are kept, as are rows whose key is marked as displaying;
        // every other row is dropped and uncounted. With the default getExpandKey, which returns
        // null, nothing is removed.
        for (int i = adapter.getCount() - 1; i >= 0; i--) {
            final AbstractUIBParams params = (AbstractUIBParams) adapter.getItem(i);
            final Long rootParentId = getExpandKey((AbstractUIBSocialPost.Params) params);
            if (rootParentId == null || Boolean.TRUE.equals(displayingChildren.get(rootParentId))) {
                continue;
            }
            adapter.remove(params);
            addedCount--;
        }
        adapter.notifyDataSetChanged();
    }

    @Nullable
    Long getThreadId(AbstractUIBSocialPost.Params params) {
        return null;
    }

    @Nullable
    Long getExpandKey(@Nullable AbstractUIBSocialPost.Params params) {
        return null;
    }

    /**
     * Changes the counter inside the given params in place and returns the same object, so the
     * caller can re-add it at its old index; rows of other types come back unchanged.
     */
    @NonNull
    private AbstractUIBSocialPost.Params incrementCommentCount(@NonNull AbstractUIBSocialPost.Params params) {
        if (params instanceof AbstractUIBSocialGroupThread.Params) {
            ((AbstractUIBSocialGroupThread.Params) params).socialGroupThread.comment_count++;
        } else if (params instanceof AbstractUIBSocialGroupComment.Params) {
            WallComment comment = ((AbstractUIBSocialGroupComment.Params) params).feedPostComment;
            if (comment instanceof SocialGroupComment) {
                ((SocialGroupComment) comment).sub_comment_count++;
            }
        }
        return params;
    }

    @Nullable
    Long getParentId(@NonNull CommentT item) {
        return null;
    }

    /**
     * getParentId names the thread that receives the new comment; a null id means there is no
     * matching row, and the method returns before touching the UI.
     */
    void updateComment(@NonNull CommentT commentResource) {
        final Long commentId = getParentId(commentResource);
        if (commentId == null) {
            return;
        }
        activityHost.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean updated = false;
                // The loop ends after the first matching thread row, so at most one row is
                // updated.
                for (int i = 0; i < adapter.getCount() && !updated; i++) {
                    final AbstractUIBSocialPost.Params params = (AbstractUIBSocialPost.Params) adapter.getItem(i);
                    if (params == null || !isThreadItem(params)) {
                        continue;
                    }

                    Long paramCommentId = getThreadId(params);
                    if (paramCommentId != null && CommonUtils.objectsEqual(paramCommentId, commentId)) {
                        // Removing the row and re-adding it at the same index i keeps its position
                        // while making the adapter treat the incremented count as a changed item.
                        adapter.remove(params);
                        adapter.addItemAt(incrementCommentCount(params), i);

                        // If displaying replies, insert at the top.
                        if (Boolean.TRUE.equals(displayingChildren.get(paramCommentId))) {
                            AbstractUIBSocialPost.Params newParams = createSubItemParams(commentResource);
                            if (newParams != null) {
                                // Index i + 1 places the new comment directly under its thread,
                                // ahead of any replies already shown; it counts as a locally added
                                // row.
                                adapter.addItemAt(newParams, i + 1);
                                addedCount++;
                            }
                        }
                        updated = true;
                    }
                }
                if (updated) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Nullable
    protected abstract AbstractUIBSocialPost.Params createSummaryParams(
            @NonNull ParentT parentResource);

    protected abstract void fetchItems(@NonNull ParentT parent, int start, int count,
                                     @NonNull ResultCallback<List<ItemT>> callback);

    abstract boolean isThreadItem(@NonNull AbstractUIBSocialPost.Params params);

    public final void refresh() {
        adapter.refresh();
    }

    /**
     * Runs on the UI thread after a child fetch completes: it clears the fetching flag first, so
     * that refreshItems hides the progress state, then inserts the children and redraws.
     */
    private class ChildrenLoadedRunnable implements Runnable {
        final ChildrenLoadCallback callback;
        final List list;

        ChildrenLoadedRunnable(ChildrenLoadCallback callback, List list) {
            this.callback = callback;
            this.list = list;
        }

        @Override
        public void run() {
            callback.toggle.outer.fetchingChildren.put(callback.threadId, Boolean.FALSE);
            callback.toggle.outer.insertChildren(callback.threadId, list);
            callback.toggle.outer.refreshItems();
        }
    }

    private class ChildrenLoadCallback extends ResultCallback<List<CommentT>> {
        final ToggleChildrenRunnable toggle;
        final long threadId;

        ChildrenLoadCallback(
                ToggleChildrenRunnable toggle,
                long threadId) {
            this.toggle = toggle;
            this.threadId = threadId;
        }

        @Override
        public void result(@Nullable List<CommentT> list) {
            // A null result becomes an empty list, so a failed fetch still clears the fetching
            // flag and leaves the post marked as expanded but with no children.
            toggle.outer.activityHost.getActivity().runOnUiThread(new ChildrenLoadedRunnable(this,
                    list == null ? new ArrayList<CommentT>() : list));
        }
    }

    /**
     * Runs on the UI thread as a three-way switch on the item id: a press during a fetch is
     * ignored, an expanded item collapses and its child rows are removed, and otherwise the item
     * is marked both displaying and fetching before the fetch starts.
     */
    private class ToggleChildrenRunnable implements Runnable {
        final BaseSocialGroupPostsPage<ParentT, ItemT, CommentT> outer;
        final Object item;

        ToggleChildrenRunnable(
                BaseSocialGroupPostsPage<ParentT, ItemT, CommentT> outer,
                Object item) {
            this.outer = outer;
            this.item = item;
        }

        @Override
        public void run() {
            long id = getId((ItemT) item);
            if (Boolean.TRUE.equals(outer.fetchingChildren.get(id))) {
                return;
            }
            if (Boolean.TRUE.equals(outer.displayingChildren.get(id))) {
                outer.displayingChildren.put(id, Boolean.FALSE);
                outer.removeCollapsedReplies();
                outer.refreshItems();
                return;
            }
            outer.displayingChildren.put(id, Boolean.TRUE);
            outer.fetchingChildren.put(id, Boolean.TRUE);
            // Redrawing before the fetch lets the row show its fetching state while fetchSubItems
            // runs, which may finish asynchronously.
            outer.refreshItems();

            outer.fetchSubItems((ItemT) item, new ChildrenLoadCallback(this, id));
        }
    }

    /**
     * Holds the page through the handler's weak reference; once the page is gone, the delayed
     * message does nothing.
     */
    private static class RefreshHandler extends MainActivity.WeakReferenceHandler<BaseSocialGroupPostsPage> {
        RefreshHandler(BaseSocialGroupPostsPage referent) {
            super(referent);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            BaseSocialGroupPostsPage obj = referent.get();
            if (obj == null) {
                return;
            }
            obj.refreshIfStale();
        }
    }

    @UiThread
    final void insertChildren(long rootAbstractPostId, List<CommentT> children) {
        int rootIndex = -1;
        for (int index = 0; index < adapter.getCount(); index++) {
            AbstractUIBParams params = (AbstractUIBParams) adapter.getItem(index);
            Long id = getThreadId((AbstractUIBSocialPost.Params) params);
            if (id == null || !id.equals(rootAbstractPostId)) {
                continue;
            }
            rootIndex = index + 1;
            break;
        }
        if (rootIndex < 0) {
            return;
        }
        // Inserting from last to first at one fixed index keeps the original order: for children
        // a, b, c, inserting c, then b, then a at rootIndex leaves a, b, c under the root.
        for (int i = children.size() - 1; i >= 0; i--) {
            CommentT comment = children.get(i);
            AbstractUIBSocialPost.Params params = createSubItemParams(comment);
            if (params != null) {
                adapter.insert(params, rootIndex);
                addedCount++;
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void refreshItemsOnUiThread() {
        activityHost.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshItems();
            }
        });
    }

    /**
     * Milliseconds that a freshly inserted reply is trusted before a refresh is allowed;
     * onReplyResult also uses this as the delay before the stale check.
     */
    static final long STALE_REFRESH_TIMEOUT = 5000;
    private boolean replyMode = false;
    private long lastRefreshTime = -1;
    @NonNull
    private final RefreshHandler refreshHandler;

    private void refreshIfStale() {
        // Skips the refresh while less than 5000 ms have passed: with lastRefreshTime 10000 and
        // the clock at 14000, 9000 is below 10000 so nothing happens, while at 16000 the value
        // 11000 is not. With lastRefreshTime -1 it always refreshes.
        if (System.currentTimeMillis() - STALE_REFRESH_TIMEOUT < lastRefreshTime) {
            return;
        }
        refreshItemsOnUiThread();
    }

    @UiThread
    final void refreshItems() {
        for (int i = 0; i < adapter.getCount(); i++) {
            AbstractUIBParams params = (AbstractUIBParams) adapter.getItem(i);
            if (params instanceof AbstractUIBSocialGroupComment.Params) {
                final long commentId = ((AbstractUIBSocialGroupComment.Params) params).feedPostComment.getId();
                ((AbstractUIBSocialGroupComment.Params) params)
                        .setDisplayingChildren(Boolean.TRUE.equals(displayingChildren.get(commentId)));
                ((AbstractUIBSocialGroupComment.Params) params)
                        .setFetchingChildren(Boolean.TRUE.equals(fetchingChildren.get(commentId)));
                ((AbstractUIBSocialGroupComment.Params) params)
                        .setJustPosted(false);
                ((AbstractUIBSocialGroupComment.Params) params).setGrayedOut(i != 0 && replyMode);
            }
        }

        adapter.notifyDataSetChanged();
    }

    private EditText replyEdit;
    private View replyButton;
    private View replyTextButton;

    /**
     * Inverted on purpose in its callers: postReply passes true to lock the field and text button
     * while the request runs, and onReplyResult passes false to unlock them again.
     */
    private void setReplyEnabled(boolean enabled) {
        replyEdit.setEnabled(!enabled);
        replyTextButton.setEnabled(!enabled);
    }

    @UiThread
    private void onReplyResult(
            @Nullable ItemT comment,
            @Nullable UIBEmptyStateListFooter.Params footer,
            int responseCode,
            String text) {

        // Find the pending message.
        int pendingIndex = -1;
        // Finds the pending row by comparing references with pendingParent and removes it;
        // pendingIndex stays -1 when the row is already gone, for example after a refresh.
        for (int i = 0; i < adapter.getCount(); i++) {
            AbstractUIBParams params = (AbstractUIBParams) adapter.getItem(i);
            if (params instanceof AbstractUIBSocialGroupComment.Params) {
                AbstractUIBSocialGroupComment.Params threadParams =
                        (AbstractUIBSocialGroupComment.Params) params;
                if (pendingParent == threadParams.feedPostComment) {
                    pendingIndex = i;
                    adapter.remove(threadParams);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }

        // Only 200 and 201 count as success. -1 restores the footer and text without a dialog,
        // while any other code, including the -2 that postReply uses for a missing code, also
        // shows the failure dialog.
        if (responseCode != 200 && responseCode != 201) {
            // Add the footer back.
            if (footer != null) {
                adapter.add(footer);
                adapter.notifyDataSetChanged();
            }
            replyEdit.setText(text);
            if (responseCode != -1) {
                UiHelper.showMessageDialog(new UiHelper.MessageDialogBuilder(activityHost.getActivity())
                        .setTitleRes(R.string.generic_api_failure_title)
                        .setMessageRes(R.string.generic_api_failure_message));
            }
        } else if (pendingParent == null || pendingIndex <= 0) {
            refresh();
        } else if (comment != null) {
            replyTarget = comment;
            // Records the insert time and schedules a check for 5000 ms later; refreshIfStale only
            // reloads if no newer insert has moved lastRefreshTime in the meantime.
            lastRefreshTime = System.currentTimeMillis();
            adapter.addItemAt(createItemParams(comment, null, replyTarget), pendingIndex);
            adapter.notifyDataSetChanged();
            refreshHandler.scheduleDelayed(STALE_REFRESH_TIMEOUT);
        }

        // Runs for every outcome, so the pending marker is dropped and the input unlocked whether
        // the post succeeded, failed or triggered a refresh.
        pendingParent = null;
        setReplyEnabled(false);
    }

    private void postReply() {
        if (dataSourceHolder.source == null || parentItem == null) {
            return;
        }

        final String text = replyEdit.getText().toString();
        // findMatch builds the optimistic item from the text; if it returns null the method stops
        // before the input is cleared, so the user's text stays in place.
        final ItemT newPost = dataSourceHolder.source.findMatch(parentItem, text);
        if (newPost == null) {
            return;
        }

        replyEdit.setText("");

        setReplyEnabled(true);
        exitReplyMode();

        pendingParent = newPost;
        replyTarget = null;
        AbstractUIBSocialPost.Params params = createItemParams(newPost, newPost, null);

        // The empty-state footer is taken out so the pending row does not sit beside the empty
        // placeholder; it is kept in footerCopy so a failed post can restore it.
        UIBEmptyStateListFooter.Params footer = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            AbstractUIBParams child = (AbstractUIBParams) adapter.getItem(i);
            if (child instanceof UIBEmptyStateListFooter.Params) {
                footer = (UIBEmptyStateListFooter.Params) child;
                adapter.remove(footer);
                break;
            }
        }
        // Index 1 puts the pending row under the first row, which is the summary row when there is
        // one; an empty list takes it at index 0.
        adapter.addItemAt(params, adapter.getCount() <= 0 ? 0 : 1);
        adapter.notifyDataSetChanged();

        final UIBEmptyStateListFooter.Params footerCopy = footer;
        dataSourceHolder.source.search(parentItem, text, new NonNullResultCallback<Pair<Integer, ItemT>>() {
            @Override
            public void result(@NonNull Pair<Integer, ItemT> value) {
                // A response with no code is mapped to -2, which onReplyResult treats as a failure
                // that shows the error dialog.
                final int code = value.getFirst() == null ? -2 : value.getFirst();
                onReplyResult(value.getSecond(), footerCopy, code, text);
            }
        });
    }

    /**
     * Does nothing outside reply mode; otherwise it hides the keyboard, shows the reply-text
     * button again and redraws the rows without graying.
     */
    private void exitReplyMode() {
        if (!replyMode) {
            return;
        }
        UiHelper.hideKeyboard(activityHost.getActivity(), replyEdit);
        replyEdit.clearFocus();

        replyMode = false;
        replyTextButton.setVisibility(View.VISIBLE);
        refreshItemsOnUiThread();
    }

    /**
     * Entering reply mode grays every row except the first and scrolls to the top. The scroll is
     * posted to the list view so it runs after the current layout pass.
     */
    public void startReply() {
        if (dataSourceHolder.source == null) {
            return;
        }
        if (replyMode) {
            return;
        }
        replyMode = true;
        UiHelper.showKeyboard(activityHost.getActivity(), replyEdit);
        UiHelper.setVisibilityAnimated(replyTextButton, View.INVISIBLE);
        refreshItemsOnUiThread();
        listContainer.getListView().post(new Runnable() {
            @Override
            public void run() {
                listContainer.getListView().smoothScrollToPosition(0);
            }
        });
    }

    /**
     * The toggle always runs on the UI thread, because it reads and changes the adapter and the
     * two state maps.
     */
    final void toggleChildren(@NonNull ItemT item) {
        activityHost.getActivity().runOnUiThread(new ToggleChildrenRunnable(this, item));
    }

    public final void reloadPage() {
        refresh();
    }

    @NonNull
    protected abstract AbstractUIBSocialPost.Params createItemParams(
            @NonNull ItemT item,
            @Nullable ItemT pending,
            @Nullable ItemT reply);

    /**
     * Must be called before refresh, startReply, toggleChildren or any other method that touches
     * the adapter, since the adapter and reply views are assigned only here.
     */
    public final void bindViews(@NonNull View view) {
        listContainer = view.findViewById(R.id.subpage_social_group_posts_main_listview);

        final View replyContainer = view.findViewById(R.id.subpage_social_group_posts_reply_container);
        replyEdit = view.findViewById(R.id.subpage_social_group_posts_reply_edittext);
        if (dataSourceHolder.config.limit > 0) {
            replyEdit.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(dataSourceHolder.config.limit)
            });
        }
        replyTextButton = view.findViewById(R.id.subpage_social_group_posts_reply_text_button);
        replyButton = view.findViewById(R.id.subpage_social_group_posts_reply_button);
        if (dataSourceHolder.source == null) {
            replyContainer.setVisibility(View.GONE);
        } else {
            replyButton.setOnClickListener(new ClickListener(AnalyticsAction.POST_COMMENT) {
                @Override
                public void onClickImpl(View v, @NonNull ActionCallback callback) {
                    postReply();
                    callback.execute();
                }
            });

            // Starts disabled, and the watcher below enables it only while the field holds
            // non-blank text.
            replyButton.setEnabled(false);
            replyEdit.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    String text = replyEdit.getText().toString();
                    replyButton.setEnabled(!CommonUtils.isBlank(text));
                }
            });
            replyTextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startReply();
                }
            });
        }

        listContainer.getListView().addOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Dragging the list by touch leaves reply mode, which hides the keyboard and
                // removes the graying.
                if (replyMode && i == SCROLL_STATE_TOUCH_SCROLL) {
                    exitReplyMode();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
            }
        });

        // The adapter only accepts rows of the five listed params classes, so every row built by
        // the create methods must be one of them.
        adapter = new UIBlockListAdapter2(activityHost.getActivity(),
                listContainer,
                UIBEmptyStateListFooter.Params.class,
                UIBSocialGroupThreadRaw.Params.class,
                UIBSocialGroupThreadHTML.Params.class,

                UIBSocialGroupCommentRaw.Params.class,
                UIBSocialGroupCommentHTML.Params.class) {

            // Locally inserted child rows don't count toward paging.
            @Override
            protected int getPrependedCount() {
                return super.getPrependedCount() - addedCount;
            }

            @Override
            protected boolean isPaged(int page) {
                return dataSourceHolder.paged;
            }

            @Override
            public void refresh() {
                // Resets every piece of local row state, including addedCount and both maps,
                // because the reload rebuilds all rows from the server. When called on the UI
                // thread the reset runs before super.refresh.
                activityHost.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pendingParent = null;
                        lastRefreshTime = -1;
                        replyTarget = null;
                        addedCount = 0;
                        fetchingChildren.clear();
                        displayingChildren.clear();
                    }
                });
                super.refresh();
            }

            @Override
            protected void fetchPage(int pageId, int pageLimit, Runnable successCallback, Runnable errorCallback) {
                final int pageIndex = pageId;
                final List<AbstractUIBParams> items = new ArrayList<>();
                // With no parent there is nothing to fetch: page 1 shows only the empty-state
                // placeholder and later pages load empty.
                if (parentItem == null) {
                    if (pageId == 1) {
                        UIBEmptyStateListFooter.Params params = new UIBEmptyStateListFooter.Params(activityHost.getActivity())
                                .setHintTitleText(R.string.discussions_empty_placeholder_text_title)
                                .setHintBodyText(R.string.discussions_empty_placeholder_text_body)
                                .setIconImageResId(R.drawable.empty_discussions);
                        items.add(params);
                    }
                    loadPageWithItems(pageId,
                            pageLimit,
                            successCallback,
                            errorCallback,
                            items);
                    return;
                }

                final AbstractUIBSocialPost.Params params = createSummaryParams(parentItem);
                final int start;
                final int count;

                // The parent post takes one slot of the first page.
                if (params != null) {
                    // With a summary row and pageLimit 20, page 1 holds the summary and asks for
                    // start 1 and count 19, while page 3 asks for start 2 and count 19. Without a
                    // summary, page 3 asks for start 3 and count 20.
                    if (pageId == 1) {
                        items.add(params);
                        start = pageId;
                    } else {
                        start = pageId - 1;
                    }
                    count = pageLimit - 1;
                } else {
                    start = pageId;
                    count = pageLimit;
                }

                final int startCopy = start;
                final int countCopy = count;

                fetchItems(parentItem, start, count, new ResultCallback<List<ItemT>>() {
                    @Override
                    public void result(@Nullable List<ItemT> list) {
                        // An empty or missing first page shows the placeholder instead of rows; a
                        // null result on any later page passes null on to loadPageWithItems.
                        if (pageIndex == 1 && (list == null || list.isEmpty())) {
                            UIBEmptyStateListFooter.Params params = new UIBEmptyStateListFooter.Params(activityHost.getActivity())
                                    .setHintTitleText(R.string.discussions_empty_placeholder_text_title)
                                    .setHintBodyText(R.string.discussions_empty_placeholder_text_body)
                                    .setIconImageResId(R.drawable.empty_discussions);
                            items.add(params);
                        } else if (list == null) {
                            loadPageWithItems(startCopy,
                                    countCopy,
                                    successCallback,
                                    errorCallback,
                                    null);
                            return;
                        } else {
                            for (ItemT item : list) {
                                // Passing pendingParent and replyTarget lets the subclass mark the
                                // pending and the just-confirmed reply in freshly loaded rows, and
                                // reply mode grays every loaded comment row.
                                AbstractUIBSocialPost.Params params = createItemParams(item, pendingParent, replyTarget);
                                if (replyMode && (params instanceof AbstractUIBSocialGroupComment.Params)) {
                                    ((AbstractUIBSocialGroupComment.Params) params).setGrayedOut(true);
                                }
                                items.add(params);
                            }
                        }
                        loadPageWithItems(startCopy,
                                countCopy,
                                successCallback,
                                errorCallback,
                                items);
                    }
                });
            }

            @Override
            protected long getStableId(AbstractUIBParams uib) {
                // Threads and comments use their server ids as stable ids; every other row, such
                // as the empty-state footer, gets 0.
                if (uib instanceof AbstractUIBSocialGroupThread.Params) {
                    return ((AbstractUIBSocialGroupThread.Params) uib).socialGroupThread.id;
                } else if (uib instanceof AbstractUIBSocialGroupComment.Params) {
                    return ((AbstractUIBSocialGroupComment.Params) uib).feedPostComment.getId();
                }
                return 0;
            }
        };
        listContainer.setAdapter(adapter);

    }
}
