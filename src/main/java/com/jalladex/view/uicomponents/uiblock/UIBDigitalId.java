/*
 * Fills the ID card from the DigitalId in the params and hides the whole block when there is none.
 * Each apply clears the detail rows and inflates one new label-and-value row for each card detail,
 * so rows never pile up on reuse. The last-update line shows only when the server sent a time.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebImageView;
import com.jalladex.studentlifemobileapi.resource.DigitalId;
import com.jalladex.studentlifemobileapi.resource.subresource.DigitalIdField;

import app.ui.dialog.UiHelper;

/**
 * The student ID card: photo, full name, birth date, one line per card detail and the time of
 * the last update.
 */
public class UIBDigitalId extends AbstractUIB<UIBDigitalId.Params> {
	
	public static final class Params extends AbstractUIBParams<UIBDigitalId> {
		
		@Nullable DigitalId digitalId;
		
		public Params(@NonNull Context context) { super(context); }
		
		public Params setDigitalId(@Nullable DigitalId digitalId) {
			this.digitalId = digitalId;
			return this;
		}
	}
	
	private WebImageView photoImageView;
	private TextView nameTextView;
	private TextView birthdateTextView;
	private LinearLayout fieldsContainer;
	private TextView lastUpdatedTextView;
	
	UIBDigitalId(@NonNull Context context) { super(context); }
	
	@Override protected int getLayoutResId() { return R.layout.component_ui_block_digital_id; }
	
	@Override
	protected void initView(View view) {
		photoImageView = view.findViewById(R.id.component_ui_block_digital_id_photo_imageview);
		nameTextView = view.findViewById(R.id.component_ui_block_digital_id_name_textview);
		birthdateTextView = view.findViewById(R.id.component_ui_block_digital_id_birthdate_textview);
		fieldsContainer = view.findViewById(R.id.component_ui_block_digital_id_fields_container);
		lastUpdatedTextView = view.findViewById(R.id.component_ui_block_digital_id_last_updated_textview);
	}
	
	@Override
	protected void applyParams(@NonNull Params params) {
		super.applyParams(params);
		
		DigitalId digitalId = params.digitalId;
		// Cleared before the null check, so a hidden card does not keep rows from earlier data.
		fieldsContainer.removeAllViews();
		if (digitalId == null) {
			setVisible(false);
			return;
		}
		setVisible(true);
		
		photoImageView.setBitmapUrl(digitalId.image_url);
		nameTextView.setText(digitalId.firstname + " " + digitalId.lastname);
		setTextViewTextWithVisibily(birthdateTextView, digitalId.birthdate);
		
		for (DigitalIdField field : digitalId.card_details) {
			// Inflated against the container without attaching, so the row gets the container's
			// layout params; addView then attaches it.
			View row = UiHelper.getLayoutInflater2(context).inflate(R.layout.component_ui_block_digital_id_field, fieldsContainer, false);
			((TextView) row.findViewById(R.id.component_ui_block_digital_id_field_label_textview)).setText(field.label);
			((TextView) row.findViewById(R.id.component_ui_block_digital_id_field_value_textview)).setText(field.value);
			fieldsContainer.addView(row);
		}
		
		// -1 means the server sent no update time.
		if (digitalId.last_updated_at_epoch == -1) {
			lastUpdatedTextView.setVisibility(View.GONE);
		} else {
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			// The epoch value is in seconds; times 1000L makes milliseconds, so 90 becomes 90000.
			// The flags show both the date and the time.
			lastUpdatedTextView.setText(context.getString(R.string.digital_id_last_updated_x,
					DateUtils.formatDateTime(context, digitalId.last_updated_at_epoch * 1000L, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME)));
		}
	}
}
