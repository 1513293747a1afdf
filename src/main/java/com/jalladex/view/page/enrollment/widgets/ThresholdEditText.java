package com.jalladex.view.page.enrollment.widgets;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.jalladex.androidutils.view.listeners.SimpleTextWatcher;

/**
 * Edit text that reports its content only once typing has paused for thresholdMillis; clearing the
 * field is reported at once.
 */
public class ThresholdEditText extends AppCompatEditText {

	public interface OnThresholdTextChangedListener {
		void onTextChanged(Editable text);
	}
	
	/**
	 * Quiet period in milliseconds; a new value applies only to the next keystroke, since an
	 * already posted runnable keeps its old delay.
	 */
	private int thresholdMillis = 1000;
	
	private OnThresholdTextChangedListener thresholdListener;
	
	private Handler handler;
	private Runnable notifyRunnable;

	public ThresholdEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public ThresholdEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public ThresholdEditText(Context context) {
		super(context);
		init();
	}
	
	/**
	 * Initialize class attributes.
	 */
	private void init() {
		// Created on the thread that builds the view, so the delayed notification runs on that
		// thread's looper.
		handler = new Handler();
		// A single shared instance is what lets removeCallbacks cancel every earlier posting for
		// this field.
		notifyRunnable = new Runnable() {
			public void run() {
				notifyListener();
			}
		};

		addTextChangedListener(new SimpleTextWatcher() {
			
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				// Remove any pending threshold runnable, whether 1 or more in the queue
				// It is hence impossible that threshold is reached while user is still typing
				handler.removeCallbacks(notifyRunnable);
				
				// If text is empty, don't wait, notify immediately
				if (s.length() == 0) {
					// Runs synchronously instead of posting, so clearing the field is reported
					// without the delay.
					notifyRunnable.run();
				} else {
					// Add new threshold runnable in the queue only if there is text
					// If user type another letter before it is ran, reset it again
					// When user will stop typing text, runnable will be executed after thresholdMillis 
					handler.postDelayed(notifyRunnable, thresholdMillis);	
				}
				
			}
		});
	}
	
	
	/**
	 * Notify listener if + threshold time is up - user stopped typing.
	 */
	private void notifyListener() {
		if (thresholdListener != null) {
			// Passes the current text at notification time, not the text of the keystroke that
			// scheduled it.
			this.thresholdListener.onTextChanged(getText());
		}
	}
	
	
	/** Setter */
	
	public void setOnThresholdTextChanged(OnThresholdTextChangedListener onThresholdTextChanged) {
		this.thresholdListener = onThresholdTextChanged;
	}

	public void setThresholdMillis(int thresholdMillis) {
		this.thresholdMillis = thresholdMillis;
	}
	
}
