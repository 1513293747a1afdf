/*
 * Hosts a YouTubePlayerView whose player arrives asynchronously: initView starts initialization,
 * and the video is shown from onInitSuccess or from applyParams, whichever finds both player and
 * params present. showVideo remembers the last video id, so repeat calls for it do nothing. Inline
 * blocks open a YoutubeFullScreenPage when the view enters full screen; blocks with fullScreenView
 * set fill their parent, enter full screen themselves and load the video. Closing that page takes
 * the inline player back out of full screen.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.view.page.generic.YoutubeFullScreenPage;

import app.deeplink.MainController;
import app.playback.VideoPlayer;
import app.ui.dialog.UiHelper;
import app.youtube.YouTubePlayerFullScreenListener;
import app.youtube.YouTubePlayerInitListener;
import app.youtube.YouTubePlayerView;

/**
 * A YouTube player for one video. Inline it cues the video; in full-screen mode it starts playing
 * at once, and leaving full screen runs the params' onFullScreenExited.
 */
public class UIBYoutubePlayer extends AbstractUIB<UIBYoutubePlayer.Params> {

	private YouTubePlayerView playerView;
	/**
	 * Null until onInitSuccess; before that, applyParams only sets padding and layout and leaves
	 * the video to the init callback.
	 */
	@Nullable private VideoPlayer player;
	/**
	 * Id last loaded or cued; never cleared here, so a reused block given the same id does not
	 * reload it.
	 */
	@Nullable private String shownVideoId;

	UIBYoutubePlayer(@NonNull Context context) {
		super(context);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.ui_block_youtube_player;
	}

	@Override
	protected void initView(View inflatedView) {
		playerView = inflatedView.findViewById(R.id.ui_block_youtube_player_view);
		playerView.addFullScreenListener(new YouTubePlayerFullScreenListener() {
			@Override
			public void onYouTubePlayerEnterFullScreen() {
				// The inline player goes full screen on its own page; closing that page takes this
				// player out of full screen again.
				MainController mainController = MainController.fromContext(context);
				// Does nothing for a full-screen-mode block, or when params, a video id or a
				// MainController is missing.
				if (params == null || params.fullScreenView || params.videoId == null || mainController == null) {
					return;
				}
				mainController.getPageContainer().openPage(new YoutubeFullScreenPage(mainController.getPageContainer(), params.videoId) {
					@Override
					protected void onYoutubeFullScreenPlayerPageClosed() {
						// Closing the full-screen page puts the inline view back to its normal
						// size.
						playerView.exitFullScreen();
					}
				});
			}

			@Override
			public void onYouTubePlayerExitFullScreen() {
				// Reads the params current at exit time, so params applied later replace the
				// callback.
				if (params != null && params.onFullScreenExited != null) {
					params.onFullScreenExited.run();
				}
			}
		});
		// Initialization finishes later; params may already be set by then, or arrive afterwards
		// through applyParams.
		playerView.initialize(new YouTubePlayerInitListener() {
			@Override
			public void onInitSuccess(@NonNull VideoPlayer initializedYouTubePlayer) {
				player = initializedYouTubePlayer;
				// Params that came first get their video shown now; otherwise applyParams shows it
				// once params arrive.
				if (params != null) {
					showVideo(params);
				}
			}
		});
	}

	@Override
	protected void applyParams(@NonNull Params params) {
		super.applyParams(params);

		// Paddings are given in dp and converted to pixels, truncated by the int cast.
		getInflatedView().setPadding((int) UiHelper.dpToPx(context, params.paddingLeftDip), (int) UiHelper.dpToPx(context, params.paddingTopDip),
				(int) UiHelper.dpToPx(context, params.paddingRightDip), (int) UiHelper.dpToPx(context, params.paddingBottomDip));

		// The cast requires the player view to sit in a FrameLayout; gravity then places it,
		// centred by default.
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) playerView.getLayoutParams();
		layoutParams.gravity = params.videoAlignment;
		if (params.fullScreenView) {
			// Full screen fills the page instead of the inline height.
			layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
			final ViewGroup.LayoutParams blockLayoutParams = getInflatedView().getLayoutParams();
			// The block's own layout params are null until it is added to a parent, so applying
			// params before adding it leaves the block's height unchanged.
			if (blockLayoutParams != null) {
				blockLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
				getInflatedView().setLayoutParams(blockLayoutParams);
			}
			// This does not open YoutubeFullScreenPage, because the enter listener returns early
			// when fullScreenView is set.
			playerView.enterFullScreen();
		}
		playerView.setLayoutParams(layoutParams);

		// With no player yet, onInitSuccess will show the video instead.
		if (player != null) {
			showVideo(params);
		}
	}

	private void showVideo(@NonNull Params params) {
		// The same video is not reloaded when params are re-applied, so playback keeps its position.
		if (player == null || params.videoId == null || params.videoId.equals(shownVideoId)) {
			return;
		}
		shownVideoId = params.videoId;
		// Full-screen blocks load the video, which starts playback; inline blocks only cue it;
		// both begin at 0 seconds.
		if (params.fullScreenView) {
			player.loadVideo(params.videoId, 0f);
		} else {
			player.cueVideo(params.videoId, 0f);
		}
	}

	/**
	 * Back in full screen leaves it, which runs onFullScreenExited; otherwise Back is ignored.
	 */
	void onSystemBackButtonClicked() {
		if (playerView.isFullScreen()) {
			playerView.exitFullScreen();
		}
	}

	@Override
	public void kill() {
		super.kill();
		// The player view is released after the base kill runs.
		playerView.release();
	}

	public static class Params extends AbstractUIBParams<UIBYoutubePlayer> {

		@Nullable private String videoId;
		private boolean fullScreenView;
		@Nullable private Runnable onFullScreenExited;
		/**
		 * Gravity of the player inside its FrameLayout; Gravity.CENTER unless set.
		 */
		private int videoAlignment = Gravity.CENTER;
		/**
		 * Paddings in dp around the whole block, 0 unless set.
		 */
		private int paddingTopDip;
		private int paddingLeftDip;
		private int paddingBottomDip;
		private int paddingRightDip;

		public Params(@NonNull Context context) {
			super(context);
		}

		public Params setVideoId(@Nullable String videoId) {
			this.videoId = videoId;
			return this;
		}

		/**
		 * Read by applyParams to size the block, enter full screen and choose load over cue, so it
		 * must be set before the params are applied.
		 */
		public Params setFullScreenView(boolean fullScreenView) {
			this.fullScreenView = fullScreenView;
			return this;
		}

		public Params setOnFullScreenExited(@Nullable Runnable onFullScreenExited) {
			this.onFullScreenExited = onFullScreenExited;
			return this;
		}

		/** A Gravity value, e.g. from RowAlignmentUtils. */
		public Params setVideoAlignment(int gravity) {
			this.videoAlignment = gravity;
			return this;
		}

		public Params setPaddingTopDip(int dip) {
			this.paddingTopDip = dip;
			return this;
		}

		public Params setPaddingLeftDip(int dip) {
			this.paddingLeftDip = dip;
			return this;
		}

		public Params setPaddingBottomDip(int dip) {
			this.paddingBottomDip = dip;
			return this;
		}

		public Params setPaddingRightDip(int dip) {
			this.paddingRightDip = dip;
			return this;
		}
	}
}
