/*
 * Shows the result of an attendance scan over a transparent background: an icon, a message, an
 * optional action button and a close button. The constructor stores the three values, and
 * initSubComponents copies them into the inflated sub-layout. The close button closes the sub-page
 * and then runs the remaining click callbacks.
 */
package com.jalladex.view.page.attendance;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.view.MainView;
import com.jalladex.view.page.generic.TransparentBackgroundPage;
import app.screens.AnalyticsAction;
import app.screens.Screen;
import app.ui.dialog.DrawableUtils;

public class AttendanceResultPage extends TransparentBackgroundPage {
	
	@DrawableRes
	private final int iconResId;
	@NonNull
	private final String message;
	/**
	 * When null, the action button keeps whatever visibility the layout gives it, because
	 * initSubComponents only touches it for a non-null action.
	 */
	@Nullable
	private final ResultAction action;

	public AttendanceResultPage(@NonNull MainView mainView,
			@DrawableRes int iconResId, @NonNull String message,
			@Nullable ResultAction action) {
		super(mainView);
		this.iconResId = iconResId;
		this.message = message;
		this.action = action;
	}
	
	@Override
	@NonNull
	public Screen getAnalyticsCurrentContext() {
		return Screen.ATTENDANCE_RESULT;
	}

	@Override
	protected int getSubLayoutID() {
		return R.layout.subpage_qr_scanning_result;
	}

	@Override
	protected void initSubComponents(@NonNull View view) {
		ImageView iconView = (ImageView)view.findViewById(R.id.subpage_qr_scanning_result_icon_view);
		DrawableUtils.setIcon(controller.getMainActivity(), iconView, iconResId);
		
		TextView messageView = (TextView)view.findViewById(R.id.subpage_qr_scanning_result_message_textview);
		messageView.setText(message);
		
		TextView actionButtonView = (TextView)view.findViewById(R.id.subpage_qr_scanning_result_action_button);
		if (action != null) {
			actionButtonView.setVisibility(View.VISIBLE);
			actionButtonView.setText(action.label);
			actionButtonView.setOnClickListener(action.listener);
		}
		
		TextView closeButtonView = (TextView)view.findViewById(R.id.subpage_qr_scanning_result_close_button);
		closeButtonView.setOnClickListener(new ClickListener(AnalyticsAction.BACK_CLOSE_BUTTON) {
			@Override
			public void onClickImpl(View view, @NonNull ActionCallback callRemainingCallbacks) {
				// The sub-page is closed before the remaining callbacks run, so any callback
				// chained after this one runs with the page already closed.
				closeSubPage();
				callRemainingCallbacks.run();
			}
		});
	}
	
	/**
	 * Pairs a label with the listener for the action button. The label goes to TextView.setText as
	 * an int, so it is read as a string resource id. The constructor is package-private, so only
	 * classes in this package can build one.
	 */
	public static final class ResultAction {
		
		private final int label;
		@NonNull
		private final ClickListener listener;
		
		ResultAction(int label, @NonNull ClickListener listener) {
			this.label = label;
			this.listener = listener;
		}
	}
	
}
