/*
 * Params for an image row that shows a user: the constructor turns on the circular image, and
 * setUser puts the user's name in the title and loads the image from the thumbnail URL
 * ProfileController gives for that user.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.UserInterface;

import app.account.ProfileController;
import app.ui.dialog.DrawableUtils;

/**
 * Image row for a user (or another community member): the round avatar and the name.
 */
public class UIBUserRowItem extends UIBImageRowItem {
	
	UIBUserRowItem(@NonNull Context context) {
		super(context);
	}
	
	public static final class Params extends UIBImageRowItem.Params {
		
		public Params(@NonNull Context context) {
			super(context);
			setHasCircularImage(true);
		}
		
		public Params setUser(@NonNull UserInterface user) {
			setTitle(user.getUserName());
			setImage(new DrawableUtils.IconSpec(ProfileController.ProfileViews.getThumbUrl(user)));
			return this;
		}
	}
}
