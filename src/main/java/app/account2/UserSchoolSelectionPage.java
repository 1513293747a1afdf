/*
 * Lets the user switch to another school on their account, choosing from the schools the
 * controller has available. The user's current school is selected first. On Next,
 * SchoolPersonaLoader loads the selected school and its personas. With one loginable persona it is
 * saved at once; otherwise SchoolPersonaSelectionPage opens with its save sent here. A save first
 * fetches the app configuration for the school and persona, then updates the user's school, stores
 * the school, personas and configuration in the session state, and opens either HomePage or
 * CalveVexPage as the new root page. The page closes itself whenever no schools or no user are
 * available.
 */
package app.account2;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.recyclerview.RERecyclerView;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.SchoolPersona;
import com.jalladex.studentlifemobileapi.resource.SimpleSchool;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.page.RootPage;
import com.jalladex.view.uicomponents.ResourceAdapter;
import com.jalladex.view.uicomponents.SimpleUIBlockRecyclerAdapter;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItemRadio;
import app.listeners.EmptySocialListener;
import app.screens.AnalyticsAction;
import app.screens.Screen;
import app.ui.dialog.DrawableUtils;
import app.util.ResultCallback;
import app.tuple.NonNullTriple;
import app.model.SchoolState;
import app.calvevex.CalveVexPage;
import home.HomePage;
import welcome.SchoolPersonaLoader;

import java.util.List;

public class UserSchoolSelectionPage extends ClosableSubPage {

    private final SchoolPersonaLoader schoolLoader;
    
    private SimpleUIBlockRecyclerAdapter schoolAdapter;
    /**
     * -1 means nothing is picked yet. The first refresh fills it from the user's school, and it is
     * kept in step with schoolLoader.
     */
    private long selectedSchoolId = -1;
    
    public UserSchoolSelectionPage(@NonNull MainView mainView) {
        super(mainView);
        this.schoolLoader = new SchoolPersonaLoader(controller, this);
    }
    
