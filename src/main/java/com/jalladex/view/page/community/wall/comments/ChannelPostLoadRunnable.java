/*
 * Runs on the UI thread after a channel post loads, passing the post and the saved root view to
 * the page's setupComments.
 */
package com.jalladex.view.page.community.wall.comments;

import com.jalladex.studentlifemobileapi.resource.ChannelPost;

class ChannelPostLoadRunnable implements Runnable {
    
    final ChannelPostLoadCallBack callBack;
    final ChannelPost result;
    
    ChannelPostLoadRunnable(ChannelPostLoadCallBack callBack, ChannelPost result) {
        this.callBack = callBack;
        this.result = result;
    }
    
    @Override
    public void run() {
        callBack.page.setupComments(callBack.view, result);
    }
}
