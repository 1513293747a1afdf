/*
 * Shows a channel post's comments with a footer for writing a reply, once the post has been
 * resolved. initComponents asks ChannelPostReference to load the post, and its callback hops to
 * the UI thread and calls setupComments. setupComments wires the footer, a login listener and the
 * comment list, then hides the wait view. The title starts as the loading string and is replaced
 * by updateTitleAndFooter on each list reload or login, which shows the footer only when replying
 * in the channel is allowed.
 */
package com.jalladex.view.page.community.wall.comments;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.controller.service.NotificationHelper;
import com.jalladex.studentlifemobileapi.resource.AbstractChannelPost;
import com.jalladex.studentlifemobileapi.resource.ChannelPost;
import com.jalladex.studentlifemobileapi.resource.request.callback.AbstractRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.ReadyRichText;
import com.jalladex.studentlifemobileapi.resource.subresource.WallImage;
import com.jalladex.studentlifemobileapi.utils.CommunityMessageData;
import com.jalladex.view.MainView;

import java.util.List;

import app.screens.Screen;
import app.community.CommunityPermissions;
import app.community.feed.ChannelCommentList;
import app.community.feed.ChannelPostList;
import app.listeners.EmptySocialListener;
import app.social.pages.BasePostPage;
import app.tuple.NonNullPair;
import ui.ListAdapterWrapper;

import org.json.JSONObject;

public final class ChannelPostCommentsPage extends BasePostPage {
    
    /**
     * getPost stays null until load succeeds, so members that read the post must cope with null.
     */
    @NonNull
    private final ChannelPostReference channelPostReference;
    
    //UI
    private WriteNewCommentFooterView footerView;
    /**
     * This helper list never fetches. Its change notifications are dropped until setupComments has
     * built commentsListController, and are forwarded to it afterwards.
     */
    private final ChannelPostList commentsListHelper;
    private ChannelCommentList commentsListController;
    
    public ChannelPostCommentsPage(MainView mainView, @NonNull ChannelPostReference channelPostReference) {
        // The reference's channel id becomes the page's group id; it is null for references made
        // with ofPost.
        super(mainView, channelPostReference.channelId);
        this.channelPostReference = channelPostReference;
        
        //noinspection ConstantConditions
        commentsListHelper = new ChannelPostList(mainView, this, new PullToRefreshListViewContainer(controller.getActivity()), null) {
            
            @Override
            protected void fetchPage(int pageElementsCount, int currentPageIndex, Runnable successCallback, Runnable errorCallback) {
                // nothing to fetch here
            }
            
            @Override
            public void notifyDataSetChanged() {
                if(commentsListController == null) {
                    return;
                }
                commentsListController.notifyDataSetChanged();
            }
        };
    }
    
    @Override
    @NonNull
    public Screen getAnalyticsCurrentContext() {
        return Screen.CHANNEL_POST_COMMENTS;
    }
    
    @Override
    public int getLayoutID() {
        return R.layout.subpage_wall_post_comments;
    }
    
    @Override
    protected int getTitleStringResId() {
        return R.string.loading;
    }
    
    @Nullable
    @Override
    protected Long getLogEventPageViewedExtraId() {
        AbstractChannelPost channelPost = channelPostReference.getPost();
        return channelPost == null ? null : Long.valueOf(channelPost.id);
    }
    
    @Override
    protected void getViewedNotification(List<NonNullPair<NotificationHelper.NotificationType, Long>> list) {
        AbstractChannelPost channelPost = channelPostReference.getPost();
        // Until the post is loaded, no notification types are reported as viewed.
        if(channelPost == null) {
            return;
        }
        list.add(new NonNullPair<>(NotificationHelper.NotificationType.NEW_CHANNEL_SUB_LEVEL_POST, channelPost.id));
        list.add(new NonNullPair<>(NotificationHelper.NotificationType.REACTION_TO_CHANNEL_SUB_LEVEL_POST, channelPost.id));
    }
    
    @Override
    public void initComponents(View rootView) {
        // Setup is deferred: the callback either closes the page with the HTTP code or calls
        // setupComments on the UI thread with the loaded post.
        channelPostReference.load(controller, new ChannelPostLoadCallBack(this, rootView));
    }
    
