/*
 * Runs on the UI thread after a group thread loads, passing the thread and the saved root view to
 * the page's setupComments.
 */
package com.jalladex.view.page.community.wall.comments;

import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;

class SocialGroupThreadLoadRunnable implements Runnable {
    
    final SocialGroupThreadLoadCallBack callBack;
    final SocialGroupThread result;
    
    SocialGroupThreadLoadRunnable(SocialGroupThreadLoadCallBack callBack, SocialGroupThread result) {
        this.callBack = callBack;
        this.result = result;
    }
    
    @Override
    public void run() {
        callBack.page.setupComments(callBack.view, result);
    }
}
