/*
 * Describes which channel post a comments page should show: a loaded post, a post id, or the id of
 * a reply whose parent is wanted. load tries those sources in that order and reports through
 * GetRequestCallBack.requestCompleted, building the result itself when no request is needed. A
 * fetched post is cached in post, so later getPost and load calls reuse it.
 */
package com.jalladex.view.page.community.wall.comments;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.SLMAPIHTTPRequestResponse;
import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller;
import com.jalladex.studentlifemobileapi.resource.ChannelPost;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;

import app.deeplink.MainController;

public class ChannelPostReference {
    
    // Attributes
    @Nullable
    private final Long postId;
    /**
     * This is the id of a reply; loading fetches it first, then the post named by its
     * parent_post_id.
     */
    @Nullable
    private final Long replyPostId;
    /**
     * The field is set by ofPost or filled in by loadPost after a successful fetch.
     */
    @Nullable
    private ChannelPost post;
    
    /**
     * load does not use this; the page passes it to its superclass as the group id.
     */
    @Nullable
    final Long channelId;
    
    private ChannelPostReference(@Nullable Long postId, @Nullable Long replyPostId, @Nullable ChannelPost post, @Nullable Long channelId) {
        this.postId = postId;
        this.replyPostId = replyPostId;
        this.post = post;
        this.channelId = channelId;
    }
    
    /** Refers to the parent of the given reply post. */
    public static ChannelPostReference ofReplyId(long parentPostId, @Nullable Long channelId) {
        return new ChannelPostReference(null, parentPostId, null, channelId);
    }
    
    public static ChannelPostReference ofPost(@NonNull ChannelPost post) {
        return new ChannelPostReference(null, null, post, null);
    }
    
    public static ChannelPostReference ofPostId(long postId) {
        return ofPostIdWithChannel(postId, null);
    }
    
    public static ChannelPostReference ofPostIdWithChannel(long postId, @Nullable Long channelId) {
        return new ChannelPostReference(postId, null, null, channelId);
    }
    
    @Nullable ChannelPost getPost() {
        return post;
    }
    
    void load(@NonNull MainController controller, @NonNull GetRequestCallBack<ChannelPost> callBack) {
        // A cached post wins, so a second load makes no request.
        if(post != null) {
            completeWithPost(callBack);
        }
        else if(postId != null) {
            loadPost(controller, postId, callBack);
        }
        else if(replyPostId != null) {
            loadParentPost(controller, replyPostId, callBack);
        }
        else {
            completeNotFound(callBack);
        }
    }
    
    private void completeNotFound(@NonNull GetRequestCallBack<ChannelPost> callBack) {
        // A reference with no source yields no resource and code 404, which the page treats like a
        // failed fetch.
        callBack.requestCompleted(new SLMAPIWebServiceCaller.SLMAPIRequestResult<>(null, new SLMAPIHTTPRequestResponse(404, null), null));
    }
    
    private void completeWithPost(@NonNull GetRequestCallBack<ChannelPost> callBack) {
        // Completes synchronously on the calling thread with code 200 and without a network
        // request.
        callBack.requestCompleted(new SLMAPIWebServiceCaller.SLMAPIRequestResult<>(post, new SLMAPIHTTPRequestResponse(200, null), null));
    }
    
    private void loadParentPost(@NonNull MainController controller, long replyPostId, @NonNull GetRequestCallBack<ChannelPost> callBack) {
        GetRequestCallBack<ChannelPost> replyPostCallBack = new GetRequestCallBack<ChannelPost>() {
            @Override
            protected void requestResult(@NonNull SLMAPIWebServiceCaller.SLMAPIRequestResult<ChannelPost> result) {
                ChannelPost replyPost = result.resource;
                if(replyPost == null) {
                    // If the reply cannot be loaded, its result and status code are passed on
                    // unchanged and the parent is never requested.
                    callBack.requestCompleted(result);
                }
                else {
                    loadPost(controller, replyPost.parent_post_id, callBack);
                }
            }
        };
        controller.getApiCaller().getChannelPost(replyPostId, replyPostCallBack);
    }
    
    private void loadPost(@NonNull MainController controller, long postId, @NonNull GetRequestCallBack<ChannelPost> callBack) {
        GetRequestCallBack<ChannelPost> postCallBack = new GetRequestCallBack<ChannelPost>() {
            @Override
            protected void requestResult(@NonNull SLMAPIWebServiceCaller.SLMAPIRequestResult<ChannelPost> result) {
                ChannelPost post = result.resource;
                if(post != null) {
                    // A failed fetch leaves any earlier cached post in place, but the failed
                    // result still goes to the caller.
                    ChannelPostReference.this.post = post;
                }
                callBack.requestCompleted(result);
            }
        };
        controller.getApiCaller().getChannelPost(postId, postCallBack);
    }
}
