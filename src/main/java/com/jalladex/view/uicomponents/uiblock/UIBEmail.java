/*
 * A row showing an e-mail address that starts an e-mail when tapped. The whole row is hidden when
 * the address is empty.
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
 * An e-mail address row; a tap starts an e-mail to it. Hidden without an address.
 */
public class UIBEmail extends AbstractUIBLeftNeutralColorIconRowItem<UIBEmail.Params> {
	
	UIBEmail(@NonNull Context context) { super(context); }
	
	public static final class Params extends AbstractUIBLeftNeutralColorIconRowItem.Params<UIBEmail> {
		
		@Nullable String email;
		
		public Params(@NonNull Context context) { super(context); }
		
		@Override protected int getIconImageResId() { return R.drawable.ic_email_addresses; }
		
		public Params setEmail(@Nullable String email) {
			this.email = email;
			// The address is also the row's title text.
			setTitle(email);
			return this;
		}
	}
	
	@Override
	protected void applyParams(@NonNull final Params params) {
		super.applyParams(params);
		
		setVisible(!CommonUtils.isEmpty(params.email));
		// A listener given in the params takes priority; the built-in e-mail action is added only
		// when there is none.
		if (params.onClickListener == null && !CommonUtils.isEmpty(params.email)) {
			setOnClickListener(new ClickListener(AnalyticsAction.ROW_SELECTION) {
				@Override
				public void onClickImpl(View v, @NonNull ActionCallback callback) {
					MainController controller = MainController.fromContext(context);
					if (controller != null) {
						controller.sendEmail(params.email);
					}
					// The callback runs even when no controller is found for the context.
					callback.execute();
				}
			});
		}
	}
}
