/*
 * Lets the YouTube player block sit in a layout file, with getUIBlockClass naming UIBYoutubePlayer
 * as the block wrapped.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The YouTube player block as a View, for layouts.
 */
public class UIBVYoutubePlayer extends AbstractUIBView<UIBYoutubePlayer.Params, UIBYoutubePlayer> {

	public UIBVYoutubePlayer(Context context) {
		super(context);
	}

	public UIBVYoutubePlayer(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	@NonNull
	@Override
	protected Class<UIBYoutubePlayer> getUIBlockClass() {
		return UIBYoutubePlayer.class;
	}

	/**
	 * Hosts must forward Back here; the block leaves full screen if the player is in it.
	 */
	public void onSystemBackButtonClicked() {
		getUIBlock().onSystemBackButtonClicked();
	}
}
