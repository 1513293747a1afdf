/*
 * Lets the user type a school email address whose domain must come from the list given at
 * construction, and send it to the API. Each text change stores the input and re-runs validation.
 * Validation shows the save button only for a non-empty, well-formed address ending in an allowed
 * domain, and redraws the suggestion rows so the row whose "@domain" ends the input is marked.
 * Saving shows the wait view and calls addSchoolEmail. Its callback re-validates, which hides the
 * wait view, then closes the page on success or may show an error dialog.
 */
package app.account2;

import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.listeners.SimpleTextWatcher;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.legacyvh.SchoolEmailViewHolder;

import java.util.List;

import app.ui.dialog.UiHelper;
import app.rowui.SelectableArrayAdapter;
import app.screens.AnalyticsAction;
import app.screens.Screen;
import app.util.CommonUtils;

public class AddSchoolEmailPage extends ClosableSubPage {

    private EditText               emailInput;
    private SelectableArrayAdapter<String> suggestionAdapter;
    private View saveButton;
    /**
     * The latest input text, read by the adapter while drawing rows. It starts empty, so no row is
     * marked before typing.
     */
    private String                 enteredEmail = "";
    private final List<String> domains;
    
    public AddSchoolEmailPage(MainView controller, List<String> domains) {
        super(controller);
        this.domains = domains;
    }
    
    private boolean isAllowedDomain(@NonNull String email) {
        for (String domain : domains) {
            if (email.endsWith(domain))
                return true;
        }
        return false;
    }
    
    /**
     * Posts updateSaveState to the UI thread, so the same call works from the text watcher, from
     * initComponents and from the API callback.
     */
    private void validateOnUiThread() {
        controller.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateSaveState();
            }
        });
    }
    
    /**
     * Reads emailInput and saveButton, so it may only run after initComponents has bound them.
     * Hiding the wait view here is what clears the spinner that submitEmail turned on.
     */
    private void updateSaveState() {
        final String email = emailInput.getText().toString();
        // The checks short-circuit: empty input hides the button without running the format or
        // domain tests.
        if (CommonUtils.isEmpty(email) || !CommonUtils.isEmail(email) || !isAllowedDomain(email))
            saveButton.setVisibility(View.GONE);
        else
            saveButton.setVisibility(View.VISIBLE);

        // Redraws the rows so the marked domain follows enteredEmail.
        suggestionAdapter.notifyDataSetChanged();

        setWaitViewVisible(false);
    }
    
    private void submitEmail() {
        final String email = emailInput.getText().toString();
        
        setWaitViewVisible(true);

        controller.getApiCaller().addSchoolEmail(
            email,
            new PutRequestCallBack<User>() {
                @Override
                protected void requestResult(@Nullable User user, int statusCode, String errorMessage) {
                    // Once killed is set, the response is ignored entirely.
                    if (killed) {
                        return;
                    }

                    // Runs before the branches, so the wait view is hidden whatever the outcome.
                    validateOnUiThread();
                    
                    // A null user with status -1 or 409 shows nothing and leaves the page open.
                    // Any other failure status, for example 500, shows the error dialog. A
                    // returned user closes the page.
                    if (user == null && statusCode != -1 && statusCode != 409) {
                        UiHelper.showMessageDialog(new UiHelper.MessageDialogBuilder(controller.getActivity())
                            .setMessageRes(R.string.error_adding_email_address));
                    } else if (user != null) {
                        closeSubPage();
                    }
                }
            });
    }
    
    @NonNull
    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.ADD_SCHOOL_EMAIL;
    }
    
    @Override
    protected int getLayoutID() {
        return R.layout.subpage_add_school_email;
    }
    
    @Override
    protected int getTitleStringResId() {
        return R.string.add_school_email;
    }
    
    @Override
    protected void initComponents(View rootView) {
        emailInput = rootView.findViewById(R.id.subpage_add_school_email_text_input);
        final ListView listView = rootView.findViewById(R.id.subpage_add_school_email_listview);
        listView.setDividerHeight(0);
        saveButton = rootView.findViewById(R.id.subpage_add_school_email_save_button);
        
        emailInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                enteredEmail = emailInput.getText().toString();
                validateOnUiThread();
            }
        });

        suggestionAdapter = new SelectableArrayAdapter<String>(controller.getActivity(), android.R.layout.simple_list_item_1) {
            @NonNull
            @Override
            public View getViewInternal(int position, View convertView, ViewGroup parent) {
                String item = getItem(position);
                return SchoolEmailViewHolder.getViewHolderRootView(mainView, parent, convertView, item, enteredEmail.endsWith(item));
            }

            @Override
            protected boolean isRowClickable(int position) {
                // Rows are never clickable; the list only shows the allowed domains as hints.
                return false;
            }
        };

        // Each domain is listed with an "@" in front of it.
        for(String domain : domains)
            suggestionAdapter.add("@" + domain);

        listView.setAdapter(suggestionAdapter);
        
        saveButton.setOnClickListener(new ClickListener(AnalyticsAction.SAVE_BUTTON) {
            @Override
            public void onClickImpl(View v, @NonNull ActionCallback actionCallback) {
                submitEmail();
                actionCallback.execute();
            }
        });
        
        // The first validation hides the save button, because the input starts empty.
        validateOnUiThread();
    }
}
