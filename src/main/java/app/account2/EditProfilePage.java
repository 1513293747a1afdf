/*
 * Full-screen editor for the current user's cover image, profile image, first and last name,
 * headline/bio and school persona. initComponents binds the views and click listeners. Each text
 * field opens an EditTextFieldPage whose submit sends a PUT through the API caller and then
 * completes that page's callback. The picture buttons open a photo picker and pass an extra action
 * that deletes the existing custom picture. Name edits are gated by isFieldEditable, which checks
 * the user's read_only_fields and the registration integration data. refreshUIRun repaints
 * everything from the current user, both at start and when the session manager listener fires.
 */
package app.account2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import accessibility.AccessibilityUtils;
import app.account.ProfileController;
import app.deeplink.MainController;
import app.listener2.NoOpListener;
import app.screens.AnalyticsAction;
import app.screens.Screen;
import app.tuple.NonNullPair;
import app.ui.dialog.UiHelper;
import app.ui.dialog.UiHelper.MessageDialogBuilder;
import app.util.NonNullResultCallback;
import app.util.ResultCallback;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.webimageview.AbstractWebImageView;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.SchoolPersona;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;

import java.util.ArrayList;
import java.util.List;

/**
 * Page used to edit my user profile.
 * <p>
 * Some fields may be not editable if they are filled via an integration (denoted by the user resource read_only_fields field).
 */
public class EditProfilePage extends ClosableSubPage {

    /**
     * Resized in refreshUIRun together with profileImageContainer, so the avatar sits across the
     * bottom edge of the cover area.
     */
    private View topContainer;
    private View profileImageContainer;
    private AbstractWebImageView coverImageView;
    private AbstractWebImageView profileImageView;
    private TextView firstNameView;
    private TextView lastNameView;
    private TextView bioView;
    private TextView schoolPersonaView;
    /**
     * Shown only when at least two personas exist and the account is not a review account;
     * otherwise it is hidden.
     */
    private View schoolPersonaContainer;

    public EditProfilePage(MainView mainView) {
        super(mainView);
    }

    /**
     * The cover and profile variants differ only in the two literal picker arguments and in which
     * delete action createPictureAction builds.
     */
    public static void showCoverPictureDialog(@NonNull MainController controller) {
        controller.showPhotoPickerWithRunnable(
                1,
                false,
                createPictureAction(controller, true)
        );
    }

    public static void showProfilePictureDialog(@NonNull MainController controller) {
        controller.showPhotoPickerWithRunnable(
                2,
                true,
                createPictureAction(controller, false)
        );
    }

    /**
     * @param isCover if the action should relate to the cover picture or not
     */
    @Nullable
    private static Runnable createPictureAction(@NonNull MainController controller, boolean isCover) {
        // Null is returned when there is no user or no custom picture of the requested kind, so no
        // delete action is handed to the picker.
        User user = controller.getUserService().getCurrentUser();
        if(user == null) {
            return null;
        }

        // For example, isCover true with a custom cover gives true; isCover true with only a
        // custom profile picture gives false.
        boolean hasPicture = ((isCover && user.hasCustomCoverPhoto()) || (!isCover && user.hasCustomProfilePicture()));
        return (!hasPicture) ? null : new Runnable() {
            @Override
            public void run() {
                if(isCover) {
                    // The delete calls pass no callback, so their outcome is not observed here.
                    controller.getApiCaller().deleteCoverPhoto();
                }
                else {
                    controller.getApiCaller().deleteProfilePicture();
                }
            }
        };
    }

    /**
     * Unlike the name fields, the bio has no read-only check; input is capped at 128 characters,
     * multiline and shows a character count.
     */
    private void editBio() {
        openPage(new EditTextFieldPage(mainView,
                new EditTextFieldPage.Builder(Screen.EDIT_PROFILE_STATUS)
                        .setInitialText(bioView.getText().toString())
                        .setHintResId(R.string.profile_headline_and_pronouns_hint_text)
                        .setMaxLength(128)
                        .setShowCharCount(true)
                        .setTitleResId(R.string.profile_headline_and_pronouns)
                        .setMultiline(true)
                        .setOnSubmit(
                                new NonNullResultCallback<NonNullPair<String, ResultCallback<Void>>>() {
                                    @Override
                                    public void result(@NonNull NonNullPair<String, ResultCallback<Void>> pair) {
                                        final String text = pair.getFirst();
                                        final ResultCallback<Void> callback = pair.getSecond();
                                        // The submit callback is completed with null once the PUT
                                        // answers, whatever the response code, so success and
                                        // failure end the same way.
                                        controller.getApiCaller().putUserStatus(
                                                text,
                                                new PutRequestCallBack<User>() {
                                                    @Override
                                                    public void requestResult(User object, int responseCode, String responseMessage) {
                                                        callback.result(null);
                                                    }
                                                }
                                        );
                                    }
                                }
                        )
        ));
    }

