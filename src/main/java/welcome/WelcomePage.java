/*
 * Builds the landing page from the session's school state. Picking a school on the search page
 * stores its client and integrations, hands its id to the loader and reloads the personas.
 * loadSchoolPersonas writes the fetched school and personas back to that state, and refreshUIRun
 * redraws the page from it. Picking a persona records it in the account service, then either opens
 * the sign-up flow or closes this page. A session listener closes the page once the user service
 * reports session state 2.
 */
package welcome;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.SchoolPersona;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;

import app.account2.SchoolSearchPage;
import app.account2.TermsOfUseAcceptancePage;
import app.listener2.NoOpListener;
import app.registration.SignUpPage;
import app.screens.AnalyticsAction;
import app.screens.Screen;
import app.tuple.NonNullTriple;
import app.util.ResultCallback;

import java.util.List;

/**
 * The signed-out landing page, shown over the campus guide. The user finds a school, then picks one
 * of its experiences (personas): an experience that requires an account leads on to sign-in; the
 * others let the user browse the school's campus guide as a visitor.
 */
public class WelcomePage extends ClosableSubPage {

	/**
	 * Keeps the selected school id between a search and later reloads, and shows this page's wait
	 * view while its fetch runs.
	 */
	private final SchoolPersonaLoader schoolLoader;

	private TextView schoolName;
	private TextView personasTitle;
	private LinearLayout personasList;
	private View signInButton;

	public WelcomePage(@NonNull MainView mainView) {
		super(mainView);
		this.schoolLoader = new SchoolPersonaLoader(controller, this);
	}

	@NonNull
	@Override
	public Screen getAnalyticsCurrentContext() {
		// School selection is reported until the session holds a school, and persona selection
		// after that.
		return controller.getSessionData().getSchoolState().getSchool() == null ? Screen.WELCOME_SCHOOL_SELECTION : Screen.WELCOME_SCHOOL_PERSONA_SELECTION;
	}

	@Override
	protected int getLayoutID() {
		return R.layout.subpage_welcome;
	}

	@Override
	public boolean isFullScreen() {
		return true;
	}

	@Override
	protected void initComponents(View view) {
		setWaitViewVisible(false);

		schoolName = view.findViewById(R.id.subpage_welcome_school_name);
		personasTitle = view.findViewById(R.id.subpage_welcome_personas_title);
		personasList = view.findViewById(R.id.subpage_welcome_personas_list);
		signInButton = view.findViewById(R.id.subpage_welcome_sign_in_button);

		view.findViewById(R.id.subpage_welcome_find_school_button).setOnClickListener(new ClickListener(AnalyticsAction.WELCOME_SETUP_NEXT) {
			@Override
			public void onClickImpl(View v, @NonNull ActionCallback callback) {
				openPage(new SchoolSearchPage(mainView) {
					@Override
					protected void onSchoolSelected(@NonNull Client client, @NonNull School school, @NonNull List<IntegrationData> ssoProviders) {
						closeSubPage();
						controller.getSessionData().getSchoolState().setClientAndIntegrations(client, ssoProviders);
						// The id must be set before loadSchoolPersonas, because load reads it when
						// it starts. Passing null means nothing runs after the personas show.
						schoolLoader.setSelectedSchoolId(school.id);
						loadSchoolPersonas(null);
					}
				});
				callback.execute();
			}
		});

		signInButton.setOnClickListener(new ClickListener(AnalyticsAction.SIGN_IN_BUTTON) {
			@Override
			public void onClickImpl(View v, @NonNull ActionCallback callback) {
				SignUpPage.openNextPage(mainView);
				callback.execute();
			}
		});

		// Once signed in the welcome page gives way to the app, and the terms prompt held back while it was open shows.
		// It leaves alone the sign-in page above it, which waits for the persona's configuration to open its first page.
		addSessionManagerListener(new NoOpListener() {
			@Override
			public void onClear() {
				if (controller.getUserService().getSessionState() == 2) {
					controller.getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							closeSubPageWithoutAnimation();
							TermsOfUseAcceptancePage.showIfRequired(mainView);
						}
					});
				}
			}
		});

		School school = controller.getSessionData().getSchoolState().getSchool();
		if (school != null) {
			// When the session already holds a school, the loader is primed with its id, so a
			// later loadSchoolPersonas reloads that school.
			schoolLoader.setSelectedSchoolId(school.id);
		}
		refreshUI();
	}

	/**
	 * Loads the selected school's personas again and shows them; onLoaded runs once they are
	 * shown.
	 */
	public void loadSchoolPersonas(@Nullable final Runnable onLoaded) {
		schoolLoader.load(new ResultCallback<NonNullTriple<Long, School, List<SchoolPersona>>>() {
			@Override
			public void result(@Nullable NonNullTriple<Long, School, List<SchoolPersona>> result) {
				// A null result (no school selected, or a failed fetch) leaves the session state
				// untouched, yet the page is still redrawn and onLoaded still runs.
				if (result != null) {
					controller.getSessionData().getSchoolState().setSchoolAndPersonas(result.getSecond(), result.getThird());
				}
				refreshUI();
				if (onLoaded != null) {
					// runOnUiThread puts onLoaded on the UI thread, whichever thread delivered the
					// result.
					controller.getActivity().runOnUiThread(onLoaded);
				}
			}
		});
	}

	private void selectPersona(@NonNull SchoolPersona persona) {
		controller.getAccountService().setSelectedPersona(persona);
		// A persona that requires login opens the sign-up flow above this page. Any other persona
		// closes the page, so the user browses as a visitor.
		if (persona.login_requirement == SchoolPersona.LOGIN_REQUIREMENT_REQUIRED) {
			SignUpPage.openNextPage(mainView);
		} else {
			closeSubPage();
		}
	}

	@Override
	protected void refreshUIRun() {
		School school = controller.getSessionData().getSchoolState().getSchool();
		List<SchoolPersona> personas = controller.getSessionData().getSchoolState().getPersonas();

		schoolName.setText(school == null ? "" : school.name);
		schoolName.setVisibility(school == null ? View.GONE : View.VISIBLE);
		signInButton.setVisibility(school == null ? View.GONE : View.VISIBLE);

		// Rows are cleared first so each refresh rebuilds the list instead of appending to it.
		// With no school, or with a null or empty persona list, the title hides and no rows are
		// built.
		personasList.removeAllViews();
		boolean showPersonas = school != null && personas != null && !personas.isEmpty();
		personasTitle.setVisibility(showPersonas ? View.VISIBLE : View.GONE);
		if (!showPersonas) {
			return;
		}

		for (final SchoolPersona persona : personas) {
			// Inflated against the list for its layout params but not attached (false), so the
			// addView below adds each row exactly once.
			Button row = (Button) controller.getActivity().getLayoutInflater().inflate(R.layout.component_welcome_persona_button, personasList, false);
			row.setText(persona.name);
			row.setOnClickListener(new ClickListener(AnalyticsAction.CHANGE_PERSONA, persona.id) {
				@Override
				public void onClickImpl(View v, @NonNull ActionCallback callback) {
					selectPersona(persona);
					callback.execute();
				}
			});
			personasList.addView(row);
		}
	}
}
