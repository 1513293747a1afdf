/*
 * Base for sub-pages that float a smaller content view over a full-screen transparent background.
 * initComponents makes the background close the page or ignore taps, inflates the subclass's sub
 * layout, and places it centred or at the bottom depending on the animation policy and the height
 * mode. It can also slide the content up, and then runs the common setup followed by the subclass
 * setup.
 */
package com.jalladex.view.page.generic;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import app.screens.AnalyticsAction;
import app.ui.dialog.UiHelper;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;

public abstract class TransparentBackgroundPage extends ClosableSubPage {
	
	protected TransparentBackgroundPage(@NonNull MainView mainView) {
		super(mainView);
	}
	
	/** Override **/
	public boolean canBeClosedWithBackButton() { return true; }
	
	/** Override **/
	protected boolean canClickOutSideToClose() { return true; }
	
	public final int getInAnimation()  { return 4; }
	public final int getOutAnimation() { return 4; }
	
	/** Override **/
	public boolean isFullScreen() { return true; }
	
	/** Override **/
	public boolean isTransparent() { return true; }
	
	/** Override **/
	protected boolean isFullHeightContent() { return false; }
	
	/** Override **/
	protected AnimationPolicy getSubViewAnimationPolicy() { return AnimationPolicy.NONE; }
	
	/** Override **/
	protected final int getLayoutID() { return R.layout.subpage_transparent_background; }
	
	protected abstract int getSubLayoutID();
	
	@NonNull
	private LinearLayout.LayoutParams create0HeightWithWeight() {
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, 
			0);
		p.weight = 1f;
		return p;
	}
	
	protected final void initComponents(View view) {
		
		View bgView = view.findViewById(R.id.subpage_transparent_background_bgview);
		if(canClickOutSideToClose()) {
			bgView.setOnClickListener(new ClickListener(AnalyticsAction.CLICK_OUTSIDE_TO_CLOSE) {
				@Override
				public void onClickImpl(View view, @NonNull ActionCallback callback) {
					closeSubPage();
					callback.done();
				}
			});
		}else {
			UiHelper.makeNonClickable(bgView);
		}
		
		AnimationPolicy animPolicy = getSubViewAnimationPolicy();
		
		// Only SLIDE_FROM_BOTTOM changes the layout: it turns on the slide animation and also
		// anchors the content to the bottom instead of centring it.
		boolean withAnim = (animPolicy == AnimationPolicy.SLIDE_FROM_BOTTOM);
		
		Animation anim = null;
		// The Y offset goes from 1.0 of the view's own height to 0, so the content starts one full
		// height below its resting place and rises into it over 300 ms.
		if(withAnim) {
			//slide in from bottom
			anim = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0);
			anim.setDuration(300);
		}
		
		// Inflated with a null parent, so the layout params of the root are dropped and replaced
		// by the params built below.
		View subView = controller.getActivity().getLayoutInflater().inflate(getSubLayoutID(), null);
		
		// Full-height content fills the height and is added directly to the page view,
		// bottom-aligned when animated and centred otherwise.
		if(isFullHeightContent()) {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
			
			params.gravity = withAnim ? Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL : Gravity.CENTER;
			
			((ViewGroup) this.view).addView(subView, params);
		}else {
			//add empty views at each side, so the main view is centered or at the bottom
			LinearLayout ll = new LinearLayout(this.view.getContext());
			
			ll.setOrientation(LinearLayout.VERTICAL);
			
			// Without animation, spacers above and below centre the content; with animation they
			// are skipped, and the wrapper shrinks to the content height at the bottom.
			if (!withAnim) ll.addView(new View(this.view.getContext()), create0HeightWithWeight());
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
			
			ll.addView(subView, params);
			
			if (!withAnim) ll.addView(new View(this.view.getContext()), create0HeightWithWeight());
			
			FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				withAnim ? LinearLayout.LayoutParams.WRAP_CONTENT : LinearLayout.LayoutParams.MATCH_PARENT);
			params2.gravity = withAnim ? Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL : Gravity.CENTER;
			
			((ViewGroup) this.view).addView(ll, params2);
		}
		
		
		if(anim != null) {
			subView.startAnimation(anim);
		}
		
		UiHelper.makeNonClickable(subView);
		
		// Subclass setup runs last, after the content is in the view hierarchy and any animation
		// has started.
		initCommonComponents(this.view);
		initSubComponents(subView);
	}
	
	protected abstract void initSubComponents(@NonNull View subView);
	
	protected enum AnimationPolicy {
		NONE,
		SLIDE_FROM_BOTTOM
	}
}
