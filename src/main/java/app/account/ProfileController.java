/*
 * Builds and refreshes the profile screen: cover image, round avatar, name, status line, badge, a
 * list of rows that open other pages, and rows for connected integrations. ProfileViews looks up
 * and holds the views once; setView creates it and schedules a refresh, which reads the current
 * user and posts bindProfile to the UI thread. bindProfile sizes the header from the display,
 * binds images and texts, wires click listeners, then calls populateRows to clear and rebuild both
 * row containers from session and service flags. Image clicks go through showImage, which opens a
 * full image page or a picture edit dialog.
 */
package app.account;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebImageView;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebRoundImageView;
import com.jalladex.studentlifemobileapi.resource.AcademicAccount;
import com.jalladex.studentlifemobileapi.resource.EntityWithAvatarImage;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.SimpleSchool;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.UserInterface;
import com.jalladex.studentlifemobileapi.resource.subresource.IntegrationExtraData;
import com.jalladex.view.MainView;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.attendance.MyActivitiesPage;
import com.jalladex.view.page.generic.FullImagePage;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBLeftIconRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import accessibility.AccessibilityUtils;
import app.account2.EditProfilePage;
import app.account2.UserSchoolSelectionPage;
import app.branding.BrandingColorStore;
import app.galdevex.GaldeVexPage;
import app.courses.CurrentCoursesPage;
import app.deeplink.MainController;
import app.digitalid.DigitalIdSubPage;
import app.events.MyUpcomingEventsPage;
import app.health.HealthAndWellnessPage;
import app.integration.sync.IntegrationController;
import app.listener2.NoOpListener;
import app.screens.AnalyticsAction;
import app.ui.dialog.DrawableUtils;
import app.ui.dialog.DrawableUtils.IconSpec;
import app.ui.dialog.UiHelper;
import app.ui.integration.IntegrationConfigPage;
import app.util.CommonUtils;
import form.MyFormResponsesPage;
import schedule.SchedulePage;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class ProfileController {

	/**
	 * Source of the activity, main view, user service and session data used by every refresh of
	 * this instance.
	 */
	private final MainController controller;

	/**
	 * Set by setView and read by refresh, so setView must run before scheduleRefresh is called on
	 * its own.
	 */
	private ProfileViews profileViews;
	
	/**
	 * Only the controller is kept; the view passed in is not stored.
	 */
	ProfileController(MainView mainView) {
		this.controller = mainView.getController();
	}

	/**
	 * Opens the full image page of the current user's profile picture or cover image.
	 * The page can also trigger the matching picture edit dialog.
	 */
	private static void openImagePage(@NonNull final MainController controller, final boolean isCoverMode) {
		final MainView mainView = controller.getMainView();

		// The model re-reads the current user's url on each load rather than holding a fixed url.
		final FullImagePage.Builder params = createImagePageModel(controller, isCoverMode);
		mainView.openPage(new FullImagePage(mainView, params));
	}

	/**
	 * Opens the given image url in a full image page.
	 * Returns false without opening anything when not allowed.
	 */
	private static boolean openImageUrlPage(@NonNull MainController controller, @NonNull String imageUrl, boolean hasPermission, boolean isCoverMode) {
		// Returning false lets showImage fall through to the custom photo prompt.
		if (!hasPermission) {
			return false;
		}
		final MainView mainView = controller.getMainView();
		
		// The same string serves as the builder's second argument and as the page title.
		final String title = controller.getActivity().getString(isCoverMode ? R.string.cover_image : R.string.profile_image);
		mainView.openPage(new FullImagePage(mainView, new FullImagePage.Builder(imageUrl, title)
				.setTitle(title)));
		return true;
	}
	
	/**
	 * Opens the edit profile page of MyProfile
	 */
	private static void openEditProfile(@NonNull final MainController controller) {
		final MainView mainView = controller.getMainView();
		mainView.openPage(new EditProfilePage(mainView));
	}
	
	/**
	 * Opens the profile or cover picture directly when allowed.
	 * Otherwise prompts for a custom picture if there is none,
	 * or opens the current user's image page.
	 */
	private static void showImage(@NonNull final MainController controller, @Nullable final String imageUrl, final boolean hasPermissionToSeeImage, final boolean isCoverMode) {
		// nothing to show without a url
		if (imageUrl == null) {
			return;
		}

		// allowed to see the image, so we go to image page.
		if (openImageUrlPage(controller, imageUrl, hasPermissionToSeeImage, isCoverMode)) {
			return;
		}

		// We are missing the custom photo, which we want to encourage.
		if (promptCustomPhoto(controller, isCoverMode)) {
			// Reached when a dialog was shown; with no current user, or with a custom photo
			// already set, promptCustomPhoto returns false and the current user's image page opens
			// below.
			return;
		}

		// otherwise show the current user's profile or cover picture page
		openImagePage(controller, isCoverMode);
	}

	/**
	 * Inflating with the container as parent but attachToRoot false gives the separator the
	 * container's layout params, and addView then appends it once.
	 */
	private static void addSeparator(final MainController controller, final LinearLayout container) {
		container.addView(controller.getActivity().getLayoutInflater().inflate(R.layout.component_simple_line_separator_full, container, false));
	}

	/**
	 * Adds a separator and then one row for a sync account extra data entry; tapping it opens that
	 * integration by the entry's id and passes the id to the click callback.
	 */
	private static void addIntegrationExtraRow(@NonNull final MainController controller, @NonNull ProfileViews views, @NonNull IntegrationExtraData   integrationExtraDataToShow) {
		addSeparator(controller, views.integrationContainer);
		
		final ClickListener clickListener = new ClickListener(AnalyticsAction.INTEGRATION_EXTRA_DATA_PROFILE_CLICK) {
			@Override
			public void onClickImpl(View v, @NonNull ActionCallback callback) {
				GaldeVexPage.openIntegration(controller.getMainView(), null, integrationExtraDataToShow.id);
				
				callback.executeWithExtra(integrationExtraDataToShow.id);
			}
		};

		final UIBImageRowItem.Params params = createImageRowParams(controller);
		params.setTitle(integrationExtraDataToShow.short_name);

		// The image comes from the entry, with ic_integrations passed as the fallback drawable.
		params.setImage(MainController.integrationExtraImage(integrationExtraDataToShow, R.drawable.ic_integrations));

		params.setOnClickListener(clickListener);

		addImageRow(controller, views.integrationContainer, params);
	}
	
	/**
	 * Adds a separator and then one row for an integration; tapping it opens its config page and
	 * passes the integration id to the click callback.
	 */
	private static void addIntegrationRow(@NonNull final MainController controller, @NonNull ProfileViews views, @NonNull final IntegrationController integrationController, @NonNull final IntegrationData integrationDataToShow, boolean isSyncAccount) {
		addSeparator(controller, views.integrationContainer);
		
		final ClickListener clickListener = new ClickListener(AnalyticsAction.INTEGRATION_DETAILS) {
			@Override
			public void onClickImpl(View v, @NonNull ActionCallback callback) {
				final MainView mainView = controller.getMainView();
				mainView.openPage(new IntegrationConfigPage(mainView, integrationController, integrationDataToShow));
				callback.executeWithExtra(integrationDataToShow.id);
			}
		};

		final UIBImageRowItem.Params params = createImageRowParams(controller);

		final AcademicAccount academicAccount = integrationController.getAcademicAccount2();
		// Title choice: a non-sync account gives the plain short name; a sync account with no
		// academic account gives the connect action text; with one, the connected status text,
		// each formatted with the short name.
		params.setTitle(!isSyncAccount ? integrationDataToShow.integration_short_name :
						academicAccount == null ? controller.getActivity().getString(R.string.integration_connect_action_text, integrationDataToShow.integration_short_name) :
								controller.getActivity().getString(R.string.integration_connected_status_text, integrationDataToShow.integration_short_name));

		params.setImage(MainController.integrationImageWithFallback(integrationDataToShow, R.drawable.ic_integrations));

		params.setOnClickListener(clickListener);

		addImageRow(controller, views.integrationContainer, params);
	}
	
	/**
	 * Both row helpers inflate a UI block from its params and append it at the end of the
	 * container, so rows appear in call order.
	 */
	private static void addImageRow(MainController controller, LinearLayout container, UIBImageRowItem.Params params) {
		container.addView(UIBlocksContainer.createUIBlock(controller.getActivity(), params).getInflatedView());
	}

	private static void addLeftIconRow(MainController controller, LinearLayout container, UIBLeftIconRowItem.Params params) {
		container.addView(UIBlocksContainer.createUIBlock(controller.getActivity(), params).getInflatedView());
	}
	
	/**
	 * If isn't custom photo
	 * Shows either cover or profile photo edit dialog and returns true
	 */
	private static boolean promptCustomPhoto(@NonNull MainController controller, boolean isCoverMode) {
		// Returns false with no current user, so showImage opens the image page instead of a
		// dialog.
		final User me = controller.getUserService().getCurrentUser();
		if (me == null) {
			return false;
		}

		// Each mode checks its own custom flag; true means a dialog was shown and the caller
		// should stop.
		if (isCoverMode) {
			if (me.hasCustomCoverPhoto()) {
				return false;
			}

			EditProfilePage.showCoverPictureDialog(controller);
			return true;
		} else {
			if (me.hasCustomProfilePicture()) {
				return false;
			}

			EditProfilePage.showProfilePictureDialog(controller);
			return true;
		}
	}
	
	@NonNull
	private static FullImagePage.Builder createImagePageModel(@NonNull final MainController controller, final boolean isCoverMode) {
		final String imageTitle = controller.getActivity().getString(isCoverMode ? R.string.cover_image : R.string.profile_image);
		
		return new FullImagePage.Builder(new FullImagePage.ImageSource() {
			@Override
			@NonNull
			protected String getUrl() {
				if (isCoverMode) {
					return ProfileViews.getCoverUrl(controller.getUserService().getCurrentUser());
				} else {
					return  ProfileViews.resolveAvatarUrl(controller.getUserService().getCurrentUser(), false);
				}
			}

			@Nullable
			@Override
			protected String getFallbackUrl() {
				return imageTitle;
			}

			@Override
			protected void attach(@NonNull final BasePage page) {
				// Keeps the open page in step with the session: it refreshes on updates and shows
				// the wait view while loading.
				page.addSessionManagerListener(new NoOpListener() { // refresh the page on session updates
					@Override
					public void onRefresh() {
						page.refreshUI();
					}

					@Override
					public void onEnabledChanged(boolean isLoading) {
						page.setWaitViewVisible(isLoading);
					}
				});
			}
			
			@Override
			public void detach() {
				// Opens the edit dialog matching the mode the page was built for.
				if (isCoverMode) {
					EditProfilePage.showCoverPictureDialog(controller);
				} else {
					EditProfilePage.showProfilePictureDialog(controller);
				}
			}
		}).setTitle(imageTitle);
	}
	
	/**
	 * Shared base for image rows: 24dip icon, fit center scaling, 14dip side margins and no
	 * outline. Callers then add the image, title and click listener.
	 */
	static private UIBImageRowItem.Params createImageRowParams(@NonNull MainController controller) {
		UIBImageRowItem.Params params = new UIBImageRowItem.Params(controller.getActivity());
		params.setTargetImageDimensionDip(24);
		params.setImageScaleType(ScaleType.FIT_CENTER);
		params.setImageMarginLeftDip(14);
		params.setImageMarginRightDip(14);

		params.setHasImageOutline(false);

		return params;
	}

    /**
     * Holds the profile layout's views, looked up once, plus static url helpers that fall back to
     * bundled drawables.
     */
    public static final class ProfileViews {

    	final View root;
    	final View topContainer;
        final View backgroundContainer;
        final WebImageView backgroundImage;
        final View editButton;
        final View profileImageContainer;
        final WebRoundImageView profileImage;
        final View ccBadge;
        final TextView nameText;
        final TextView statusText;
        final View myProfileContainer;
        /**
         * Both containers are cleared and refilled by populateRows on each bind.
         */
        private final LinearLayout appThingsContainer;
		private final LinearLayout integrationContainer;
        
        /**
         * root must be inflated from the profile layout; the casts throw ClassCastException if a
         * view has another type, and a missing avatar view fails at the outline setup.
         */
        public ProfileViews(View root){
        	this.root = root;
            topContainer = root.findViewById(R.id.component_profile_display_top_container);
            AccessibilityUtils.setAccessibilityMode(topContainer, AccessibilityUtils.AccessibilityMode.NO);

            backgroundContainer = root.findViewById(R.id.component_profile_display_background_imageview_container);
            backgroundImage = (WebImageView) root.findViewById(R.id.component_profile_display_background_imageview);
            editButton = root.findViewById(R.id.component_profile_display_edit_profile_button);
            profileImageContainer = root.findViewById(R.id.component_profile_display_profile_image_container);
            profileImage = (WebRoundImageView) root.findViewById(R.id.component_profile_display_profile_imageview);
            // Gives the round avatar a white outline 2dip wide.
            profileImage.getImageView().setOutlineColor(Color.WHITE);
            profileImage.getImageView().setOutlineWidthDip(2);
            ccBadge = root.findViewById(R.id.component_profile_display_profile_image_cc_badge);
            AccessibilityUtils.setAccessibilityMode(ccBadge, AccessibilityUtils.AccessibilityMode.NO);
            nameText = (TextView) root.findViewById(R.id.component_profile_display_name_textview);
            statusText = (TextView) root.findViewById(R.id.component_profile_display_status_textview);
            myProfileContainer = root.findViewById(R.id.component_profile_display_my_profile_container);
			UiHelper.makeNonClickable(myProfileContainer); // prevent clicks from going through that view
			appThingsContainer = (LinearLayout) root.findViewById(R.id.component_profile_display_my_profile_my_app_things_container);
			integrationContainer = (LinearLayout) root.findViewById(R.id.component_profile_display_my_profile_integration_container);

            // Sets the accessibility traversal order: cover, edit button, avatar, name, then
            // status.
            AccessibilityUtils.setTraversalOrder(root,
            		R.id.component_profile_display_background_imageview_container,
            		R.id.component_profile_display_edit_profile_button,
            		R.id.component_profile_display_profile_image_container,
                    R.id.component_profile_display_name_textview,
                    R.id.component_profile_display_status_textview);
        }
        
        // The user's cover photo url, or the default cover image when there is none
        public static String getCoverUrl(@Nullable User user){
        	// Example: a null user or an empty cover_photo_url gives the default cover drawable
        	// url; otherwise the user's url is returned as is.
        	return user == null || CommonUtils.isEmpty(user.cover_photo_url)? DrawableUtils.getDrawableUrl(R.drawable.default_cover_image) : user.cover_photo_url;
        }

        @NonNull
		private static String getDefaultProfileUrl() {
        	return DrawableUtils.getDrawableUrl(R.drawable.default_profile_image);
        }

		/**
		 * Full-size avatar url with the default profile drawable as fallback.
		 */
		public static String getProfileAvatarUrl(@Nullable UserInterface user) {
			return resolveAvatarUrl(user, false);
		}

		/**
		 * Thumbnail url, bound into the round avatar and used for search result rows.
		 */
		public static String getThumbUrl(@Nullable EntityWithAvatarImage profile) {
			return resolveAvatarUrl(profile, true);
		}

        /**
         * Picks the thumb or the full url; a null entity or an empty url gives the default profile
         * drawable url instead.
         */
        private static String resolveAvatarUrl(@Nullable EntityWithAvatarImage profile, boolean pictureIsThumb) {
			if (profile == null) { // no profile, fallback on default picture
				return getDefaultProfileUrl();
			}

			final String url = pictureIsThumb ? profile.getAvatarThumbUrl() : profile.getAvatarUrl();

        	return (CommonUtils.isEmpty(url) ? getDefaultProfileUrl() : url);
		}

    }
    
    /**
     * Builds the view holder for a new root and binds it once; calling again replaces the holder.
     */
    public void setView(View profileRootView) {
        profileViews = new ProfileViews(profileRootView);
        scheduleRefresh();
    }

    /**
     * Posts refresh to the UI thread; with no current user, refresh leaves the views as they are.
     */
    void scheduleRefresh() {
        controller.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }
    
    private void refresh() {
		final User user = controller.getUserService().getCurrentUser();
		if (user != null) {
			runProfileUpdate(controller, profileViews, user, false);
		}
    }

	/**
	 * Binds any ProfileViews to a given user on the UI thread. With shouldHideProfileImage true,
	 * the edit button and the rows list are hidden and image clicks open the url directly.
	 */
	public static void runProfileUpdate(final MainController controller, final ProfileViews targetProfileViews, final User user, final boolean shouldHideProfileImage) {
		controller.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ProfileController.bindProfile(controller, targetProfileViews, user, shouldHideProfileImage);
			}
		});
	}

	/**
	 * Rebuilds the rows list. Clearing both containers first keeps repeated binds from stacking
	 * duplicate rows. Rows are added in a fixed order, each preceded by a separator, and only the
	 * calendar row is added unconditionally.
	 */
	private static void populateRows(@NonNull final MainController controller, final ProfileViews targetProfileViews, boolean shouldHideProfileImage) {
		targetProfileViews.appThingsContainer.removeAllViews();
		targetProfileViews.integrationContainer.removeAllViews();

		// Returning here leaves both containers empty.
		if (shouldHideProfileImage) { // we don't display rows when shouldHideProfileImage is true
			targetProfileViews.myProfileContainer.setVisibility(View.GONE);
			return;
		}

		final User myProfile = controller.getUserService().getCurrentUser();

		final List<SimpleSchool> mySchools = controller.getAvailableSchools();
		// The campus row needs a current user, more than one available school, and no review
		// account prefix.
		if (myProfile != null && mySchools.size() > 1 && !controller.getAccountSettings().isReviewAccountPrefix()) {
			// find My School Name and display it
			String schoolName = null;
			// Matches by school id; if none matches, schoolName stays null and the row shows no
			// description.
			for (SimpleSchool row : mySchools) {
				if (myProfile.school_id == row.id) {
					schoolName = row.name;
					break;
				}
			}

			addSeparator(controller, targetProfileViews.appThingsContainer);

			addLeftIconRow(controller, targetProfileViews.appThingsContainer,
					(UIBLeftIconRowItem.Params) new UIBLeftIconRowItem.Params(controller.getActivity())
							.setIconImageResId(R.drawable.ic_multi_campus)
							.setIconColor(BrandingColorStore.getUiBrandingColor(controller.getActivity()))
							.setTitle(R.string.my_campus)
							.setDescription(schoolName)
							.setOnClickListener(new ClickListener(AnalyticsAction.CHANGE_MY_CAMPUS) {
								@Override
								public void onClickImpl(View v, @NonNull ActionCallback callback) {
									final MainView mainView = controller.getMainView();
									mainView.openPage(new UserSchoolSelectionPage(mainView));
									// Each click handler calls its callback only after opening its
									// page.
									callback.execute();
								}
							}));
		}

		// Each feature row below depends on a school state or service holder flag read at bind
		// time, so a flag change appears only after the next bind.
		if (controller.getSessionData().getSchoolState().isHealthAndWellnessEnabled()) {
			addSeparator(controller, targetProfileViews.appThingsContainer);
			addImageRow(controller, targetProfileViews.appThingsContainer,
					(UIBImageRowItem.Params) createImageRowParams(controller)
							.setTargetImageDimensionDip(24)
							.setImageScaleType(ScaleType.FIT_CENTER)
							.setImageMarginLeftDip(14)
							.setImageMarginRightDip(14)
							.setHasImageOutline(false)
							.setImage(new IconSpec(R.drawable.ic_health))
							.setTitle(R.string.health_and_wellness)
							.setOnClickListener(new ClickListener(AnalyticsAction.VIEW_HEALTH_WELLNESS) {
								@Override
								public void onClickImpl(View v, @NonNull ActionCallback callback) {
									final MainView mainView = controller.getMainView();
									mainView.openPage(new HealthAndWellnessPage(mainView));
									callback.execute();
								}
							})
			);
		}

		if (controller.getSessionData().getSchoolState().isDigitalIdEnabled()) {
			addSeparator(controller, targetProfileViews.appThingsContainer);
			addImageRow(controller, targetProfileViews.appThingsContainer,
					(UIBImageRowItem.Params) createImageRowParams(controller)
							.setTargetImageDimensionDip(24)
							.setImageScaleType(ScaleType.FIT_CENTER)
							.setImageMarginLeftDip(14)
							.setImageMarginRightDip(14)
							.setHasImageOutline(false)
							.setImage(new IconSpec(R.drawable.ic_digital_id))
							.setTitle(R.string.student_id)
							.setOnClickListener(new ClickListener(AnalyticsAction.OPEN_DIGITAL_ID) {
								@Override
								public void onClickImpl(View v, @NonNull ActionCallback callback) {
									final MainView mainView = controller.getMainView();
									mainView.openPage(new DigitalIdSubPage(mainView));
									callback.execute();
								}
							})
			);
		}

		if (controller.getSessionData().getSchoolState().isChatEnabled()) {
			addSeparator(controller, targetProfileViews.appThingsContainer);
			addImageRow(controller, targetProfileViews.appThingsContainer,
					(UIBImageRowItem.Params) createImageRowParams(controller)
							.setTargetImageDimensionDip(24)
							.setImageScaleType(ScaleType.FIT_CENTER)
							.setImageMarginLeftDip(14)
							.setImageMarginRightDip(14)
							.setHasImageOutline(false)
							.setImage(new IconSpec(R.drawable.ic_profile_friends))
							.setTitle(R.string.my_friends)
							.setOnClickListener(new ClickListener(AnalyticsAction.VIEW_MY_FRIENDS) {
								@Override
								public void onClickImpl(View v, @NonNull ActionCallback callback) {
									final MainView mainView = controller.getMainView();
									mainView.openPage(new MyFriendsPage(mainView));
									callback.execute();
								}
							})
			);
		}

		addSeparator(controller, targetProfileViews.appThingsContainer);
		addImageRow(controller, targetProfileViews.appThingsContainer,
				(UIBImageRowItem.Params) createImageRowParams(controller)
						.setImage(new IconSpec(R.drawable.ic_profile_calendar))
						.setTitle(R.string.my_calendar)
						.setOnClickListener(new ClickListener(AnalyticsAction.VIEW_ALL_SCHEDULE) {
							@Override
							public void onClickImpl(View v, @NonNull ActionCallback callback) {
								final MainView mainView = controller.getMainView();
								mainView.openPage(new SchedulePage(mainView));
								callback.execute();
							}
						})
		);

		if (controller.getServiceHolder().hasCourseData()) {
			addSeparator(controller, targetProfileViews.appThingsContainer);
			addImageRow(controller, targetProfileViews.appThingsContainer,
					(UIBImageRowItem.Params) createImageRowParams(controller)
							.setImage(new IconSpec(R.drawable.ic_profile_courses))
							.setTitle(R.string.my_courses)
							.setOnClickListener(new ClickListener(AnalyticsAction.VIEW_MY_COURSES) {
								@Override
								public void onClickImpl(View v, @NonNull ActionCallback callback) {
									final MainView mainView = controller.getMainView();
									mainView.openPage(new CurrentCoursesPage(mainView));
									callback.execute();
								}
							})
			);
		}

		if (controller.getServiceHolder().hasFinancialData()) {
			addSeparator(controller, targetProfileViews.appThingsContainer);
			addImageRow(controller, targetProfileViews.appThingsContainer,
					(UIBImageRowItem.Params) createImageRowParams(controller)
							.setImage(new IconSpec(R.drawable.ic_piggy_bank))
							.setTitle(R.string.finances)
							.setOnClickListener(new ClickListener(AnalyticsAction.VIEW_MY_FINANCES) {
								@Override
								public void onClickImpl(View v, @NonNull ActionCallback callback) {
									final MainView mainView = controller.getMainView();
									mainView.openPage(new MyFinancesPage(mainView));
									callback.execute();
								}
							})
			);
		}

		if (controller.getSessionData().getSchoolState().isGroupWallEnabled()) {
			addSeparator(controller, targetProfileViews.appThingsContainer);
			addImageRow(controller, targetProfileViews.appThingsContainer,
					(UIBImageRowItem.Params) createImageRowParams(controller)
							.setImage(new IconSpec(R.drawable.ic_profile_groups_clubs))
							.setTitle(R.string.my_groups)
							.setOnClickListener(new ClickListener(AnalyticsAction.VIEW_MY_GROUPS) {
								@Override
								public void onClickImpl(View v, @NonNull ActionCallback callback) {
									final MainView mainView = controller.getMainView();
									mainView.openPage(new MyGroupsPage(mainView));
									callback.execute();
								}
							})
			);
		}

		if (controller.getSessionData().getSchoolState().isEventsEnabled()) {
			addSeparator(controller, targetProfileViews.appThingsContainer);
			addImageRow(controller, targetProfileViews.appThingsContainer,
					(UIBImageRowItem.Params) createImageRowParams(controller)
							.setImage(new IconSpec(R.drawable.ic_profile_upcoming_events))
							.setTitle(R.string.my_upcoming_events)
							.setOnClickListener(new ClickListener(AnalyticsAction.VIEW_MY_UPCOMING_EVENTS) {
								@Override
								public void onClickImpl(View v, @NonNull ActionCallback callback) {
									final MainView mainView = controller.getMainView();
									mainView.openPage(new MyUpcomingEventsPage(mainView));
									callback.execute();
								}
							})
			);
		}

		if (controller.getSessionData().getSchoolState().isAttendanceEnabled()) {
			addSeparator(controller, targetProfileViews.appThingsContainer);
			addImageRow(controller, targetProfileViews.appThingsContainer,
					(UIBImageRowItem.Params) createImageRowParams(controller)
							.setImage(new IconSpec(R.drawable.ic_profile_activities))
							.setTitle(R.string.my_activities)
							.setOnClickListener(new ClickListener(AnalyticsAction.VIEW_MY_ACTIVITIES) {
								@Override
								public void onClickImpl(View v, @NonNull ActionCallback callback) {
									final MainView mainView = controller.getMainView();
									mainView.openPage(new MyActivitiesPage(mainView));
									callback.execute();
								}
							})
			);
		}

		if (controller.getSessionData().getSchoolState().isProfileMyFormResponsesEnabled()) {
			addSeparator(controller, targetProfileViews.appThingsContainer);
			addImageRow(controller, targetProfileViews.appThingsContainer,
					(UIBImageRowItem.Params) createImageRowParams(controller)
							.setImage(new IconSpec(R.drawable.ic_my_form_responses))
							.setTitle(R.string.my_form_responses)
							.setOnClickListener(new ClickListener(AnalyticsAction.VIEW_MY_FORM_RESPONSES) {
								@Override
								public void onClickImpl(View v, @NonNull ActionCallback callback) {
									final MainView mainView = controller.getMainView();
									mainView.openPage(new MyFormResponsesPage(mainView));
									callback.execute();
								}
							})
			);
		}

		// With an app auth account present, only that account and its extra data entries are
		// shown; otherwise each non-null account with user, event or course data gets a non-sync
		// row.
		final IntegrationController sync_integrationController = controller.getServiceHolder().getAppAuthAccount();
		if (sync_integrationController == null) {
			for (IntegrationController integrationController : controller.getServiceHolder().getAccounts()) {
				if (integrationController == null) {
					continue;
				}

				final IntegrationData integrationDataToShow = integrationController.getIntegrationData();
				// Skips accounts with no integration data or with none of the three data flags
				// set.
				if (integrationDataToShow == null || (!integrationDataToShow.has_user_data && !integrationDataToShow.has_user_event_data && !integrationDataToShow.has_course_data)) {
					continue;
				}

				addIntegrationRow(controller, targetProfileViews, integrationController, integrationDataToShow, false); // not a sync account
			}
		} else {
			final IntegrationData integrationDataToShow = sync_integrationController.getIntegrationData();
			// The sync row needs at least one of the three data flags.
			if (integrationDataToShow != null && (integrationDataToShow.has_user_data || integrationDataToShow.has_user_event_data || integrationDataToShow.has_course_data)) {
				addIntegrationRow(controller, targetProfileViews, sync_integrationController, integrationDataToShow, true); // sync account
			}

			// Extra data entries are still considered when the sync row was skipped for lack of
			// flags; with no integration data, the loop runs over an empty list.
			List<IntegrationExtraData> extraDataList = integrationDataToShow == null ? new ArrayList<IntegrationExtraData>() : integrationDataToShow.extra_data;
			for (IntegrationExtraData ied : extraDataList) {
				if (!ied.show_on_profile) {
					continue;
				}

				// A school id of 0 shows the entry for any school; otherwise it must equal the
				// current user's school, and with no current user the entry is skipped.
				if (ied.school_id != 0 && (myProfile == null || ied.school_id != myProfile.school_id)) {
					continue;
				}
				addIntegrationExtraRow(controller, targetProfileViews, ied);
			}
		}

		// The container becomes visible only after the rows are built, undoing the GONE set in
		// hidden mode.
		targetProfileViews.myProfileContainer.setVisibility(View.VISIBLE);
	}

    /**
     * Binds one user into the views; it must run on the UI thread, which runProfileUpdate ensures.
     */
    private static void bindProfile(final MainController controller, final ProfileViews targetProfileViews, final @NonNull User profile, final boolean shouldHideProfileImage) {
    	final android.view.ViewGroup.LayoutParams topContainerLp = targetProfileViews.topContainer.getLayoutParams();
    	// Header height is the smaller display side divided by 2.5, e.g. a 1080x1920 display gives
    	// 1080 / 2.5 = 432 px after the int cast.
    	topContainerLp.height = (int)(Math.min(UiHelper.getDisplayWidth(controller.getActivity()), UiHelper.getDisplayHeight(controller.getActivity())) / 2.5);
		targetProfileViews.topContainer.setLayoutParams(topContainerLp);

    	final ViewGroup.MarginLayoutParams profileImageContainerLp = (ViewGroup.MarginLayoutParams) targetProfileViews.profileImageContainer.getLayoutParams();

    	// Puts the avatar container's middle at the header's height, e.g. a header of 432 and a
    	// container of 200 give 432 - 100 = 332. The container's layout params must be
    	// MarginLayoutParams with a fixed height.
    	profileImageContainerLp.topMargin = topContainerLp.height - profileImageContainerLp.height / 2;
		targetProfileViews.profileImageContainer.setLayoutParams(profileImageContainerLp);
    	
    	// The url is captured for the click, so a tap opens the url bound at this time.
    	final String coverPictureUrl = ProfileViews.getCoverUrl(profile);
        targetProfileViews.backgroundImage.setBitmapUrl(coverPictureUrl);
        targetProfileViews.backgroundContainer.setOnClickListener(new ClickListener(AnalyticsAction.USER_PROFILE_VIEW_BACKGROUND_PICTURE) {
        	@Override    
        	public void onClickImpl(View v, @NonNull ActionCallback callback) {
        		// shouldHideProfileImage is passed as the permission flag, so hidden mode opens
        		// the cover url directly, while normal mode goes through the prompt or the current
        		// user's page.
        		showImage(controller, coverPictureUrl, shouldHideProfileImage, true);
				callback.execute();
        	}
        });

        targetProfileViews.editButton.setVisibility(shouldHideProfileImage ? View.GONE : View.VISIBLE);
		// In hidden mode the listener is cleared as well as the button hidden, so no handler from
		// an earlier bind remains.
		targetProfileViews.editButton.setOnClickListener(shouldHideProfileImage ? null : new ClickListener(AnalyticsAction.EDIT_PROFILE_BUTTON) {
			@Override
			public void onClickImpl(View v, @NonNull ActionCallback callback) {
				openEditProfile(controller);
				callback.execute();
			}
		});

		targetProfileViews.nameText.setText(profile.username);

		targetProfileViews.profileImage.setBitmapUrl(ProfileViews.getThumbUrl(profile));

		targetProfileViews.profileImageContainer.setOnClickListener(new ClickListener(AnalyticsAction.USER_PROFILE_VIEW_PROFILE_PICTURE) {
        	@Override    
        	public void onClickImpl(View v, @NonNull ActionCallback callback) {
        		// The click uses the full-size url, while the avatar view shows the thumbnail.
        		showImage(controller, ProfileViews.getProfileAvatarUrl(profile), shouldHideProfileImage, false);
				callback.execute();
        	}
        });

		targetProfileViews.ccBadge.setVisibility(profile.hasCCUserBadge() ? View.VISIBLE : View.GONE);

        targetProfileViews.statusText.setLinksClickable(true);
		targetProfileViews.statusText.setText(profile.looking_for);
		// The status line is hidden when looking_for is empty; links in it stay clickable.
		targetProfileViews.statusText.setVisibility(!CommonUtils.isEmpty(profile.looking_for) ? View.VISIBLE : View.GONE);

		// Rows are rebuilt last, after the header is bound.
		populateRows(controller, targetProfileViews, shouldHideProfileImage);
	}
    
}
