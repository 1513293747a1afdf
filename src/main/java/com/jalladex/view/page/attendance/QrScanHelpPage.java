/*
 * Shows a QR scanning help sheet on a transparent background, with a local hint image and a
 * dismiss button. The button closes the sub-page, then runs the remaining click callbacks under
 * the LETS_SCAN analytics action.
 */
package com.jalladex.view.page.attendance;

import android.view.View;

import androidx.annotation.NonNull;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.REButton;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebImageView;
import com.jalladex.view.MainView;
import com.jalladex.view.page.generic.TransparentBackgroundPage;
import app.screens.AnalyticsAction;
import app.screens.Screen;

public class QrScanHelpPage extends TransparentBackgroundPage {

	public QrScanHelpPage(@NonNull MainView mainView) {
		super(mainView);
	}

	@Override
	@NonNull
	public Screen getAnalyticsCurrentContext() {
		return Screen.QR_SCAN_HELP;
	}
	
	@Override
	protected int getSubLayoutID() {
		return R.layout.subpage_qr_scanning_help;
	}

	@Override
	protected void initSubComponents(@NonNull View view) {
		WebImageView image = (WebImageView)view.findViewById(R.id.subpage_qr_scanning_help_image);
		// The hint image is set from a bundled drawable, not loaded by URL.
		image.setImageResource(R.drawable.ic_scan_hint_icon_nodpi);
		
		REButton button = (REButton)view.findViewById(R.id.subpage_qr_scanning_help_dismiss_button);
		button.setOnClickListener(new ClickListener(AnalyticsAction.LETS_SCAN) {
			@Override
			public void onClickImpl(View view, @NonNull ActionCallback callRemainingCallbacks) {
				// Closing comes before the remaining callbacks, so they run with the help page
				// already closed.
				closeSubPage();
				callRemainingCallbacks.run();
			}
		});
	}
	
}
