/*
 * Renders one wall comment as a block. The static factory picks a raw or HTML params subclass and
 * sets the starting flags. applyParams then drives the child views that initView looked up, so it
 * must not run before initView. Status line, footer and reply counter each switch between syncing,
 * just-posted and normal states, and between summary and full mode. A remembered alpha limits the
 * fading pass to changes between the enabled look (1) and the disabled look (0.5).
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.ViewWithFlatScaledBackground;
import com.jalladex.androidutils.view.uicomponents.ViewWithRotatableFlatScaledBackground;
import com.jalladex.studentlifemobileapi.resource.SocialGroupSubComment;
import com.jalladex.studentlifemobileapi.resource.WallComment;
import com.jalladex.utils.RETimeFormatter;

import app.branding.BrandingColorStore;
import app.ui.dialog.DrawableUtils;
import app.ui.dialog.UiHelper;
import app.util.CommonUtils;
import drawable.CircleDrawable;

public abstract class AbstractUIBSocialGroupComment<T extends AbstractUIBSocialGroupComment.Params> extends AbstractUIBSocialPost<T> {
	
	/**
	 * Alpha for grayed-out or syncing comments; applyParams pushes it to the child views only when
	 * the dimmed state changes.
	 */
	private static final float DISABLED_VIEWS_ALPHA = 0.5f;
	
	//TEXT
	private TextView userNameAbrevTextView;
	private TextView userNameFullTextView;
	private TextView statusTextView;
	private TextView footerAddedTimeTextView;
	
    private TextView commentsCounterTextView;

	//ICONS
	private ViewWithRotatableFlatScaledBackground countIconView;
	private ViewWithFlatScaledBackground replyIconView;
	private ViewWithRotatableFlatScaledBackground statusIconView;
	
	//CONTAINERS
	private View bodyContainer;
	private View commentsCountContainer;
	private View replyContainer;
	
	//MISC
	private View sideLineViewSolid;
	private View sideLineViewTransparent;
	private View bottomSpacer;
	
	/**
	 * Picks the params subclass by the comment's HTML text: empty HTML gives the raw variant,
	 * otherwise the HTML variant. Sub-comments also get the side line. Example: a
	 * SocialGroupSubComment with non-empty HTML, isSyncing true, gives HTML params with the side
	 * line on and syncing set.
	 */
	public static Params createViewParamsFromSocialGroupComment(@NonNull Context context, boolean isSummaryViewMode,
	                                                            @NonNull WallComment comment, boolean isSyncing, boolean isJustPosted) {
		Params baseSGCParams;
		
		if (CommonUtils.isEmpty(comment.getCommentHtmlText())) {
			baseSGCParams = new UIBSocialGroupCommentRaw.Params(context, comment);
		} else {
			baseSGCParams = new UIBSocialGroupCommentHTML.Params(context, comment);
		}
		
		if (comment instanceof SocialGroupSubComment) {
			baseSGCParams.setSideLineVisible(true);
		}
		
		baseSGCParams.setSummaryViewMode(isSummaryViewMode);
		
		return baseSGCParams
			.setSyncing(isSyncing)
			.setJustPosted(isJustPosted);
	}
	
	/**
	 * Alpha last applied to the child views; it starts at 1, so a first call for an enabled
	 * comment skips the fading pass.
	 */
	private float lastAlpha = 1;
	
	AbstractUIBSocialGroupComment(@NonNull Context context) {
		super(context);
	}
	
	@Override
	protected void applyParams(@NonNull T params) {
		super.applyParams(params);
		
		// Either flag dims the block: viewsAlpha is 0.5 when grayed out or syncing, else 1.
		boolean isGrayedOutOrSyncing = params.isGrayedOut || params.isSyncing;
		float viewsAlpha = isGrayedOutOrSyncing ? DISABLED_VIEWS_ALPHA : 1f;
		
		int brandingColor = BrandingColorStore.getUiBrandingColor(context);
		
		// Indent line for replies: a solid strip in the branding color next to a 20%-alpha strip
		// of the same color; both are hidden otherwise.
		if (params.sideLineVisible) {
			sideLineViewTransparent.setVisibility(View.VISIBLE);
			sideLineViewSolid.setVisibility(View.VISIBLE);
			sideLineViewTransparent.setBackgroundColor(UiHelper.withAlpha(brandingColor, 0.2f));
			sideLineViewSolid.setBackgroundColor(brandingColor);
		} else {
			sideLineViewTransparent.setVisibility(View.GONE);
			sideLineViewSolid.setVisibility(View.GONE);
		}
		
		WallComment feedPostComment = params.feedPostComment;
		
		//User
		String userName = feedPostComment.getAuthorDisplayName();
		
		UiHelper.setViewBackground(userNameAbrevTextView, new CircleDrawable(UiHelper.pickColorForString(context, userName)));
		// A blank name gives an empty avatar letter; otherwise the letter is the first character
		// of the trimmed name.
		userNameAbrevTextView.setText(CommonUtils.isBlank(userName) ? "" : String.valueOf(userName.trim().charAt(0)));
		userNameFullTextView.setText(userName);
		
		//Status
		if (params.isSyncing) {
			// Syncing takes priority over just-posted. The status text stays at full alpha even
			// though the rest of the block dims, and the sync icon spins in the branding color.
			statusTextView.setAlpha(1);
			statusTextView.setText(R.string.syncing);
			
			statusIconView.setAllPaintColors(brandingColor);
			DrawableUtils.setIcon(context, statusIconView, R.drawable.ic_post_sync);
			statusIconView.setVisibility(View.VISIBLE);
			statusIconView.setRotateAnimationOn(true);
		} else if (params.isJustPosted) {
			statusTextView.setAlpha(viewsAlpha);
			statusTextView.setText(R.string.discussion_posted);
			
			statusIconView.setAllPaintColors(Color.TRANSPARENT);
			DrawableUtils.setIcon(context, statusIconView, R.drawable.ic_post_success);
			statusIconView.setVisibility(View.VISIBLE);
			statusIconView.setRotateAnimationOn(false);
		} else {
			// Normal state: the icon is hidden and its bitmap cleared. In summary mode the added
			// time appears in the footer instead of the status line.
			statusIconView.setVisibility(View.GONE);
			statusIconView.setImageBitmap(null);
			
			if (params.summaryViewMode) {
				statusTextView.setVisibility(View.GONE);
			} else {
				statusTextView.setAlpha(viewsAlpha);
				statusTextView.setVisibility(View.VISIBLE);
				
				statusTextView.setText(RETimeFormatter.pastMessageTimeToString(context,
						RETimeFormatter.EpochConverter.fromEpochSeconds(feedPostComment.getAddedTimeEpochSeconds())));
			}
		}
		
		//Body
		setBodyTextFromSGC(feedPostComment);
		
		//Footer
		if (params.summaryViewMode) {
			// The summary footer shows only the added time; counter, count icon, reply and spacer
			// are all hidden.
			footerAddedTimeTextView.setVisibility(View.VISIBLE);
			
			footerAddedTimeTextView.setText(RETimeFormatter.pastMessageTimeToString(context,
					RETimeFormatter.EpochConverter.fromEpochSeconds(feedPostComment.getAddedTimeEpochSeconds())));
			
			commentsCountContainer.setVisibility(View.GONE);
            countIconView.setVisibility(View.GONE);
			replyContainer.setVisibility(View.GONE);
			bottomSpacer.setVisibility(View.GONE);
		} else {
			footerAddedTimeTextView.setVisibility(View.GONE);
			
			// A negative reply count hides the counter and reply and shows the bottom spacer in
			// their place. A count of 0 or more shows the counter container instead.
			if (feedPostComment.getSubCommentsCount() < 0) {
				commentsCountContainer.setVisibility(View.GONE);
				replyContainer.setVisibility(View.GONE);
				bottomSpacer.setVisibility(View.VISIBLE);
			} else {
				commentsCountContainer.setVisibility(View.VISIBLE);
				bottomSpacer.setVisibility(View.GONE);
				
				int iconPaintColor = brandingColor;
				// Zero replies: the container is disabled, the label is hidden and the icon is
				// painted light gray instead of the branding color.
				if (feedPostComment.getSubCommentsCount() == 0) {
					commentsCountContainer.setEnabled(false);
					commentsCounterTextView.setVisibility(View.GONE);
					
					iconPaintColor = UiHelper.resolveColor(context, R.color.light_gray);
				} else {
					commentsCountContainer.setEnabled(!isGrayedOutOrSyncing);
					
					// While children load, the container is disabled and its click listener
					// cleared, so taps do nothing until the fetch state is lifted.
					if (params.isFetchingChildren) {
						commentsCountContainer.setEnabled(false);
						commentsCountContainer.setOnClickListener(null);
					} else {
						commentsCountContainer.setEnabled(!isGrayedOutOrSyncing);
						// The comments action is attached only when the count is above 0 and no
						// fetch is running.
						commentsCountContainer.setOnClickListener(params.onCommentsClickAction);
					}
					
					commentsCounterTextView.setVisibility(View.VISIBLE);
					// The label takes the branding color while children are shown and dark gray
					// otherwise. Example: a count of 3 selects the x_comments plural form for 3
					// and passes 3 as the format argument.
					commentsCounterTextView.setTextColor(params.isDisplayingChildren ? brandingColor : UiHelper.resolveColor(context, R.color.dark_gray2));
					commentsCounterTextView.setText(context.getResources().getQuantityString(R.plurals.x_comments, feedPostComment.getSubCommentsCount(), feedPostComment.getSubCommentsCount()));
				}
				
				//Icons
				if (params.isFetchingChildren) {
					DrawableUtils.setIcon(context, countIconView, R.drawable.ic_post_sync);
					countIconView.setRotateAnimationOn(true);
				} else {
					if (params.isDisplayingChildren) {
						countIconView.setRotateAnimationOn(false);
						DrawableUtils.setIcon(context, countIconView, R.drawable.ic_threads_solid);
					} else {
						countIconView.setRotateAnimationOn(false);
						DrawableUtils.setIcon(context, countIconView, R.drawable.ic_theads_outline);
					}
				}
				
				countIconView.setVisibility(View.VISIBLE);
				// The paint color is light gray when the count is 0 and the branding color
				// otherwise.
				countIconView.setAllPaintColors(iconPaintColor);
				
				replyIconView.setAllPaintColors(brandingColor);

                // Reply is offered only when a reply action was supplied; a null action hides the
                // container.
                if (params.onReplyClickAction != null) {
                    replyContainer.setVisibility(View.VISIBLE);
                    replyContainer.setOnClickListener(params.onReplyClickAction);
                } else {
                    replyContainer.setVisibility(View.GONE);
                }
			}
		}
		// This runs after both footer branches, so reply enablement follows the dimmed state in
		// every mode.
		replyContainer.setEnabled(!isGrayedOutOrSyncing);
		
		//Final enable/alpha for sub views
		if (lastAlpha != viewsAlpha) {
			lastAlpha = viewsAlpha;
			
			sideLineViewTransparent.setAlpha(viewsAlpha);
			sideLineViewSolid.setAlpha(viewsAlpha);
			
			userNameAbrevTextView.setAlpha(viewsAlpha);
			userNameFullTextView.setAlpha(viewsAlpha);
			
			bodyContainer.setAlpha(viewsAlpha);
			
			footerAddedTimeTextView.setAlpha(viewsAlpha);
			commentsCountContainer.setAlpha(viewsAlpha);
			replyContainer.setAlpha(viewsAlpha);
			replyIconView.setAlpha(viewsAlpha);
			commentsCounterTextView.setAlpha(viewsAlpha);
			countIconView.setAlpha(viewsAlpha);
			bottomSpacer.setAlpha(viewsAlpha);
		}
	}
	
	/**
	 * Subclasses fill the body container from the comment; applyParams calls this after the status
	 * step and before the footer.
	 */
	protected abstract void setBodyTextFromSGC(@NonNull WallComment feedPostComment);
	
	/**
	 * Looks up each child view by id. The side lines and bottom spacer start hidden until
	 * applyParams sets them.
	 */
	@Override
	protected void initView(View rootView) {
		sideLineViewTransparent = rootView.findViewById(R.id.component_ui_block_social_group_comment_side_line_view_transparent);
		sideLineViewSolid = rootView.findViewById(R.id.component_ui_block_social_group_comment_side_line_view_solid);
		sideLineViewTransparent.setVisibility(View.GONE);
		sideLineViewSolid.setVisibility(View.GONE);
		
		userNameAbrevTextView = rootView.findViewById(R.id.component_ui_block_social_group_comment_username_abrev_textview);
		userNameFullTextView = rootView.findViewById(R.id.component_ui_block_social_group_comment_username_full_textview);
		statusTextView = rootView.findViewById(R.id.component_ui_block_social_group_comment_status_textview);
		statusIconView = rootView.findViewById(R.id.component_ui_block_social_group_comment_status_iconview);
		
		bodyContainer = rootView.findViewById(R.id.component_ui_block_social_group_comment_body_container);
		
		footerAddedTimeTextView = rootView.findViewById(R.id.component_ui_block_social_group_comment_footer_added_time_textview);
		
		commentsCountContainer = rootView.findViewById(R.id.component_ui_block_social_group_comment_counter_container);
        commentsCounterTextView = rootView.findViewById(R.id.component_ui_block_social_group_comment_comments_counter_textview);
        countIconView = rootView.findViewById(R.id.component_ui_block_social_group_comment_count_icon);

        replyContainer = rootView.findViewById(R.id.component_ui_block_social_group_comment_reply_container);
		replyIconView = rootView.findViewById(R.id.component_ui_block_social_group_comment_reply_icon);
		
		bottomSpacer = rootView.findViewById(R.id.component_ui_block_social_group_comment_bottom_spacer);
		bottomSpacer.setVisibility(View.GONE);
	}
	
	/**
	 * Redirects the block's click listener to the comment counter container only; a later
	 * applyParams may replace or clear it there.
	 */
	@Override
	public void setOnClickListener(View.OnClickListener onClickAction) {
		commentsCountContainer.setOnClickListener(onClickAction);
	}
	
	/*****************************************************************
	 * Params
	 *****************************************************************/
	
	public static abstract class Params<T extends AbstractUIBSocialGroupComment> extends AbstractUIBSocialPost.Params<T> {
		
		/**
		 * The comment this block renders, fixed at construction.
		 */
		@NonNull
		public final WallComment feedPostComment;
		
		/**
		 * Off by default; the factory turns it on for sub-comments.
		 */
		boolean sideLineVisible = false;
		
		boolean isDisplayingChildren;
		boolean isFetchingChildren;
		/**
		 * Grayed out and syncing both dim the block; syncing also overrides just-posted in the
		 * status line.
		 */
		boolean isGrayedOut;
		boolean isJustPosted;
		boolean isSyncing;
		
		/**
		 * Used only when the reply count is above 0 and no fetch is running.
		 */
		@Nullable
		ClickListener onCommentsClickAction;
        /**
         * Null hides the reply container in full mode.
         */
        @Nullable
        ClickListener onReplyClickAction;
		
		public Params(@NonNull Context context, @NonNull WallComment comment) {
			super(context);
			this.feedPostComment = comment;
		}
		
		/**
		 * Each setter returns this so that calls can be chained, as in the factory.
		 */
		public Params<T> setDisplayingChildren(boolean isDisplayingChildren) {
			this.isDisplayingChildren = isDisplayingChildren;
			return this;
		}
		
		public Params<T> setFetchingChildren(boolean isFetchingChildren) {
			this.isFetchingChildren = isFetchingChildren;
			return this;
		}
		
		public Params<T> setGrayedOut(boolean isGrayedOut) {
			this.isGrayedOut = isGrayedOut;
			return this;
		}
		
		public Params<T> setJustPosted(boolean isJustPosted) {
			this.isJustPosted = isJustPosted;
			return this;
		}
		
		public Params<T> setSyncing(boolean isSyncing) {
			this.isSyncing = isSyncing;
			return this;
		}
		
		public Params<T> setOnCommentsClickAction(@Nullable ClickListener onCommentsClickAction) {
			this.onCommentsClickAction = onCommentsClickAction;
			return this;
		}

        public Params<T> setOnReplyClickAction(@Nullable ClickListener onReplyClickAction) {
            this.onReplyClickAction = onReplyClickAction;
            return this;
        }
		
		public Params<T> setSideLineVisible(boolean visible) {
			this.sideLineVisible = visible;
			return this;
		}
		
		/**
		 * Ignores the listener and returns this unchanged. Clicks come only from
		 * onCommentsClickAction and onReplyClickAction.
		 */
		@Override @Deprecated
		public Params<T> setOnClickListener(@Nullable ClickListener onClickListener) {
			return this; //do nothing
		}
	}
}
