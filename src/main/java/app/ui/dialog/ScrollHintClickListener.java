/*
 * Click handler for the message dialog's footer button. It posts a ScrollHintRunnable to the
 * scroll view, which moves the message down, and calls onActionDone on the given callback right
 * away.
 */
package app.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import identity.HasId;

class ScrollHintClickListener extends ClickListener {
    final ScrollView scrollView;
    final Context context;

    ScrollHintClickListener(HasId callback, ScrollView scrollView, Context context) {
        super(callback);
        this.scrollView = scrollView;
        this.context = context;
    }

    @Override
    public void onClickImpl(View v, @NonNull ActionCallback callback) {
        scrollView.post(new ScrollHintRunnable(this));
        callback.onActionDone();
    }
}
