/*
 * Builds and fills list row views using the convertView recycling pattern. When no view is given,
 * a layout is inflated and a holder with its child views is stored as the view's tag. A recycled
 * view's tag is cast back and reused. bindRow turns a RowModel into a row, hiding each view whose
 * model field is null. bindTextRow does the same for a TextRowBuilder and shows the button only
 * when a click listener is set. getRowHolder and getSeparatorView are thin wrappers over these.
 */
package app.rowui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.ViewWithFlatScaledBackground;
import com.jalladex.androidutils.view.uicomponents.legacyvh.AbstractViewHolder;
import com.jalladex.androidutils.view.uicomponents.legacyvh.SeparatorViewHolder;
import com.jalladex.androidutils.view.uicomponents.webimageview.AbstractWebImageView;

import app.ui.dialog.ColorResIds;
import app.ui.dialog.DefaultStyleIds;
import app.ui.dialog.DrawableUtils;
import app.ui.dialog.LayoutIds;
import app.ui.dialog.UiHelper;
import app.ui.dialog.ViewIds;
import app.util.CommonUtils;

public class RowViews {
	
	/**
	 * Each constant carries the layout resource that bindRow inflates for a new row of that size.
	 */
	public enum RowSize {
		VERY_BIG_ROW(LayoutIds.veryBigRow), VERY_BIG_ROW_ROUND(LayoutIds.veryBigRowRound),
		BIG_ROW(LayoutIds.bigRow), BIG_ROW_ROUND(LayoutIds.bigRowRound),
		BIG_ROW_SIDE_HINT(LayoutIds.bigRowSideHint), BIG_ROW_ROUND_SIDE_HINT(LayoutIds.bigRowRoundSideHint),
		MEDIUM_ROW(LayoutIds.mediumRow), MEDIUM_ROW_SIDE_HINT(LayoutIds.mediumRowSideHint),
		SMALL_ROW(LayoutIds.smallRow);
		
		public final int layoutRes;
		RowSize(int layoutRes) { this.layoutRes = layoutRes; }
	}
	
	/**
	 * Holds the views of a row: an optional image, an optional leading icon,
	 * a title, a subtitle, a detail and a footer.
	 */
	public final static class RowHolder {
		/**
		 * The holder looks up these views once per inflated row, so rebinding does no findViewById
		 * calls. bindRow calls methods on them without null checks, so every layout listed in
		 * RowSize is expected to contain all these ids.
		 */
		public final View view, topDivider;
		final View bottomDivider;
		public final AbstractWebImageView image;
		final ViewWithFlatScaledBackground background;
		public final TextView title, subtitle, detail, footer;
		final View imageFrame;
		
		public RowHolder(View rowView) {
			this.view = rowView;
			topDivider = rowView.findViewById(ViewIds.rowTopDivider);
			bottomDivider = rowView.findViewById(ViewIds.rowBottomDivider);
			image = rowView.findViewById(ViewIds.rowImage);
			background = rowView.findViewById(ViewIds.rowBackground);
			title = rowView.findViewById(ViewIds.rowTitle);
			imageFrame = rowView.findViewById(ViewIds.rowImageFrame);
			subtitle = rowView.findViewById(ViewIds.rowSubtitle);
			detail = rowView.findViewById(ViewIds.rowDetail);
			footer = rowView.findViewById(ViewIds.rowFooter);
		}
	}
	
	/**
	 * A non-null convertView must come from an earlier bindRow call, because its tag is cast to
	 * RowHolder below.
	 */
	public static View bindRow(@NonNull Context context,
	                           @Nullable View convertView, @Nullable ViewGroup parent, @Nullable RowModel row) {
		View view;
		
		if (convertView == null) {
			// With no model, the default VERY_BIG_ROW layout is inflated.
			RowSize rowSize = row == null ? RowSize.VERY_BIG_ROW : row.size;
			
			LayoutInflater inflater = UiHelper.getLayoutInflater2(context);
			convertView = inflater.inflate(rowSize.layoutRes, parent, false);
			view = convertView;
			view.setTag(new RowHolder(view));
		}
		else {
			view = convertView;
		}
		// A null model returns the inflated or recycled view unbound. Its holder tag is still
		// attached.
		if (row == null) { return view; }
		
		RowHolder holder = ((RowHolder) view.getTag());
		
		// Every branch below sets or resets each view, because a recycled view still shows the
		// previous row's state. Without an image there are 16 dp of horizontal padding on both
		// sides. With an image the left side drops to 4 dp.
		if(row.image == null) {
			holder.topDivider.setVisibility(View.GONE);
			holder.image.setImageDrawable(null);
			
			holder.imageFrame.setPadding(
					(int) UiHelper.dpToPx(context, 16),
					0,
					(int) UiHelper.dpToPx(context, 16),
					0);
		}
		else {
			// The image background is drawn on bottomDivider. When showBackground is false it is
			// made transparent.
			if(row.showBackground) {
				holder.bottomDivider.setBackgroundResource(DefaultStyleIds.imageBackground);
			} else {
				holder.bottomDivider.setBackgroundColor(Color.TRANSPARENT);
			}
			holder.topDivider.setVisibility(View.VISIBLE);
			
			// When imageSize is null the layout params are not touched, so a recycled view keeps
			// the size set for an earlier row. For example, imageSize 48 sets width and height to
			// the int-truncated result of dpToPx(context, 48).
			if(row.imageSize != null) {
				ViewGroup.LayoutParams layoutParams = holder.image.getLayoutParams();
				// Layout params can be null on a view that has not yet been given any. The size is
				// then skipped.
				if (layoutParams != null) {
					layoutParams.width = layoutParams.height = (int) UiHelper.dpToPx(context, row.imageSize);
					holder.image.setLayoutParams(layoutParams);
				}
			}
			holder.image.setImage(row.image);
			
			holder.imageFrame.setPadding(
					(int) UiHelper.dpToPx(context, 4),
					0,
					(int) UiHelper.dpToPx(context, 16),
					0);
		}
		
		// The background view is visible only when there is a leading icon. setIcon is still
		// called with a null icon.
		if(row.leadingIcon == null) {
			holder.background.setVisibility(View.GONE);
		}
		else {
			holder.background.setVisibility(View.VISIBLE);
		}
		DrawableUtils.setIcon(context, holder.background, row.leadingIcon);
		
		// Each text field follows the same rule: null hides the view, and any other value shows it
		// with that text.
		if(row.title == null) {
			holder.title.setVisibility(View.GONE);
		}
		else {
			holder.title.setVisibility(View.VISIBLE);
			holder.title.setText(row.title);
		}
		if(row.subtitle == null) {
			holder.subtitle.setVisibility(View.GONE);
		}
		else {
			holder.subtitle.setVisibility(View.VISIBLE);
			holder.subtitle.setText(row.subtitle);
		}
		if(row.detail == null) {
			holder.detail.setVisibility(View.GONE);
		}
		else {
			holder.detail.setVisibility(View.VISIBLE);
			holder.detail.setText(row.detail);
		}
		if(row.footer == null) {
			holder.footer.setVisibility(View.GONE);
		}
		else {
			holder.footer.setVisibility(View.VISIBLE);
			holder.footer.setText(row.footer);
		}
		
		return view;
	}
	
