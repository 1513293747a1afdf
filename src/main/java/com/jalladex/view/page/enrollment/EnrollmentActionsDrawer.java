/*
 * Shows a pop-up list of enrollment actions and forwards each row or cancel click to a delegate,
 * hiding itself afterwards. The constructor reads integration config from the MainController and
 * may start a scheduler URL request. onFinishInflate then builds the shared actions list from that
 * config and binds it to the REAListView through an adapter that reads the list directly. The add
 * and remove methods edit that list in place and notify the adapter, so they do nothing until
 * onFinishInflate has run with a config present. addDropAction puts drop at index 0, addSwapAction
 * puts swap at index 1 (or 0 on an empty list), and the scheduler entry is inserted after any
 * leading drop and swap rows.
 */
package com.jalladex.view.page.enrollment;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.deeplink.MainController;
import app.rowui.SelectableArrayAdapter;
import app.ui.dialog.UiHelper;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.listview.REAListView;
import com.jalladex.middlewareapi.MWAPIEnrollment;
import com.jalladex.middlewareapi.ThreadPool;
import com.jalladex.studentlifemobileapi.resource.subresource.IntegrationConfigData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

/**
 * A drawer listing enrollment actions (drop, swap, planner, etc). This supports
 * dynamically adding and removing actions.
 */
