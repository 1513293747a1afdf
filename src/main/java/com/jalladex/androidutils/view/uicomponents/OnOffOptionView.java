/*
 * Option row with a text label and a switch, inflated from a layout into this frame. Clicking
 * anywhere on the row toggles the switch. Every change of the switch state, whether from a tap,
 * the row or setChecked, is forwarded to the registered listener with the switch as its view.
 * Enabled state is passed on to both the row and the switch.
 */
package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.branding.BrandingColorStore;
import app.ui.dialog.LayoutIds;
import app.ui.dialog.UiHelper;
import app.ui.dialog.ViewIds;
import drawable.RippleBackgroundDrawable;

import com.jalladex.androidutils.view.listeners.CheckedChangeListener;

public class OnOffOptionView extends FrameLayout {

	private View mainContainer;
	private TextView textView;
	private SwitchCompat switchView;
	private String text = "";
	private CheckedChangeListener checkedChangeListener = null;
	
	
	public OnOffOptionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}
	
	public OnOffOptionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	public OnOffOptionView(Context context) {
		super(context);
		initView(context, null);
	}
	
	
	private void initView(final Context context, AttributeSet attrs) {
		// reading options from the XML tag if possible
		try {
			// When the text attribute is missing, getText returns null and toString throws, which
			// the catch absorbs, so the label stays empty.
			int[] attrsToRead = new int[] {	android.R.attr.text };
			TypedArray ta = getContext().obtainStyledAttributes(attrs, attrsToRead);
			text = ta.getText(0).toString();
			ta.recycle();
		} catch (Throwable t) {}

		// view inflation
		UiHelper.getLayoutInflater2(getContext()).inflate(LayoutIds.onOffOptionView, this, true);
		
		// main container
		mainContainer = findViewById(ViewIds.onOffOptionMainContainer);
		RippleBackgroundDrawable.createCenteredDefault(mainContainer);
		
		// text view
		textView = (TextView)findViewById(ViewIds.onOffOptionText);
		// No URLs are detected or made clickable in the label.
		textView.setLinksClickable(false);
		textView.setAutoLinkMask(0);
		textView.setText(text);
		
		// the switch
		switchView = (SwitchCompat) findViewById(ViewIds.onOffOptionSwitch);
		// Default colours passed to tintSwitch: grey and light grey for the off thumb and track,
		// light grey for the on thumb, and the branding colour as the last argument.
		setSwitchViewColors(Color.GRAY, 
				Color.LTGRAY,
				Color.LTGRAY,
				BrandingColorStore.getUiBrandingColor(context));
		
		mainContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switchView.setChecked(!switchView.isChecked());
			}
		});
		
		switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// With no listener set, changes only update the switch.
				if (checkedChangeListener != null) {
					checkedChangeListener.onCheckedChanged(switchView, isChecked);
				}
			}
		});
	}
	
	public boolean isChecked() {
		return switchView.isChecked();
	}
	
	public View getMainContainer(){
		return mainContainer;
	}
	
	public TextView getTextView(){
		return textView;
	}
	
	public void setChecked(boolean isChecked) {
		// Goes through the switch, so the listener is also called whenever this changes the state.
		switchView.setChecked(isChecked);
	}
	
	@SuppressWarnings("null")
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		mainContainer.setEnabled(enabled);
		switchView.setEnabled(enabled);
	}
	
	public void setOnCheckedChangeListener(CheckedChangeListener checkedChangeListener) {
		this.checkedChangeListener = checkedChangeListener;
	}
		
	public void setSwitchViewColors(int thumbColorOff, int trackColorOff, int thumbColorOn, int sameTrackColorOnAndOff){
		UiHelper.tintSwitch(switchView, thumbColorOff, trackColorOff, thumbColorOn, sameTrackColorOnAndOff);
	}
	
	public void setText(String text){
		this.text = text;
		textView.setText(text);
	}

}