    @NonNull
    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.USER_SCHOOL_SELECTION;
    }
    
    @Override
    protected int getLayoutID() {
        return R.layout.subpage_user_school_selection;
    }

    @Override
    protected int getTitleStringResId() {
        return R.string.my_campus;
    }

    @Override
    protected void initComponents(View view) {
        setWaitViewVisible(false);
        
        RERecyclerView mainListView = view.findViewById(R.id.subpage_user_school_selection_main_listview);
        schoolAdapter = new SimpleUIBlockRecyclerAdapter(controller.getActivity(), UIBImageRowItemRadio.Params.class);
        // Keys rows by school id, so each full rebuild maps onto the same item ids.
        schoolAdapter.setStableIdProvider(new ResourceAdapter.ResourceIdProvider<SimpleSchool>() {
            @Override
            public long getItemIdFor(@NonNull SimpleSchool item) {
                return item.id;
            }
        });
        mainListView.setAdapter(schoolAdapter);

        view.findViewById(R.id.subpage_user_school_selection_next_button).setOnClickListener(new ClickListener(AnalyticsAction.USER_SCHOOL_EDIT_NEXT) {
            @Override
            public void onClickImpl(View view, @NonNull ActionCallback actionCallback) {
                submitSchoolSelection(actionCallback);
            }
        });
    }

    private void submitSchoolSelection(final ActionCallback actionCallback) {
        List<SimpleSchool> schools = controller.getAvailableSchools();
        User user = controller.getUserService().getCurrentUser();

        // Same closing condition as refreshUIRun, checked again because the data can change
        // between refresh and tap.
        if (schools.isEmpty() || user == null) {
            closeSubPage();
            actionCallback.onActionCompleted();
            return;
        } else if (selectedSchoolId <= 0) {
            return;
        } else if (controller.getUserService().getCurrentUser() == null) {
            actionCallback.onActionCompleted();
            return;
        }

        // The result carries the school as its second element and its personas as its third. A
        // null result or an empty persona list ends the tap with nothing saved.
        schoolLoader.load(new ResultCallback<NonNullTriple<Long, School, List<SchoolPersona>>>() {
            @Override
            public void result(@Nullable NonNullTriple<Long, School, List<SchoolPersona>> nonNullTriple) {
                if (nonNullTriple == null || nonNullTriple.getThird().isEmpty()) {
                    actionCallback.onActionCompleted();
                    return;
                }

                onSchoolChosen(nonNullTriple.getSecond(), nonNullTriple.getThird());
                actionCallback.onActionCompleted();
            }
        });
    }

    private void onSchoolChosen(@NonNull final School school, @NonNull final List<SchoolPersona> personas) {
        final List<SchoolPersona> loginablePersonas = SchoolPersona.filterListWithLoginableOnly(personas);
        // Exactly one loginable persona is saved without asking, with no callback because no
        // persona page is open. Zero or several open the persona page, which filters the full list
        // itself.
        if (loginablePersonas.size() == 1) {
            // if only one, auto-select
            saveSchool(school, personas, loginablePersonas.get(0).id, null);
        } else {
            openPage(new SchoolPersonaSelectionPage(mainView, null, personas) {

                @Override
                protected void saveSelectedPersona(long personaId, @NonNull ResultCallback<User> callback) {
                    saveSchool(school, personas, personaId, callback);
                }
            });
        }
    }

    private void saveSchool(@NonNull final School school, @NonNull final List<SchoolPersona> personas, long personaId,
                            @Nullable final ResultCallback<User> callback) {
        setWaitViewVisible(true);
        // Fetches the configuration for this school and persona before any account change is made.
        controller.getApiCaller().getAppConfiguration(school.id, personaId, new SchoolConfigCallback(this, callback, school, personaId, personas));
    }

    /**
     * Holds the page, the persona page's callback (null on the auto-select path), the school, the
     * persona id and the persona list for the two-step save.
     */
    class SchoolConfigCallback extends GetRequestCallBack<AppConfiguration> {
        final UserSchoolSelectionPage page;
        final ResultCallback callback;
        final School school;
        final long personaId;
        final List personas;

        SchoolConfigCallback(UserSchoolSelectionPage page, ResultCallback callback, School school, long personaId, List personas) {
            this.page = page;
            this.callback = callback;
            this.school = school;
            this.personaId = personaId;
            this.personas = personas;
        }

        @Override
        protected void requestResult(@Nullable AppConfiguration configuration) {
            // A failed configuration fetch stops the save before the user is updated. The null is
            // reported so an open persona page hides its own wait view.
            if (configuration == null) {
                page.setWaitViewVisible(false);
                ResultCallback.result(callback, null);
            } else {
                page.controller.getApiCaller().updateUserSchool(school.id, personaId, new SaveAccountCallback(this, configuration));
            }
        }

        class SaveAccountCallback extends PutRequestCallBack<User> {
            final SchoolConfigCallback outer;
            final AppConfiguration configuration;

            SaveAccountCallback(SchoolConfigCallback outer, AppConfiguration configuration) {
                this.outer = outer;
                this.configuration = configuration;
            }

            @Override
            protected void requestResult(@Nullable User user) {
                // Reported before anything else, so an open persona page reacts before the new
                // root page opens.
                ResultCallback.result(outer.callback, user);

                if (user == null) {
                    outer.page.setWaitViewVisible(false);
                } else {
                    SchoolState state = outer.page.controller.getSessionData().getSchoolState();
                    // The school and personas are stored before the configuration, which completes
                    // the session state for the new school.
                    state.setSchoolAndPersonas(outer.school, outer.personas);
                    outer.page.controller.getSessionData().getSchoolState().setAppConfiguration(configuration);

                    // Boolean.TRUE.equals treats a null flag as false. Only an explicit true opens
                    // HomePage; null or false opens CalveVexPage.
                    RootPage page = Boolean.TRUE.equals(configuration.is_home_default_tab) ?
                            new HomePage(outer.page.mainView) :
                            new CalveVexPage(outer.page.mainView);
                    outer.page.openPage(page);
                }
            }
        }
    }

    @Override
    protected void refreshUIRun() {
        List<SimpleSchool> schools = controller.getAvailableSchools();
        User user = controller.getUserService().getCurrentUser();

        // No schools to choose from, or no signed-in user, closes the page instead of drawing an
        // empty list.
        if (schools.isEmpty() || user == null) {
            closeSubPage();
            return;
        }

        // Filled only while nothing is selected, so later refreshes never replace the user's own
        // pick with their saved school.
        if (selectedSchoolId <= 0) {
            selectedSchoolId = user.school_id;
            schoolLoader.setSelectedSchoolId(selectedSchoolId);
        }

        schoolAdapter.clearItems();
        
        for (final SimpleSchool school : schools) {
            UIBImageRowItemRadio.Params uiBlock = new UIBImageRowItemRadio.Params(controller.getActivity());
            uiBlock.setSelected(selectedSchoolId == school.id)
                    .setImage(new DrawableUtils.IconSpec(school.logo_url))
                    .setTitle(school.name)
                    .setAssociatedObject(school)
                    .setOnClickListener(new ClickListener(AnalyticsAction.ROW_SELECTION) {
                        @Override
                        public void onClickImpl(View view, @NonNull ActionCallback actionCallback) {
                            // Stores the pick locally and in the loader, then redraws so only this
                            // row shows as selected.
                            selectedSchoolId = school.id;
                            schoolLoader.setSelectedSchoolId(school.id);
                            actionCallback.onActionCompleted();
                            refreshUI();
                        }
                    });

            schoolAdapter.addItem(uiBlock);
        }

        schoolAdapter.notifyDataSetChanged();
    }
    
    @Override
    public void viewAdded() {
        super.viewAdded();

        // Redraws when a model sync starts and when the listener reports closed.
        addModelListener(new EmptySocialListener() {
            @Override
            public void onSyncStarted() {
                refreshUI();
            }

            @Override
            public void onClosed() {
                refreshUI();
            }
        });

        // initComponents never calls refreshUI, so the list is first filled here, once the page
        // has been added.
        refreshUI();
    }
}
