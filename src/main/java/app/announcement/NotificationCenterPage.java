/*
 * Shows the notifications held by the persistence service, one row each, rebuilt in full by
 * refreshUIRun whenever the model reports changed notifications or a resume. The two static
 * helpers label a notification and handle its click, and need only a context or a controller
 * rather than this page. A click marks the notification read before acting, so the next rebuild
 * draws it in gray.
 */
package app.announcement;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.recyclerview.RERecyclerView;
import com.jalladex.studentlifemobileapi.resource.UserNotification;
import com.jalladex.view.MainView;
import com.jalladex.view.page.RootPage;
import com.jalladex.view.uicomponents.SimpleUIBlockRecyclerAdapter;
import com.jalladex.view.uicomponents.uiblock.UIBEmptyListPlaceHolder;
import com.jalladex.view.uicomponents.uiblock.UIBHomeItem;
import com.jalladex.view.uicomponents.uiblock.UIBUserNotification;

import app.deeplink.MainController;
import app.listeners.EmptySocialListener;
import app.notification.NotificationData;
import app.screens.AnalyticsAction;
import app.screens.Screen;
import app.ui.dialog.UiHelper;
import com.jalladex.utils.RETimeFormatter;

import java.util.List;

/**
 * The notifications tab: the merged list the notification center keeps (server notifications,
 * announcements, friend requests, the rating prompt), newest first. A click marks the notification
 * read and opens what it points to.
 */
public class NotificationCenterPage extends RootPage {

	private SimpleUIBlockRecyclerAdapter adapter;

	public NotificationCenterPage(@NonNull MainView mainView) {
		super(mainView);
	}

	/** The category title of the notification's type (social, reminder, messages). */
	@NonNull
	public static String getNotificationTypeLabel(@NonNull Context context, @NonNull UserNotification notification) {
		// Wraps the notification in NotificationData to get its type name, then maps that name to
		// the category title.
		return NotificationData.getCategoryTitle(context, new NotificationData(notification).getTypeName());
	}

	public static void onNotificationClicked(@NonNull MainController controller, @NonNull UserNotification notification) {
		// Marking comes first, so even the rating prompt, which returns early, is recorded as
		// read.
		controller.getPersistenceService().markNotificationAsRead(notification.id);
		if (notification.notification_type == -3) { // the local rating prompt: "Enjoying the app?"
			controller.getAnalyticsHelper().showInitialPrompt();
			return;
		}
		controller.handleNotificationClick(new NotificationData(notification), true, false);
	}

	@NonNull
	@Override
	public Screen getAnalyticsCurrentContext() {
		return Screen.NOTIFICATION_CENTER;
	}

	@Override
	protected int getLayoutID() {
		return R.layout.subpage_notification_center;
	}

	@Override
	protected int getTitleStringResId() {
		return R.string.notifications;
	}

	@Override
	protected void initComponents(View view) {
		RERecyclerView list = view.findViewById(R.id.subpage_notification_center_list);
		adapter = new SimpleUIBlockRecyclerAdapter(controller.getActivity(), UIBHomeItem.Params.class, UIBEmptyListPlaceHolder.Params.class);
		list.setAdapter(adapter);

		addModelListener(new EmptySocialListener() {
			@Override
			public void onNotificationsChanged() {
				// Both events rebuild the whole list from the persistence service.
				refreshUI();
			}

			@Override
			public void onResumed() {
				refreshUI();
			}
		});
		// Asks the service for fresh data, then draws the list it holds right away rather than
		// waiting for a change event.
		controller.getPersistenceService().refresh();
		refreshUI();
	}

	@Override
	protected void refreshUIRun() {
		adapter.clearItems();
		List<UserNotification> notifications = controller.getPersistenceService().getNotificationsCopy();
		// An empty list gets one placeholder row with the empty-center text.
		if (notifications.isEmpty()) {
			adapter.addItem(new UIBEmptyListPlaceHolder.Params(controller.getActivity()).setTitleTextResId(R.string.notification_center_empty));
		}
		for (final UserNotification notification : notifications) {
			// A read_at_epoch of -1 means unread, which colors the circle orange; any other value
			// gives gray.
			final boolean unread = notification.read_at_epoch == -1;
			adapter.addItem(new UIBHomeItem.Params(controller.getActivity())
					.setCircleColor(UiHelper.resolveColor(controller.getActivity(), unread ? R.color.color_palette_orange : R.color.gray))
					.setTitleText(getNotificationTypeLabel(controller.getActivity(), notification))
					.setDescriptionText(UIBUserNotification.getUserNotificationText(controller.getActivity(), notification).toString())
					.setHintText(RETimeFormatter.pastMessageTimeToString(controller.getActivity(), RETimeFormatter.EpochConverter.fromEpochSeconds(notification.content_updated_time_epoch)))
					.setOnClickListener(new ClickListener(AnalyticsAction.UNDEFINED) {
						@Override
						public void onClickImpl(final View view, @NonNull final ActionCallback animCallback) {
							// Runs the click through onNotificationClicked, then completes the
							// animation callback without waiting for what it opens.
							onNotificationClicked(controller, notification);
							animCallback.onComplete();
						}
					}));
		}
		// A single full refresh after all rows were replaced.
		adapter.notifyDataSetChanged();
	}
}
