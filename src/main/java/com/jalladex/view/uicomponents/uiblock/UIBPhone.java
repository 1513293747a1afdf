/*
 * A phone row built on the icon row. setPhoneNumber stores the number and shows it as the row
 * title. applyParams hides the row when the number is empty. Unless the caller set a listener, it
 * also installs one that asks the MainController found for the context to dial the number.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;

import app.deeplink.MainController;
import app.screens.AnalyticsAction;
import app.util.CommonUtils;

/**
 * A phone number row; a tap calls the number. Hidden without a number.
 */
public class UIBPhone extends AbstractUIBLeftNeutralColorIconRowItem<UIBPhone.Params> {
	
	UIBPhone(@NonNull Context context) { super(context); }
	
	public static final class Params extends AbstractUIBLeftNeutralColorIconRowItem.Params<UIBPhone> {
		
		@Nullable String phoneNumber;
		
		public Params(@NonNull Context context) { super(context); }
		
		@Override protected int getIconImageResId() { return R.drawable.ic_help_desk; }
		
		public Params setPhoneNumber(@Nullable String phoneNumber) {
			this.phoneNumber = phoneNumber;
			// The number doubles as the shown title, so a later setTitle call would change the
			// text but not the number that gets dialled.
			setTitle(phoneNumber);
			return this;
		}
	}
	
	@Override
	protected void applyParams(@NonNull final Params params) {
		super.applyParams(params);
		
		setVisible(!CommonUtils.isEmpty(params.phoneNumber));
		// A listener from the params wins; the default one is added only when there is a number to
		// call.
		if (params.onClickListener == null && !CommonUtils.isEmpty(params.phoneNumber)) {
			setOnClickListener(new ClickListener(AnalyticsAction.ROW_SELECTION) {
				@Override
				public void onClickImpl(View v, @NonNull ActionCallback callback) {
					MainController controller = MainController.fromContext(context);
					// When no controller is found for the context nothing is dialled, but the
					// callback below still runs so the click finishes.
					if (controller != null) {
						controller.callPhone(params.phoneNumber);
					}
					callback.execute();
				}
			});
		}
	}
}
