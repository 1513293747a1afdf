/*
 * Receives the result of loading a channel post for ChannelPostCommentsPage. A missing post closes
 * the page with the returned HTTP code, for example 404 when the reference had nothing to load. A
 * found post is handed to ChannelPostLoadRunnable on the UI thread to build the comments view.
 */
package com.jalladex.view.page.community.wall.comments;

import android.view.View;

import androidx.annotation.Nullable;

import app.deeplink.MainController;

import com.jalladex.studentlifemobileapi.resource.ChannelPost;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;

class ChannelPostLoadCallBack extends GetRequestCallBack<ChannelPost> {
    
    final ChannelPostCommentsPage page;
    final View view;
    
    ChannelPostLoadCallBack(ChannelPostCommentsPage page, View view) {
        this.page = page;
        this.view = view;
    }
    
    @Override
    protected void requestResult(@Nullable ChannelPost result, int httpResultCode, String status) {
        if(result == null) {
            page.closeSubPageWithHttpErrorCode(httpResultCode);
        }
        else {
            MainController.fromContext(view.getContext()).getActivity().runOnUiThread(new ChannelPostLoadRunnable(this, result));
        }
    }
}
