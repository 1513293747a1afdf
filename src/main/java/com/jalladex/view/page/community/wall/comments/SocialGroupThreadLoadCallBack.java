/*
 * Receives the result of fetching a group thread by id for SocialGroupThreadCommentsPage. A null
 * thread closes the page with the returned HTTP code. A loaded thread is handed to
 * SocialGroupThreadLoadRunnable on the UI thread, found through the controller of the root view's
 * context.
 */
package com.jalladex.view.page.community.wall.comments;

import android.view.View;

import androidx.annotation.Nullable;

import app.deeplink.MainController;

import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;

class SocialGroupThreadLoadCallBack extends GetRequestCallBack<SocialGroupThread> {
    
    final SocialGroupThreadCommentsPage page;
    final View view;
    
    SocialGroupThreadLoadCallBack(SocialGroupThreadCommentsPage page, View view) {
        this.page = page;
        this.view = view;
    }
    
    @Override
    protected void requestResult(@Nullable SocialGroupThread result, int httpResultCode, String status) {
        if(result == null) {
            page.closeSubPageWithHttpErrorCode(httpResultCode);
        }
        else {
            MainController.fromContext(view.getContext()).getActivity().runOnUiThread(new SocialGroupThreadLoadRunnable(this, result));
        }
    }
}
