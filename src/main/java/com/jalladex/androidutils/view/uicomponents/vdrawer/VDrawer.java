/*
 * Holds a drawer that rests at the bottom of the view with only dockedHeight showing and can be
 * dragged or set open to its expanded height. The whole layout is drawn shifted down by
 * getCurrentYOffset minus drawOffset. dispatchTouchEvent turns vertical finger movement into
 * drawOffset, decides on release whether to open or close, and passes other touches to children
 * with Y moved into drawer coordinates. setDrawerOpen swaps the resting offset, compensates
 * drawOffset so nothing jumps, and animates it back to zero while touches are ignored.
 * setContentWithHeader replaces the list and optional header, animating the old content out.
 */
package com.jalladex.androidutils.view.uicomponents.vdrawer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.callback.Callback;
import app.ui.dialog.DrawableAttrs;
import app.ui.dialog.LayoutIds;
import app.ui.dialog.UiHelper;
import app.ui.dialog.ViewIds;

import com.jalladex.androidutils.view.uicomponents.listview.REAListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A drawer which is docked at the bottom of the screen.
 * The drawer contains a title view and a list.
 */
public class VDrawer extends FrameLayout {
    
	
	// [---- Public types ----
	
	public enum ExpandedLimit{
		EXPANDED_LIMIT_FULL, 					// the fully expanded state should fill the full height of the screen
		EXPANDED_LIMIT_WRAP_CONTENT				// the fully expanded state should be wrap_content
	}
	
	/**
	 * Picks how setContentWithHeader swaps content: a fade, or a slide by the measured width,
	 * where new content enters from the right for SLIDE_LEFT and from the left for SLIDE_RIGHT;
	 * NONE removes the old content at once.
	 */
	public enum AnimationType{
		ANIMATION_NONE,
		ANIMATION_FADE,
		ANIMATION_SLIDE_LEFT,
		ANIMATION_SLIDE_RIGHT
	}
	
	// ---- Public types ----]

	
	
	// [---- Private fields ----

    float dockedHeight = 0f;
    
    /**
     * Y where the current gesture was pressed, in this view's coordinates; it is null when the
     * gesture may not start or continue a drag.
     */
    @Nullable private Float touchStartY = null;
    /**
     * Holds up to the three newest Y values of move events during a drag, read on release to judge
     * the direction.
     */
    private List<Float> touchHistory 	= new ArrayList<>(3);
    
    /**
     * Extra upward shift in pixels on top of the resting offset; a positive value pulls the drawer
     * up, and after each state change it is animated back to 0.
     */
    private float drawOffset 		= 0f;
    /**
     * While true, every touch event is dropped by both dispatchTouchEvent and
     * onInterceptTouchEvent.
     */
    private boolean animating 		= false;
    private boolean dragging 		= false;
    private boolean open 			= false;
    @NonNull private ExpandedLimit expandedLimit = ExpandedLimit.EXPANDED_LIMIT_FULL;

    /**
     * A single Callback that reaches every added listener; only setDrawerOpen fires it, and only
     * when the open state changes.
     */
    private DrawerListenerList callbacks;
    
    /**
     * Distance in pixels a finger must travel in the opening or closing direction before a drag
     * starts.
     */
    private float dragThreshold;
    private LinearLayout drawerLayout;
    private REAListView listView;
    private View headerView;
    private View separatorLine;
    private FrameLayout contentContainer;
    
    /**
     * One animator is reused for every open or close; setDrawerOpen cancels it and restarts it
     * from the current drawOffset.
     */
    private ValueAnimator offsetAnimator;
    
    // ---- Private fields ----]

    
    
    // [---- Initialization code ----
    
    public VDrawer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public VDrawer(@NonNull Context context) {
    	super(context);
    	init(null);
	}
    
