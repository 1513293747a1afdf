/*
 * A FrameLayout that shows rich text through one of two delegates, chosen once while the view is
 * built. The first attribute in AttrIds.richTextViewAttrs, true by default, picks the list-based
 * delegate; false picks the container-based one. Content, the analytics extra and the long-click
 * listener are all passed on to that delegate. The delegate reads the last two when it builds
 * rows, so they must be set before setContent to affect the shown content.
 */
package com.jalladex.view.uicomponents.richtext;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.jalladex.studentlifemobileapi.resource.subresource.ReadyRichText;

import ui.attrs.AttrIds;

public class RERichTextView extends FrameLayout {
	
	@NonNull private final RichTextDelegate delegate;
	
	public RERichTextView(final @NonNull Context context) {
		super(context);
		
		delegate = createDelegate(context, null, this);
	}
	
	public RERichTextView(final @NonNull Context context, final @Nullable AttributeSet attrs) {
		super(context, attrs);
		
		delegate = createDelegate(context, attrs, this);
	}
	
	public RERichTextView(final @NonNull Context context, final @Nullable AttributeSet attrs, final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
		delegate = createDelegate(context, attrs, this);
	}
	
	
	/**
	 * Reads index 0 of the styled attributes, defaulting to true. Any error during the read falls
	 * back to the list-based delegate. The finally block recycles the TypedArray on both the
	 * normal path and the error path.
	 */
	private static RichTextDelegate createDelegate(final @NonNull Context context, final @Nullable AttributeSet attrs, final @NonNull FrameLayout layout) {
		final TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(attrs, AttrIds.richTextViewAttrs, 0, 0);
		final boolean useRecycler;
		try {
			useRecycler = styledAttributes.getBoolean(0, true);
		}catch (final Throwable t) {
			t.printStackTrace();
			return new RecyclerRichTextDelegate(context, layout);
		}finally{
			styledAttributes.recycle();
		}
		
		if (useRecycler) {
			return new RecyclerRichTextDelegate(context, layout);
		}else {
			return new ContainerRichTextDelegate(context, layout);
		}
	}
	
	@UiThread
	public void setContent(final @Nullable ReadyRichText richTextContent) {
		delegate.setContent(richTextContent);
	}
	
	/**
	 * Only stored on the delegate. Rows already built keep their old value until the next
	 * setContent.
	 */
	public void setLinkClickAnalyticsExtraInt(@Nullable final Long linkClickAnalyticsExtraInt) {
		delegate.setLinkClickAnalyticsExtraInt2(linkClickAnalyticsExtraInt);
	}
	
	/**
	 * The listener is set on this frame and also stored for text rows. As with the analytics
	 * extra, it reaches rows only when they are next built.
	 */
	@Override
	public void setOnLongClickListener(@Nullable final OnLongClickListener onLongClickListener) {
		super.setOnLongClickListener(onLongClickListener);
		
		delegate.setOnLongClickListener2(onLongClickListener);
	}
	
}
