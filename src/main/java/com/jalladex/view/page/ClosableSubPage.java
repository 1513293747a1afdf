/*
 * Base for sub-pages on which both the back button and the close button first close the sub-page
 * and then run the supplied callback, so either button dismisses it.
 */
package com.jalladex.view.page;

import androidx.annotation.NonNull;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.view.MainView;

public abstract class ClosableSubPage extends BasePage {
	
	protected ClosableSubPage(@NonNull MainView mainView) {
		super(mainView);
	}
	
	@Override
	protected void actionBackButton(@NonNull ActionCallback callback) {
		closeSubPage();
		callback.execute();
	}
	
	@Override
	protected void actionCloseButton(@NonNull ActionCallback callback) {
		closeSubPage();
		callback.execute();
	}

}
