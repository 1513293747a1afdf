/*
 * Base for reusable UI blocks. Each block inflates its layout in the constructor and then reacts
 * to a params object that is set on the UI thread. setParams stores the params and calls
 * applyParams, which subclasses extend; the base version wires the click and long-click listeners
 * and the background drawables from the params. A visibility change can be passed on to associated
 * blocks, one level deep. The static helpers fill a TextView's text, visibility, color or size
 * from either a resource id or a literal value.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import app.ui.dialog.UiHelper;
import app.util.CommonUtils;
import app.util.Killable;
import drawable.RippleBackgroundDrawable;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractUIB<P extends AbstractUIBParams> implements Killable {
        
    /**
     * Stays null until the first setParams, which is why the first call is never skipped by the
     * equality check.
     */
    @Nullable
    P params;
    /**
     * Blocks whose visibility follows this block's visibility. Duplicates are not filtered, so a
     * block added twice is updated twice.
     */
    @NonNull
    private final List<AbstractUIB> associatedVisibilityUIBs = new ArrayList<>();
    
    final Context context;
    private final View inflatedView;
    
    AbstractUIB(@NonNull Context context) {
        this.context = context;
        // Inflated with a null parent, so the root's layout_ attributes are not applied until a
        // parent adds the view. initView runs here, before the subclass's own field initializers.
        // Any subclass field that is assigned in initView must not have an explicit initializer,
        // because that initializer would run afterwards and overwrite the value.
        inflatedView = UiHelper.getLayoutInflater2(context).inflate(getLayoutResId(), null);
        initView(inflatedView);
    }
    
    @Override
    public void kill() {
    }

    @UiThread
    public final void setParams(@NonNull P params) {
        setParams(params, true);
    }
    
    @UiThread
    public final void setParams(@NonNull P params, boolean allowSkipWithEqualsCheck) {
        // A call is skipped when the new params equal the current ones under
        // CommonUtils.objectsEqual, so the result depends on the params class's equality. Pass
        // false to force a rebuild.
        if (this.params != null && allowSkipWithEqualsCheck && CommonUtils.objectsEqual(this.params, params)) {
            return;
        }
        this.params = params;
        applyParams(params);
    }
    
    @UiThread
    protected void applyParams(@NonNull P params) {
        // The background and the click target can be different views; subclasses choose them by
        // overriding the two getter methods below.
        setOnClickListener(getBackgroundView(), getOnClickListenerTargetView(), params.onClickListener, params.backgroundDrawableDisabled, params.backgroundDrawableActive);
        setOnLongClickListener(getOnClickListenerTargetView(), params.onLongClickListener);
    }
    
    public void setOnClickListener(@Nullable View.OnClickListener listener) {
        // Passes no drawables. A null listener therefore hands the background view a null
        // drawable, and a non-null listener gets only the ripple.
        setOnClickListener(getBackgroundView(), getOnClickListenerTargetView(), listener, null, null);
    }
    
    void setOnClickListener(@NonNull View backgroundView, @NonNull View onClickListenerTargetView, 
                            @Nullable View.OnClickListener listener, 
                            @Nullable Drawable backgroundDrawableDisabled, @Nullable Drawable backgroundDrawableActive) {
        if (listener == null) {
            UiHelper.setViewBackground(backgroundView, backgroundDrawableDisabled);
        } else {
            // A missing or plain-color active drawable is replaced by a ripple built for the
            // target view. When target and background are the same view, the color moves into the
            // ripple; otherwise it is set on the separate background view. Any other drawable is
            // set as it is, without a ripple.
            if (backgroundDrawableActive instanceof ColorDrawable || backgroundDrawableActive == null) {
                RippleBackgroundDrawable newBackgroundDrawable = RippleBackgroundDrawable.createStrokeSquare(onClickListenerTargetView, true, null, null);
                if (backgroundDrawableActive instanceof ColorDrawable) {
                    if (onClickListenerTargetView == backgroundView) {
                        newBackgroundDrawable.setBackgroundColor(((ColorDrawable)backgroundDrawableActive).getColor());
                    } else {
                        UiHelper.setViewBackground(backgroundView, backgroundDrawableActive);
                    }
                }
            } else {
                UiHelper.setViewBackground(backgroundView, backgroundDrawableActive);
            }
        }
        
        // Android's setOnClickListener makes the view clickable but does not undo this when given
        // null, so a null listener needs the explicit setClickable(false) to stop the view taking
        // clicks.
        onClickListenerTargetView.setOnClickListener(listener);
        if (listener == null) {
            onClickListenerTargetView.setClickable(false);
        }
    }
    
    void setOnLongClickListener(@NonNull View onLongClickListenerTargetView, @Nullable View.OnLongClickListener listener) {
        // The long-click case follows the same rule: a null listener does not clear
        // long-clickable, so it is reset by hand.
        onLongClickListenerTargetView.setOnLongClickListener(listener);
        if (listener == null) {
            onLongClickListenerTargetView.setLongClickable(false);
        }
    }
    
    /**
     * Associated blocks are called with eventCreator false. Propagation therefore stops after one
     * level, and two blocks that list each other do not recurse forever.
     */
    private void setVisible(boolean isVisible, boolean eventCreator) {
    	setVisibleImpl(isVisible);
    	if (eventCreator) {
    		for (AbstractUIB abstractUIB : associatedVisibilityUIBs) {
    			abstractUIB.setVisible(isVisible, false);
    		}
    	}
    }
    
    public final void setVisible(boolean isVisible) {
    	setVisible(isVisible, true);
    }
    
    void setVisibleImpl(boolean isVisible) {
    	// GONE rather than INVISIBLE, so a hidden block also gives up its space in the layout.
    	inflatedView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }
    
    public void addAssociatedVisibilityUIB(@Nullable AbstractUIB abstractUIB) {
    	if (abstractUIB == null) return;
    	associatedVisibilityUIBs.add(abstractUIB);
    }
    
    public View getInflatedView() {
        return inflatedView;
    }
    
    /**
     * override if background view != on-click target view
     */
    @NonNull
    View getOnClickListenerTargetView() {
        return inflatedView;
    }
    
    /**
     * @return the view which will get a background (usually same as the inflated view from layout id) 
     */
    @NonNull
    View getBackgroundView() {
        return inflatedView;
    }
    
    protected abstract int getLayoutResId();
    
    /**
     * this method is always called after the view is properly inflated according to getLayoutResId()
     */
    protected abstract void initView(View inflatedView);
    
    /**
     * A resource id takes precedence over the literal string. Integer.valueOf unboxes the id, so
     * TextView.setText(int) is chosen and the text is loaded as a resource.
     */
    static void setTextViewText(@NonNull TextView textView, @Nullable Integer textResId, @Nullable String textNoResId) {
        if (textResId == null) {
            textView.setText(textNoResId);
        } else {
            textView.setText(Integer.valueOf(textResId));
        }
    }

    /**
     * Text from a resource id is always shown. A literal string is hidden when it is null or
     * empty, but it is still set, which clears the old text.
     */
    static void setTextViewTextWithVisibily(@NonNull TextView textView, @Nullable Integer textResId, @Nullable String textNoResId) {
        if (textResId == null) {
            textView.setText(textNoResId);
            textView.setVisibility(CommonUtils.isEmpty(textNoResId) ? View.GONE : View.VISIBLE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(Integer.valueOf(textResId));
        }
    }

    /**
     * When empty, the view is only hidden and its old text remains. Code that later makes it
     * visible directly would show stale text.
     */
    static void setTextViewTextWithVisibily(@NonNull TextView textView, @Nullable String textNoResId) {
        if(CommonUtils.isEmpty(textNoResId)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(textNoResId);
        }
    }
    
    static void setTextViewTextColor(@NonNull Context context, @NonNull TextView textView, @Nullable Integer textColorOverride, @ColorRes int textColorResId) {
        // The override is a ready color int, while the fallback is a color resource id resolved
        // through the context.
        textView.setTextColor(textColorOverride == null ? UiHelper.resolveColor(context, textColorResId) : textColorOverride);
    }
    
    static void setTextViewTextSize(@NonNull Context context, @NonNull TextView textView, @Nullable Float textSizeOverride, @DimenRes int textSizeDimenResId) {
        // The units differ between the two branches. The resource dimension is already in pixels,
        // so it is applied as PX. The override is read as SP, so 14f becomes 14sp and scales with
        // the user's font size.
        if (textSizeOverride == null) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(textSizeDimenResId));
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeOverride);
        }
    }
}
