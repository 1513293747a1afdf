/*
 * Shows one YouTube-video row by configuring a nested player view. applyParams checks that the
 * RRTRow is present and holds video content. It then passes the video id, the alignment from
 * RowAlignmentUtils and the row's four padding values in dip to the player's own Params. When the
 * row is null or holds other content, the player keeps whatever params it had before.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.mcgill.R;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRow;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRowYoutubeVideoContent;

import ui.attrs.RowAlignmentUtils;

public class UIBRRTRowYoutubeVideo extends AbstractUIB<UIBRRTRowYoutubeVideo.Params> {
	
	/**
	 * Bound in initView; applyParams dereferences it once the row passes both checks.
	 */
	private UIBVYoutubePlayer videoPlayerUIBV;

	public UIBRRTRowYoutubeVideo(@NonNull Context context) {
		super(context);
	}
	
	/***********************************************************************************************
	 * UI initialization
	 **********************************************************************************************/

	@Override
	protected int getLayoutResId() {
		return R.layout.ui_block_rrt_row_youtube_video;
	}

	@Override
	protected void initView(View rootView) {
		videoPlayerUIBV = rootView.findViewById(R.id.ui_block_rrt_row_youtube_video_player);
	}

	@Override
	protected void applyParams(@NonNull Params params) {
		super.applyParams(params);
	
		RRTRow videoRRTRow = params.videoRRTRow;
		if (videoRRTRow == null) {
			return;
		}
		
		if (!(videoRRTRow.content instanceof RRTRowYoutubeVideoContent)) {
			return;
		}
		
		RRTRowYoutubeVideoContent videoContent = (RRTRowYoutubeVideoContent) videoRRTRow.content;
		
		// Padding stays in dip here, and the player's Params receives it through its dip setters.
		videoPlayerUIBV.setParams(new UIBYoutubePlayer.Params(context)
				.setVideoId(videoContent.video_id)
				.setVideoAlignment(RowAlignmentUtils.alignmentFor(videoRRTRow))
				.setPaddingTopDip(videoRRTRow.padding_top)
				.setPaddingLeftDip(videoRRTRow.padding_left)
				.setPaddingBottomDip(videoRRTRow.padding_bottom)
				.setPaddingRightDip(videoRRTRow.padding_right));
		
	}
	
	/***********************************************************************************************
	 * Params
	 **********************************************************************************************/
	
	public static class Params extends AbstractUIBParams<UIBRRTRowYoutubeVideo> {
		
		/**
		 * When null or not video content, applyParams returns without touching the player.
		 */
		@Nullable private RRTRow videoRRTRow;
		
		@RequiresApi(17)
		public Params(@NonNull Context _fromContext) {
			super(_fromContext);
		}
		
		public Params setVideoRRTRow(RRTRow _videoRRTRow) {
			videoRRTRow = _videoRRTRow;
			return this;
		}
	}

}
