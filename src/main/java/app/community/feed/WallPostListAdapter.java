/*
 * Base adapter for a paginated list of wall posts or comments: subclasses supply each post's data
 * and actions through abstract methods, and this class binds them into rows. getItemView inflates
 * or reuses a row, keeps a ViewHolder in its tag and calls bindView. The listeners bindView sets
 * lead to comments, likers, member pages, like toggling and an overflow menu of edit, flag and
 * delete, gated by canModerate, canReport and canDelete. A post id given at construction is
 * highlighted once: onItemsAppended finds and scrolls to it, then getItemView fades that row from
 * the highlight color to white.
 */
package app.community.feed;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import accessibility.AccessibilityUtils;
import app.branding.BrandingColorStore;
import app.community.CommunityPermissions;
import app.deeplink.MainController;
import app.interaction.LikeToggler;
import app.interaction.ResourceDeleter;
import app.account.ProfileController.ProfileViews;
import app.rowui.PaginatedListAdapter;
import app.screens.AnalyticsAction;
import app.social.pages.WhoLikedPostsPage;
import app.tuple.NonNullPair;
import app.ui.dialog.DrawableUtils;
import app.ui.dialog.UiHelper;
import app.util.CommonUtils;
import app.util.ResultCallback;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.listeners.LongClickListener;
import com.jalladex.androidutils.view.uicomponents.ViewWithFlatScaledBackground;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebRoundImageView;
import com.jalladex.studentlifemobileapi.resource.Channel;
import com.jalladex.studentlifemobileapi.resource.CommunityMemberInterface;
import com.jalladex.studentlifemobileapi.resource.SimpleUser;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.WallPost;
import com.jalladex.studentlifemobileapi.resource.subresource.ReadyRichText;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.MainView;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.uicomponents.richtext.RERichTextView;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBView;
import com.jalladex.view.uicomponents.uiblock.UIBChannelPostAutoResponse;
import com.jalladex.view.uicomponents.uiblock.UIBVChannelPostAutoResponse;

import java.util.List;

public abstract class WallPostListAdapter<T extends WallPost> extends PaginatedListAdapter<T> {

    /**
     * Opens the likers page; host is handed to that page and to member pages opened from a row.
     */
    final BasePage pageOpener;
    final MainView host;

    /**
     * Controller of host; dialogs, resource lookups and inflation here use its activity, and
     * isAuthor reads its session data and user service.
     */
    protected final MainController appSession;
    /**
     * Id of the post to highlight, or null. consumeHighlight sets it back to null once that row is
     * bound, which stops later findHighlightPosition calls from matching or scrolling again.
     */
    private Long highlightId;
    /**
     * Becomes true only when findHighlightPosition finds the id among loaded rows, so a row bound
     * before that is not highlighted.
     */
    private boolean highlightPending = false;

    WallPostListAdapter(MainView host, BasePage pageOpener, PullToRefreshListViewContainer listView, Long highlightId) {
        super(host.getController().getActivity(), listView);
        this.host = host;
        this.appSession = host.getController();
        this.pageOpener = pageOpener;
        this.highlightId = highlightId;
        listView.setBackgroundColor(UiHelper.resolveColor(appSession.getActivity(), R.color.very_light_gray));
    }

    protected abstract void openComments(T post);

    /**
     * The author test depends on whom the user posts as. With no channel source it compares the
     * current user with the post's author type and id; otherwise it compares the member in the
     * first element of the channel source pair.
     */
    final boolean isAuthor(@NonNull T post) {
        NonNullPair<CommunityMemberInterface.UseAsMemberInfo, List<Channel>> useAsMember = appSession.getSessionData().getSocialState().getChannelSource();
        if (useAsMember == null) {
            User user = appSession.getUserService().getCurrentUser();
            // Example: current user id 42 matches a post only when getAuthorType is USER and
            // getAuthorId is 42; with no signed-in user the result is false.
            return user != null && getAuthorType(post) == CommunityMemberInterface.CommunityMemberType.USER && user.id == getAuthorId(post);
        } else {
            return getAuthorType(post) == useAsMember.getFirst().memberType && useAsMember.getFirst().memberId ==  getAuthorId(post);
        }
    }

    /**
     * Overridable; by default only the author gets the edit item, and together with canDelete and
     * canReport this decides whether bindView shows the more button.
     */
    boolean canModerate(@NonNull T post) {
        return isAuthor(post);
    }

    protected abstract void openDetails(@NonNull T post);