    private void editFirstName() {
        // Boolean.TRUE.equals treats both FALSE (read-only, error dialog already shown) and null
        // (no user or no integration data) as "do not open".
        if(!Boolean.TRUE.equals(isFieldEditable("firstname", true))) {
            return;
        }

        openPage(new EditTextFieldPage(mainView,
                new EditTextFieldPage.Builder(Screen.PROFILE_USER_FIRST_NAME)
                        .setInitialText(firstNameView.getText().toString())
                        .setMaxLength(60)
                        .setShowCharCount(false)
                        .setTitleResId(R.string.first_name)
                        .setOnSubmit(
                                new NonNullResultCallback<NonNullPair<String, ResultCallback<Void>>>() {
                                    @Override
                                    public void result(@NonNull NonNullPair<String, ResultCallback<Void>> pair) {
                                        final String text = pair.getFirst();
                                        final ResultCallback<Void> callback = pair.getSecond();
                                        controller.getApiCaller().putUserFirstName(
                                                text,
                                                new PutRequestCallBack<User>() {
                                                    @Override
                                                    public void requestResult(User object, int responseCode, String responseMessage) {
                                                        callback.result(null);
                                                    }
                                                }
                                        );
                                    }
                                }
                        )
        ));
    }

    private void editLastName() {
        // Same gate as the first name; a read-only last name opens no editor and may show the
        // integration dialog.
        if(!Boolean.TRUE.equals(isFieldEditable("lastname", true))) {
            return;
        }

        openPage(new EditTextFieldPage(mainView,
                new EditTextFieldPage.Builder(Screen.PROFILE_USER_LAST_NAME)
                        .setInitialText(lastNameView.getText().toString())
                        .setMaxLength(60)
                        .setShowCharCount(false)
                        .setTitleResId(R.string.last_name)
                        .setOnSubmit(
                                new NonNullResultCallback<NonNullPair<String, ResultCallback<Void>>>() {
                                    @Override
                                    public void result(@NonNull NonNullPair<String, ResultCallback<Void>> pair) {
                                        final String text = pair.getFirst();
                                        final ResultCallback<Void> callback = pair.getSecond();
                                        controller.getApiCaller().putUserLastName(
                                                text,
                                                new PutRequestCallBack<User>() {
                                                    @Override
                                                    public void requestResult(User object, int responseCode, String responseMessage) {
                                                        callback.result(null);
                                                    }
                                                }
                                        );
                                    }
                                }
                        )
        ));
    }

    private void pickSchoolPersona() {
        User user = controller.getUserService().getCurrentUser();
        if(user == null) {
            return;
        }

        // Persona list comes from the session's school state; without it the picker is not opened.
        List<SchoolPersona> personas = controller.getSessionData().getSchoolState().getPersonas();
        if(personas == null) {
            return;
        }

        List<SchoolPersona> foundPersonas = new ArrayList<>();
        SchoolPersona selectedPersona = null;

        for(SchoolPersona p : personas) {
            // Personas with login_requirement -1 are skipped: they are neither listed nor matched
            // as the user's current persona.
            if(p.login_requirement == -1) {
                continue;
            }

            // selectedPersona stays null when the user's persona id is missing or was filtered out
            // above, and the page is opened with none selected.
            if (user.school_persona_id == p.id) {
                selectedPersona = p;
            }
            foundPersonas.add(p);
        }

        // With nothing selectable after filtering, no selection page is opened.
        if(foundPersonas.isEmpty()) {
            return;
        }

        openPage(new SchoolPersonaSelectionPage(mainView,
                selectedPersona,
                foundPersonas
        ));
    }

