/*
 * Shows a read-only list of the linked academic account and the current user's profile for one
 * integration, with a header naming the integration and a footer that can offer to unlink.
 * initComponents builds the header, footer and rows once. Each row puts a label in the subtitle
 * and a value in the footer, and the adapter makes no row clickable. Confirming the unlink dialog
 * asks the integration controller to delete the account and closes the page.
 */
package app.ui.integration;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.studentlifemobileapi.resource.AcademicAccount;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.subresource.UserPersonalAddress;
import com.jalladex.studentlifemobileapi.resource.subresource.UserSecondaryEmail;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.RowViewFactory;

import app.integration.sync.IntegrationController;
import app.rowui.RowModel;
import app.rowui.RowViews;
import app.rowui.SelectableArrayAdapter;
import app.screens.AnalyticsAction;
import app.screens.Screen;
import app.ui.dialog.UiHelper;
import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class AcademicAccountDetailsPage extends ClosableSubPage {

	/**
	 * Used only by the unlink confirmation.
	 */
	@NonNull private final IntegrationController syncAction;
	@NonNull private final IntegrationData integration;
	@NonNull private final AcademicAccount academicAccount;

	AcademicAccountDetailsPage(MainView mainView, @NonNull IntegrationController syncAction, @NonNull IntegrationData integrationData, @NonNull AcademicAccount academicAccount) {
		super(mainView);
		this.syncAction = syncAction;
		this.integration = integrationData;
		this.academicAccount = academicAccount;
	}

	@Override
	@NonNull
	public Screen getAnalyticsCurrentContext() {
		return Screen.ACADEMIC_ACCOUNT_DETAILS;
	}

	@Override
	protected int getLayoutID() {
		return R.layout.subpage_academic_account_details;
	}

	@Override
	protected int getTitleStringResId() {
		return R.string.account;
	}

	@Override
	protected void initComponents(View view) {
		ListView listView = (ListView) view.findViewById(R.id.subpage_academic_account_details_listview);
		listView.setFooterDividersEnabled(false);
		LayoutInflater inflater = controller.getActivity().getLayoutInflater();
		View header = inflater.inflate(R.layout.subpage_academic_account_details_header, listView, false);
		TextView prompt = header.findViewById(R.id.subpage_academic_account_details_header_prompt_textview);
		prompt.setText(controller.getActivity().getString(R.string.you_can_only_modify_your_information_from_integration_x, integration.integration_short_name));

		View footer = inflater.inflate(R.layout.subpage_academic_account_details_footer, listView, false);
		listView.addHeaderView(header);
		listView.addFooterView(footer);

		View unlinkButton = footer.findViewById(R.id.subpage_academic_account_details_unbind_button);
		// Integrations that allow app authentication get no unlink button. Otherwise a click opens
		// the confirmation dialog and reports the action finished at once, before the user
		// answers.
		if (integration.allow_app_auth) {
			unlinkButton.setVisibility(View.GONE);
		} else {
			unlinkButton.setOnClickListener(new ClickListener(AnalyticsAction.UNBIND_INTEGRATION) {
				@Override
				public void onClickImpl(View v, @NonNull ActionCallback onActionFinished) {
					showUnlinkConfirmation();
					onActionFinished.actionFinished();
				}
			});
		}

		List<RowModel> rows = new ArrayList<>();
		rows.add(detailRow(controller.getActivity().getString(R.string.account), academicAccount.username));

		// With no current user only the account row is listed.
		User user = controller.getUserService().getCurrentUser();
		if (user != null) {
			// All secondary emails share one row, one per line: two emails give a single footer
			// value of two lines joined by a newline.
			if (!user.secondary_emails.isEmpty()) {
				List<String> emails = new ArrayList<>();
				for (UserSecondaryEmail secondaryEmail : user.secondary_emails) {
					emails.add(secondaryEmail.secondary_email);
				}
				rows.add(detailRow(controller.getActivity().getString(R.string.secondary_emails), CommonUtils.join(emails, "\n")));
			}
			// The name row takes its value from user.username.
			rows.add(detailRow(controller.getActivity().getString(R.string.name), user.username));

			if (!CommonUtils.isEmpty(user.academic_year)) {
				rows.add(detailRow(controller.getActivity().getString(R.string.academic_year), user.academic_year));
			}
			if (!user.addresses.isEmpty()) {
				for (UserPersonalAddress address : user.addresses) {
					// other address types are not shown
					switch (address.address_type) {
						case 0: {
							rows.add(detailRow(controller.getActivity().getString(R.string.secondary_address), User.getAddressToString(address)));
							break;
						}
						case 1: {
							rows.add(detailRow(controller.getActivity().getString(R.string.primary_address), User.getAddressToString(address)));
							break;
						}
					}
				}
			}
		}

		SelectableArrayAdapter<RowModel> adapter = new SelectableArrayAdapter<RowModel>(controller.getActivity(), android.R.layout.simple_list_item_1, rows) {
			@NonNull
			@Override
			public View getViewInternal(int position, View convertV, ViewGroup parent) {
				RowModel row = getItem(position);
				RowViews.RowHolder holder = RowViewFactory.createRowHolder(controller, convertV, parent, row);
				// Rows grow with their content instead of keeping the holder's height, which the
				// multi-line email and address values need.
				holder.view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
				// 8 dp converted to pixels for this display, used as the gap above the label and
				// below the value.
				int margin = (int) UiHelper.dpToPx(controller.getActivity(), 8);
				((ViewGroup.MarginLayoutParams) holder.subtitle.getLayoutParams()).topMargin = margin;
				((ViewGroup.MarginLayoutParams) holder.footer.getLayoutParams()).bottomMargin = margin;
				holder.footer.setMaxLines(10); // allow multi-line values
				return holder.view;
			}

			@Override
			protected boolean isRowClickable(int position) {
				return false;
			}
		};
		listView.setAdapter(adapter);
	}

	/**
	 * Builds one display row: the label goes in the subtitle slot and the value in the footer
	 * slot.
	 */
	private static RowModel detailRow(String key, String value) {
		return new RowModel()
			.setSubtitle(key)
			.setFooter(value);
	}

	private void showUnlinkConfirmation() {
		UiHelper.showMessageDialog(new UiHelper.MessageDialogBuilder(controller.getActivity())
			.setTitleRes(R.string.unlink_account)
			.setMessageRes(R.string.unlink_account_confirmation_message)
			.setOkTextRes(R.string.yes)
			.setNeutralTextRes(R.string.no)
			.setOkAction(new Runnable() {
				@Override
				public void run() {
					// The page is closed straight after the deletion is requested.
					syncAction.deleteAccountAsync();
					closeSubPage();
				}
			})
		);
	}
}
