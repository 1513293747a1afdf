/*
 * Shows the users the current user has blocked and lets them unblock one. refreshUI fetches the
 * list from the API and hands it, on the UI thread, to populateList. populateList builds a fresh
 * adapter and a fresh row-click listener on every load. Tapping a row asks for confirmation. On
 * yes, the wait view is shown and unblockUser is called, and its callback calls refreshUI, so the
 * list reloads and populateList hides the wait view again.
 */
package app.account2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ItemClickListener;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.RowViewFactory;

import java.util.ArrayList;
import java.util.List;

import app.deeplink.MainController;
import app.ui.dialog.UiHelper;
import app.rowui.SelectableArrayAdapter;
import app.screens.AnalyticsAction;
import app.screens.Screen;

public class BlockListPage extends ClosableSubPage {
    
    private ListView blockListView;
    
    public BlockListPage(MainView controller) {
        super(controller);
    }

    /**
     * Static, so the controller is passed in explicitly. Each row is drawn by RowViewFactory from
     * its User, and convertView is passed along so rows can be recycled.
     */
    private static SelectableArrayAdapter<User> createAdapter(final MainController controller, List<User> aUserList) {
        return new SelectableArrayAdapter<User>(controller.getActivity(), android.R.layout.simple_list_item_1, aUserList) {
            @NonNull
            @Override
            public View getViewInternal(int position, View convertView, ViewGroup parent) {
                User u = getItem(position);
                return RowViewFactory.createUserRowView(controller, convertView, parent, u);
            }
        };
    }
    
    private void populateList(List<User> aUserList) {
        // Each load replaces the adapter, and the listener below captures this adapter to look up
        // the tapped user.
        final SelectableArrayAdapter<User> adapter = createAdapter(controller, aUserList);
        blockListView.setAdapter(adapter);
        blockListView.setOnItemClickListener(new ItemClickListener(AnalyticsAction.ROW_SELECTION) {
            @Override
            protected void onItemClickImpl(AdapterView<?> parent, View v, int index, long id, ActionCallback callback) {
                final User user = adapter.getItem(index);
                if (user == null) {
                    return;
                }

                Runnable unblockUserAction = new Runnable() {
                    @Override
                    public void run() {
                        setWaitViewVisible(true);
                        // The result is ignored: whatever the status, the list is reloaded, and
                        // populateList then clears the wait view.
                        controller.getApiCaller().unblockUser(user.id, new PutRequestCallBack<User>() {
                            @Override
                            public void requestResult(User result, int statusCode, String err) {
                                refreshUI();
                            }
                        });
                    }
                };
                
                // Yes runs unblockUserAction. No is set as the neutral button with no action, so
                // it only closes the dialog.
                UiHelper.showMessageDialog(
                        new UiHelper.MessageDialogBuilder(controller.getActivity())
                                .setMessageRes(R.string.unblock_question)
                                .setOkTextRes(R.string.yes)
                                .setNeutralTextRes(R.string.no)
                                .setOkAction(unblockUserAction));
                
                // The tapped user's id goes to the callback as an extra. This happens as soon as
                // the dialog is shown, before the user answers.
                callback.executeWithExtra(user.id);
            }
        });
        
        // Clears the wait view that was shown while an unblock was running.
        setWaitViewVisible(false);
    }

    @NonNull
    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.BLOCK_LIST;
    }
    
    @Override
    public int getLayoutID() {
        return R.layout.subpage_user_profile_edit_blocklist;
    }
    
    @Override
    protected int getTitleStringResId() {
        return R.string.blocked_users;
    }
    
    @Override
    public void initComponents(View rootView) {
        blockListView = rootView.findViewById(R.id.subpage_user_profile_edit_blocklist_listview);
        // Loading starts as soon as the list view is bound.
        refreshUI();
    }
    
    @Override
    public void refreshUI() {
        controller.getApiCaller().getBlockedUsers(
                new GetRequestCallBack<ResourcesListResource<User>>() {
                    @Override
                    protected void requestResult(ResourcesListResource<User> result) {
                        // A null result gives an empty list, so the list is emptied rather than
                        // left showing the old rows.
                        final List<User> toR = new ArrayList<>();
                        if (result != null) {
                            toR.addAll(result.resourcesList);
                        }
                        // populateList changes the ListView, so it is posted to the UI thread.
                        controller.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                populateList(toR);
                            }
                        });
                    }
                });
    }
}