    @Nullable
    private Boolean isFieldEditable(@NonNull String fieldId, boolean showErrorWhenNot) {
        User user = controller.getUserService().getCurrentUser();
        if(user == null) {
            return null;
        }

        if(!user.read_only_fields.contains(fieldId)) {
            return Boolean.TRUE;
        }

        //cannot edit

        IntegrationData iData = controller.getServiceHolder().getRegistrationData();
        // A read-only field with no registration data yields null, which makes refreshUIRun
        // disable the view.
        if(iData == null) {
            return null;
        }

        if(showErrorWhenNot) {
            MessageDialogBuilder dialogBuilder = new MessageDialogBuilder(controller.getActivity());
            dialogBuilder.setMessage(controller.getActivity().getString(
                    R.string.you_can_only_modify_your_information_from_integration_x,
                    iData.integration_short_name
            ));
            UiHelper.showMessageDialog(dialogBuilder);
        }
        return Boolean.FALSE;
    }

    //GUI

    @NonNull
    private String getPersonaName(@NonNull List<SchoolPersona> personas, long id) {
        // Linear search by id; with no match an empty string is returned, so the persona label is
        // blank instead of failing.
        for(SchoolPersona p : personas) {
            if(p.id == id) {
                return p.name;
            }
        }

        return "";
    }

    @Override
    protected void getAccTravOrderViewIds(@NonNull List<Integer> travOrderViewIds) {
        // Traversal order is supplied only while accessibility is enabled; otherwise the list is
        // left untouched.
        if(!AccessibilityUtils.isAccessibilityEnabled()) {
            return;
        }

        // Order runs header close, header title, cover and image buttons, then each field's title
        // followed by its button.
        travOrderViewIds.add(R.id.header_close_button);

        travOrderViewIds.add(R.id.header_title_textview);

        travOrderViewIds.add(R.id.subpage_user_profile_edit_profile_cover_button);
        travOrderViewIds.add(R.id.subpage_user_profile_edit_profile_image_button);

        travOrderViewIds.add(R.id.subpage_user_profile_edit_first_name_title);
        travOrderViewIds.add(R.id.subpage_user_profile_edit_first_name_button);

        travOrderViewIds.add(R.id.subpage_user_profile_edit_last_name_title);
        travOrderViewIds.add(R.id.subpage_user_profile_edit_last_name_button);

        travOrderViewIds.add(R.id.subpage_user_profile_edit_bio_title);
        travOrderViewIds.add(R.id.subpage_user_profile_edit_bio_button);

        travOrderViewIds.add(R.id.subpage_user_profile_edit_school_persona_title);
        travOrderViewIds.add(R.id.subpage_user_profile_edit_school_persona_button);
    }

