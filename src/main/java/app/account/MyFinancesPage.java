/*
 * Shows the signed-in user's balance, a named secondary balance and whether an account hold
 * applies, all from one finance request. initComponents binds the text views; viewAdded asks for a
 * refresh, and refreshUIImpl fetches the finance record and hands it to showFinances on the UI
 * thread before running onFinished. A missing record replaces the balance rows with an empty-state
 * message instead.
 */
package app.account;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.androidutils.view.uicomponents.REListSectionHeader;
import com.jalladex.studentlifemobileapi.resource.UserFinance;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;
import app.rowui.PaginatedListAdapter;
import app.ui.dialog.UiHelper;
import app.screens.Screen;

public class MyFinancesPage extends ClosableSubPage {
	
	private LinearLayout accountContainer;
	private TextView balanceView;
	private REListSectionHeader secondaryBalanceTitle;
	private TextView secondaryBalanceView;
	private TextView holdView;
	
	public MyFinancesPage(@NonNull MainView mainView) {
		super(mainView);
	}
	
	@Override
	@NonNull
	public Screen getAnalyticsCurrentContext() {
		return Screen.MY_FINANCES;
	}

	@Override
	protected int getTitleStringResId() {
		return R.string.my_finances;
	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.subpage_my_finances;
	}
	
	@Override
	protected void initComponents(View pageView) {
		accountContainer = (LinearLayout) findViewById(R.id.subpage_my_finances_account_main_container);
		
		balanceView = (TextView) findViewById(R.id.subpage_my_finances_account_balance_textview);
		secondaryBalanceTitle = (REListSectionHeader) findViewById(R.id.subpage_my_finances_secondary_balance_title);
		secondaryBalanceView = (TextView) findViewById(R.id.subpage_my_finances_secondary_balance_textview);
		holdView = (TextView) findViewById(R.id.subpage_my_finances_account_hold_textview);
	}
	
	@Override
	public void viewAdded() {
		super.viewAdded();
		
		refreshUI();
	}

	@Override
	protected void refreshUIImpl(@NonNull final Runnable onFinished) {
		GetRequestCallBack<UserFinance> callback = new GetRequestCallBack<UserFinance>() {
			@Override
			protected void requestResult(@Nullable final UserFinance result, int status, String message) {
				// A null result with any status except 404 closes the page, but the UI update
				// below is still posted in both cases, so showFinances sees the null and builds
				// the empty state.
				if ((result == null) && (status != 404)) { // if no finance info, we will show a message
					MyFinancesPage.this.closeSubPage();
				}
				
				// The request callback may arrive off the main thread, so view changes and
				// onFinished are posted to the activity's UI thread.
				controller.getMainActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showFinances(result);
						onFinished.run();
					}
				});
			}
		};
		controller.getApiClient().getUserFinance(callback);
	}
	
	/**
	 * Accepts null to mean no finance data; a non-null record fills the existing views in place.
	 */
	private void showFinances(@Nullable UserFinance finances) {
		if (finances == null) {
			// Clearing the container drops the balance rows before the status view is added, so
			// the empty message is the only content shown.
			accountContainer.removeAllViews();
			View createdView = PaginatedListAdapter.createStatusView(
					controller.getMainActivity(),
					R.drawable.ic_finance_empty,
					controller.getMainActivity().getString(R.string.financial_information_not_available), 
					null, null);
			UiHelper.setViewBackground(createdView, null);
			accountContainer.addView(createdView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		} else {
			// Currency and amount are joined with one space, e.g. a currency "CAD" and balance
			// 12.5 render as "CAD 12.5".
			balanceView.setText(finances.balance_currency + " " + finances.balance);
			
			secondaryBalanceTitle.setText(finances.secondary_balance_name);
			secondaryBalanceView.setText(finances.secondary_balance_currency + " " + finances.secondary_balance);
			
			// The boolean hold flag selects between two string resources, so the hold view always
			// shows one of them.
			int stringId = finances.hold ? R.string.account_hold_effective : R.string.no_account_hold;
			holdView.setText(stringId);
		}
		
		// Runs after either branch so the wait indicator is hidden whether or not data arrived.
		setWaitViewVisible(false);
	}
	
}
