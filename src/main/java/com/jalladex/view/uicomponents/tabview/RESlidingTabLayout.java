/*
 * A tab layout whose tabs are inflated from an underlined title layout, with a white selection
 * indicator. Two helpers change a tab's title text or its counter badge. Both post their work to
 * the activity's UI thread, so they can be called from another thread, and both find the tab by
 * its child index in the tab strip.
 */
package com.jalladex.view.uicomponents.tabview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import app.ui.dialog.UiHelper;

import com.mcgill.R;

public class RESlidingTabLayout extends SlidingTabLayout {

    public RESlidingTabLayout(Context context) {
        super (context);
        initTabLayout();
    }

    public RESlidingTabLayout(Context context, AttributeSet attrs) {
        super (context, attrs);
        initTabLayout();
    }

    public RESlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super (context, attrs, defStyleAttr);
        initTabLayout();
    }

    /**
     * Every constructor runs this, so each instance uses the same tab layout and indicator colour.
     */
    private void initTabLayout(){
        setCustomTabView(R.layout.component_tab_underlined_layout_pager, R.id.component_tab_underlined_layout_title);
        setSelectedIndicatorColors(0xFFFFFFFF);
    }

    public void setTabCounter(Activity activity, final int position, final int count){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // position must be the index of an existing tab, because getChildAt returns null
                // for any other index.
                final View tabView = tabStrip.getChildAt(position);

                View title = tabView.findViewById(R.id.component_tab_underlined_layout_title);
                int dpToPx16 = (int)UiHelper.dpToPx(activity, 16f);
                // When the count is above zero, the title gets 32dp of right padding instead of
                // 16dp, which leaves space for the counter beside it.
                if (count <= 0){
                    title.setPadding(dpToPx16, 0, dpToPx16, 0);
                }else{
                    int dpToPx32 = (int)UiHelper.dpToPx(activity, 32f);
                    title.setPadding(dpToPx16, 0, dpToPx32, 0);
                }

                TextView counterTV = tabView.findViewById(R.id.component_tab_underlined_layout_counter);
                UiHelper.setBadgeCount(counterTV, count);
            }
        });
    }

    public void setTabText(Activity activity, final int position, final String text){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextView tv = tabStrip.getChildAt(position).findViewById(R.id.component_tab_underlined_layout_title);
                tv.setText(text);
            }
        });
    }
}
