/*
 * Composer page that edits one existing group comment. It pre-fills the text and images from the
 * comment's rich text and caps the length with the group's post character limit. It sends a PUT
 * carrying the plain text and image URLs.
 */
package app.wall.edit;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.studentlifemobileapi.resource.request.callback.AbstractRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.utils.CommunityMessageData;
import com.jalladex.view.MainView;

import app.screens.Screen;
import app.social.pages.BasePostPage;
import app.ui.dialog.UiHelper;

import java.util.List;

public final class EditCommentPage extends MessageEditPage {
	/**
	 * Holds the group id passed to the constructor; it is used only to look up the character
	 * limit.
	 */
	private final long parentId;
	@NonNull
	private final SocialGroupComment comment;

	public EditCommentPage(MainView mainView, long groupId, @NonNull SocialGroupComment comment) {
		super(mainView);

		this.parentId = groupId;
		this.comment = comment;
	}

	// ==================
	// Request Callback
	// ==================
	@NonNull
	private AbstractRequestCallBack<?> createCommentEditRequest(long commentId, String editedMessage, List<String> imagesUrls) {
		PutRequestCallBack putRequest = new PutRequestCallBack<>();
		controller.getApiCaller().putSocialGroupComment(commentId, editedMessage, imagesUrls, putRequest);
		return putRequest;
	}

	@Override
	@Nullable
	protected Integer getMaxMessageLength() {
		// A null limit makes the MessageComposer constructor close the sub page before it wires
		// any listeners.
		return BasePostPage.getPostCharLimit(controller, parentId);
	}

	@Override
	protected boolean canAttachImages(){
		// This value is used only to turn off keep-aspect in the uploads view layout options.
		return false;
	}

	@Override
	@NonNull
	protected AbstractRequestCallBack<?> createRequestCallback() {
		String messageText = getComposer().getMessageText();
		return createCommentEditRequest(comment.id, messageText, getComposer().getImageUrls());
	}
	
	@Override
	@NonNull
	public Screen getAnalyticsCurrentContext() {
		return Screen.WALL_COMMENT_EDIT;
	}

	// ==================
	// Life-cycle
	// ==================
	@Override
	public void initComponents(View rootPageView) {
		super.initComponents(rootPageView);

		setTitleComponentText(R.string.edit_comment_action);

		// The comment's body is rich text, parsed here into plain text and images.
		CommunityMessageData parsedMessage = CommunityMessageData.fromRichText(comment.comment);
		UiHelper.setTextSafely(getComposer().textField, parsedMessage.messageText);

		getComposer().setMessageImages(parsedMessage.messageImages);
	}
}
