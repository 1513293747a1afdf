package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.mcgill.R;

import java.lang.reflect.Constructor;

/**
 * A page body built from UI blocks, stacked vertically in a scrolling column; blocks added as
 * bottom docked stay below that column, outside the scroll, whatever the order they are added in.
 * The static members create blocks from their params (or class) for lists and other containers.
 */
public class UIBlocksContainer extends LinearLayout {
	
	@NonNull private final LinearLayout contentContainer;
	@NonNull private final LinearLayout bottomDockedContainer;
	
	public UIBlocksContainer(Context context) {
		this(context, null);
	}
	
	public UIBlocksContainer(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		
		// The scrolling part takes what the docked part leaves, and shrinks first when space runs out.
		final ScrollView scrollView = new ScrollView(context);
		// Short content is stretched to the full height of the scroll view.
		scrollView.setFillViewport(true);
		contentContainer = new LinearLayout(context);
		contentContainer.setOrientation(VERTICAL);
		scrollView.addView(contentContainer, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Height 0 with weight 1: the scroll view gets only the height the docked part leaves.
		addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		
		bottomDockedContainer = new LinearLayout(context);
		bottomDockedContainer.setOrientation(VERTICAL);
		// Takes only as much height as its blocks need.
		addView(bottomDockedContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}
	
	/*****************************************************************
	 * CONTENT
	 *****************************************************************/
	
	@UiThread
	public void clearContent() {
		// Both parts are emptied. The removed blocks are then detached, so a UIBlockRecycler can
		// hand them out again.
		contentContainer.removeAllViews();
		bottomDockedContainer.removeAllViews();
	}
	
	@UiThread
	public <B extends AbstractUIB> B addUIBlockItem(@NonNull Context context, @NonNull AbstractUIBParams params) {
		return addUIBlockItem(context, params, null);
	}
	
	@UiThread
	public <B extends AbstractUIB> B addUIBlockItem(@NonNull Context context, @NonNull AbstractUIBParams params, @Nullable UIBAddParams addParams) {
		final B uiBlock = createUIBlock(context, params);
		return addUIBlockItem(context, uiBlock, addParams);
	}
	
	/**
	 * The block is created without params; the caller sets them later with setParams.
	 */
	@UiThread
	public <B extends AbstractUIB> B addUIBlockItem(@NonNull Context context, @NonNull Class<B> uiBlockClass) {
		return addUIBlockItem(context, uiBlockClass, null);
	}
	
	@UiThread
	public <B extends AbstractUIB> B addUIBlockItem(@NonNull Context context, @NonNull Class<B> uiBlockClass, @Nullable UIBAddParams addParams) {
		return addUIBlockItem(context, createUIBlock(context, uiBlockClass), addParams);
	}
	
	@UiThread
	public <B extends AbstractUIB> B addUIBlockItem(@NonNull Context context, @NonNull B uiBlock) {
		return addUIBlockItem(context, uiBlock, null);
	}
	
	/**
	 * A separator added after a block is hidden and shown together with it.
	 */
	@UiThread
	public <B extends AbstractUIB> B addUIBlockItem(@NonNull Context context, @NonNull B uiBlock, @Nullable UIBAddParams addParams) {
		// Each block goes into the docked part or the column. Within each part, blocks keep the
		// order they were added in.
		final LinearLayout target = addParams != null && addParams.bottomDocked ? bottomDockedContainer : contentContainer;
		target.addView(uiBlock.getInflatedView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		if (addParams != null && addParams.separatorAfter) {
			// The separator is always a new block, made outside any recycler.
			final UIBHorizontalSeparator separator = createUIBlock(context, new UIBHorizontalSeparator.Params(context));
			target.addView(separator.getInflatedView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			uiBlock.addAssociatedVisibilityUIB(separator);
		}
		return uiBlock;
	}
	
	/**
	 * Adds a plain view in the column like a block, full width, with margin layout params.
	 */
	@UiThread
	public void addViewAsUIBlock(@NonNull View view) {
		contentContainer.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}
	
	/*****************************************************************
	 * BLOCK CREATION
	 *****************************************************************/
	
	/**
	 * Creates the block its params belong to and applies the params.
	 */
	@SuppressWarnings("unchecked")
	@NonNull
	public static <B extends AbstractUIB> B createUIBlock(@NonNull Context context, @NonNull AbstractUIBParams params) {
		// Unchecked: the caller's B must be the class the params are nested in, or the cast fails
		// at the caller.
		final B uiBlock = (B) createUIBlockFromParamsClass(context, params.getClass());
		uiBlock.setParams(params);
		return uiBlock;
	}
	
	@NonNull
	public static <B extends AbstractUIB> B createUIBlock(@NonNull Context context, @NonNull Class<B> uiBlockClass) {
		try {
			Constructor<B> constructor = null;
			// Block constructors may be package-private, so declared constructors are searched and
			// made accessible. The order they are returned in is not fixed.
			for (Constructor<?> c : uiBlockClass.getDeclaredConstructors()) {
				final Class<?>[] types = c.getParameterTypes();
				// Matches any single parameter type the context is an instance of; for example, a
				// constructor taking Context accepts an Activity.
				if (types.length == 1 && types[0].isInstance(context)) {
					constructor = (Constructor<B>) c;
					break;
				}
			}
			if (constructor == null) {
				throw new IllegalArgumentException(uiBlockClass + " has no constructor taking a " + context.getClass());
			}
			constructor.setAccessible(true);
			final B uiBlock = constructor.newInstance(context);
			// The block is stored on its own view, so getAsViewHolder can find it again from a
			// convertView.
			uiBlock.getInflatedView().setTag(R.id.uia1_ui_block_tag, uiBlock);
			return uiBlock;
		} catch (ReflectiveOperationException e) {
			// Any reflective failure, including an exception thrown by the constructor itself,
			// becomes an unchecked exception.
			throw new RuntimeException("Could not create " + uiBlockClass, e);
		}
	}
	
	/**
	 * Creates, without params, the block a params class belongs to: the class it is nested in.
	 */
	@NonNull
	public static AbstractUIB createUIBlockFromParamsClass(@NonNull Context context, @NonNull Class<? extends AbstractUIBParams> paramsClass) {
		return createUIBlock(context, getUIBlockClass(paramsClass));
	}
	
	@SuppressWarnings("unchecked")
	@NonNull
	static Class<? extends AbstractUIB> getUIBlockClass(@NonNull Class<? extends AbstractUIBParams> paramsClass) {
		// For example, UIBWaitIndicator.Params gives UIBWaitIndicator. Top-level params, or params
		// nested in a non-block class, are rejected.
		final Class<?> enclosingClass = paramsClass.getEnclosingClass();
		if (enclosingClass == null || !AbstractUIB.class.isAssignableFrom(enclosingClass)) {
			throw new IllegalArgumentException(paramsClass + " is not nested in a UI block class");
		}
		return (Class<? extends AbstractUIB>) enclosingClass;
	}
	
	/**
	 * List-row use: the block made for convertView is reused when it is of the block class of
	 * these params, otherwise a new block is created; either way the params are applied.
	 */
	@SuppressWarnings("unchecked")
	@NonNull
	public static <B extends AbstractUIB> B getAsViewHolder(@NonNull Context context, @NonNull AbstractUIBParams params, @Nullable View convertView) {
		final B uiBlock = (B) getAsViewHolder(context, getUIBlockClass(params.getClass()), convertView);
		uiBlock.setParams(params);
		return uiBlock;
	}
	
	@SuppressWarnings("unchecked")
	@NonNull
	public static <B extends AbstractUIB> B getAsViewHolder(@NonNull Context context, @NonNull Class<B> uiBlockClass, @Nullable View convertView) {
		final Object tag = convertView == null ? null : convertView.getTag(R.id.uia1_ui_block_tag);
		// A tagged block of another class, or a view without a tag, leads to a new block.
		if (tag != null && tag.getClass() == uiBlockClass) {
			return (B) tag;
		}
		return createUIBlock(context, uiBlockClass);
	}
	
	/*****************************************************************
	 * ADD PARAMS
	 *****************************************************************/
	
	/**
	 * How a block is added: with a separator after it, and/or docked below the scrolling column.
	 */
	public static final class UIBAddParams {
		
		/**
		 * Both default to false: the block goes into the scrolling column with no separator.
		 */
		boolean separatorAfter;
		boolean bottomDocked;
		
		public UIBAddParams setSeparatorAfter(boolean separatorAfter) {
			this.separatorAfter = separatorAfter;
			return this;
		}
		
		public UIBAddParams setBottomDocked(boolean bottomDocked) {
			this.bottomDocked = bottomDocked;
			return this;
		}
	}
}
