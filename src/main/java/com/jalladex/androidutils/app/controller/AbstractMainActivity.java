/*
 * Re-applies theme colours across the activity's whole view tree. refreshAllViews takes the
 * content root and runs a walk of it on the UI thread. refreshView handles a recognised component
 * by calling that component's own refresh method, and it recurses through plain containers.
 * Subclasses can override refreshView to add more types.
 */
package com.jalladex.androidutils.app.controller;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.appcompat.app.AppCompatActivity;

import com.jalladex.androidutils.view.uicomponents.REButton;
import com.jalladex.androidutils.view.uicomponents.REIconButton;
import com.jalladex.androidutils.view.uicomponents.REIndeterminateProgressBar;
import com.jalladex.androidutils.view.uicomponents.RETextView;
import com.jalladex.androidutils.view.uicomponents.pager.REHorizontalPagerScrollView;

public abstract class AbstractMainActivity extends AppCompatActivity {

    public final void refreshAllViews() {
        // The content view is looked up on the calling thread. runOnUiThread then runs the walk at
        // once if that thread is already the UI thread, and posts it otherwise.
        final View contentView = findViewById(android.R.id.content);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshView(contentView);
            }
        });
    }

    @UiThread
    protected void refreshView(@Nullable View view) {
        if (view == null) {
            return;
        }

        // The branches exclude each other. A view matching one of the first four types is
        // refreshed but never recursed into, so any children it holds are skipped. Only ViewGroups
        // that match none of those types are walked.
        if (view instanceof REButton) {
            ((REButton) view).applyTextColor();

        } else if (view instanceof REIconButton) {
            ((REIconButton) view).applyBranding();

        } else if (view instanceof REIndeterminateProgressBar) {
            ((REIndeterminateProgressBar) view).updateAutoColor();

        } else if (view instanceof RETextView) {
            ((RETextView) view).applyThemeColors();

        } else if (view instanceof ViewGroup) {
            // A pager scroll view gets its own theme refresh and then still falls through to the
            // child walk below.
            if (view instanceof REHorizontalPagerScrollView) {
                ((REHorizontalPagerScrollView) view).refreshTheme();
            }

            // recurse into the children of any container
            ViewGroup vg = (ViewGroup) view;
            for (int i = 0; i < vg.getChildCount(); i++) {
                refreshView(vg.getChildAt(i));
            }
        }
    }

}
