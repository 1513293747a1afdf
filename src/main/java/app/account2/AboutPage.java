/*
 * Builds the About sub-page: a logo that plays a hidden animation on every tenth tap, the app
 * version text, and a block of rows for rating the app, reading the terms of use and viewing
 * licenses, with separators around them. initComponents wires all of this once the layout from
 * getLayoutID is in place. The two private helpers each build one 500 ms rotate or translate step,
 * and the logo's click handler stacks these steps into a single AnimationSet, spacing them out
 * with start offsets. Row clicks go through ClickListener, which is given an analytics action and
 * hands each handler an ActionCallback that the handler executes after its own work.
 */
package app.account2;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.uiblock.UIBHorizontalSeparator;
import com.jalladex.view.uicomponents.uiblock.UIBLeftIconRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import ui.attrs.AppInfo;
import app.ui.dialog.UiHelper;
import app.screens.AnalyticsAction;
import app.screens.Screen;

public class AboutPage extends ClosableSubPage {

    AboutPage(MainView controller) {
        super(controller);
    }
    
    @Override
    protected int getTitleStringResId() {
        return R.string.about;
    }
    
    @Override
    public int getLayoutID() {
        return R.layout.subpage_about;
    }
    
    @Override
    public void initComponents(View rootView) {
        // Runs the base class's common setup before this page binds its own views.
        super.initCommonComponents(rootView);

        // Tapping the logo ten times plays a hidden spin-and-move animation
        final View imageView = rootView.findViewById(R.id.subpage_about_imageview);
        imageView.setOnClickListener(new View.OnClickListener() {
            // The tap count belongs to this listener instance and is reset to 0 when the animation
            // fires, so each later animation needs another ten taps.
            private int _count = 0;
            @Override
            public void onClick(View v) {
                _count++;
                // Taps one to nine are only counted; the tenth falls through and plays the
                // animation.
                if (_count < 10)
                    return;
                _count = 0;

                // Measured sizes are used, so the views must already be laid out. parentHeight
                // subtracts the logo height and 16 dp to give the vertical room to travel. For
                // example, a parent 800 px tall, a logo 200 px tall and 16 dp = 48 px at 3x
                // density give 800 - 200 - 48 = 552.
                int parentWidth = ((View)imageView.getParent()).getMeasuredWidth();
                int parentHeight = (int) (((View)imageView.getParent()).getMeasuredHeight() - imageView.getMeasuredHeight() - UiHelper.dpToPx(controller.getActivity(), 16));
                // Horizontal room is the parent width minus the logo width, for example 1080 - 200
                // = 880. Each move below uses half of it.
                int x = parentWidth - imageView.getMeasuredWidth();

                // Passing false lets each child keep its own interpolator instead of sharing the
                // set's.
                AnimationSet s = new AnimationSet(false);
                // Six 500 ms spins start at 0, 500, 1000, 1500, 2000 and 2500 ms, which gives 3000
                // ms of back-to-back rotation. The first accelerates, the last decelerates, and
                // the ones between run at a constant rate.
                s.addAnimation(rotationAnimation(0, new AccelerateInterpolator(0.5f)));
                s.addAnimation(rotationAnimation(500, new LinearInterpolator()));
                s.addAnimation(rotationAnimation(1000, new LinearInterpolator()));
                s.addAnimation(rotationAnimation(1500, new LinearInterpolator()));
                s.addAnimation(rotationAnimation(2000, new LinearInterpolator()));
                s.addAnimation(rotationAnimation(2500, new DecelerateInterpolator(0.5f)));

                // Four 500 ms moves start at 500 to 2000 ms, each by half of x and half of
                // parentHeight in the signed directions shown. With x = 880 and parentHeight =
                // 552, each step is 440 px sideways and 276 px vertically.
                s.addAnimation(translationAnimation(-x/2,   parentHeight/2,     500 , new AccelerateInterpolator(0.5f)));
                s.addAnimation(translationAnimation(x/2,    parentHeight/2,     1000, new LinearInterpolator()));
                s.addAnimation(translationAnimation(x/2,    -parentHeight/2,    1500, new LinearInterpolator()));
                s.addAnimation(translationAnimation(-x/2,   -parentHeight/2,    2000, new DecelerateInterpolator(0.5f)));

                // A view animation only changes how the logo is drawn; its layout position stays
                // where it was.
                imageView.startAnimation(s);
            }
        });
        ((TextView)rootView.findViewById(R.id.subpage_about_textview)).setText(AppInfo.getVersionName(controller.getActivity()));

        UIBlocksContainer container = rootView.findViewById(R.id.subpage_about_bottom_ui_blocks_container);
        // Separators go before, between and after the three rows, so the order is separator, row,
        // separator, row, separator, row, separator.
        container.addUIBlockItem(controller.getActivity(), new UIBHorizontalSeparator.Params(controller.getActivity()));
        container.addUIBlockItem(controller.getActivity(), new UIBLeftIconRowItem.Params(controller.getActivity())
                .setIconImageResId(R.drawable.ic_rate_app)
                .setIconUseBrandingColor(true)
                .setTitle(controller.getActivity().getString(R.string.rating_option_rate, AppInfo.getAppName(controller.getActivity())))
                .setOnClickListener(new ClickListener(AnalyticsAction.RATE_OUR_APP_BUTTON) {
                    @Override
                    public void onClickImpl(View v, @NonNull ActionCallback actionCallback) {
                        // The controller opens the store listing, then the callback supplied by
                        // ClickListener is executed.
                        controller.openAppStoreListing();
                        actionCallback.execute();
                    }
                }));
        container.addUIBlockItem(controller.getActivity(), new UIBHorizontalSeparator.Params(controller.getActivity()));
        container.addUIBlockItem(controller.getActivity(), new UIBLeftIconRowItem.Params(controller.getActivity())
                .setIconImageResId(R.drawable.ic_terms_of_use)
                .setIconUseBrandingColor(true)
                .setTitle(R.string.terms_of_use)
                .setOnClickListener(new ClickListener(AnalyticsAction.RATE_OUR_APP_BUTTON) {
                    @Override
                    public void onClickImpl(View v, @NonNull ActionCallback actionCallback) {
                        // Opens the terms page as a sub-page built on mainView, then executes the
                        // callback.
                        openPage(new TermsOfUsePage(mainView));
                        actionCallback.execute();
                    }
                }));
        container.addUIBlockItem(controller.getActivity(), new UIBHorizontalSeparator.Params(controller.getActivity()));
        container.addUIBlockItem(controller.getActivity(), new UIBLeftIconRowItem.Params(controller.getActivity())
                .setIconImageResId(R.drawable.ic_copyright)
                .setIconUseBrandingColor(true)
                .setTitle(R.string.action_view_licenses)
                .setOnClickListener(new ClickListener(AnalyticsAction.LICENSES_BUTTON) {
                    @Override
                    public void onClickImpl(View v, @NonNull ActionCallback actionCallback) {
                        openPage(new LicensesPage(mainView));
                        actionCallback.execute();
                    }
                }));
        container.addUIBlockItem(controller.getActivity(), new UIBHorizontalSeparator.Params(controller.getActivity()));
    }
    
    @NonNull
    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.VERSION_INFORMATION;
    }

    /**
     * One full 0 to 360 degree turn around the view's centre (0.5 relative to itself on both
     * axes), lasting 500 ms and held back by offset ms inside the set.
     */
    private Animation rotationAnimation(int offset, Interpolator interpolator) {
        Animation animation = new RotateAnimation(0.0f, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(500);
        animation.setStartOffset(offset);
        animation.setInterpolator(interpolator);
        return animation;
    }
    
    /**
     * A 500 ms move from the view's own position by (x, y) pixels, held back by offset ms inside
     * the set.
     */
    private Animation translationAnimation(int x, int y, int offset, Interpolator interpolator) {
        Animation animation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, x, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, y);
        animation.setDuration(500);
        animation.setStartOffset(offset);
        animation.setInterpolator(interpolator);
        return animation;
    }
}
