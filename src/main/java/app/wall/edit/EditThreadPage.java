/*
 * Composer page that either posts a new thread to a group or edits an existing thread. The
 * optional thread chooses between a POST to the group and a PUT by thread id. It also picks the
 * title and decides whether the text field and images are pre-filled from the thread's rich text.
 * Both modes send plain text with image URLs and use the group's post character limit.
 */
package app.wall.edit;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.studentlifemobileapi.resource.request.callback.AbstractRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.utils.CommunityMessageData;
import com.jalladex.view.MainView;

import app.screens.Screen;
import app.social.pages.BasePostPage;
import app.ui.dialog.UiHelper;

import java.util.List;

public final class EditThreadPage extends MessageEditPage {
	/**
	 * For edits this is copied from thread.group_id, so the character limit always follows the
	 * thread's group.
	 */
	private final long groupId;
	@Nullable
	private final SocialGroupThread thread;

	public EditThreadPage(MainView mainView, long groupId) {
		this(mainView, groupId, null);
	}

	private EditThreadPage(MainView mainView, long groupId, @Nullable SocialGroupThread thread) {
		super(mainView);

		this.groupId = groupId;
		this.thread = thread;
	}

	public EditThreadPage(MainView mainView, @NonNull SocialGroupThread thread) {
		this(mainView, thread.group_id, thread);
	}

	// ==================
	// Request Callback
	// ==================
	@NonNull
	private AbstractRequestCallBack<?> createThreadEditRequest(long threadId, String editedMessage, List<String> images) {
		PutRequestCallBack editRequest = new PutRequestCallBack<>();
		controller.getApiCaller().putSocialGroupThread(threadId, editedMessage, images, editRequest);
		return editRequest;
	}

	@NonNull
	private AbstractRequestCallBack<?> createThreadPostRequest(long groupId, String message, List<String> imagesUrls) {
		PostRequestCallBack postRequest = new PostRequestCallBack<>();
		controller.getApiCaller().postSocialGroupThread(groupId, message, imagesUrls, postRequest);
		return postRequest;
	}

	@Override
	@Nullable
	protected Integer getMaxMessageLength() {
		// A null limit makes the MessageComposer constructor close the page.
		return BasePostPage.getPostCharLimit(controller, groupId);
	}

	@Override
	protected boolean canAttachImages(){
		// This value only sets keep-aspect on the uploads layout options.
		return false;
	}

	@Override
	@NonNull
	protected AbstractRequestCallBack<?> createRequestCallback() {
		// Posts a new thread, or edits the existing one
		String messageText = getComposer().getMessageText();
		// Null thread sends a POST to the group; otherwise a PUT by the thread's id.
		if (thread == null) {
			return createThreadPostRequest(groupId, messageText, getComposer().getImageUrls());
		} else {
			return createThreadEditRequest(thread.id, messageText, getComposer().getImageUrls());
		}
	}

	@Override
	@NonNull
	public Screen getAnalyticsCurrentContext() {
		// The same screen is reported for new and edited threads.
		return Screen.ADD_CLASS_WALL_POST;
	}

	@Override
	public void initComponents(View rootPageView) {
		super.initComponents(rootPageView);

		// Title depends on the mode; only an existing thread is parsed and pre-filled.
		if (thread == null) {
			setTitleComponentText(R.string.new_message);
		} else {
			setTitleComponentText(R.string.edit_post);

			CommunityMessageData parsedMessage = CommunityMessageData.fromRichText(thread.message);
			UiHelper.setTextSafely(getComposer().textField, parsedMessage.messageText);
			getComposer().setMessageImages(parsedMessage.messageImages);
		}
	}
}