    boolean canDelete(@NonNull T post) {
        return isAuthor(post);
    }

    /**
     * Called by DeleteConfirmAction after the user answers yes; each call builds a new
     * ResourceDeleter through createItemModel and passes this adapter to its delete.
     */
    final void deletePost(@NonNull T post) {
        createItemModel(post).delete(this);
    }

    /**
     * By default this is the opposite of canDelete, so each post shows either a flag item or a
     * delete item unless a subclass overrides one of them.
     */
    boolean canReport(@NonNull T post) {
        return !isAuthor(post);
    }

    protected abstract void flag(@NonNull T post);

    protected abstract boolean isReplyAllowed(@NonNull T post);

    private void toggleLike(@NonNull T post) {
        createListItem(post).toggleLike(this);
    }

    /**
     * user is non-null only when the current user liked the post; the likers page then lists that
     * user first, ahead of what loadLikers returns.
     */
    private void showLikers(T post, User user) {
        pageOpener.openPage(new WhoLikedPostsPage(host) {
            @Override
            protected void fetchLikers(int pageNb, int pageSize, @NonNull ResultCallback<List<CommunityMemberInterface>> callback) {
                // the current user takes one slot of the first page when given
                int requestedPageNb = pageNb;
                int requestedPageSize = pageSize;
                // Example with pageSize 20: page 1 asks loadLikers for page 1 with 19 entries, and
                // the user is added to make 20. Later page numbers are lowered by one and also ask
                // for 19 entries.
                if (user != null) {
                    requestedPageNb = pageNb == 1 ? pageNb : pageNb - 1;
                    requestedPageSize--;
                }

                loadLikers(post, requestedPageNb, requestedPageSize, new ResultCallback<List<CommunityMemberInterface>>() {
                    @Override
                    public void result(@Nullable List<CommunityMemberInterface> list) {
                        if (list == null) {
                            callback.result(null);
                        } else {
                            // Inserting at index 0 changes the list given by loadLikers, so
                            // subclasses must return a mutable list.
                            if (user != null && pageNb == 1) {
                                list.add(0, new SimpleUser(user.id, user.username, ProfileViews.getProfileAvatarUrl(user),
                                        ProfileViews.getThumbUrl(user), user.related_cc_admin_data));
                            }
                            callback.result(list);
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds a bottom overflow dialog with up to three items; the flag and delete items run
     * FlagPostAction and DeletePostAction, which show their own confirmation before acting.
     */
    private void showOverflowMenu(@NonNull T post) {
        UiHelper.MultiChoiceDialogBuilder builder = new UiHelper.MultiChoiceDialogBuilder(appSession.getActivity(), UiHelper.MultiChoiceStyle.MULTI_CHOICE_DIALOG_STYLE_OVERFLOW_BOTTOM);
        if (canModerate(post)) {
            builder.addItem(AnalyticsAction.DIALOG_OPTION_EDIT_POST)
                .setTextRes(isComment() ? R.string.edit_comment_action : R.string.edit_post)
                .setAction(new Runnable() {
                    @Override
                    public void run() {
                        openDetails(post);
                    }
                });
        }
        if (canReport(post)) {
            builder.addItem(AnalyticsAction.DIALOG_OPTION_FLAG_POST)
                .setTextRes(R.string.flag_post)
                .setAction(new FlagPostAction(this, post));
        }
        if (canDelete(post)) {
            builder.addItem(AnalyticsAction.DIALOG_OPTION_DELETE)
                .setTextRes(R.string.delete)
                .setStyle(UiHelper.ChoiceItemStyle.LIGHT_RED_ROUNDED)
                .setAction(new DeletePostAction(this, post));
        }
        UiHelper.showMultiChoiceDialog(builder);
    }

    protected abstract boolean isFlaggedByCurrentUser(@NonNull  T post);

    protected abstract void loadLikers(@NonNull T post, int pageNb, int pageSize, @NonNull ResultCallback<List<CommunityMemberInterface>> callback);

    /**
     * Long-pressing a message opens a one-item dialog whose action copies the trimmed plain text
     * to the clipboard.
     */
    private void copyText(@NonNull String text) {
        UiHelper.MultiChoiceDialogBuilder builder = new UiHelper.MultiChoiceDialogBuilder(appSession.getActivity(), UiHelper.MultiChoiceStyle.MULTI_CHOICE_DIALOG_STYLE_OVERFLOW_BOTTOM);
        builder.addItem(AnalyticsAction.COPY_TO_CLIPBOARD)
            .setTextRes(R.string.action_copy_text)
            .setStyle(UiHelper.ChoiceItemStyle.DARK_ROUNDED)
            .setAction(new Runnable() {
                @Override
                public void run() {
                    UiHelper.copyToClipboard(appSession.getActivity(), text);
                }
            });
        UiHelper.showMultiChoiceDialog(builder);
    }

    /**
     * Colors the like icon and label for the liked state. It then shows the likes count and the
     * like-and-comment container only when there is something to count.
     */
    private void bindLikeState(T post, boolean isLiked, int likeCount, int commentCount, ViewHolder holder) {
        int iconId ;
        int color;

        // Liked posts get the filled thumbs-up in the branding color, unliked ones the outline
        // icon in dark gray; comment rows use the small icon variants.
        if (isLiked) {
            iconId = isComment() ? R.drawable.ic_thumbsupsmallfilled : R.drawable.ic_thumbsupfilled;
            color = BrandingColorStore.getUiBrandingColor(appSession.getActivity());
        } else {
            iconId = isComment() ? R.drawable.ic_thumbsupsmall : R.drawable.ic_thumbsup;
            color = UiHelper.resolveColor(appSession.getActivity(), R.color.dark_gray3);
        }
        // likeIcon and likeText may be absent from the inflated layout, hence the null checks;
        // likesCountButton is used without one.
        if (holder.likeIcon != null) {
            DrawableUtils.setIcon(appSession.getActivity(), holder.likeIcon, iconId);
            holder.likeIcon.setPaintColor(color);
        }
        if (holder.likeText != null) {
            holder.likeText.setTextColor(color);
        }
        // Example: likeCount 3 shows the button with the plural string for 3 and uses that string
        // as its content description; 0 hides the button.
        if (likeCount > 0) {
            holder.likesCountButton.setVisibility(View.VISIBLE);
            String name = appSession.getActivity().getResources().getQuantityString(R.plurals.x_likes, likeCount, likeCount);
            AccessibilityUtils.setContentDescription(holder.likesCountButton, name);
            holder.likesCountButton.setText(name);

            holder.likesCountButton.setOnClickListener(new ClickListener(AnalyticsAction.FEED_LIKE_DETAILS_BUTTON) {
                @Override
                public void onClickImpl(View v, @NonNull ActionCallback actionCallback) {
                    // Whether the current user is shown is decided at tap time through
                    // isLikedByCurrentUser, not from the isLiked value used for the icon.
                    final long postId = getStableId(post);
                    showLikers(post, isLikedByCurrentUser(post) ? appSession.getUserService().getCurrentUser() : null);
                    actionCallback.executeWithExtra(postId);
                }
            });
        } else {
            holder.likesCountButton.setVisibility(View.GONE);
        }
        // The container hides only when both counts are zero; one like or one comment keeps it
        // visible.
        if (holder.likeAndCommentContainer != null) {
            holder.likeAndCommentContainer.setVisibility(likeCount == 0 && commentCount == 0 ? View.GONE : View.VISIBLE);
        }
    }

    protected abstract long getItemId(@NonNull T post);

    protected abstract boolean hasRichText(@NonNull T post);

    protected abstract long getTimestampSeconds(@NonNull T post);

    protected abstract long getAuthorId(@NonNull T post);

    @NonNull
    protected abstract CommunityMemberInterface.CommunityMemberType getAuthorType(@NonNull T post);

    protected abstract String getAuthorInfoText(@NonNull T post);

    protected abstract CharSequence getAuthorName(@NonNull T post);

    protected abstract ReadyRichText getMessageRichText(@NonNull T post);

    protected abstract int getLikeCount(@NonNull T post);

    protected abstract boolean isLikedByCurrentUser(@NonNull T post);

    protected abstract int getReplyCount(@NonNull T post);

    protected abstract boolean hasVisibleReplies(@NonNull T post);

    protected abstract boolean hasAuthorBadge(@NonNull T post);

    @Nullable
    protected abstract Boolean getApprovalStatus(@NonNull T post);

    protected abstract @NonNull LikeToggler createListItem(@NonNull T post);

    protected abstract ResourceDeleter createItemModel(@NonNull T post);

    /**
     * Rows are identified by the subclass item id; the base adapter's stable id is that same
     * value.
     */
    @Override
    protected long getStableId(@NonNull T post) {
        return getItemId(post);
    }

    /**
     * Returns true at most once per highlight: binding the matching row clears highlightId, so
     * later binds of any row return false.
     */
    private boolean consumeHighlight(@NonNull T post) {
        if (highlightPending && highlightId != null && highlightId.equals(getItemId(post))) {
            highlightId = null;
            return true;
        }
        return false;
    }

    /**
     * Searches the loaded rows for highlightId and returns its index. It returns null when there
     * is no id or the id is not among the checked rows; a match also sets highlightPending.
     */
    @Nullable
    Integer findHighlightPosition() {
        if (highlightId != null) {
            try {
                // Only indexes below getPageSize() - 1 are checked, 0 to 48 with the page size of
                // 50, and never past getCount().
                for (int i = 0; (i < getCount()) && i < (getPageSize() - 1); i++) {
                    T post = getItem(i);
                    if (highlightId.equals(getItemId(post))) {
                        highlightPending = true;
                        return i;
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Runs after each appended page, so while highlightId is still set, each new page triggers a
     * search and possibly a scroll.
     */
    @Override
    @UiThread
    protected void onItemsAppended(int newPageNb, int addedItemCount) {
        Integer highlightPosition = findHighlightPosition();
        if (highlightPosition != null) {
            // Posting defers the scroll until the current UI-thread work finishes, rather than
            // scrolling inside the append callback.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    // Adapter indexes exclude header views while list positions include them, so
                    // the header count is added; e.g. index 3 with one header scrolls to position
                    // 4.
                    listView.smoothScrollToPosition(Math.max(0, highlightPosition + listView.getHeaderViewsCount()));
                }
            });
        }
    }

    protected abstract boolean isComment();

    @Override
    protected boolean isDecorationSkipped(int position) {
        // Returns true for every position, so no row gets the base adapter's decoration.
        return true;
    }

    /**
     * The type ignores position: it is 1 when isComment is true and 0 otherwise. getViewTypeCount
     * reports 2 so the list keeps recycled views of both layouts apart.
     */
    @Override
    public int getItemViewType(int position) {
        return getViewKind();
    }

    int getViewKind() {
        return isComment() ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Binds one post into a new or recycled row. Listeners and visibilities are set again on each
     * call so that a reused row does not keep the previous post's state.
     */
    protected void bindView(T post, ViewHolder holder) {
        // One listener serves both the comments count and the comment button: it opens the
        // comments, hides the keyboard and logs the item id.
        ClickListener rowAction = new ClickListener(AnalyticsAction.ROW_SELECTION) {
            @Override
            public void onClickImpl(View view, @NonNull ActionCallback actionCallback) {
                openComments(post);
                UiHelper.hideKeyboard(appSession.getActivity(), view);
                actionCallback.executeWithExtra(getItemId(post));
            }
        };
        int likeCount = getLikeCount(post);
        int commentCount = getReplyCount(post);
        hasRichText(post);
        if (holder.commentsCountButton != null) {
            holder.commentsCountButton.setOnClickListener(rowAction);
            TextView commentsCountButton = holder.commentsCountButton;
            if (commentCount < 1) {
                commentsCountButton.setVisibility(View.GONE);
            } else {
                commentsCountButton.setVisibility(View.VISIBLE);
                commentsCountButton.setText(appSession.getActivity().getResources().getQuantityString(R.plurals.x_comments, commentCount, commentCount));
            }
        }
        if (holder.likeButton != null) {
            if (isReplyAllowed(post)) {
                holder.likeButton.setVisibility(View.VISIBLE);
            } else {
                holder.likeButton.setVisibility(View.GONE);
            }
        }
        if (holder.commentButton != null) {
            holder.commentButton.setOnClickListener(rowAction);
            if (hasVisibleReplies(post)) {
                holder.commentButton.setVisibility(View.VISIBLE);
            } else {
                holder.commentButton.setVisibility(View.GONE);
            }
        }
        bindLikeState(post, isLikedByCurrentUser(post), likeCount, commentCount, holder);
        ReadyRichText message = getMessageRichText(post);
        final String plainText = message.plain_text.trim();
        // The long-click copy is offered only when the trimmed plain text is non-empty; otherwise
        // the listener is cleared so a reused row does not copy an earlier post's text.
        if (!CommonUtils.isEmpty(plainText)) {
            holder.messageText.setOnLongClickListener(new LongClickListener(AnalyticsAction.ROW_LONG_CLICK) {
                @Override
                public boolean onLongClickImpl(View v, @NonNull ActionCallback actionCallback) {
                    copyText(plainText);
                    actionCallback.execute();
                    return true;
                }
            });
        } else {
            holder.messageText.setOnLongClickListener(null);
        }
        holder.messageText.setContent(message);
        holder.messageText.setLinkClickAnalyticsExtraInt(getStableId(post));
        // The auto-response params are built from the post, whether the user is its author, and
        // whether this is a comment list.
        if (holder.autoResponseView != null) {
            holder.autoResponseView.setParams(
                new UIBChannelPostAutoResponse.Params(appSession.getActivity()).setAutoResponseInfo(post, isAuthor(post), isComment()));
        }
        // getTimestampSeconds must return seconds since the epoch, as setPostTime converts from
        // epoch seconds.
        holder.setPostTime(appSession.getActivity(), getTimestampSeconds(post));
        holder.userNameText.setText(getAuthorName(post));
        holder.userProfileImage.setBitmapUrl(null);
        holder.userProfileImage.setBitmapUrl(getAuthorInfoText(post));
        holder.profileBadge.setVisibility(hasAuthorBadge(post) ? View.VISIBLE : View.GONE);

        final long authorId = getAuthorId(post);
        // Only a positive author id makes the profile area clickable, opening the member page for
        // the author's type and id. Otherwise the area is disabled, its listener removed and its
        // accessibility mode switched.
        if (authorId > 0) {
            holder.profileContainer.setEnabled(true);
            holder.profileContainer.setOnClickListener(new ClickListener(AnalyticsAction.FEED_USER) {
                @Override
                public void onClickImpl(View v, @NonNull ActionCallback actionCallback) {
                    CommunityMemberInterface.CommunityMemberType type = getAuthorType(post);
                    CommunityPermissions.openMemberPage(host, type, authorId);
                    actionCallback.execute();
                }});
            AccessibilityUtils.setAccessibilityMode(holder.profileContainer, AccessibilityUtils.AccessibilityMode.AUTO);
        } else {
            holder.profileContainer.setEnabled(false);
            holder.profileContainer.setOnClickListener(null);
            AccessibilityUtils.setAccessibilityMode(holder.profileContainer, AccessibilityUtils.AccessibilityMode.NO_HIDE_DESCENDANTS);
        }

        if (holder.likeButton != null) {
            // Comment rows drop any background on the like button, and its click toggles the like
            // through toggleLike.
            if (isComment() && holder.likeButton.getBackground() != null) {
                UiHelper.setViewBackground(holder.likeButton, null);
            }
            holder.likeButton.setOnClickListener(new ClickListener(AnalyticsAction.THREAD_COMMENT_LIKE) {
                @Override
                public void onClickImpl(View v, @NonNull ActionCallback actionCallback) {
                    toggleLike(post);
                    actionCallback.execute();
                }});
        }
        // The more button appears when any of the three checks passes. Under the default rules
        // canDelete or canReport is always true, so it is always shown unless a subclass overrides
        // them.
        if (canModerate(post) || canDelete(post) || canReport(post)) {
            holder.moreButton.setVisibility(View.VISIBLE);
            holder.moreButton.setOnClickListener(new ClickListener(AnalyticsAction.MORE_BUTTON) {
                @Override
                public void onClickImpl(View view, @NonNull ActionCallback actionCallback) {
                    showOverflowMenu(post);
                    actionCallback.execute();
                }
            });
        } else {
            holder.moreButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected View getItemView(final int position, final T post, ViewGroup parent, View view) {
        // A ProgressBar is never reused as a post row; a new layout is inflated for it as for a
        // null view, and its ViewHolder is stored as the view's tag.
        if (view == null || view instanceof ProgressBar) {
            view = appSession.getActivity().getLayoutInflater().inflate(getLayoutId(position), parent, false);
            view.setTag(new ViewHolder(view));
        }
        final ViewHolder holder = (ViewHolder) view.getTag();
        bindView(post, holder);
        // The highlighted row starts white, then a 1200 ms custom animation repaints its
        // background from a blend of the highlight color toward white. Other rows cancel any
        // running fade and are painted white.
        if (consumeHighlight(post)) {
            holder.root.setBackgroundColor(Color.WHITE);
            int highlightColor = UiHelper.resolveColor(appSession.getActivity(), R.color.blue);
            final int red = Color.red(highlightColor);
            final int green = Color.green(highlightColor);
            final int blue = Color.blue(highlightColor);
            // Each delta is the distance from a color channel to 255, so adding delta times factor
            // moves that channel toward white.
            final int redDelta = 0xFF - red;
            final int greenDelta = 0xFF - green;
            final int blueDelta = 0xFF - blue;
            // fades the highlight color towards white
            Animation animation = new AlphaAnimation(0.f, 0.f) {

                // Overriding applyTransformation without calling super leaves the view's alpha
                // untouched; the AlphaAnimation only supplies timing.
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation transformation) {
                    // factor runs from 0.8 to 1, so the row starts 80% of the way to white; e.g. a
                    // channel of 0 goes from 204 to 255.
                    float baseline = 0.8f;
                    float factor = baseline + (1.f - baseline) * interpolatedTime;
                    holder.root.setBackgroundColor(Color.argb(255,
                        (int) (red + redDelta * factor),
                        (int) (green + greenDelta * factor),
                        (int) (blue + blueDelta * factor)));
                }
            };
            animation.setDuration(1200);
            animation.setFillAfter(false);
            holder.root.startAnimation(animation);
        } else {
            // clearAnimation stops a fade started while the row showed the highlighted post, since
            // the view may now hold a different post.
            holder.root.clearAnimation();
            holder.root.setBackgroundColor(Color.WHITE);
        }
        return view;
    }

    @Override
    protected int getPageSize() {
        // Fifty items per page; findHighlightPosition also uses this value to bound its search.
        return 50;
    }

    /**
     * The layout follows the view type: 0 gives the wall post layout, 1 the comment layout.
     */
    final int getLayoutId(int position) {
        return (getItemViewType(position) == 0) ?
            R.layout.component_wallpost :
            R.layout.component_post_comment;
    }

    public void onRefresh2() {}

    static class ViewHolder {
        final View root;

        final View topSeparator;

        @Nullable final View commentButton;
        @Nullable final TextView commentsCountButton;
        final View moreButton;
        @Nullable final View likeButton;
        @Nullable final ViewWithFlatScaledBackground likeIcon;
        @Nullable final TextView likeText;
        @Nullable final View likeAndCommentContainer;
        final TextView likesCountButton;

        final RERichTextView messageText;
        @Nullable final UIBVChannelPostAutoResponse autoResponseView;

        private final TextView postDateText;

        final TextView userNameText;
        final WebRoundImageView userProfileImage;
        final View profileBadge;
        final View profileContainer;

        ViewHolder(View view) {
            root = view;
            topSeparator = view.findViewById(R.id.component_wallpost_top_separator);

            commentButton = view.findViewById(R.id.component_wallpost_comment_button);
            commentsCountButton = (TextView) view.findViewById(R.id.component_wallpost_comments_count_button);
            moreButton = view.findViewById(R.id.component_wallpost_more_button);
            likeButton = view.findViewById(R.id.component_wallpost_like_button);
            likeIcon = (ViewWithFlatScaledBackground) view.findViewById(R.id.component_wallpost_like_button_icon);
            likeText = (TextView) view.findViewById(R.id.component_wallpost_like_button_text);

            likeAndCommentContainer = view.findViewById(R.id.component_wallpost_like_and_comment_count_container);
            likesCountButton = (TextView) view.findViewById(R.id.component_wallpost_likes_count_button);
            messageText = (RERichTextView) view.findViewById(R.id.component_wallpost_message_content_richtext);
            autoResponseView = (UIBVChannelPostAutoResponse) view.findViewById(R.id.component_wallpost_auto_response_view);

            postDateText = (TextView) view.findViewById(R.id.component_wallpost_post_date_text);

            userNameText = (TextView) view.findViewById(R.id.component_wallpost_user_name_text);

            userProfileImage = (WebRoundImageView) view.findViewById(R.id.component_wallpost_user_profile_image);
            profileBadge = view.findViewById(R.id.component_wallpost_user_profile_image_badge);
            profileContainer = view.findViewById(R.id.component_wallpost_user_profile_picture_and_text_container);
            // Accessibility labels are set only when a MainController can be found from the view's
            // context.
            if (MainController.fromContext(view.getContext()) != null) {
                AccessibilityUtils.setAccessibilityLabelRes(likeButton, R.string.like);
                AccessibilityUtils.setAccessibilityLabelRes(commentButton, R.string.comment);
                AccessibilityUtils.setAccessibilityLabelRes(profileContainer, R.string.accessibility_go_to_the_user_profile);
            }
        }

        /**
         * instant is in seconds since the epoch and is shown as a past-message time string.
         */
        void setPostTime(@NonNull Context context, long instant) {
            postDateText.setText(RETimeFormatter.pastMessageTimeToString(context, RETimeFormatter.EpochConverter.fromEpochSeconds(instant)));
        }
    }
}
