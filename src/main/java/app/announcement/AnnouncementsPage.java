/*
 * Shows a pull-to-refresh list of store announcements, loaded in one 200-item request, and splices
 * in an app rating prompt as a synthetic announcement when one is due. initComponents builds the
 * adapter. The adapter's fetch callback records the first item's sent time and passes the result
 * through toAnnouncementList. createParams later recognises the synthetic item by its id of -1 and
 * gives it the only click handler. refreshUI reloads the adapter and is triggered when the view is
 * added, when notifications change and on model event type 301, so initComponents must have run
 * before any refresh.
 */
package app.announcement;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;
import com.jalladex.controller.service.NotificationHelper;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.StoreAnnouncement;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.ResourceAdapter;
import com.jalladex.view.uicomponents.UIBlockRecyclerAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBStoreAnnouncement;

import app.listeners.EmptySocialListener;
import app.model.AppRatingPromptState;
import app.notification.NotificationData;
import app.pagination.ListCallback;
import app.screens.AnalyticsAction;
import app.screens.Screen;
import app.tuple.NonNullPair;
import app.ui.dialog.DrawableUtils;
import app.util.CommonUtils;
import ui.attrs.AppInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AnnouncementsPage extends ClosableSubPage {

	public AnnouncementsPage(final MainView uiViewN) {
		super(uiViewN);
	}
	
	@NonNull
	@Override
	public Screen getAnalyticsCurrentContext() {
		return Screen.CAMPUS_ANNOUNCEMENT_LIST;
	}
	
	@Override
	public int getLayoutID() {
		return R.layout.subpage_campus_announcements;
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.announcements;
	}

	/**
	 * Created in initComponents and dereferenced by refreshUI without a null check, so refreshUI
	 * must not run before initComponents.
	 */
	private UIBlockRecyclerAdapter adapter;
	
	/**
	 * Returns null for a null response so the adapter gets null rather than an empty list.
	 * Otherwise it copies the announcements in order and inserts the due rating prompt once, just
	 * before the first announcement sent earlier than the prompt's visibility start. For example,
	 * sent times 500, 400, 300 with a visibility start of 450 give 500, prompt, 400, 300. If no
	 * announcement is older, including an empty response, the prompt is not shown at all.
	 */
	@Nullable
	private List<StoreAnnouncement> toAnnouncementList(@Nullable final ResourcesListResource<StoreAnnouncement> announcements) {
		if (announcements == null) {
			return null;
		}
		AppRatingPromptState.RatingPrompt visibleRatingPrompt = controller.getSessionData().getRatingState().checkPromptDue();
		final List<StoreAnnouncement> items = new ArrayList<>();
		for (final StoreAnnouncement announcement : announcements.resourcesList) {
			if (visibleRatingPrompt != null && announcement.sent_time < visibleRatingPrompt.visibilityStartSeconds) {
				// announcement is older than visibility start time
				// add an item for the rating state
				try {
					items.add(createRatingPrompt(visibleRatingPrompt));
				} catch (final Throwable t) {
					t.printStackTrace();
				}
				// Cleared even when building the prompt threw, so a failed prompt is dropped for
				// this load and never inserted twice.
				visibleRatingPrompt = null;
			}
			items.add(announcement);
		}
		return items;
	}

	/**
	 * Wraps the prompt in a StoreAnnouncement built from JSON so the same adapter and UI block can
	 * render it like any other announcement.
	 */
	private StoreAnnouncement createRatingPrompt(final AppRatingPromptState.RatingPrompt ratingPrompt) throws JSONException {
		final String appName = AppInfo.getAppName(controller.getActivity());
		final JSONObject obj = new JSONObject();
		// The -1 id is the marker that createParams checks to attach the rating click handler, and
		// it is also what getObjectId returns for this item.
		obj.put("id", -1);
		obj.put("store_id", 0);
		obj.put("store_name", appName);
		obj.put("store_logo_url", DrawableUtils.getDrawableUrl(R.drawable.ic_rating_prompt));
		obj.put("subject", "");
		obj.put("message", controller.getActivity().getString(R.string.app_rating_prompt_initial_message, appName));
		// Using the visibility start as the sent time places the item consistently with the point
		// where toAnnouncementList inserted it.
		obj.put("sent_time", ratingPrompt.visibilityStartSeconds);
		obj.put("priority", 0);
		return new StoreAnnouncement(obj);
	}

	@Override
	protected void getViewedNotification(final List<NonNullPair<NotificationHelper.NotificationType, Long>> viewedNotifications) {
		viewedNotifications.add(new NonNullPair<>(NotificationHelper.NotificationType.STORE_ANNOUNCEMENT, -2l));
	}

	@Override
	public void initComponents(final View inflatedView) {
		
		final REPullRecyclerView listView = (REPullRecyclerView) inflatedView.findViewById(R.id.subpage_campus_announcements_list);
		adapter = new ResourceAdapter<StoreAnnouncement>(controller.getActivity(), listView, UIBStoreAnnouncement.Params.class) {
			
			@Override
			protected int getPageSize(){
				// Fetch as many items as possible
				return 200;
			}

			@Override
			protected void fetchObjects(final int page, final int pageSize, @NonNull final ListCallback<StoreAnnouncement> callback) {
				controller.getApiCaller().getStoreAnnouncements(page, pageSize, new GetRequestCallBack<ResourcesListResource<StoreAnnouncement>>() {
					@Override
					protected void requestResult(final ResourcesListResource<StoreAnnouncement> result) {
						// Any page after the first gets an empty list, which keeps the list at
						// whatever the single first request returned.
						if (page != 1) {
							// Pagination is disabled here
							callback.onList(new ArrayList<StoreAnnouncement>());
						} else {
							controller.getSessionData().getRatingState().onPromptRead();
							if (result != null && !result.resourcesList.isEmpty()) {
								// Only the first element's sent time is stored; an empty or null
								// result leaves the stored time unchanged.
								controller.getNotificationManager().setLastStoreAnnouncementTime(result.resourcesList.get(0).sent_time);
							}
							callback.onList(toAnnouncementList(result));
						}
					}
				});
			}

			@Override
			protected long getObjectId(@NonNull final StoreAnnouncement item) {
				return item.id;
			}
			
			@Override
			@Nullable
			protected AbstractUIBParams createParams(@NonNull final StoreAnnouncement item) {
				final ClickListener onClickListener;
				// Only the synthetic rating item is clickable; clicking it opens the initial
				// rating prompt and completes the action right away.
				if (item.id == -1) {
					// Rating prompt item
					onClickListener = new ClickListener(AnalyticsAction.APP_RATING_INITIAL_PROMPT) {
						@Override
						public void onClickImpl(final View v, @NonNull final ActionCallback onDone) {
							controller.getAnalyticsHelper().showInitialPrompt();
							onDone.complete();
						}
					};
				} else {
					onClickListener = null;
				}
				return new UIBStoreAnnouncement.Params(controller.getActivity()).setStoreAnnouncement(item)
					.setOnClickListener(onClickListener);
			}
		};
		listView.setAdapter(adapter);
		
		addModelListener(new EmptySocialListener() {
			@Override
			public boolean onEventHandled(final NotificationData data) {
				switch (data.type) {
				case 301:
					refreshUI();
					// Refreshes on every type 301 event and reports it handled unless its
					// extraObjId equals 0.
					return !CommonUtils.objectsEqual(data.extraObjId, 0);
				}
				return false;
			}
		});
	}
	
	@Override
	public void refreshUI() {
		super.refreshUI();
		
		adapter.refresh();
	}
	
	@Override
	public void viewAdded() {
		super.viewAdded();

		// Registered on every viewAdded call, so each call adds another listener that refreshes on
		// notification changes.
		addModelListener(new EmptySocialListener() {
			@Override
			public void onNotificationsChanged() {
				refreshUI();
			}
		});
		// Loads the list right away instead of waiting for the first notification change.
		refreshUI();
	}
}
