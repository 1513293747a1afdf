/*
 * A frame overlay that inflates a floating action button menu into itself on first use, then
 * toggles it between open and closed. Either setFABMenuOptionList or setOnAddButtonClickListener
 * must run before any open or close, because both call initViews, and setMenuOpen throws until it
 * has run. setMenuOpen is the only place that changes menuOpen. It also animates the backdrop,
 * every child of the options layout, the icon rotation and the button's content description
 * together. Subclasses supply the analytics actions, the content-description strings and the
 * button icon.
 */
package com.jalladex.androidutils.view.uicomponents.fabmenuoverlay;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.ViewWithFlatScaledBackground;
import com.jalladex.androidutils.view.uicomponents.legacyvh.FABMenuOptionViewHolder;

import identity.HasId;

import java.util.List;

import accessibility.AccessibilityUtils;

import app.ui.dialog.LayoutIds;
import app.ui.dialog.UiHelper;
import app.ui.dialog.ViewIds;

import drawable.RippleBackgroundDrawable;

public abstract class AbstractFABMenuOverlay extends FrameLayout {
	private TextView addButton;
	private ViewWithFlatScaledBackground addButtonIcon;
	private View closeOverlayView;
	private LinearLayout optionsLayout;
	private View menuContainer;

	/**
	 * Every option gets this as its after-click hook, so tapping any option closes the menu after
	 * that option's action has run.
	 */
	private final Runnable closeMenuRunnable = new Runnable() {
		@Override
		public void run() {
			closeMenu();
		}
	};

	/**
	 * Set before inflation, so initViews does its work only once and later calls return at once;
	 * setMenuOpen refuses to run while this is false.
	 */
	private boolean initialized = false;
	private boolean menuOpen = false;

	public AbstractFABMenuOverlay(final Context context) {
		super(context);
	}

