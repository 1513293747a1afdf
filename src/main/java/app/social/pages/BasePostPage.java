/*
 * Base for full-screen post pages tied to an optional group id, exposed through HasGroupId. Its
 * static helpers work out a message length limit. With no group id, getPostCharLimit reads
 * post_char_limit from the school app configuration. With a group id, it looks the group up in the
 * session's social state and uses that group's message max length.
 */
package app.social.pages;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.view.MainView;
import com.jalladex.view.page.BasePage;

import app.deeplink.MainController;

import app.model.ModelApi;

public abstract class BasePostPage extends BasePage implements HasGroupId
{
	/**
	 * A null value means the post is not tied to a group, which switches getPostCharLimit to the
	 * app-wide limit.
	 */
	@Nullable
	protected final Long groupId;
	
	protected BasePostPage(final MainView mainView, @Nullable final Long groupId)
	{
		super(mainView);
		
		this.groupId = groupId;
	}
	
	public static int getMessageMaxLength(@NonNull final SocialGroup group)
	{
		return group.group_message_max_length;
	}
	
	/**
	 * Returns null when there is no controller, when the app configuration is missing, or when the
	 * group id is not found in social state.
	 */
	public static Integer getPostCharLimit(@Nullable final MainController controller, @Nullable final Long groupId)
	{
		if(controller == null)
			return null;
		
		final ModelApi mdlApi = controller.getSessionData();
		
		if(groupId == null)
		{
			final AppConfiguration appconf = mdlApi.getSchoolState().getAppConfiguration();
			if(appconf == null)
				return null;
			return appconf.post_char_limit;
		}
		else
		{
			// The lookup is in session social state only, so a group that has not been loaded
			// there yields null.
			final SocialGroup group = mdlApi.getSocialState().findSocialGroupById(groupId);
			if(group == null)
				return null;
			return getMessageMaxLength(group);
		}
	}
	
	/****************************** HasGroupId ******************************/
	@Override
	@Nullable
	public Long getGroupId() { return groupId; }
	
	/****************************** Title & Style ******************************/
	@Override
	public boolean isFullScreen() { return true; }
}
