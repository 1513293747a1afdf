/*
 * Builds a tile from a background image, a coloured background layer, a title and a hint, by
 * inflating a layout into this FrameLayout and keeping references to its children. Every
 * constructor goes through initViews, which reads the optional XML attributes and then applies
 * them through the same setters callers use at run time. The title and hint are hidden rather than
 * shown empty, and the background image can come from a resource at inflation or from a URL later.
 */
package com.jalladex.view.page.calvevex;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebImageView;

import ui.attrs.AttrIds;
import app.branding.BrandingColorStore;
import drawable.RippleBackgroundDrawable;
import app.ui.dialog.UiHelper;
import app.util.CommonUtils;

public class TileOptionView extends FrameLayout {
    
    // View Refs
    private WebImageView backgroundImageView;
    private View backgroundView;
    private TextView titleTextView;
    private View hintContainer;
    private TextView hintTextView;
    
    /* Java Constructors */
    public TileOptionView(Context paramContext) {
        super(paramContext);
        initViews(paramContext, null);
    }
    
    /* XML Constructors */
    public TileOptionView(Context paramContext, AttributeSet paramAttrs) {
        super(paramContext, paramAttrs);
        initViews(paramContext, paramAttrs);
    }
    
    public TileOptionView(Context paramContext, AttributeSet paramAttrs, int paramDefStyleAttr) {
        super(paramContext, paramAttrs, paramDefStyleAttr);
        initViews(paramContext, paramAttrs);
    }
    
    private void initViews(Context paramContext, AttributeSet paramAttrs) {
        // FrameLayout skips onDraw by default; clearing this flag lets the view draw itself.
        setWillNotDraw(false);
        // This is the fallback for getColor when the attribute is absent, including when the view
        // is built from code with no attributes.
        int paramDefaultColor = -1;
        
        // -1 marks "no image resource"; setCalveVexOptionViewBackgroundImageResId skips the
        // image load for it.
        int backgroundImgResId = -1;
        CharSequence titleText = null;
        if(paramAttrs != null) {
            // Values are read by index in AttrIds.tileOptionViewAttrs: 0 is the image resource, 1
            // the background color and 2 the title, so that array's order must match these reads.
            TypedArray ta = paramContext.getTheme().obtainStyledAttributes(paramAttrs, AttrIds.tileOptionViewAttrs, 0, 0);
            try {
                paramDefaultColor = ta.getColor(1, paramDefaultColor);
                backgroundImgResId = ta.getResourceId(0, backgroundImgResId);
                titleText = ta.getText(2);
            }
            finally {
                // The TypedArray is released in finally, so it is freed even if a read throws.
                ta.recycle();
            }
        }
    
        // The layout is attached to this view, so the lookups below find its children and must run
        // after this call.
        UiHelper.getLayoutInflater2(getContext()).inflate(R.layout.component_campus_guide_option, this, true);
    
        backgroundImageView = (WebImageView) findViewById(R.id.component_campus_guide_option_background_image_view);
        backgroundView = findViewById(R.id.component_campus_guide_option_background_view);
        titleTextView = (TextView) findViewById(R.id.component_campus_guide_option_title_textview);
        hintContainer = findViewById(R.id.component_campus_guide_option_hint_textview_container);
        hintTextView = (TextView) findViewById(R.id.component_campus_guide_option_hint_textview);
        hintTextView.setBackgroundColor(BrandingColorStore.getUiBrandingColor(paramContext));
        RippleBackgroundDrawable.createNoFill(findViewById(R.id.component_campus_guide_option_foreground_view));
        
        // A null title hides the title view. The hint is left as the layout inflates it until
        // setTileViewHintText is called.
        setTileViewBackgroundColor(paramDefaultColor);
        setCalveVexOptionViewBackgroundImageResId(backgroundImgResId);
        setTileViewTitleText(titleText == null ? null : titleText.toString());
    }
    
    private void setCalveVexOptionViewBackgroundImageResId(int resId) {
        if(resId != -1) {
            backgroundImageView.setImageResource(resId);
        }
    }
    
    public TextView getTitleTextView() {
        return titleTextView;
    }
    
    public void setTileViewBackgroundColor(int color) {
        backgroundView.setBackgroundColor(color);
    }
    
    public void setTileViewBackgroundImageBitmapURL(String backgroundURL) {
        backgroundImageView.setBitmapUrl(backgroundURL);
    }
    
    public void setTileViewHintText(@Nullable String hint) {
        // When CommonUtils.isEmpty reports the hint empty, the whole container is hidden, so its
        // branded background goes with the text.
        if(CommonUtils.isEmpty(hint)) {
            hintContainer.setVisibility(View.GONE);
        }
        else {
            hintContainer.setVisibility(View.VISIBLE);
            hintTextView.setText(hint);
        }
    }
    
    public void setTileViewTitleText(@Nullable String title) {
        // The view is set to GONE rather than cleared, so an empty title also gives up its space
        // in the layout.
        if(CommonUtils.isEmpty(title)) {
            titleTextView.setVisibility(View.GONE);
        }
        else {
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setText(title);
        }
    }
    
}
