/*
 * A footer view that lets the user attach pictures and type a comment, then hands sending to a
 * MessageComposer set up per page. Its buttons are inflated in onFinishInflate, and setupUploader
 * must run after that because it installs click listeners on them. Each page supplies a
 * CommentSubmitter that sets the length limit, whether rich text is used, and how the request is
 * built from the composed text and images.
 */
package com.jalladex.view.page.community.wall.comments;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.studentlifemobileapi.resource.request.callback.AbstractRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.WallImage;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.uicomponents.PicturesUploadsView;

import app.screens.AnalyticsAction;
import app.wall.edit.MessageComposer;
import app.deeplink.MainController;
import app.ui.dialog.UiHelper;

import java.util.List;

public class WriteNewCommentFooterView extends LinearLayout {
    
    /**
     * Holds per-page policy for the composer; both comment pages start the API call inside
     * createRequest and return its callback.
     */
    public static abstract class CommentSubmitter {
        
        
        @Nullable
        protected abstract Integer getCharacterLimit();
        protected abstract boolean canPostRichText();
        @NonNull
        protected abstract AbstractRequestCallBack<?> createRequest(String message, List<String> imageUrls, List<WallImage> images);
        
    }
    
    private MessageComposer uploadHelper;
    
    private View imageButton;
    private View sendTextButton;
    
    
    public WriteNewCommentFooterView(Context context) {
        super(context);
    }
    public WriteNewCommentFooterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
    public WriteNewCommentFooterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    public void setupUploader(MainController controller, BasePage page, View rootRefreshableView, CommentSubmitter submitter) {
    
        // Picture previews start hidden, and images keep their aspect only when the submitter
        // allows rich text.
        uploadHelper = new MessageComposer(controller, page, rootRefreshableView, new MessageComposer.ComposerConfig(
            R.id.component_write_new_comment_footer_pictures_upload_view,
            R.id.component_write_new_comment_footer_textview,
            new PicturesUploadsView.PictureLayoutOptions().setVisible(false).setKeepAspect(submitter.canPostRichText()))) {
        
            @Override
            protected void onValidityChanged(boolean hasImages, boolean hasEnabledText) {
                imageButton.setEnabled(hasImages);
                sendTextButton.setEnabled(hasEnabledText);
            }
    
            @Nullable
            @Override
            protected Integer getMaxLength() {
                // Delegates to the submitter: the channel page returns 750 and the thread page
                // returns its group's limit.
                return submitter.getCharacterLimit();
            }
        
            @Override
            protected void closePage() {
                // This only hides the keyboard; the page stays open when the composer asks to
                // close it.
                uploadHelper.hideKeyboard();
            }
        
            @NonNull
            @Override
            protected AbstractRequestCallBack<?> createRequest() {
                // Passes the current text, uploaded URLs and attached images to the submitter,
                // which decides which of them the request uses.
                String postMessage = getMessageText();
                return submitter.createRequest(postMessage, getImageUrls(), getAttachedImages());
            }
        };
    
        imageButton.setOnClickListener(new ClickListener(AnalyticsAction.ADD_COMMENT_IMAGE) {
            @Override
            public void onClickImpl(View v, @NonNull ActionCallback callback) {
                uploadHelper.openImagePicker();
                // The click completes at once, because opening the picker is all this action does.
                callback.complete();
            }
        });
    
        sendTextButton.setOnClickListener(new ClickListener(AnalyticsAction.POST_COMMENT) {
            @Override
            public void onClickImpl(View v, @NonNull ActionCallback callback) {
                uploadHelper.sendMessage(callback);
            }
        });
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        
        // The children are attached to this layout, so the button lookups below find them.
        UiHelper.getLayoutInflater2(getContext()).inflate(R.layout.component_write_new_comment_footer, this);
        
        imageButton = findViewById(R.id.component_write_new_comment_footer_image_button);
        sendTextButton = findViewById(R.id.component_write_new_comment_footer_send_text_button);
    }
}
