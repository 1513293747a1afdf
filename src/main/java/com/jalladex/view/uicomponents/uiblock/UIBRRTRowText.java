/*
 * Renders one rich-text row as a single styled TextView. applyParams hands the RRTRow from Params
 * to textContentToSpannable. That method joins the text of every child span into one string, then
 * walks the children again with a running offset and layers size, bold/italic, underline, color,
 * background and link spans over each child's character range. Children that carry link_data skip
 * the plain style, underline, color and background steps. They get the branding color, an
 * underline and a ClickableSpan that calls handleCampusLinkClick instead. Text alignment and the
 * row's padding, applied as margins, are set after the text.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.androidutils.view.uicomponents.RETextView;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRow;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRowTextContent;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRowTextContentSpan;

import app.deeplink.MainController;

import app.galdevex.GaldeVexPage;

import app.branding.BrandingColorStore;

import app.tracking.EventTracker;

import app.ui.dialog.UiHelper;

import identity.HasId;
import identity.IdSource;
import identity.ItemRef;

import ui.attrs.RowAlignmentUtils;

public class UIBRRTRowText extends AbstractUIB<UIBRRTRowText.Params> {
	
	/**
	 * Null until initView binds it; applyTextAlign, applyTextPadding and applyParams all
	 * dereference it.
	 */
	private RETextView textView;
	
	public UIBRRTRowText(@NonNull Context context) {
		super(context);
	}
	
	/**
	 * Only non-link spans get a background. A missing or unparseable background_color leaves the
	 * range without a highlight, because parseColorOrNull then gives null and the method returns
	 * early.
	 */
	private static void applyBackgroundColorIfNeeded(@NonNull SpannableString _spannableString, int _startIdx, int _endIdx, @NonNull RRTRowTextContentSpan _span) {
		if (_span.link_data != null) {
			return;
		}
		
		Integer backgroundColor = UiHelper.parseColorOrNull(_span.background_color);
		
		if (backgroundColor == null) {
			return;
		}
		
		_spannableString.setSpan(new BackgroundColorSpan(backgroundColor), _startIdx, _endIdx, 256);
	}
	
	/**
	 * Bold and italic together become one BOLD_ITALIC StyleSpan, so a range gets at most one
	 * StyleSpan. With neither flag set, or on a link span, nothing is added.
	 */
	private static void applyBoldItalicIfNeeded(@NonNull SpannableString _spannableString, int _startIdx, int _endIdx, @NonNull RRTRowTextContentSpan _span) {
		if (_span.link_data != null) {
			return;
		}
		
		Integer styleFontAttr = null;
		if (_span.is_bold && _span.is_italic) {
			styleFontAttr = Typeface.BOLD_ITALIC;
		} else if (_span.is_bold) {
			styleFontAttr = Typeface.BOLD;
		} else if (_span.is_italic) {
			styleFontAttr = Typeface.ITALIC;
		}
		
		if (styleFontAttr == null) {
			return;
		}
		
		_spannableString.setSpan(new StyleSpan(styleFontAttr), _startIdx, _endIdx, 256);
	}
	
	/**
	 * A link span ignores its own text_color and is_underlined. It always gets the branding color,
	 * an underline and a ClickableSpan. The click passes a null item id, so the analytics ItemRef
	 * carries only the extra value given to Params.
	 */
	private static void applyHyperlinkIfNeeded(@NonNull final Context _context, @NonNull SpannableString _spannableString, final int _startIdx, final int _endIdx, @NonNull RRTRowTextContentSpan _span, @Nullable final Long _linkClickAnalyticsExtraInt) {
		
		final CampusLink campusLink = _span.link_data;
		if (campusLink == null) {
			return;
		}
		
		_spannableString.setSpan     (new ForegroundColorSpan(BrandingColorStore.getUiBrandingColor(_context)), _startIdx, _endIdx, 256);
		_spannableString.setSpan     (new UnderlineSpan(), _startIdx, _endIdx, 256);
		_spannableString.setSpan(new ClickableSpan() {
			
			@Override
			public void onClick(@NonNull View widget) {
				handleCampusLinkClick(_context, campusLink, null, _linkClickAnalyticsExtraInt);
			}
			
		}, _startIdx, _endIdx, 256);
	}
	
	/**
	 * The row is passed through even when null, so RowAlignmentUtils decides the gravity for that
	 * case too.
	 */
	private void applyTextAlign(@Nullable RRTRow _textRRTRow) {
		textView .setGravity(RowAlignmentUtils.alignmentFor(_textRRTRow));
	}
	
	/**
	 * Every non-link span gets a foreground color. If text_color does not parse, a fixed default
	 * color string is parsed instead, so unstyled text still has an explicit color.
	 */
	private static void applyTextColorIfNeeded(@NonNull SpannableString _spannableString, int _startIdx, int _endIdx, @NonNull RRTRowTextContentSpan _span) {
		if (_span.link_data != null) {
			return;
		}
		
		Integer textColor = UiHelper.parseColorOrNull(_span.text_color);
		if (textColor == null) {
			textColor = UiHelper.parseColor("#333333", 0xFF000000);
		}
		
		_spannableString.setSpan(new ForegroundColorSpan(textColor), _startIdx, _endIdx, 256);
	}
	
	/**
	 * The row's padding fields, in dp, become margins on the text view, each converted with dpToPx
	 * and rounded to whole pixels. A null row, or a parent whose layout params carry no margins,
	 * leaves the margins unchanged.
	 */
	private void applyTextPadding(@Nullable RRTRow _textRRTRow) {
		
		if (_textRRTRow == null) {
			return;
		}
		
		ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
		if (!(layoutParams instanceof ViewGroup.MarginLayoutParams)) return ;
		
		ViewGroup.MarginLayoutParams layoutParamsMl = (ViewGroup.MarginLayoutParams) layoutParams;
		
		layoutParamsMl.topMargin    = Math.round(UiHelper.dpToPx(context, _textRRTRow.padding_top));
		layoutParamsMl.leftMargin   = Math.round(UiHelper.dpToPx(context, _textRRTRow.padding_left));
		layoutParamsMl.bottomMargin = Math.round(UiHelper.dpToPx(context, _textRRTRow.padding_bottom));
		layoutParamsMl.rightMargin  = Math.round(UiHelper.dpToPx(context, _textRRTRow.padding_right));
		
		// Setting the layout params again makes the view lay out with the new margins; changing
		// the fields alone would not request a relayout.
		textView.setLayoutParams(layoutParams);
	}
	
	/**
	 * Every span gets a size, including link spans. text_size is first clamped to 8..40 and
	 * treated as sp, which scales with the user's font setting.
	 */
	private static void applyTextSize(@NonNull Context _context, @NonNull SpannableString _spannableString, int _startIdx, int _endIdx, @NonNull RRTRowTextContentSpan _span) {
		
		int sizeDip = _span.text_size;
		if (sizeDip < 8) {
			sizeDip = 8;
		}
		if (sizeDip > 40) {
			sizeDip = 40;
		}
		
		DisplayMetrics displayMetrics = _context.getResources().getDisplayMetrics();
		
		// The pixel bounds come from dip, which ignores font scale, so a second clamp applies. For
		// example, text_size 50 becomes 40 sp. At density 2 and font scale 1.5 that is 120 px, but
		// maxPx is 80, so the span gets 80 px.
		float minPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, displayMetrics);
		float maxPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, displayMetrics);
		
		float pxSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sizeDip, displayMetrics);
		
		if (pxSize < minPx) {
			pxSize = minPx;
		}
		if (pxSize > maxPx) {
			pxSize = maxPx;
		}
		
		_spannableString.setSpan(new AbsoluteSizeSpan(Math.round(pxSize)), _startIdx, _endIdx, 256);
	}
	
	/**
	 * Link spans are skipped here because applyHyperlinkIfNeeded already underlines them.
	 */
	private static void applyUnderlineToSpanIfNeeded(@NonNull SpannableString _spannableString, int _startIdx, int _endIdx, @NonNull RRTRowTextContentSpan _span) {
		
		if (_span.link_data != null) {
			return;
		}
		
		if (!_span.is_underlined) {
			return;
		}
		
		_spannableString.setSpan(new UnderlineSpan(), _startIdx, _endIdx, 256);
	}
	
	/**
	 * Does nothing when no MainController can be found from the context. The tracking context ref
	 * is read before openLink runs. The view passed to applyViewAction is read after it, from
	 * whichever page is then on top.
	 */
	public static void handleCampusLinkClick(@NonNull Context _context, @NonNull CampusLink _link, final @Nullable HasId _itemId, final @Nullable Long _linkClickAnalyticsExtraInt) {
		
		MainController mainController = MainController.fromContext(_context);
		if (mainController == null) {
			return;
		}
		
		final IdSource clickContextIdSource = EventTracker.getRefForContext(mainController.getActivity());
		
		GaldeVexPage.openLink(mainController.getPageContainer(), _link);
		
		EventTracker.applyViewAction(mainController.getPageContainer().getPagesContainer().getTopPage().getView(), clickContextIdSource, _link.getRawLinkURL(), new ItemRef(_itemId, _linkClickAnalyticsExtraInt));
	}
	
	/**
	 * Returns null when the row is null or its content is not text, which applyParams turns into
	 * empty text.
	 */
	@Nullable
	private static Spanned textContentToSpannable(@NonNull Context _context, @Nullable RRTRow _rrtRow, final @Nullable Long _linkClickAnalyticsExtraInt) {
		if (_rrtRow == null) {
			return null;
		}
		
		if (!(_rrtRow.content instanceof RRTRowTextContent)) {
			return null;
		}
		
		RRTRowTextContent textContent = (RRTRowTextContent) _rrtRow.content;
		
		StringBuilder sb = new StringBuilder();
		// The full string is built first because a SpannableString's characters are fixed once it
		// is created. Spans can only be laid over ranges of it.
		for (RRTRowTextContentSpan span : textContent.children) {
			sb.append(span.text);
		}
		
		SpannableString spannableString = new SpannableString(sb.toString());
		
		int startSpanIdx = 0;
		// Each child covers the half-open range that starts where the previous one ended. For
		// example, children "Hi " and "there" get [0,3) and [3,8).
		for (RRTRowTextContentSpan span : textContent.children) {
			int endSpanIdx = startSpanIdx + span.text.length();
			
			applyTextSize(_context, spannableString, startSpanIdx, endSpanIdx, span);
			applyBoldItalicIfNeeded(spannableString, startSpanIdx, endSpanIdx, span);
			applyUnderlineToSpanIfNeeded(spannableString, startSpanIdx, endSpanIdx, span);
			applyTextColorIfNeeded(spannableString, startSpanIdx, endSpanIdx, span);
			applyBackgroundColorIfNeeded(spannableString, startSpanIdx, endSpanIdx, span);
			applyHyperlinkIfNeeded(_context, spannableString, startSpanIdx, endSpanIdx, span, _linkClickAnalyticsExtraInt);
			
			startSpanIdx = endSpanIdx;
		}
		
		return spannableString;
	}
	
	/***********************************************************************************************
	 * UI initialization
	 **********************************************************************************************/
	
	@Override
	protected int getLayoutResId() {
		return R.layout.ui_block_rrt_row_text;
	}
	
	/**
	 * Clicks on this block are attached to the text view.
	 */
	@Override@NonNull
	View getOnClickListenerTargetView() {
		return textView;
	}
	
	@Override
	protected void initView(View _rootView) {
		textView = _rootView.findViewById(R.id.ui_block_rrt_row_text_textview);
		// LinkMovementMethod is needed for the ClickableSpans to receive taps.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		// Link clicks are reported through handleCampusLinkClick, so the text view's own
		// link-click analytics handling is turned off.
		textView.setHandleLinkClickAnalytics(false);
	}
	
	@Override
	protected void applyParams(@NonNull Params _params) {
		super.applyParams(_params);
		
		// A null Spanned from a missing or non-text row shows as empty text.
		textView.setText(textContentToSpannable(context, _params.textContent, _params.linkClickAnalyticsExtraInt));
		
		applyTextAlign(_params.textContent);
		applyTextPadding(_params.textContent);
	}
	
	/***********************************************************************************************
	 * Params
	 **********************************************************************************************/
	
	public static class Params extends AbstractUIBParams<UIBRRTRowText> {
		
		/**
		 * The row whose text children, alignment and padding drive the whole block.
		 */
		@Nullable private RRTRow textContent;
		
		/**
		 * Passed through to every link's click handler for the analytics ItemRef.
		 */
		@Nullable private Long linkClickAnalyticsExtraInt;
		
		public Params(@NonNull Context _fromContext) {
			super(_fromContext);
		}
		
		public Params setLinkClickAnalyticsExtraInt(@Nullable Long _linkClickAnalyticsExtraInt) {
			linkClickAnalyticsExtraInt = _linkClickAnalyticsExtraInt;
			return this;
		}
		
		public Params setTextContent(@Nullable RRTRow _textContent) {
			textContent = _textContent;
			return this;
		}
		
	}
	
}
