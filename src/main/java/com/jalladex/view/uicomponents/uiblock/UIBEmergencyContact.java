/*
 * Shows one campus service with its logo, name, description and phone number, and hides itself
 * when the params hold no service. A tap calls the number through the controller found from the
 * context and passes the service id to the click callback.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebRoundImageView;
import com.jalladex.studentlifemobileapi.resource.CampusService;

import app.deeplink.MainController;
import app.screens.AnalyticsAction;
import app.util.CommonUtils;

/**
 * An emergency contact row: the service's logo, name, description and phone number; a tap calls
 * the number. Services without a phone number are not clickable.
 */
public class UIBEmergencyContact extends AbstractUIB<UIBEmergencyContact.Params> {
	
	public static final class Params extends AbstractUIBParams<UIBEmergencyContact> {
		
		@Nullable CampusService campusService;
		
		public Params(@NonNull Context context) { super(context); }
		
		public Params setCampusService(@Nullable CampusService campusService) {
			this.campusService = campusService;
			return this;
		}
	}
	
	private WebRoundImageView logoImageView;
	private TextView nameTextView;
	private TextView descriptionTextView;
	private TextView phoneTextView;
	
	UIBEmergencyContact(@NonNull Context context) { super(context); }
	
	@Override protected int getLayoutResId() { return R.layout.component_ui_block_emergency_contact; }
	
	@Override
	protected void initView(View view) {
		logoImageView = view.findViewById(R.id.component_ui_block_emergency_contact_logo_imageview);
		nameTextView = view.findViewById(R.id.component_ui_block_emergency_contact_name_textview);
		descriptionTextView = view.findViewById(R.id.component_ui_block_emergency_contact_description_textview);
		phoneTextView = view.findViewById(R.id.component_ui_block_emergency_contact_phone_textview);
	}
	
	@Override
	protected void applyParams(@NonNull Params params) {
		super.applyParams(params);
		
		// Final so the click listener below can capture it.
		final CampusService service = params.campusService;
		if (service == null) {
			setVisible(false);
			return;
		}
		setVisible(true);
		
		logoImageView.setBitmapUrl(service.logo_url);
		nameTextView.setText(service.name);
		setTextViewTextWithVisibily(descriptionTextView, service.description);
		setTextViewTextWithVisibily(phoneTextView, service.phone);
		
		// Removes any listener from an earlier service, so a reused row without a phone does not
		// call someone else's number.
		if (CommonUtils.isEmpty(service.phone)) {
			setOnClickListener(null);
		} else {
			setOnClickListener(new ClickListener(AnalyticsAction.ROW_SELECTION) {
				@Override
				public void onClickImpl(View v, @NonNull ActionCallback callback) {
					// Without a controller nothing is dialed, but the callback below still runs.
					MainController controller = MainController.fromContext(context);
					if (controller != null) {
						controller.callPhone(service.phone);
					}
					// The service id rides along with the click to the callback.
					callback.executeWithExtra(service.id);
				}
			});
		}
	}
}
