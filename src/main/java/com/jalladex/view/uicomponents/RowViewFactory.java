/*
 * Static helpers that build or rebind list row views through RowViews, using the controller's
 * activity. A user row shows the user's thumbnail and username, with the member position as a
 * footer only for special members who have one.
 */
package com.jalladex.view.uicomponents;

import android.view.View;
import android.view.ViewGroup;

import com.jalladex.studentlifemobileapi.resource.User;

import app.deeplink.MainController;
import app.account.ProfileController;
import app.rowui.RowModel;
import app.rowui.RowViews;
import app.ui.dialog.DrawableUtils;
import app.util.CommonUtils;

public class RowViewFactory {

	public static View createRowView(final MainController context, final View boundView, final ViewGroup viewGroup, final RowModel rowModel) {
		return RowViews.bindRow(context.getActivity(), boundView, viewGroup, rowModel); 
	}
	
	public static View createUserRowView(final MainController context, final View boundView, final ViewGroup viewGroup,
                                         final User user) {
		// The footer is null unless the user is a special member with a non-empty position, so a
		// special member with an empty position gets no footer.
		final String specialMemberTitle = user.isSpecialMember() && ! CommonUtils.isEmpty(user.member_position) ? user.member_position : null;
		return buildUserRow(context, boundView, viewGroup, ProfileController.ProfileViews.getThumbUrl(user), user.username, specialMemberTitle);
	}

	private static View buildUserRow(final MainController context, final View boundView, final ViewGroup viewGroup,
                                     final String imageUrl, final String titleText, final String subtitleText) {
		// Big round row with image size 32, no background and the image loaded from the URL.
		// titleText fills the row's subtitle slot and subtitleText fills its footer.
		return RowViews.bindRow(context.getActivity(), boundView, viewGroup, new RowModel()
						.setSize(RowViews.RowSize.BIG_ROW_ROUND)
						.setImageSize(32)
						.setShowBackground(false)
						.setImage(new DrawableUtils.IconSpec(imageUrl))
						.setSubtitle(titleText)
						.setFooter(subtitleText)
		);
	}

	/**
	 * Like createRowView, but returns the row holder from RowViews instead of the view.
	 */
	public static RowViews.RowHolder createRowHolder(final MainController context, final View boundView, final ViewGroup viewGroup, final RowModel rowModel) {
		return RowViews.getRowHolder(context.getActivity(), boundView, viewGroup, rowModel); 
	}
}
