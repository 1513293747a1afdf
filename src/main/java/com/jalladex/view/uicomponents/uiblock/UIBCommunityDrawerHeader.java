/*
 * Renders the community drawer header: an avatar, a name, a "use as" selector with a dropdown
 * icon, and an optional action button. applyParams gets the MainController from the context, then
 * the current user, then the session's social state. When the social state has a channel source,
 * the avatar and display name come from it and the action button is hidden. Otherwise the user's
 * own thumbnail, username and notification-settings action are used. applyParams writes into the
 * views that initView looks up, so it relies on initView having run first.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.studentlifemobileapi.resource.Channel;
import com.jalladex.studentlifemobileapi.resource.CommunityMemberInterface;
import com.jalladex.studentlifemobileapi.resource.User;

import app.deeplink.MainController;
import app.account.ProfileController.ProfileViews;
import app.tuple.NonNullPair;
import app.ui.dialog.DrawableUtils;

import java.util.List;

public class UIBCommunityDrawerHeader extends AbstractUIB<UIBCommunityDrawerHeader.Params> {
	
	public static final class Params extends AbstractUIBParams<UIBCommunityDrawerHeader> {
		
		/**
		 * Shown as the action button only when the social state has no channel source. It is
		 * ignored while acting as another member.
		 */
		@Nullable private ClickListener notificationSettingsButtonAction;
		/**
		 * Attached to the use-as container only when the social state reports that the user can
		 * act as a host.
		 */
		@Nullable private ClickListener useAsSelectionButtonAction;
		
		public Params(@NonNull Context context) { super(context); }
		
		public Params setNotificationSettingsButtonAction(ClickListener pNotificationSettingsButtonAction) { notificationSettingsButtonAction = pNotificationSettingsButtonAction; return this; }
		public Params setUseAsSelectionButtonAction(@Nullable ClickListener pUseAsSelectionButtonAction) { useAsSelectionButtonAction = pUseAsSelectionButtonAction; return this; }
		
	}
	
	private UIBVThumbImage avatarImageView;
	private TextView nameTextView;
	private View dropdownIcon;
	private View actionButton;
	private View useAsContainer;
	
	public UIBCommunityDrawerHeader(@NonNull Context context) { super(context);	}
	
	@Override protected int getLayoutResId() { return R.layout.component_ui_block_community_drawer_header; }
	
	@Override
	protected void initView(View pView) {
		useAsContainer = pView.findViewById(R.id.component_ui_block_community_drawer_header_use_as_container);
		avatarImageView = pView.findViewById(R.id.component_ui_block_community_drawer_header_avatar_image);
		nameTextView = pView.findViewById(R.id.component_ui_block_community_drawer_header_name_textview);
		dropdownIcon = pView.findViewById(R.id.component_ui_block_community_drawer_header_dropdown_icon);
		actionButton = pView.findViewById(R.id.component_ui_block_community_drawer_header_action_button);
	}
	
	@Override
	protected void applyParams(@NonNull Params pParams) {
		super.applyParams(pParams);
		
		MainController mainController = MainController.fromContext(context);
		// Without a controller or a current user this returns early, so the views keep the text,
		// listeners and visibility from any earlier apply.
		if (mainController == null) { return; }
		
		User user = mainController.getUserService().getCurrentUser();
		if (user == null) { return; }
								
		NonNullPair<CommunityMemberInterface.UseAsMemberInfo, List<Channel>> useAsInfoPair;
		String avatarFilename;
		String name;
		ClickListener actionButtonListener;
		// A non-null channel source means the user is acting as another member. Its first element
		// supplies the avatar URL and the display name.
		if ((useAsInfoPair = mainController.getSessionData().getSocialState().getChannelSource()) == null) {
			
			avatarFilename = ProfileViews.getThumbUrl(user);
			name = user.username;
			actionButtonListener = pParams.notificationSettingsButtonAction;
			
		} else {
			
			avatarFilename = useAsInfoPair.getFirst().avatarImageUrl;
			name = useAsInfoPair.getFirst().displayName;
			// A null listener makes the action button hidden further down.
			actionButtonListener = null;
			
		}
		
		avatarImageView.setParams(new UIBThumbImage.Params(context)
				.setHasCircularImage(true)
				.setImage(new DrawableUtils.IconSpec(avatarFilename)));
		nameTextView.setText(name);
		
		// Both branches set the listener, the enabled state and the icon visibility, so a reused
		// view never keeps the state from an earlier apply.
		if (mainController.getSessionData().getSocialState().isCanUseAsHost()) {
			useAsContainer.setOnClickListener(pParams.useAsSelectionButtonAction);
			useAsContainer.setEnabled(true);
			dropdownIcon.setVisibility(View.VISIBLE);
		} else {
			useAsContainer.setOnClickListener(null);
			useAsContainer.setEnabled(false);
			dropdownIcon.setVisibility(View.GONE);
		}
		
		if (actionButtonListener == null) {
			actionButton.setVisibility(View.GONE);
		} else {
			actionButton.setVisibility(View.VISIBLE);
			actionButton.setOnClickListener(actionButtonListener);
		}
		
	}
	
}
