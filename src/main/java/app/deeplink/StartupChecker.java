/*
 * Loads and refreshes the session's school state at startup and whenever it may be stale. This
 * covers the client record and integrations, the school and its personas, the app configuration,
 * and the security services that configuration names. start registers four listeners and triggers
 * a full refresh, and each kind of load runs behind its own ExclusiveGate. Results are written
 * into the session's schoolState. Client results can also raise an update prompt or a dialog that
 * closes the app, and onEnabledChanged unregisters the listeners and blocks any later start.
 */
package app.deeplink;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.mcgill.R;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.CampusService;
import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.SchoolPersona;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.ClientUpdatePromptData;

import app.callbacks.NoOpCallbacks;
import app.listeners.EmptySocialListener;
import app.listener2.NoOpListener;
import app.model.DataModel;
import app.task.ExclusiveGate;
import app.tuple.NonNullPair;
import app.ui.dialog.UiHelper;
import app.ui.dialog.UiHelper.MessageDialogBuilder;
import app.util.CommonUtils;
import app.util.ResultCallback;
import events.EmptyListener;
import events.Listener;

import java.util.List;

class StartupChecker extends FeatureBase {
	private NoOpListener configListener;
	private Listener campusListener;
	private EmptySocialListener personaListener;
	/**
	 * Set by refreshAll and not cleared here, so after the first refresh refreshIfSchoolChanged
	 * decides on the school and user checks alone.
	 */
	private boolean loading = false;
	private boolean attached = false;
	private NoOpCallbacks promptListener;
	private boolean updatePromptShown = false;
	/**
	 * Each gate guards one kind of load. A failed tryAcquire skips the call, and a true release
	 * drops the response and reissues the load.
	 */
	private final ExclusiveGate clientGate = new ExclusiveGate();
	private final ExclusiveGate schoolGate = new ExclusiveGate();
	private final ExclusiveGate configGate = new ExclusiveGate();
	private final ExclusiveGate serviceGate = new ExclusiveGate();
	/**
	 * Ensures the app-disabled dialog is shown at most once.
	 */
	private boolean disabled = false;

	StartupChecker(MainController services, DataModel helper) {
		super(services, helper);
	}

	private String getUpdateMessage(@NonNull Client client, @StringRes int res) {
		String message = ClientUpdatePromptData.getPromptMessage(client);
		// Server-supplied prompt text wins; an empty or missing one falls back to the given string
		// resource.
		return CommonUtils.isEmpty(message) ? services.getActivity().getString(res) : message;
	}

	private String getUpdateTitle(@NonNull Client client, @StringRes int res) {
		String message = ClientUpdatePromptData.getPromptTitle(client);
		return CommonUtils.isEmpty(message) ? services.getActivity().getString(res) : message;
	}

	private void refreshAll() {
		// The three loads run independently; security services are loaded only after a successful
		// configuration load.
		loading = true;
		loadClientAndIntegrations();
		loadSchoolData();
		loadConfiguration();
	}

	private void loadConfiguration() {
		if (!configGate.tryAcquire())
			return;

		services.webService.fetchAppConfiguration(services.getAccountService().getSelectedPersonaId(), new GetRequestCallBack<AppConfiguration>() {
			@Override
			public void requestResult(AppConfiguration config) {
				if (configGate.release()) {
					loadConfiguration();
					return;
				}

				// A failed fetch keeps the stored configuration and skips the security-service
				// load.
				if (config == null)
					return;

				services.getSessionImpl()
						.schoolState
						.setAppConfiguration(config);
				loadSecurityServices();
			}
		});
	}

