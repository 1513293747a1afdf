package com.jalladex.view.page.enrollment;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.mcgill.R;

/**
 * Shows a spinning refresh view in the header while at least one load is pending. It uses a
 * counter so overlapping loads share a single spinner.
 */
class HeaderRefreshIndicator
{
    private final View headerView;
    private int refreshCount;
    private View refreshView;
    
    HeaderRefreshIndicator(@NonNull View headerView)
    {
        this.headerView = headerView;
    }

    @UiThread
    private void animateRefresh(boolean doStart)
    {
        // refreshView is looked up in setLoading before this method is called, so it is null
        // only when the header has no such view.
        if (refreshView == null) return;
        
        Animation anim = refreshView.getAnimation();

        if (doStart)
        {
            // already animating
            if (anim != null) return;

            anim = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            anim.setInterpolator(new LinearInterpolator());
            anim.setRepeatCount(Animation.INFINITE);
            anim.setRepeatMode(Animation.RESTART);
            anim.setDuration(1200);
            refreshView.startAnimation(anim);
        }
        else
        {
            // nothing to stop
            if (anim == null) return;
            
            // Cancelling alone leaves the animation attached to the view, so it is also cleared
            // to let a later start create a new rotation.
            anim.cancel();
            refreshView.clearAnimation();
        }
    }

    boolean isLoading() {return refreshCount != 0;}
    
    void setLoading(boolean isRefreshing)
    {
        // The count is not clamped. An extra false drives it below zero, and from there a later
        // true does not reach 1, so the spinner will not show again until reset.
        refreshCount += isRefreshing ? 1 : -1;
        if (refreshView == null) refreshView = headerView.findViewById(R.id.header_refresh_view_id);
        // Only the transitions 0→1 and 1→0 change the views. Nested calls move the count without
        // touching the UI.
        if (refreshCount == 1)
        {
            headerView.findViewById(R.id.header_right_container_id).setVisibility(View.INVISIBLE);
            animateRefresh(true);
            refreshView.setVisibility(View.VISIBLE);
        }
        else if (refreshCount == 0)
        {
            animateRefresh(false);
            refreshView.setVisibility(View.GONE);
            headerView.findViewById(R.id.header_right_container_id).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the counter is reset; the views stay in whatever state they were in.
     */
    void reset() {
        refreshCount = 0;
    }
}