	public AbstractFABMenuOverlay(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public AbstractFABMenuOverlay(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

	public void closeMenu() {
		setMenuOpen(false);
	}

	protected abstract HasId getAnalyticsAppActionCloseButton();
	protected abstract HasId getAnalyticsAppActionCloseClickOutside();
	protected abstract HasId getAnalyticsAppActionOpenButton();

	protected abstract int getContentDescriptionCloseTextResId();
	protected abstract int getContentDescriptionOpenTextResId();
	protected abstract int getOpenButtonDrawableResId();

	/**
	 * Inflates the overlay layout into this view and wires the backdrop, the add button and its
	 * icon. Inflation attaches to this view, so running it twice would duplicate the layout.
	 */
	private void initViews(final Activity activity) {
		if (initialized)
			return;
		initialized = true;

		activity.getLayoutInflater().inflate(LayoutIds.fabMenuOverlay, this, true);

		closeOverlayView = findViewById(ViewIds.fabMenuCloseOverlay);
		// A tap on the backdrop outside the options closes the menu and reports the click-outside
		// action.
		closeOverlayView.setOnClickListener(new ClickListener(getAnalyticsAppActionCloseClickOutside()) {
			@Override
			public void onClickImpl(View v, @NonNull ActionCallback actionCallback) {
				closeMenu();
				actionCallback.executeDefaultAction();
			}
		});

		menuContainer = findViewById(ViewIds.fabMenuContainer);

		optionsLayout = findViewById(ViewIds.fabMenuOptionsLayout);

		addButton = findViewById(ViewIds.fabMenuAddButton);
		// These ripple radii match those of the option buttons in FABMenuOptionViewHolder.
		final RippleBackgroundDrawable rippleBackgroundDrawable = RippleBackgroundDrawable.createWithoutColor(addButton, false);
		rippleBackgroundDrawable.setStartRadius(4);
		rippleBackgroundDrawable.setEndRadius(24);
		rippleBackgroundDrawable.setCornerRadius(24);

		// The reported action is chosen from the state before the toggle. A closed menu opens and
		// reports the open action; an open menu closes and reports the close action.
		addButton.setOnClickListener(new ClickListener(getAnalyticsAppActionOpenButton()) {
			@Override
			public void onClickImpl(View v, @NonNull ActionCallback actionCallback) {
				final HasId action;
				if (menuOpen) {
					closeMenu();
					action = getAnalyticsAppActionCloseButton();
				} else {
					openMenu();
					action = getAnalyticsAppActionOpenButton();
				}
				actionCallback.executeAction(action);
			}
		});

		addButtonIcon = findViewById(ViewIds.fabMenuAddButtonIcon);
		addButtonIcon.setBackgroundResource(getOpenButtonDrawableResId());
	}

	public boolean isMenuOpen() {
		return menuOpen;
	}

	/**
	 * Rebuilds the rows from scratch each call. Old rows are removed, each option gets
	 * closeMenuRunnable as its hook, and rows are added with 16 dp side margins, 4 dp vertical
	 * margins and right alignment.
	 */
	@UiThread
	public void setFABMenuOptionList(@NonNull final Activity activity, @NonNull final List<FABMenuOption> fabMenuOptionList) {
		initViews(activity);
		optionsLayout.removeAllViews();

		for (final FABMenuOption fabMenuOption : fabMenuOptionList) {
			fabMenuOption.setAfterClickRunnable(closeMenuRunnable);

			final View itemView = FABMenuOptionViewHolder.getViewHolderRootView(activity, this, null, fabMenuOption);

			// Rows start INVISIBLE; only a later setMenuOpen(true) reveals them.
			itemView.setVisibility(View.INVISIBLE);
			final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			final int marginHorizontal    = (int) UiHelper.dpToPx(getContext(), 16);
			final int marginVertical      = (int) UiHelper.dpToPx(getContext(), 4);
			params.leftMargin             = marginHorizontal;
			params.rightMargin            = marginHorizontal;
			params.topMargin              = marginVertical;
			params.bottomMargin           = marginVertical;
			params.gravity                = Gravity.RIGHT;
			optionsLayout.addView(itemView, params);
		}

		// spacers before and after the options
		optionsLayout.addView(new View(getContext()), 0, new LinearLayout.LayoutParams(1, (int) UiHelper.dpToPx(getContext(), 56)));
		// Both spacers are children of optionsLayout, so setMenuOpen animates them along with the
		// option rows.
		optionsLayout.addView(new View(getContext()), new LinearLayout.LayoutParams(1, (int) UiHelper.dpToPx(getContext(), 60)));
	}

	/**
	 * Initializes the views, then replaces the toggle listener set in initViews, so after this
	 * call the add button no longer opens or closes the menu itself.
	 */
	public void setOnAddButtonClickListener(final Activity activity, final View.OnClickListener listener) {
		initViews(activity);
		addButton.setOnClickListener(listener);
	}

	private void openMenu() {
		setMenuOpen(true);
	}

	/**
	 * Opening makes the container visible at once. Closing builds one runnable, handed to every
	 * child's animated hide, that sets the container INVISIBLE only if menuOpen is still false
	 * when it runs, so a quick reopen is not undone. The backdrop goes GONE while the rows go
	 * INVISIBLE and keep their layout space.
	 */
	private void setMenuOpen(final boolean isOpen) {
		if (!initialized)
			throw new RuntimeException("FABMenuOverlay - Menu not initialized!");

		menuOpen = isOpen;

		final Runnable afterRunnable;
		if (isOpen) {
			menuContainer.setVisibility(View.VISIBLE);
			afterRunnable = null;
		}
		else {
			afterRunnable = new Runnable() {
				@Override
				public void run() {
					if (!menuOpen)
						menuContainer.setVisibility(INVISIBLE);
				}
			};
		}

		UiHelper.setVisibilityAnimated(closeOverlayView, isOpen ? View.VISIBLE : View.GONE);
		for (int i=0; i<optionsLayout.getChildCount(); i++) {
			final View view = optionsLayout.getChildAt(i);

			UiHelper.setVisibilityAnimatedThen(view, isOpen ? View.VISIBLE : View.INVISIBLE, afterRunnable);
		}
		// Absolute target angle: 135 degrees when open, 0 when closed.
		addButtonIcon.setPersistentRotationWithTransitionAnimation(isOpen ? 135 : 0);

		AccessibilityUtils.setContentDescription(addButton, getContext().getString(isOpen ? getContentDescriptionCloseTextResId(): getContentDescriptionOpenTextResId()));
	}
}