public class EnrollmentActionsDrawer extends ConstraintLayout {
    /**
     * A touch-down on the drawer's own area hides it. Returning false lets the event go on to
     * onTouchEvent, which consumes it.
     */
    private final OnTouchListener outsideTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                hide();
            }
            return false;
        }
    };
    /**
     * Initialized right after the super constructor, so getContext() is already set. It can be
     * null, which the constructor checks before using it.
     */
    private final MainController appState = MainController.fromContext(getContext());
    /**
     * Read once in the constructor. While it is null, onFinishInflate returns early and every
     * action stays unbuilt.
     */
    @Nullable
    private IntegrationConfigData integrationConfig;
    /**
     * Non-null only when the config carries a URL. buildActions waits on it once.
     */
    @Nullable
    private Future<String> collegeSchedulerFuture;
    /**
     * Backing list read directly by the adapter's getCount, getItem and getViewInternal. It stays
     * null until onFinishInflate builds it, so every mutator checks it first.
     */
    private List<ActionItem> actions;
    /**
     * Receives every row and cancel click. It must be set through setDelegate before the user
     * taps, because the click handlers call it without a null check.
     */
    private ClickListener delegate;
    private REAListView actionList;
    /**
     * The college scheduler request starts here, at construction. buildActions waits for it off
     * the UI thread, so inflation does not block on it.
     */
    public EnrollmentActionsDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A null controller leaves both the config and the future null, and the drawer then shows
        // no actions.
        if (appState != null) {
            integrationConfig = appState.getServiceHolder().getExtraConfig(1);
            if (integrationConfig != null && integrationConfig.url != null) {
                collegeSchedulerFuture = MWAPIEnrollment.callCollegeSchedulerUrl(integrationConfig.url);
            }
        }
    }

    /**
     * Sets GONE at once, without the animation that show uses.
     */
    private void hide() {
        setVisibility(GONE);
    }

    /**
     * Returns an empty list when there is no integration config. The scheduler entry is added, once
     * its request is done, only if it returned a non-null value. A failed or interrupted request is
     * logged and its entry left out.
     */
    @NonNull
    private List<ActionItem> buildActions(@Nullable IntegrationConfigData integrationConfig) {
        if (integrationConfig == null) {
            return new ArrayList<>();
        }

        // Captured here so the async callback can look up the scheduler label later.
        final Context context = appState.getActivity();
        if (collegeSchedulerFuture != null) {
            // Future.get() blocks, so it runs off the UI thread; the entry then goes after the
            // drop and swap actions, ahead of the planner and the shopping cart.
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... nothings) {
                    try {
                        return collegeSchedulerFuture.get();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(String url) {
                    if (url == null) {
                        return;
                    }
                    // Skips past leading drop and swap rows. For example, [drop, swap, planner]
                    // gives index 2, so the scheduler entry lands just before the planner.
                    // onPostExecute runs on the UI thread after onFinishInflate has assigned
                    // actions and actionList.
                    int index = 0;
                    while (index < actions.size() && (actions.get(index).containerId == R.id.enrollment_drop_container_id
                            || actions.get(index).containerId == R.id.popup_list_item_id)) {
                        index++;
                    }
                    actions.add(index, new ActionItem(context.getString(R.string.enrollment_college_scheduler),
                            R.id.enrollment_cscheduler_container_id));
                    ((SelectableArrayAdapter) actionList.getAdapter()).notifyDataSetChanged();
                }
            }.executeOnExecutor(ThreadPool.getExecutor());
        }
        // Double-brace initialization builds an anonymous ArrayList subclass holding only the
        // planner, then the shopping cart. Drop and swap are not added here; addDropAction and
        // addSwapAction insert them later.
        return new ArrayList<ActionItem>() {{
            if (integrationConfig.enablePlanner) {
                add(new ActionItem(context.getString(R.string.enrollment_planner_title),
                        R.id.enrollment_planner_container_id));
            }
            if (integrationConfig.shoppingCart) {
                add(new ActionItem("Shopping Cart", R.id.enrollment_shoppingcart_container_id));
            }
        }};
    }

    /**
     * Zero while actions is unbuilt, for instance before inflation or when there was no config.
     */
    int getActionsCount() {
        return actions == null ? 0 : actions.size();
    }

    void dismiss() {
        hide();
    }

    /**
     * Removes only index 0, and only when that row is the drop row, which is where addDropAction
     * places it.
     */
    void removeDropAction() {
        if (actionList == null || (null == actions || actions.isEmpty()) ||
                actions.get(0).containerId != R.id.enrollment_drop_container_id) {
            return;
        }

        actions.remove(0);
        ((SelectableArrayAdapter) actionList.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Finds the swap row by its localized label rather than its id. The loop breaks right after
     * remove, so the for-each never reads the modified list. The adapter is notified even when no
     * row matched.
     */
    void removeSwapAction() {
        if (integrationConfig == null || !integrationConfig.enableSwap
                || actionList == null || (null == actions || actions.isEmpty())) {
            return;
        }

        String label = appState.getActivity().getString(R.string.swap_class_enrollment);
        for (ActionItem actionItem : actions) {
            if (label.equals(actionItem.label)) {
                actions.remove(actionItem);
                break;
            }
        }

        ((SelectableArrayAdapter) actionList.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Removes every action, so the count drops to zero.
     */
    void clearActions() {
        // Leaves the list object in place, so later add calls still work.
        if (actions == null || actionList == null) {
            return;
        }

        actions.clear();
        ((SelectableArrayAdapter) actionList.getAdapter()).notifyDataSetChanged();
    }

    boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    void show() {
        UiHelper.setVisibilityAnimated(this, VISIBLE);
    }

    /**
     * Does nothing when drop is already first. Otherwise it inserts at 0 and every other row
     * shifts down by one.
     */
    void addDropAction() {
        if ((null == actions || actionList == null) || (!actions.isEmpty() && actions.get(0).containerId == R.id.enrollment_drop_container_id)) {
            return;
        }

        actions.add(0, new ActionItem(getContext().getString(R.string.drop_class_enrollment), R.id.enrollment_drop_container_id));
        ((SelectableArrayAdapter) actionList.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Requires swap to be enabled in the config. The label loop below rejects a second swap row.
     */
    void addSwapAction() {
        if (integrationConfig == null || !integrationConfig.enableSwap || actionList == null || (null == actions)) {
            return;
        }

        String label = appState.getActivity().getString(R.string.swap_class_enrollment);
        for (ActionItem actionItem : actions) {
            if (label.equals(actionItem.label)) {
                return;
            }
        }

        // With entries present, swap goes at index 1 behind drop: [drop, planner] becomes [drop,
        // swap, planner]. An empty list gets it at 0.
        actions.add(actions.isEmpty() ? 0 : 1, new ActionItem(label, R.id.popup_list_item_id));
        ((SelectableArrayAdapter) actionList.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Runs once the layout's children exist, so findViewById can reach the cancel view and the
     * list. Without a config it leaves actions and actionList null, which turns every add and
     * remove call into a no-op.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (integrationConfig == null) {
            return;
        }
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (null == inflater) {
            return;
        }

        View cancelView = findViewById(R.id.action_cancel);
        // The cancel view's id is cleared after lookup. The delegate therefore receives cancel
        // with NO_ID, while action rows arrive carrying their containerId.
        cancelView.setId(View.NO_ID);
        cancelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.onClick(v);
                hide();
            }
        });
        // Built before the adapter exists. The scheduler callback, if any, inserts into this same
        // list later.
        actions = buildActions(integrationConfig);


        actionList = (REAListView) findViewById(R.id.action_list);
        actionList.setAdapter(new SelectableArrayAdapter<ActionItem>(appState.getActivity(), android.R.layout.simple_list_item_1) {
            @Override
            @NonNull
            public View getViewInternal(int position, View convertView, ViewGroup parent) {
                ActionItem action = actions.get(position);
                // A fresh row is inflated on every call; convertView is not reused.
                TextView item = (TextView) inflater.inflate(R.layout.component_enrollment_action_item, actionList, false);
                item.setText(action.label);
                // The row's id is the action's container id, which is what the delegate sees on
                // click.
                item.setId(action.containerId);
                // Only the swap row also carries its label as a tag.
                if (action.containerId == R.id.popup_list_item_id) {
                    item.setTag(action.label);
                }
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delegate.onClick(v);
                        hide();
                    }
                });
                return item;
            }

            @Override
            public ActionItem getItem(int position) {
                return actions.get(position);
            }

            @Override
            public int getCount() {
                return actions.size();
            }
        });

        // Attached last, after the list is bound.
        setOnTouchListener(outsideTouchListener);
    }

    /**
     * Consuming every touch keeps events from reaching views behind the drawer.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    void setDelegate(ClickListener delegate) {
        this.delegate = delegate;
    }

    /**
     * Immutable pair of display label and the view id its row receives. The swap row is identified
     * by its label, the others by containerId.
     */
    private static class ActionItem {
        @NonNull
        final String label;
        final int containerId;

        ActionItem(@NonNull String label, @IdRes int containerId) {
            this.label = label;
            this.containerId = containerId;
        }
    }
}
