/*
 * A grid menu tile where a card view holds an icon and the base class's text view. The card is
 * both the click target and the view that gets the background color, which defaults to white.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.mcgill.R;

/**
 * Grid menu tile drawn as a card: an icon above its text.
 */
public class UIBCardMenuOption extends AbstractUIBGridMenuOption<UIBCardMenuOption.Params> {
	
	private View card;
	private ImageView imageView;
	
	UIBCardMenuOption(@NonNull Context context) {
		super(context);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_card_menu_option;
	}
	
	@Override
	protected int getContentTextViewId() {
		return R.id.component_ui_block_card_menu_option_textview;
	}
	
	@Override
	protected void initView(View rootView) {
		// The base class's view setup runs before the card and icon are found.
		super.initView(rootView);
		card = rootView.findViewById(R.id.component_ui_block_card_menu_option_card);
		imageView = rootView.findViewById(R.id.component_ui_block_card_menu_option_imageview);
	}
	
	@NonNull
	@Override
	View getOnClickListenerTargetView() {
		return card;
	}
	
	@NonNull
	@Override
	View getBackgroundView() {
		// The tile background is painted on the card rather than on the root view.
		return card;
	}
	
	@Override
	protected void applyParams(@NonNull Params params) {
		super.applyParams(params);
		imageView.setImageResource(params.drawableResId);
	}
	
	public static final class Params extends AbstractUIBGridMenuOption.Params<UIBCardMenuOption> {
		
		@DrawableRes int drawableResId;
		
		public Params(@NonNull Context context) {
			super(context);
			// Set in the constructor, so a later setBackgroundColor call in a chain replaces the
			// white.
			setBackgroundColor(android.graphics.Color.WHITE);
		}
		
		public Params setDrawableResId(@DrawableRes int drawableResId) {
			this.drawableResId = drawableResId;
			return this;
		}
	}
}