    final void setupComments(View rootView, @NonNull ChannelPost channelPost) {
        // footerView is assigned first because updateTitleAndFooter reads it, and both the login
        // listener and the list reload below can trigger that method.
        footerView = rootView.findViewById(R.id.campus_feed_thread_comments_write_new_comment_footer_view);
        footerView.setupUploader(controller, this, rootView, new WriteNewCommentFooterView.CommentSubmitter() {
            
            @Override
            protected Integer getCharacterLimit() {
                // Replies here have a fixed 750-character limit, unlike group thread comments,
                // whose limit depends on the group.
                return 750;
            }
            
            @Override
            protected boolean canPostRichText() {
                // This is the same school flag that createPostRequest checks, so the composer's
                // picture layout and the request format agree.
                return controller.getSessionData().getSchoolState().isCommunityRrtEnabled();
            }
            
            @NonNull
            @Override
            protected AbstractRequestCallBack<?> createRequest(String message, List<String> imageUrls, List<WallImage> attachedImages) {
                return createPostRequest(message, imageUrls, attachedImages);
            }
        });
        
        addModelListener(new EmptySocialListener() {
            @Override
            public void onLoggedIn() {
                // Permissions can change on login, so the title and footer visibility are
                // recomputed.
                refreshTitleAsync(channelPost);
            }
        });
    
        final PullToRefreshListViewContainer commentsListContainer = (PullToRefreshListViewContainer) rootView.findViewById(R.id.campus_feed_thread_comments_list);
        commentsListController = new ChannelCommentList(mainView, this, commentsListContainer,
            commentsListHelper, channelPost, groupId) {
            
            @Override
            public void reload(@Nullable Runnable finishedCallBack) {
                // Every reload, including the refresh call below, recomputes the title and footer
                // before loading.
                refreshTitleAsync(channelPost);
                super.reload(finishedCallBack);
            }
            
        };
        commentsListContainer.setAdapter(new ListAdapterWrapper(commentsListController));
        commentsListController.refresh();
        setWaitViewVisible(false);
    }
    
    @NonNull
    private AbstractRequestCallBack<?> createPostRequest(String message, List<String> imageUrls, List<WallImage> attachedImages) {
        String postMessage;
        List<String> imageUrlsForPostRequest;
        JSONObject richText;
        
        // With rich text enabled, the message and images travel only inside the rich text JSON and
        // the plain fields are sent as null. Otherwise the plain message and uploaded URLs are
        // sent and richText stays null.
        if(controller.getSessionData().getSchoolState().isCommunityRrtEnabled()) {
            postMessage = null;
            imageUrlsForPostRequest = null;
            richText = new CommunityMessageData(message, attachedImages).toRichText((ReadyRichText) null).toJSONObject();
            CommunityMessageData.stripRRTObjectFromDefaultableFields(richText);
        }
        else {
            postMessage = message;
            imageUrlsForPostRequest = imageUrls;
            richText = null;
        }
        AbstractChannelPost channelPost = channelPostReference.getPost();
        // The id falls back to 0 when no post is cached, though every successful path of
        // ChannelPostReference.load caches the post before setupComments can create the footer.
        long channelId = channelPost == null ? 0 : channelPost.channel_id;
        long parentPostId = channelPost == null ? 0 : channelPost.id;
        
        PostRequestCallBack callBack = new PostRequestCallBack<>();
        controller.getApiCaller().createChannelSubLevelPost(channelId, parentPostId, postMessage, richText, imageUrlsForPostRequest, callBack);
        return callBack;
    }
    
    private void refreshTitleAsync(ChannelPost channelPostp) {
        // Work is posted to the UI thread because the login listener and list reload may call this
        // from elsewhere, and the work changes views.
        controller.getActivity().runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                updateTitleAndFooter(channelPostp);
            }
        });
    }
    
    private void updateTitleAndFooter(ChannelPost channelPost) {
        final int titleResId;
        // For example, if the user may create sub-level posts in the post's channel, the footer
        // shows and the title reads comments. Otherwise the footer is hidden and the page is
        // titled as a single wall post.
        if(CommunityPermissions.canCreateSubLevelPost(controller, channelPost.channel_id)) {
            footerView.setVisibility(View.VISIBLE);
            titleResId = R.string.comments;
        }
        else {
            footerView.setVisibility(View.GONE);
            titleResId = R.string.wall_post;
        }
        setTitleComponentText(titleResId);
    }
}