    public VDrawer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);
    	init(attrs);
	}
    
	/**
	 * Every constructor calls this: it creates the listener list and the animator, reads the
	 * docked height, and inflates the fixed layout whose header, separator and content container
	 * later methods use directly.
	 */
	private void init(@Nullable AttributeSet attrs) {
    	
    	callbacks = new DrawerListenerList();
    	
    	offsetAnimator = createOffsetAnimator();

    	// Pointers are not split across children, so a whole gesture goes to a single target.
    	setMotionEventSplittingEnabled(false);
    	// A ViewGroup flagged as not drawing has its draw skipped, and clearing the flag lets the
    	// overridden draw, which applies the vertical shift, run.
    	setWillNotDraw(false);
    	
    	dragThreshold = UiHelper.dpToPx(getContext(), 16.0F);

    	TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, DrawableAttrs.VDRAWER_STYLEABLE, 0, 0);
    	try {
    		// Keeps the default of 0 when the attribute is absent or attrs is null; the finally
    		// block recycles the array even if reading fails.
    		dockedHeight = a.getDimension(DrawableAttrs.DOCKED_HEIGHT, dockedHeight);
    	} finally {
    		a.recycle();
    	}
    	UiHelper.getLayoutInflater2(getContext()).inflate(LayoutIds.DRAWER_LAYOUT, this);
    	headerView = findViewById(ViewIds.HEADER_VIEW);
    	UiHelper.makeNonClickable(headerView);
    	separatorLine = findViewById(ViewIds.SEPARATOR_LINE);
    	contentContainer = (FrameLayout)findViewById(ViewIds.CONTENT_CONTAINER);
    }
    
    // ---- Initialization code ----]
    
    
    
    // [---- Private methods ----
    
    private ValueAnimator createOffsetAnimator() {
        // Runs drawOffset toward 0 over 200 ms with a decelerating curve; setDrawerOpen supplies
        // the start value each time.
        ValueAnimator offsetAnimator = new ValueAnimator();
        offsetAnimator.setDuration(200);
        offsetAnimator.setInterpolator(new DecelerateInterpolator());
        offsetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Each frame moves the drawer by writing drawOffset and requesting a redraw.
                drawOffset = (Float)valueAnimator.getAnimatedValue();
                postInvalidate();
            }
        });
        offsetAnimator.addListener(new AnimatorListenerAdapter() {
        	@Override
        	public void onAnimationEnd(Animator animation) {
        		// Clearing the flag re-enables touch handling; cancel also ends up here, so a
        		// cancelled run clears it too.
        		animating = false;
				UiHelper.clearRippleState(drawerLayout);
        		postInvalidate();
        	}
        });
        offsetAnimator.setRepeatCount(0);
        return offsetAnimator;
    }
    
    /**
     * @return the Y offset in pixels where the drawer should be drawn.
     */
    private int getCurrentYOffset() {
        // The resting offset leaves the expanded height visible when open and dockedHeight visible
        // when closed: a height of 1000 with docked 120 and full expansion gives 880 closed and 0
        // open.
        if (open) {
    		return getMeasuredHeight() - getExpandedHeight();
        }
        return (int) (getMeasuredHeight() - dockedHeight);
    }
    
    private int getExpandedHeight() {
    	// Full mode, or no content yet, expands to this view's own height; otherwise the height is
    	// the content plus the header, but never less than docked: content 300, header 60 and
    	// docked 100 give 360.
    	if(expandedLimit == ExpandedLimit.EXPANDED_LIMIT_FULL || drawerLayout == null){
    		return getMeasuredHeight();
    	} else {
    		int actualSize = drawerLayout.getMeasuredHeight() + headerView.getMeasuredHeight();
    		return (int) Math.max(dockedHeight, actualSize);	// never smaller than the docked height
    	}
    }

    // ---- Private methods ----]

    
    
    // [---- Public methods ----

    /**
     * @param callback the callback to be notified when the drawer closes and opens. Will not fire on the initial load.
     */
    public void addDrawerListener(@NonNull Callback callback) {
        callbacks.add(callback);
    }

    public boolean isOpen() {
    	return open;
    }
    
    /**
     * Scroll the list to the top. Runs asynchronously.
     */
	public void scrollListToTop() {
		// Does nothing until content has been set; the scroll is posted to the list's queue rather
		// than run at once.
		if(listView == null) return;
		listView.post(new Runnable(){
			@Override public void run(){
				listView.smoothScrollToPositionFromTop(0, 0);
			}
		});
	}
    
    /**
     * Builds a new list and container on each call instead of reusing the old ones, so both can be
     * on screen during the swap; the old container is removed when the new one's animation ends,
     * or at once with no animation.
     */
    public void setContentWithHeader(@Nullable View headerContentView, @Nullable ListAdapter listAdapter, @NonNull ExpandedLimit expandedLimit, @NonNull AnimationType animationType) {
    	this.expandedLimit = expandedLimit;
    	
    	final ViewGroup oldDrawerLayout = drawerLayout;
    	// This is still the outgoing list; its scrollbar is hidden while it leaves.
    	if(listView != null){
	    	listView.setVerticalScrollBarEnabled(false);
    	}
    	
    	listView = new REAListView(getContext());
    	listView.hideKeyboardOnScrollIdle(this);
    	listView.setDivider(null);
    	listView.setDividerHeight(0);
    	listView.setAdapter(listAdapter);

        if(oldDrawerLayout != null){
        	// Stops any swap animation still running on the outgoing container before it is
        	// animated out again.
        	oldDrawerLayout.clearAnimation();
        }
        
        drawerLayout = new LinearLayout(getContext());
        drawerLayout.setOrientation(LinearLayout.VERTICAL);
        if(headerContentView != null){
        	// A view can have only one parent, so the header is detached from any previous one
        	// first; otherwise addView throws.
        	if(headerContentView.getParent() != null){
        		((ViewGroup)headerContentView.getParent()).removeView(headerContentView);
        	}
        	drawerLayout.addView(headerContentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // In full mode the list fills the available height; in wrap mode it is sized to its items,
        // which getExpandedHeight then reads back through the container.
        int listLayoutHeight = (expandedLimit == ExpandedLimit.EXPANDED_LIMIT_FULL)? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        drawerLayout.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, listLayoutHeight));
        contentContainer.addView(drawerLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, listLayoutHeight));
		
        // schedule removal of the old drawerLayout
        final Runnable removeOldDrawer = new Runnable(){
        	@Override public void run(){
        		if(oldDrawerLayout == null) return;
        		oldDrawerLayout.removeAllViews();
		    	contentContainer.removeView(oldDrawerLayout);
        	}
        };
        
		// animate the new drawer content in and the old one out
		Animation animationIn = null;
		Animation animationOut = null;
		if(animationType == AnimationType.ANIMATION_FADE){
 			animationOut = new AlphaAnimation(1, 0);
			animationIn = new AlphaAnimation(0, 1);
		} else if(animationType == AnimationType.ANIMATION_SLIDE_LEFT){
			// The slide distance is the measured width, so before the first measure it is 0 and
			// the slide shows no movement.
			int width = getMeasuredWidth();
			animationOut = new TranslateAnimation(0, -width, 0, 0);
			animationIn = new TranslateAnimation(width, 0, 0, 0);
		} else if(animationType == AnimationType.ANIMATION_SLIDE_RIGHT){
			int width = getMeasuredWidth();
			animationOut = new TranslateAnimation(0, width, 0, 0);
			animationIn = new TranslateAnimation(-width, 0, 0, 0);
		}
		if(animationIn == null){
			// no animation needed: just remove the old drawer
			removeOldDrawer.run();
		} else {
			animationIn.setAnimationListener(new Animation.AnimationListener() {
			
				@Override public void onAnimationStart(Animation animation) {}
			
				@Override public void onAnimationRepeat(Animation animation) {}
			
				@Override
				public void onAnimationEnd(Animation animation) {
					// remove the old drawer once the new content is in place
					removeOldDrawer.run();
				}
			});
			
			// Both animations last 300 ms, so the old content leaves while the new arrives.
			animationIn.setDuration(300);
			drawerLayout.startAnimation(animationIn);
		}
		if(animationOut != null && oldDrawerLayout != null){
			animationOut.setDuration(300);
			oldDrawerLayout.startAnimation(animationOut);
		}
    }
    
    /**
     * Sets the list content
     * @param listAdapter the content for the list.
     */
    public void setListContent(@Nullable ListAdapter listAdapter, @NonNull ExpandedLimit expandedLimit, @NonNull AnimationType animationType) {
        // Calls setContentWithHeader with no header content, so any header passed earlier goes
        // away with the old container.
        setContentWithHeader(null, listAdapter, expandedLimit, animationType);
    }
    
    // ---- Public methods ----]

    
    
	// [---- Overriden methods ----	
    
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
        // Touches during the open or close animation are dropped entirely: they neither drag nor
        // reach children.
        if (animating) {
            return false;
        }

        float yOffset = getCurrentYOffset();

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchStartY = null;
            // A press above the drawer's visible top is not taken, which leaves it to views behind
            // this one.
            if (event.getY() < yOffset) {
                return false;
            }
        }

        if (dragging) {
        	
            // With no recorded press point no delta can be computed, so the event is dropped.
            if (touchStartY == null) {
                return false;
            }

            float currentY = event.getY();
            // The distance moved up since the press becomes the drawer's shift, clamped to the
            // allowed range.
            setDrawYOffsetWithSanityCheck(touchStartY - currentY);
            
            if (event.getAction() == MotionEvent.ACTION_UP) {
                dragging = false;
                touchStartY = null;

                boolean newOpen = open;
                // Fewer than two move samples counts as a tap and toggles the drawer.
                if (touchHistory.size() < 2) {
                    newOpen = !open;
                    touchHistory.clear();
                } else {
                    // Sums the distances from the oldest kept sample to each later one, where
                    // positive means upward: samples 500, 480 and 450 give 20 + 50 = 70, so a
                    // closed drawer opens. An open drawer closes only on a negative sum, and
                    // otherwise the drawer springs back to its state. The loop also empties the
                    // history for the next drag.
                    float start = touchHistory.remove(0);
                    float delta = 0f;
                    while (!touchHistory.isEmpty()) {
                        delta += start - touchHistory.remove(0);
                    }

                    if (open && delta < 0) {
                        newOpen = false;
                    }
                    if (!open && delta > 0) {
                        newOpen = true;
                    }
                }

                setDrawerOpen(newOpen);
                
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Only the three newest Y values are kept, so the release direction reflects the
                // final movement rather than the whole drag.
                if (touchHistory.size() >= 3) {
                    touchHistory.remove(0);
                }
                touchHistory.add(event.getY());
            } else {
                // Other actions, such as extra pointers, are ignored, while a cancel ends the drag
                // and animates back to the current state.
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    dragging = false;
                    touchStartY = null;
                    touchHistory.clear();
                    setDrawerOpen(open);
                }
                return false;
            }

            // Events during a drag are never passed to children.
            invalidate();
            return false;
        } 
        
        // if not dragging, then check if we are going to drag now
        boolean dragAllowed = true;

        if (open) {
            // If the list is not at the top, then it should scroll, unless the touch is within the header.

            boolean listAtTop = (listView == null || (listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0) != null && listView.getChildAt(0).getTop() == 0));
            if (!listAtTop) {

                // The header zone is the first headerBottom pixels below the drawer's top, tested
                // for the current point or the press point: with an offset of 200 and a header of
                // 60, a touch at Y 240 lies 40 inside, so dragging is allowed.
                int headerBottom = headerView.getMeasuredHeight();
                boolean lowerZone = event.getY() - yOffset < headerBottom || (touchStartY != null && touchStartY - yOffset < headerBottom);

                dragAllowed = lowerZone;
            }
		}

        if (dragAllowed) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchStartY = event.getY();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
            	touchStartY = null;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if (touchStartY != null) {
                    float currentY = event.getY();
                    float deltaY = touchStartY - currentY;
                    if (deltaY > 0 && !open || deltaY < 0 && open) {
                        // dragging is forced
                        if (Math.abs(deltaY) > dragThreshold) {
                            // Past the threshold the drawer jumps to the full movement, not the
                            // movement minus the threshold, and later events take the drag branch.
                            setDrawYOffsetWithSanityCheck(deltaY);
                            dragging = true;
                            if (drawerLayout != null) {
                                // Any press highlight in the content is cleared because the touch
                                // has become a drag.
                                UiHelper.clearRippleState(drawerLayout);
                                drawerLayout.postInvalidate();
                            }
                        }

                        // Movement in the opening or closing direction is kept from children even
                        // before it reaches the threshold.
                        return false;
                    }
                }
			}
		}

        // Shifts Y into the drawer's own coordinates to match the translation in draw, so children
        // see positions relative to the drawer's top.
        event.setLocation(event.getX(), event.getY() - yOffset); 
        return super.dispatchTouchEvent(event);
	}
	
	@Override
    public void draw(Canvas canvas) {
        canvas.save();
        // Closed at a resting offset of 880 with a 100 px upward drag, the layout is drawn at 780.
        canvas.translate(0, getCurrentYOffset() - drawOffset);
        super.draw(canvas);
        canvas.restore();
    }
	
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
    	if (animating) {
    		return false;
    	}

    	// dispatchTouchEvent has already shifted Y by the drawer offset, so a negative Y lies
    	// above the drawer's top.
    	if (event.getY() < 0) {		// touches above the drawer
    		return false;
    	}

    	return super.onInterceptTouchEvent(event);
    }

    // ---- Overriden methods ----]
    
    
    
    // [---- Getter and setter methods ----
    
    /**
     * @param dockedHeight the height of the portion of the view that is always drawn.
     */
    public void setDockedHeight(float dockedHeight){
    	this.dockedHeight = dockedHeight;
    	// The docked height only affects the drawing offset and the drag limits, so a redraw
    	// follows without a new layout.
    	postInvalidate();
    }
    
    public void setDrawerOpen(boolean open){
    	setDrawerOpen(open, true);
    }

	/**
	 * Changing the resting offset moves the drawer by opened pixels, so drawOffset is shifted the
	 * opposite way to keep it drawn in place and then taken to 0. Example: height 1000, docked
	 * 100, full expansion; closed with a 100 px drag it draws at 800, opening sets drawOffset to
	 * 100 - 900 = -800, which still draws at 800, and it then slides to 0.
	 */
	public void setDrawerOpen(boolean open, boolean animate) {
        float opened = getExpandedHeight() - dockedHeight;
        Boolean newOpen = null;

        if (this.open != open) {
            this.open = open;
            newOpen = open;

            if (open) {
                drawOffset -= opened;
            } else {
                drawOffset += opened;
                
                // stop the current scrolling state if any
                scrollListToTop();
            }
            
        }

        if (animate) {
        	// A running animation is cancelled so the new one starts from the current drawOffset.
        	if(animating){
        		offsetAnimator.cancel();
        	}
            // With animate false, drawOffset is reset to 0 at once in the else branch.
            animating = true;
            offsetAnimator.setFloatValues(drawOffset, 0);
            offsetAnimator.start();
        } else {
        	if(animating){
        		offsetAnimator.cancel();
        	}
            drawOffset = 0f;
        }

        invalidate();
        // Listeners fire only when the state changed: opening calls onStop and closing calls
        // onStart.
        if (newOpen != null) {
            if (newOpen) {
                callbacks.onStop();
            } else {
                callbacks.onStart();
            }
        }
	}
	
    private void setDrawYOffsetWithSanityCheck(float yOffsetRaw) {
        // Clamps drawOffset so a drag moves only toward the other state and no further than the
        // full travel: closed allows 0 up to expanded minus docked, and open allows the negative
        // of that up to 0. Example: closed, expanded 1000, docked 100, a 1200 px upward drag gives
        // 900.
        int minimalOffset = 0;
        int maximalOffset = 0;
        if (open) {
            minimalOffset = (int) (dockedHeight - getExpandedHeight());
        } else {
            maximalOffset = (int) (getExpandedHeight() - dockedHeight);
        }

        if (yOffsetRaw > maximalOffset) {
            drawOffset = maximalOffset;
        } else if (yOffsetRaw < minimalOffset) {
            drawOffset = minimalOffset;
        } else {
            drawOffset = yOffsetRaw;
        }
    }
	
	public void setTopSeparatorLineVisible(boolean visible){
		separatorLine.setVisibility(visible? VISIBLE : GONE);
	}
	
	// ---- Getter and setter methods ----]
    
}
