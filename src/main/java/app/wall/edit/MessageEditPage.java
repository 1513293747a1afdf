/*
 * Base for full-screen message sub pages. initComponents builds a MessageComposer over the
 * layout's text field and uploads view and routes its hooks to the subclass's limit, request and
 * image-setting methods. The validate button sends through the composer, and view add and remove
 * focus the text field or hide the keyboard.
 */
package app.wall.edit;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.studentlifemobileapi.resource.request.callback.AbstractRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.PicturesUploadsView;

abstract class MessageEditPage extends ClosableSubPage {

	/**
	 * Null until initComponents runs, so each use checks for null first.
	 */
	private MessageComposer composer;
	
	MessageEditPage(@NonNull MainView mainView) {
		super(mainView);
	}
	
	@Override
	public boolean isFullScreen() {
		return true;
	}

	@Override
	public int getLayoutID() {
		return R.layout.subpage_new_message_with_back;
	}

	@Override
	protected final void actionValidateButton(@NonNull ActionCallback actionCallback) {
		// A validate press before initComponents is ignored.
		if(composer == null){
			return;
		}
		composer.sendMessage(actionCallback);
	}
	
	@Nullable
	protected abstract Integer getMaxMessageLength();

	@Override
	protected void initComponents(View rootPageView) {
		final MessageComposer.ComposerConfig config = new MessageComposer.ComposerConfig(
				R.id.new_message_pictures_upload_view, R.id.new_message_textfield, new PicturesUploadsView.PictureLayoutOptions().setKeepAspect(canAttachImages()));
		composer = new MessageComposer(controller, this, rootPageView, config) 
		{
			@Override
			protected void onValidityChanged(boolean uploadViewCanAddImage, boolean isValid) {
				// The add-image flag is ignored; the button follows whether there is text, images
				// or cards.
				setValidateButtonEnabled(isValid);
			}
			
			@Override
			@Nullable
			protected Integer getMaxLength() {
				// Called from the composer's constructor, so subclasses must set up the fields
				// their limit depends on before initComponents runs.
				return MessageEditPage.this.getMaxMessageLength();
			}

			@Override
			protected void closePage() {
				closeSubPageAsAutomaticAction();
			}

			@Override
			@NonNull
			protected AbstractRequestCallBack<?> createRequest() {
				return MessageEditPage.this.createRequestCallback();
			}
		};
	}
	
	protected abstract boolean canAttachImages();

	@Override
	public void viewAdded() {
		super.viewAdded();
		if(composer == null){
			return;
		}
		composer.focusTextField();
	}
	
	@Override
	public void viewRemoved() {
		super.viewRemoved();
		if(composer == null){
			return;
		}
		composer.hidePageKeyboard();
	}

	@NonNull
	protected abstract AbstractRequestCallBack<?> createRequestCallback();
	
	/**
	 * Returns null until initComponents runs, so subclasses call it only after
	 * super.initComponents.
	 */
	MessageComposer getComposer(){
		return composer;
	}
}
