/*
 * Shows the comments of a group thread with a footer for writing one, given either the thread
 * itself or only its id. When only the id is known, initComponents fetches the thread and
 * SocialGroupThreadLoadCallBack brings it back to setupComments on the UI thread; otherwise setup
 * runs at once. setupComments wires the footer, a login listener and the comment list.
 * updateTitleAndFooter then shows the footer and the comments title only if the user's membership
 * in the thread's group allows commenting.
 */
package com.jalladex.view.page.community.wall.comments;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.studentlifemobileapi.resource.request.callback.AbstractRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.WallImage;
import com.jalladex.controller.service.NotificationHelper;
import com.jalladex.view.MainView;

import java.util.List;

import app.screens.Screen;
import app.community.feed.SocialGroupCommentList;
import app.community.feed.SocialGroupThreadList;
import app.listeners.EmptySocialListener;
import app.social.pages.BasePostPage;
import app.tuple.NonNullPair;
import ui.ListAdapterWrapper;
import app.util.ResultCallback;

public final class SocialGroupThreadCommentsPage extends BasePostPage {
    
    // Technical
    private final long threadId;
    /**
     * This is null when the page was built from an id alone; threadId is always set and keys the
     * request and the notifications.
     */
    private final SocialGroupThread thread;
    
    // UI
    private WriteNewCommentFooterView footerView;
    /**
     * This helper list never fetches. It forwards change notifications to commentsController once
     * setupComments has created it, and drops them before.
     */
    private final SocialGroupThreadList listHelper;
    private SocialGroupCommentList commentsController;
    
    public SocialGroupThreadCommentsPage(MainView mainView, long threadId) {
        this(mainView, threadId, null, null);
    }
    
    public SocialGroupThreadCommentsPage(MainView mainView, long threadId, Long groupId) {
        this(mainView, threadId, null, groupId);
    }
    
    public SocialGroupThreadCommentsPage(MainView mainView, SocialGroupThread thread) {
        this(mainView, thread, null);
    }
    
    public SocialGroupThreadCommentsPage(MainView mainView, SocialGroupThread thread, Long groupId) {
        // This reads thread.id, so this constructor needs a non-null thread.
        this(mainView, thread.id, thread, groupId);
    }
    
    private SocialGroupThreadCommentsPage(MainView mainView, long threadId, SocialGroupThread thread, Long groupId) {
        super(mainView, groupId);
        this.threadId = threadId;
        this.thread = thread;
        
        //noinspection ConstantConditions
        listHelper = new SocialGroupThreadList(mainView, this, new PullToRefreshListViewContainer(controller.getActivity()), null) {
            
            @Override
            protected void fetchPage(int pageElementsCount, int currentPageIndex, Runnable successCallback, Runnable errorCallback) {
                // nothing to fetch here
            }
            
            @Override
            public void notifyDataSetChanged() {
                if(commentsController == null) {
                    return;
                }
                commentsController.notifyDataSetChanged();
            }
        };
    }
    
    @Override
    @NonNull
    public Screen getAnalyticsCurrentContext() {
        return Screen.CLASS_WALL_COMMENTS;
    }
    
    @Override
    public int getLayoutID() {
        return R.layout.subpage_wall_post_comments;
    }
    
    @Override
    protected int getTitleStringResId() {
        return R.string.loading;
    }
    
    @Override
    protected void getViewedNotification(List<NonNullPair<NotificationHelper.NotificationType, Long>> list) {
        // The thread id is known from construction, so both notification types are reported even
        // before the thread loads.
        list.add(new NonNullPair<>(NotificationHelper.NotificationType.NEW_SOCIAL_GROUP_COMMENT, threadId));
        list.add(new NonNullPair<>(NotificationHelper.NotificationType.NEW_SOCIAL_GROUP_COMMENT_LIKE, threadId));
    }
    
    @Override
    public void initComponents(View rootView) {
        // Without a thread object a request is needed, and its failure closes the page with the
        // HTTP status code.
        if(thread == null) {
            controller.getApiCaller().getSocialGroupThread(threadId, new SocialGroupThreadLoadCallBack(this, rootView));
        }
        else {
            setupComments(rootView, thread);
        }
    }
    
    final void setupComments(View rootView, @NonNull SocialGroupThread thread) {
        // footerView is set first because updateTitleAndFooter, reached from the listener and the
        // reloads below, changes its visibility.
        footerView = rootView.findViewById(R.id.campus_feed_thread_comments_write_new_comment_footer_view);
        footerView.setupUploader(controller, this, rootView, new WriteNewCommentFooterView.CommentSubmitter() {
            
            @Override
            @Nullable
            protected Integer getCharacterLimit() {
                // The limit depends on the thread's group, unlike the fixed limit of channel
                // replies.
                return getPostCharLimit(controller, thread.group_id);
            }
            
            @Override
            protected boolean canPostRichText() {
                // Comments here are always plain text, so the composer does not keep image aspect.
                return false;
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
                // Logging in can change group membership, so the title and footer are recomputed.
                refreshTitleAsync(thread);
            }
        });
    
        final PullToRefreshListViewContainer commentsListContainer = (PullToRefreshListViewContainer) rootView.findViewById(R.id.campus_feed_thread_comments_list);
        commentsController = new SocialGroupCommentList(mainView, this, 
            commentsListContainer, listHelper, thread, groupId) {
        
            @Override
            public void reload(@Nullable Runnable finishedCallBack) {
                // Each reload, including the refresh below, re-evaluates the title and footer
                // first.
                refreshTitleAsync(thread);
                super.reload(finishedCallBack);
            }
        
            @Override
            protected void loadComments(int index, int pageElementsCount, Runnable successCallback, Runnable errorCallback, ResultCallback<List<SocialGroupComment>> sideResultCallback) {
                // Index 1 is the first page; the facade marks the thread's comments as read when
                // it loads (no separate comments tracker exists in the app).
                super.loadComments(index, pageElementsCount, successCallback, errorCallback, sideResultCallback);
            }
        
        };
        commentsListContainer.setAdapter(new ListAdapterWrapper(commentsController));
        commentsController.refresh();
        setWaitViewVisible(false);
    }
    
    @NonNull
    private AbstractRequestCallBack<?> createPostRequest(String message, List<String> imageUrls, List<WallImage> attachedImages) {
        PostRequestCallBack callBack = new PostRequestCallBack<>();
        // Sends the plain message and uploaded image URLs against the thread id, with null as the
        // first argument.
        controller.getApiCaller().postSocialGroupComment(null, threadId, message, imageUrls, callBack);
        return callBack;
    }
    private void refreshTitleAsync(SocialGroupThread thread) {
        // Work is moved to the UI thread because the listener and reload callers may run
        // elsewhere, and the work touches views.
        controller.getActivity().runOnUiThread(new Runnable() {
        
            @Override
            public void run() {
                updateTitleAndFooter(thread);
            }
        });
    }
    private void updateTitleAndFooter(SocialGroupThread thread) {
        long groupId = thread.group_id;
        // The group is looked up in session state rather than fetched, so a group not held there
        // counts as no permission.
        SocialGroup group = controller.getSessionData().getSocialState().findSocialGroupById(groupId);
        final int titleResId;
        // With member_type 2 and min_commenting_member_type 1, the footer shows and the title
        // reads comments. With 0 against 1, or with no group, the footer is hidden and the title
        // reads wall post.
        if(group != null && group.member_type >= group.min_commenting_member_type) {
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