    @NonNull
    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.EDIT_PROFILE;
    }

    @Override
    public int getLayoutID() {
        return R.layout.subpage_user_profile_edit;
    }

    @Override
    protected int getTitleStringResId() {
        return R.string.edit_profile;
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public void initComponents(final View topView) {
        topContainer = topView.findViewById(R.id.subpage_user_profile_edit_top_container);

        coverImageView = (AbstractWebImageView) topView.findViewById(R.id.subpage_user_profile_edit_background_imageview);

        profileImageContainer = topView.findViewById(R.id.subpage_user_profile_edit_profile_image_container);
        profileImageView = (AbstractWebImageView) topView.findViewById(R.id.subpage_user_profile_edit_profile_imageview);
        // Both picture buttons call the static dialog helpers, which read the current user at
        // click time to decide on the delete action.
        topView.findViewById(R.id.subpage_user_profile_edit_profile_cover_button).setOnClickListener(new ClickListener(AnalyticsAction.DIALOG_OPTION_CHANGE_COVER_PICTURE) {
            @Override
            public void onClickImpl(View clickedView, @NonNull ActionCallback actionCallback) {
                showCoverPictureDialog(controller);
                actionCallback.execute();
            }
        });
        topView.findViewById(R.id.subpage_user_profile_edit_profile_image_button).setOnClickListener(new ClickListener(AnalyticsAction.DIALOG_OPTION_CHANGE_PROFILE_PICTURE) {
            @Override
            public void onClickImpl(View clickedView, @NonNull ActionCallback actionCallback) {
                showProfilePictureDialog(controller);
                actionCallback.execute();
            }
        });

        firstNameView = (TextView) topView.findViewById(R.id.subpage_user_profile_edit_first_name_button);
        firstNameView.setOnClickListener(new ClickListener(AnalyticsAction.USER_PROFILE_CHANGE_FIRSTNAME) {
            @Override
            public void onClickImpl(View clickedView, @NonNull ActionCallback actionCallback) {
                editFirstName();
                actionCallback.execute();
            }
        });

        lastNameView = (TextView) topView.findViewById(R.id.subpage_user_profile_edit_last_name_button);
        lastNameView.setOnClickListener(new ClickListener(AnalyticsAction.USER_PROFILE_CHANGE_LASTNAME) {
            @Override
            public void onClickImpl(View clickedView, @NonNull ActionCallback actionCallback) {
                editLastName();
                actionCallback.execute();
            }
        });

        bioView = (TextView) topView.findViewById(R.id.subpage_user_profile_edit_bio_button);
        bioView.setOnClickListener(new ClickListener(AnalyticsAction.CHANGE_STATUS) {
            @Override
            public void onClickImpl(View clickedView, @NonNull ActionCallback actionCallback) {
                editBio();
                actionCallback.execute();
            }
        });

        schoolPersonaContainer = topView.findViewById(R.id.subpage_user_profile_edit_school_persona_container);
        schoolPersonaView = (TextView) topView.findViewById(R.id.subpage_user_profile_edit_school_persona_button);
        schoolPersonaView.setOnClickListener(new ClickListener(AnalyticsAction.CHANGE_PERSONA) {
            @Override
            public void onClickImpl(View clickedView, @NonNull ActionCallback actionCallback) {
                pickSchoolPersona();
                actionCallback.execute();
            }
        });

        // Loading finished repaints; enabling shows the wait view, and disabling repaints, which
        // hides the wait view again on success.
        addSessionManagerListener(new NoOpListener() {
            @Override
            public void onLoadFinished() {
                refreshUI();
            }

            @Override
            public void onEnabledChanged(boolean isEnabled) {
                if(isEnabled) {
                    setWaitViewVisible(true);
                }
                else {
                    refreshUI();
                }
            }
        });

        // Initial paint; until it completes, the wait view state set elsewhere is left as is.
        refreshUI();
    }

    @Override
    protected void refreshUIRun() {
        // While the user service has observers nothing is repainted, and the wait view is left as
        // it was.
        if(controller.getUserService().hasObservers()) {
            return;
        }

        User user = controller.getUserService().getCurrentUser();
        if(user == null) {
            return;
        }

        ViewGroup.LayoutParams paramsA = topContainer.getLayoutParams();
        // Header height is the shorter screen side divided by 2.5; for example 1080x1920 gives
        // 432.
        paramsA.height = (int) (Math.min(UiHelper.getDisplayWidth(controller.getActivity()), UiHelper.getDisplayHeight(controller.getActivity())) / 2.5);
        topContainer.setLayoutParams(paramsA);
        ViewGroup.MarginLayoutParams paramsB = (ViewGroup.MarginLayoutParams) profileImageContainer.getLayoutParams();
        // The top margin centres the avatar on the header's bottom edge; with a 432 header and a
        // 200 avatar height it is 432 - 100 = 332.
        paramsB.topMargin = paramsA.height - (paramsB.height / 2);
        profileImageContainer.setLayoutParams(paramsB);

        coverImageView.setBitmapUrl(ProfileController.ProfileViews.getCoverUrl(user));

        profileImageView.setBitmapUrl(ProfileController.ProfileViews.getThumbUrl(user));

        firstNameView.setText(user.firstname);
        // Enabled for TRUE and FALSE alike; only null, meaning no user or no integration data,
        // disables it.
        firstNameView.setEnabled(isFieldEditable("firstname", false) != null);

        lastNameView.setText(user.lastname);
        lastNameView.setEnabled(isFieldEditable("lastname", false) != null);

        // The bio text is read from the user's looking_for field.
        bioView.setText(user.looking_for);

        List<SchoolPersona> personas = controller.getSessionData().getSchoolState().getPersonas();
        // For example, a school with one persona, or any review account, hides the persona row.
        if(personas != null && personas.size() >= 2 && !controller.getAccountSettings().isReviewAccountPrefix()) { //only editable if has at least 2 personas
            schoolPersonaContainer.setVisibility(View.VISIBLE);
            schoolPersonaView.setText(getPersonaName(personas, user.school_persona_id));
        }
        else {
            schoolPersonaContainer.setVisibility(View.GONE);
        }

        // The wait view is hidden only after a full repaint; the early returns above leave it as
        // it was.
        setWaitViewVisible(false);
    }

}
