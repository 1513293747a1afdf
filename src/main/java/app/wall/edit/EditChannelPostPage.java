/*
 * Composer page that either creates a channel post or edits an existing channel post or comment.
 * The optional post chooses which of three requests createRequestCallback starts, which screen and
 * title are reported, and whether initComponents pre-fills the composer with the existing text,
 * images and card flag. The body goes out as plain text with image URLs, or as a rich-text JSON
 * object with no plain text. Which form is used depends on the post and on the school's rich-text
 * setting.
 */
package app.wall.edit;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.studentlifemobileapi.resource.AbstractChannelPost;
import com.jalladex.studentlifemobileapi.resource.ChannelComment;
import com.jalladex.studentlifemobileapi.resource.ChannelPost;
import com.jalladex.studentlifemobileapi.resource.request.callback.AbstractRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.ReadyRichText;
import com.jalladex.studentlifemobileapi.resource.subresource.WallImage;
import com.jalladex.studentlifemobileapi.utils.CommunityMessageData;
import com.jalladex.view.MainView;

import app.screens.Screen;
import app.ui.dialog.UiHelper;

import java.util.List;

import org.json.JSONObject;

public final class EditChannelPostPage extends MessageEditPage {
	/**
	 * Target channel for new posts. When editing, it is copied from post.channel_id, but the edit
	 * requests use post.id instead.
	 */
	private final long channelId;
	/**
	 * Null means the page composes a new post.
	 */
	@Nullable
	private final AbstractChannelPost post;

	public EditChannelPostPage(@NonNull MainView mainView, long channelId) {
		this(mainView, channelId, null);
	}

	/**
	 * The two public constructors funnel through here, so channelId is either given directly or
	 * taken from the post itself.
	 */
	private EditChannelPostPage(@NonNull MainView mainView, long channelId, @Nullable AbstractChannelPost post) {
		super(mainView);

		this.channelId = channelId;
		this.post = post;
	}

	public EditChannelPostPage(@NonNull MainView mainView, @NonNull AbstractChannelPost post) {
		this(mainView, post.channel_id, post);
	}

	// ==================
	// Request Callback
	// ==================
	@NonNull
	private AbstractRequestCallBack<?> createPostRequest(long channelId, @Nullable String message, @Nullable JSONObject richMessage, @Nullable List<String> imagesUrls) {
		// The request is started here and its callback is returned. MessageComposer then waits on
		// that callback for the HTTP result on a background action.
		PostRequestCallBack postRequest = new PostRequestCallBack<>();
		controller.getApiCaller().postChannelPost(channelId, message, richMessage, imagesUrls, postRequest);
		return postRequest;
	}

	// ==================
	// Request Callback
	// ==================
	@NonNull
	private AbstractRequestCallBack<?> createCommentEditRequest(long commentId, @Nullable String editedMessage, @Nullable JSONObject richMessage, @Nullable List<String> imagesUrls) {
		PutRequestCallBack putRequest = new PutRequestCallBack<>();
		controller.getApiCaller().putChannelComment(commentId, editedMessage, richMessage, imagesUrls, putRequest);
		return putRequest;
	}

	// ==================
	// Request Callback
	// ==================
	@NonNull
	private AbstractRequestCallBack<?> createPostEditRequest(long postId, @Nullable String editedMessage, @Nullable JSONObject richMessage, @Nullable List<String> imagesUrls) {
		PutRequestCallBack putRequest = new PutRequestCallBack<>();
		controller.getApiCaller().putChannelPost(postId, editedMessage, richMessage, imagesUrls, putRequest);
		return putRequest;
	}

	@Override
	protected Integer getMaxMessageLength() {
		// This value is positive, so the composer installs a length filter and rejects longer text
		// on send.
		return 750;
	}

	@Override
	protected boolean canAttachImages() {
		// MessageEditPage uses this value only to set keep-aspect on the uploads view layout
		// options.
		return controller.getSessionData().getSchoolState().isCommunityRrtEnabled();
	}

	@Override
	@NonNull
	protected AbstractRequestCallBack<?> createRequestCallback() {
		String messageText = getComposer().getMessageText();
		final List<String> imageUrls;
		final JSONObject richText;
		// Every edit takes the rich-text path. A new post takes it only when the school enables
		// rich text; otherwise it falls to the plain-text branch.
		if (post != null || controller.getSessionData().getSchoolState().isCommunityRrtEnabled()) {
			// Posts whose rich text is interpolated are not rebuilt; their plain text and image
			// URLs are sent instead.
			if (post != null && post.hasInterpolatedRichText) {
				// The post's rich text is interpolated: send the plain text and the image URLs
				imageUrls = getComposer().getImageUrls();
				richText = null;
			} else {
				// 1) Re-create RRT
				// 2) Convert to JSONObject
				List<WallImage> images = getComposer().getAttachedImages();
				// When editing, the existing rich text serves as the base for the rebuilt one. For
				// a new post the base is null.
				ReadyRichText messageRRT = post == null ? null : post.message_json;
				richText = new CommunityMessageData(
						messageText,
						images)
						.toRichText(messageRRT)
						.toJSONObject();
				CommunityMessageData.stripRRTObjectFromDefaultableFields(richText);
				// Clearing the text and image URLs leaves the JSON as the only carrier of the
				// content.
				messageText = null;
				imageUrls = null;
			}
		} else {
			// New post without rich text: send the plain text and the image URLs
			imageUrls = getComposer().getImageUrls();
			richText = null;
		}
		
		// A ChannelPost is checked first. A null post, or a post that is neither type, falls to
		// creating a new post in channelId.
		if (post instanceof ChannelPost) {
			return createPostEditRequest(post.id, messageText, richText, imageUrls);
		} else if (post instanceof ChannelComment) {
			return createCommentEditRequest(post.id, messageText, richText, imageUrls);
		} else {
			return createPostRequest(channelId , messageText, richText, imageUrls);
		}
	}
	
	// ==================
	// Life-cycle
	// ==================
	@Override
	@NonNull
	public Screen getAnalyticsCurrentContext() {
		// New and edited posts both report the same screen; only comments differ.
		if (post instanceof ChannelPost) {
			return Screen.NEW_CHANNEL_POST;
		} else if (post instanceof ChannelComment) {
			return Screen.WALL_COMMENT_EDIT;
		} else {
			return Screen.NEW_CHANNEL_POST;
		}
	}

	@Override
	protected int getTitleStringResId() {
		if (post instanceof ChannelPost) {
			return R.string.edit_post;
		} else if (post instanceof ChannelComment) {
			return R.string.edit_comment_action;
		} else {
			return R.string.new_message;
		}
	}

	@Override
	public void initComponents(View rootPageView) {
		super.initComponents(rootPageView);

		// Pre-fill happens only when editing. The card flag lets a message with cards be sent with
		// no text or photo.
		if (post != null) {
			CommunityMessageData parsedMessage = CommunityMessageData.fromRichText(post.message_json);
			UiHelper.setTextSafely(getComposer().textField, parsedMessage.messageText);
			getComposer().setMessageImages(parsedMessage.messageImages);
			getComposer().setHasCards(parsedMessage.hasCards);
		}
	}
}
