/*
 * Lets the user pick one of a school's loginable personas and save it to their account. The
 * constructor keeps the starting persona's id and a filtered copy of the list. refreshUIRun
 * rebuilds one radio row per persona, and a row tap stores the pick and redraws. The done button
 * is enabled only while the pick differs from the starting persona. Tapping it hands the pick to
 * saveSelectedPersona, which a subclass may override to send the save elsewhere, and the page then
 * closes on success or hides its wait view on failure.
 */
package app.account2;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.recyclerview.RERecyclerView;
import com.jalladex.studentlifemobileapi.resource.SchoolPersona;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.ResourceAdapter;
import com.jalladex.view.uicomponents.SimpleUIBlockRecyclerAdapter;
import com.jalladex.view.uicomponents.uiblock.UIBRowItemRadio;
import app.screens.AnalyticsAction;
import app.screens.Screen;
import app.util.ResultCallback;

import java.util.List;

public class SchoolPersonaSelectionPage extends ClosableSubPage {

    /**
     * Id of the persona chosen when the page opened, or -1 when there was none. The done button
     * compares each new pick against it.
     */
    private final long originalPersonaId;
    @Nullable
    private SchoolPersona selectedPersona;
    @NonNull
    private final List<SchoolPersona> personas;

    private SimpleUIBlockRecyclerAdapter personaAdapter;
    private View doneButton;

    public SchoolPersonaSelectionPage(MainView mainView, @Nullable SchoolPersona selectedPersona,
                                      @NonNull List<SchoolPersona> personas) {
        super(mainView);
        this.selectedPersona = selectedPersona;
        // -1 marks "no persona". With a null starting persona, tapping any row whose id is not -1
        // enables the done button.
        this.originalPersonaId = selectedPersona == null ? -1 : selectedPersona.id;
        // Only loginable personas are listed. A starting persona that is not in the filtered list
        // is simply shown with no row marked.
        this.personas =  SchoolPersona.filterListWithLoginableOnly(personas);
    }

    /**
     * Default save: a PUT that updates the user's school persona. The user it returns, or null on
     * failure, is passed straight to callback, and the done button reads null as failure.
     */
    protected void saveSelectedPersona(long personaId, @NonNull final ResultCallback<User> callback) {
        controller.getApiCaller().updateUserSchoolPersona(personaId, new PutRequestCallBack<User>() {
            @Override
            protected void requestResult(@Nullable User user) {
                callback.result(user);
            }
        });
    }

    @NonNull
    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.SCHOOL_PERSONA_USER_EDIT;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.subpage_user_school_persona_selection;
    }

    @Override
    protected int getTitleStringResId() {
        return R.string.my_experience;
    }

    @Override
    protected void initComponents(View view) {
        setWaitViewVisible(false);

        RERecyclerView mainListView = view.findViewById(R.id.subpage_user_school_persona_selection_main_listview);
        doneButton = view.findViewById(R.id.subpage_user_school_persona_selection_done_button);

        personaAdapter = new SimpleUIBlockRecyclerAdapter(controller.getActivity(), UIBRowItemRadio.Params.class);
        // Keys rows by persona id, so each full rebuild in refreshUIRun maps onto the same item
        // ids.
        personaAdapter.setStableIdProvider(new ResourceAdapter.ResourceIdProvider<SchoolPersona>() {
            @Override
            public long getItemIdFor(@NonNull SchoolPersona item) {
                return item.id;
            }
        });
        mainListView.setAdapter(personaAdapter);

        // Disabled at start because nothing differs from the starting persona yet. Row taps turn
        // it on.
        doneButton.setEnabled(false);
        doneButton.setOnClickListener(new ClickListener(AnalyticsAction.USER_SCHOOL_PERSONA_EDIT_DONE_BUTTON) {
            @Override
            public void onClickImpl(View view, @NonNull ActionCallback actionCallback) {
                // Reads the field once into a local. With no pick the tap does nothing, and the
                // action callback is not completed.
                final SchoolPersona persona = selectedPersona;
                if (persona == null) {
                    return;
                }

                setWaitViewVisible(true);
                saveSelectedPersona(persona.id, new ResultCallback<User>() {
                    @Override
                    public void result(@Nullable User user) {
                        // A null user means the save failed. Hiding the wait view leaves the page
                        // open so the user can try again. A non-null user closes the page.
                        if (user == null) {
                            setWaitViewVisible(false);
                        } else {
                            closeSubPage();
                        }
                    }
                });

                // Completed as soon as the save is started, not when its result arrives.
                actionCallback.onActionCompleted();
            }
        });
        
        refreshUI();
    }

    @Override
    protected void refreshUIRun() {
        personaAdapter.clearItems();

        // Same -1 marker as originalPersonaId. It is read again on every rebuild, so the radio
        // marks always follow the latest tap.
        long selectedId = selectedPersona == null ? -1 : selectedPersona.id;

        for (final SchoolPersona persona : personas) {
            boolean selected = selectedId == persona.id;
            UIBRowItemRadio.Params uiBlock = new UIBRowItemRadio.Params(controller.getActivity());
            uiBlock.setSelected(selected)
                    .setTitle(persona.name)
                    .setAssociatedObject(persona)
                    .setOnClickListener(new ClickListener(AnalyticsAction.ROW_SELECTION) {
                        @Override
                        public void onClickImpl(View view, @NonNull ActionCallback actionCallback) {
                            selectedPersona = persona;
                            // Example: starting persona id 7. Tapping id 9 enables the button, and
                            // tapping id 7 again disables it.
                            doneButton.setEnabled(persona.id != originalPersonaId);
                            actionCallback.onActionCompleted();
                            // Rebuilds the whole list so the old radio clears and the new one is
                            // marked.
                            refreshUI();
                        }
                    });

            personaAdapter.addItem(uiBlock);
        }

        personaAdapter.notifyDataSetChanged();
    }
}
