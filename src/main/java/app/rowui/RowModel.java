/*
 * Mutable description of one list row that RowViews.bindRow reads to choose a layout and to fill
 * or hide each view. Each setter assigns one field and returns the same instance, so calls can be
 * chained.
 */
package app.rowui;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.rowui.RowViews.RowSize;
import app.ui.dialog.DrawableUtils;

public final class RowModel {
	
	/**
	 * The size only matters when bindRow inflates a new view. A recycled view keeps the layout it
	 * was first inflated with.
	 */
	@NonNull public RowSize size = RowSize.VERY_BIG_ROW;
	@Nullable public DrawableUtils.IconSpec image;
	@Nullable DrawableUtils.IconSpec leadingIcon;
	@Nullable String title, subtitle, detail;
	@Nullable CharSequence footer;
	/**
	 * A null value leaves the image view's current layout size alone. A number is treated as dp
	 * and applied to both width and height.
	 */
	@Nullable Integer imageSize = null;
	boolean showBackground = true;
	
	public RowModel setImage(@Nullable DrawableUtils.IconSpec image) {
		this.image = image;
		return this;
	}
	
	public RowModel setShowBackground(boolean showBackground) {
		this.showBackground = showBackground;
		return this;
	}
	
	public RowModel setImageSize(@Nullable Integer imageSize) {
		this.imageSize = imageSize;
		return this;
	}
	
	public RowModel setSize(@NonNull RowSize size) {
		this.size = size;
		return this;
	}
	
	public RowModel setFooter(@Nullable CharSequence footer) {
		this.footer = footer;
		return this;
	}
	
	public RowModel setDetail(@Nullable String detail) {
		this.detail = detail;
		return this;
	}
	
	public RowModel setSubtitle(@Nullable String subtitle) {
		this.subtitle = subtitle;
		return this;
	}
}