	private void loadSecurityServices() {
		if (!serviceGate.tryAcquire())
			return;

		AppConfiguration config = services.getSessionImpl().schoolState.getAppConfiguration();
		// A missing configuration, a missing security link, or a link without service ids all
		// clear the stored services. Release is still called on these early exits, and a true
		// result reruns the load.
		if (config == null) {
			services.getSessionImpl()
					.schoolState
					.setSecurityServices(null);
			if (serviceGate.release())
				loadSecurityServices();
			
			return;
		}

		CampusLink link = config.getSecurityServiceLink();
		if (link == null) {
			services.getSessionImpl()
					.schoolState
					.setSecurityServices(null);
			if (serviceGate.release())
				loadSecurityServices();

			return;
		}

		List<Long> serviceIds = link.getServiceIdsFromLinkParams();
		if (serviceIds == null) {
			services.getSessionImpl()
					.schoolState
					.setSecurityServices(null);
			if (serviceGate.release())
				loadSecurityServices();

			return;
		}

		services.getApiCaller().getCampusServicesByIds(serviceIds, new GetRequestCallBack<ResourcesListResource<CampusService>>() {
			@Override
			protected void requestResult(@Nullable ResourcesListResource<CampusService> result, int code, String data) {
				if (serviceGate.release()) {
					loadSecurityServices();
					return;
				}

				// A code of -1 leaves the previously stored services untouched; any other answer
				// replaces them, with null when no list came back.
				if (code == -1)
					return;

				services.getSessionImpl()
						.schoolState
						.setSecurityServices(result == null ? null : result.resourcesList);
			}
		});
	}

	private void loadClientAndIntegrations() {
		Long clientId = services.getUserService().getClientId();
		Long schoolId = services.getUserService().getSchoolId();
		// With neither a client id nor a school id there is nothing to fetch.
		if (clientId == null && schoolId == null)
			return;

		if (!clientGate.tryAcquire())
			return;

		// The first callback is the disabled signal and shows the closing dialog; the second
		// carries the client and its integrations.
		services.webService.fetchClientAndIntegrations(clientId, schoolId, new ResultCallback<Void>() {
			@Override
			public void result(@Nullable Void result) {
				showAppDisabled();
			}
		}, new ResultCallback<NonNullPair<Client,List<IntegrationData>>>() {
			@Override
			public void result(@Nullable NonNullPair<Client,List<IntegrationData>> result) {
				if (clientGate.release()) {
					loadClientAndIntegrations();
					return;
				}

				if (result == null)
					return;

				services.getSessionImpl()
						.schoolState
						.setClientAndIntegrations(result.getFirst(), result.getSecond());
				showUpdatePrompt(result.getFirst());
			}
		});
	}

	private void loadSchoolData() {
		Long schoolId = services.getUserService().getSchoolId();
		if (schoolId == null)
			return;

		if (!schoolGate.tryAcquire())
			return;

		services.webService.fetchSchoolAndPersonas(schoolId, new ResultCallback<NonNullPair<School,List<SchoolPersona>>>() {
			@Override
			public void result(@Nullable NonNullPair<School,List<SchoolPersona>> result) {
				if (schoolGate.release()) {
					loadSchoolData();
					return;
				}

				if (result == null)
					return;

				services.getSessionImpl()
						.schoolState
						.setSchoolAndPersonas(result.getFirst(), result.getSecond());
			}
		});
	}

	private void showAppDisabled() {
		if (disabled)
			return;

		disabled = true;
		Runnable closeAction = new Runnable() {
			@Override
			public void run() {
				// OK and cancel both end the whole process, so the disabled dialog cannot be
				// dismissed back into the app.
				System.exit(0);
			}
		};

		MessageDialogBuilder builder = new MessageDialogBuilder(services.getActivity())
				.setMessageRes(R.string.app_disabled_message)
				.setOkTextRes(R.string.close_the_app)
				.setOkAction(closeAction)
				.setCancelAction(closeAction);

		UiHelper.showMessageDialog(builder);
	}

