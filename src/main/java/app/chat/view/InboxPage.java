/*
 * Root page that hosts the inbox. It supplies the layout, title, analytics screen and an
 * adjust-pan soft-input mode, and in initComponents it builds an InboxList over the page's list
 * and action-button views.
 */
package app.chat.view;

import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.mcgill.R;
import com.jalladex.view.MainView;
import com.jalladex.view.page.RootPage;
import app.screens.Screen;

public final class InboxPage extends RootPage {
    private InboxList inboxList;

    public InboxPage(@NonNull MainView controller) {
        super(controller);
    }

    /**
     * Delegates to the InboxList, so it requires initComponents to have run first; before that
     * inboxList is null.
     */
    public void openChat(final long userId) {
        inboxList.openChat(userId);
    }

    @NonNull
    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.INBOX;
    }

    @Override
    public int getLayoutID() {
        return R.layout.page_inbox;
    }

    @Override
    public void initComponents(View parentView) {
        inboxList = new InboxList(mainView, this, parentView, R.id.page_inbox_list, R.id.page_inbox_fab_menu_overlay);
    }

    @Override
    protected int getTitleStringResId() {
        return R.string.inbox;
    }

    @Override
    protected int getSoftInputMode() {
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
    }
}