	/**
	 * Binds the row and returns its holder, so the caller can reach the child views directly.
	 */
	public static RowHolder getRowHolder(Activity activity, View convertView, @Nullable ViewGroup parent, RowModel row) {
		return (RowHolder) bindRow(activity, convertView, parent, row).getTag();
	}
	
	
	/**
	 * Note the mapping: title is the rowSubtitle view, and subtitle is the rowButton view, which
	 * bindTextRow uses as the button.
	 */
	public static final class TextRowHolder {
		public final View view;
		public final TextView title, subtitle;
		
		TextRowHolder(View view) {
			this.view = view;
			title = view.findViewById(ViewIds.rowSubtitle);
			subtitle = view.findViewById(ViewIds.rowButton);
		}
		
		/**
		 * Collects the inputs for bindTextRow. textRes, allCaps and buttonAllCaps have no setters
		 * here, so they keep null and false unless set from inside this package.
		 */
		public static final class TextRowBuilder {
			@NonNull public final Context context;
			
			@Nullable String text;
			@Nullable @StringRes Integer textRes;
			boolean allCaps;
			
			@Nullable ClickListener listener;
			@Nullable @StringRes Integer buttonTextRes;
			boolean buttonAllCaps;
			
			public TextRowBuilder(@NonNull Context context) { this.context = context; }
			
			public TextRowBuilder setListener(@Nullable ClickListener listener) { this.listener = listener; return this; }
			public TextRowBuilder setButtonTextRes(@StringRes int gotoNowRes) { this.buttonTextRes = gotoNowRes; return this; }
			
			public TextRowBuilder setText(@Nullable String text) {
				this.text = text;
				return this;
			}
		}
	}
	
	/**
	 * Binds a text row with an optional button, reusing convertView when it is given.
	 */
	public static View bindTextRow(@NonNull TextRowHolder.TextRowBuilder builder,
	                               View convertView, ViewGroup parent) {
		View row;
		TextRowHolder holder;
		
		// The background color is applied only when the row is inflated, not on each rebind.
		if (convertView == null) {
			row = UiHelper.getLayoutInflater2(builder.context).inflate(LayoutIds.textRow, parent, false);
			holder = new TextRowHolder(row);
			holder.view.setBackgroundColor(UiHelper.resolveColor(builder.context, ColorResIds.textRowBackground));
			row.setTag(holder);
		}
		else {
			row = convertView;
			holder = (TextRowHolder) row.getTag();
		}
		
		// Text precedence: non-empty text wins, then textRes, and otherwise an empty string. For
		// example, text "" with textRes null clears the title.
		if(CommonUtils.isEmpty(builder.text)) {
			if(builder.textRes == null) {
				holder.title.setText("");
			}
			else {
				holder.title.setText(builder.textRes);
			}
		}
		else {
			holder.title.setText(builder.text);
		}
		holder.title.setAllCaps(builder.allCaps);
		
		// The button is shown only when a listener exists. When it is hidden, a recycled view
		// keeps its old listener but is not visible.
		if(builder.listener == null) {
			holder.subtitle.setVisibility(View.GONE);
		}
		else {
			holder.subtitle.setVisibility(View.VISIBLE);
			holder.subtitle.setOnClickListener(builder.listener);
			// Without a button text resource the button label is cleared, so no stale label from a
			// recycled row remains.
			if(builder.buttonTextRes == null) {
				holder.subtitle.setText("");
			}
			else {
				holder.subtitle.setText(builder.buttonTextRes);
			}
			holder.subtitle.setAllCaps(builder.buttonAllCaps);
		}
		
		return row;
	}
	
	/**
	 * Delegates separator creation and recycling to SeparatorViewHolder.
	 */
	public static View getSeparatorView(Context context, @Nullable View convertView, @Nullable ViewGroup parent) {
		return AbstractViewHolder.getViewHolderRootView(SeparatorViewHolder.class, context, parent, convertView, null);
	}
}