	private void showUpdatePrompt(@Nullable Client client) {
		if (client == null)
			return;

		// Once a mandatory or optional prompt has been decided, every later call returns here.
		if (updateDialogShown)
			return;

		MessageDialogBuilder builder;
		// A mandatory update cannot be dismissed by tapping outside. Either button finishes the
		// activity, and OK opens the store listing first.
		if (client.is_update_mandatory) {
			updateDialogShown = true;
			builder = new MessageDialogBuilder(services.getActivity())
					.setTitle(getUpdateTitle(client, R.string.app_update_prompt_mandatory_title))
					.setMessage(getUpdateMessage(client, R.string.app_update_prompt_mandatory_message))
					.setOkTextRes(R.string.update)
					.setCancelOnTouchOutside(false)
					.setOkAction(new Runnable() {
						@Override
						public void run() {
							services.openAppStoreListing();
							services.getActivity().finish();
						}
					})
					.setCancelAction(new Runnable() {
						@Override
						public void run() {
							services.getActivity().finish();
						}
					});
		} else if (client.has_update) {
			updateDialogShown = true;
			if (updatePromptShown)
				return;

			updatePromptShown = true;
			builder = new MessageDialogBuilder(services.getActivity())
					.setTitle(getUpdateTitle(client, R.string.app_update_prompt_optional_title))
					.setMessage(getUpdateMessage(client, R.string.app_update_prompt_optional_message))
					.setVerticalLayout(true)
					.setOkTextRes(R.string.update)
					.setNeutralTextRes(R.string.not_now)
					.setCancelOnTouchOutside(false)
					.setOkAction(new Runnable() {
						@Override
						public void run() {
							services.openAppStoreListing();
						}
					});
		} else
			return;

		UiHelper.showMessageDialog(builder);
	}

	private void refreshIfSchoolChanged() {
		User user = services.getUserService().getCurrentUser();
		Long personaId = services.getUserService().getSchoolId();
		School currentSchool = helper.getSchoolState().getSchool();
		// Refreshes when loading is unset, when the school or user is missing, or when the stored
		// school id differs from the user's school_id or the service's school id. Example: stored
		// school 7 and user school 9 trigger a refresh.
		if (!loading || currentSchool == null || user == null || (currentSchool.id != user.school_id) || (personaId != null && currentSchool.id != personaId))
			refreshAll();
	}

	private boolean updateDialogShown = false;

	@Override
	void onEnabledChanged(boolean enabled) {
		// Whatever the flag, this marks the checker attached and unregisters all four listeners,
		// so start returns early afterwards.
		attached = true;
		services.getUserService().removeListener(configListener);
		services.getActivity().removeListener(campusListener);
		services.getSessionData().removeListener(personaListener);
		services.getAccountService().removeListener(promptListener);
	}

	public void start() {
		if (attached)
			return;

		// Load-finished and clear events both recheck whether the stored school still matches the
		// user.
		configListener = new NoOpListener() {
			@Override
			public void onLoadFinished() {
				refreshIfSchoolChanged();
			}

			@Override
			public void onClear() {
				refreshIfSchoolChanged();
			}
		};
		services.getUserService().addListener(configListener);

		campusListener = new EmptyListener() {
			@Override
			public void onActiveChanged(boolean active) {
				if (active)
					refreshAll();
			}
		};
		services.getActivity().addListener(campusListener);

		personaListener = new EmptySocialListener() {
			@Override
			public void onEmpty() {
				// Takes the persona id from the signed-in user, or else from the selected persona.
				// It then reselects the matching persona object from the stored school state.
				User user = services.getUserService().getCurrentUser();
				long personaId;
				if (user == null) {
					SchoolPersona persona = services.getAccountService().getSelectedPersona();
					if (persona == null)
						return;

					personaId = persona.id;
				} else
					personaId = user.school_persona_id;

				SchoolPersona persona = services.getSessionData().getSchoolState().getPersonaById(personaId);
				services.getAccountService().setSelectedPersona(persona);
			}

			@Override
			public void onErrorOccurred() {
				// An error reloads the school and its personas.
				loadSchoolData();
			}
		};
		services.getSessionData().addListener(personaListener);

		promptListener = new NoOpCallbacks() {
			@Override
			public void onFinish() {
				// When the account listener finishes, the personalized guide is dropped and the
				// configuration is reloaded if a persona is selected.
				services.getSessionImpl()
						.schoolState
						.removePersonalizedGuide();
				if (services.getAccountService().getSelectedPersona() != null)
					loadConfiguration();
			}
		};
		services.getAccountService().addListener(promptListener);
		// Any cached client is checked for an update prompt before the fresh load.
		showUpdatePrompt(services.getSessionData()
				.getSchoolState()
				.getClient());
		refreshAll();
	}
}
