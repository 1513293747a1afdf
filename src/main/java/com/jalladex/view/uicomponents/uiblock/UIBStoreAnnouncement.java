/*
 * Fills an announcement card from one StoreAnnouncement. applyParams hides the whole block when
 * there is no announcement. Otherwise it shows the block, fills logo, store name, relative send
 * time, subject and message, and may add a tap handler that opens the announcement's linked data.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebRoundImageView;
import com.jalladex.studentlifemobileapi.resource.StoreAnnouncement;

import app.screens.AnalyticsAction;

/**
 * One announcement: the store's logo and name, when it was sent, its subject and message. An
 * announcement carrying a link opens it on tap unless the params set their own listener.
 */
public class UIBStoreAnnouncement extends AbstractUIB<UIBStoreAnnouncement.Params> {
	
	/**
	 * Holds the single announcement; a null one makes the block hide itself.
	 */
	public static final class Params extends AbstractUIBParams<UIBStoreAnnouncement> {
		
		@Nullable StoreAnnouncement storeAnnouncement;
		
		public Params(@NonNull Context context) { super(context); }
		
		public Params setStoreAnnouncement(@Nullable StoreAnnouncement storeAnnouncement) {
			this.storeAnnouncement = storeAnnouncement;
			return this;
		}
	}
	
	private WebRoundImageView logoImageView;
	private TextView storeNameTextView;
	private TextView timeTextView;
	private TextView subjectTextView;
	private TextView messageTextView;
	
	UIBStoreAnnouncement(@NonNull Context context) { super(context); }
	
	@Override protected int getLayoutResId() { return R.layout.component_ui_block_store_announcement; }
	
	@Override
	protected void initView(View view) {
		logoImageView = view.findViewById(R.id.component_ui_block_store_announcement_logo_imageview);
		storeNameTextView = view.findViewById(R.id.component_ui_block_store_announcement_store_name_textview);
		timeTextView = view.findViewById(R.id.component_ui_block_store_announcement_time_textview);
		subjectTextView = view.findViewById(R.id.component_ui_block_store_announcement_subject_textview);
		messageTextView = view.findViewById(R.id.component_ui_block_store_announcement_message_textview);
	}
	
	@Override
	protected void applyParams(@NonNull Params params) {
		super.applyParams(params);
		
		final StoreAnnouncement announcement = params.storeAnnouncement;
		if (announcement == null) {
			setVisible(false);
			return;
		}
		// Visibility is set back to true explicitly, since an earlier call without an announcement
		// may have hidden this block.
		setVisible(true);
		
		logoImageView.setBitmapUrl(announcement.store_logo_url);
		// Store name and the send time below go through the same visibility helper. The time is
		// multiplied by 1000 into milliseconds and shown relative to now at minute resolution, so
		// a send 90 seconds ago reads as about one minute ago.
		setTextViewTextWithVisibily(storeNameTextView, announcement.store_name);
		// sent_time is in epoch seconds; 0 or less means unknown.
		setTextViewTextWithVisibily(timeTextView, announcement.sent_time <= 0 ? null
				: DateUtils.getRelativeTimeSpanString(announcement.sent_time * 1000L, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString());
		setTextViewTextWithVisibily(subjectTextView, announcement.subject);
		setTextViewTextWithVisibily(messageTextView, announcement.message);
		
		// A listener from the params takes priority; with none, the default is added only when the
		// announcement has linked data to open.
		if (params.onClickListener == null && announcement.data_obj != null) {
			setOnClickListener(new ClickListener(AnalyticsAction.CAMPUS_ANNOUNCEMENT_BUTTON) {
				@Override
				public void onClickImpl(View v, @NonNull ActionCallback callback) {
					// The announcement id is given to the link handler as its analytics extra, and
					// also reaches the callback when the click finishes.
					UIBRRTRowText.handleCampusLinkClick(context, announcement.data_obj, null, announcement.id);
					callback.executeWithExtra(announcement.id);
				}
			});
		}
	}
}
