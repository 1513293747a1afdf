/*
 * Shows a sub-page with one text field that the caller configures through the nested Builder, then
 * hands the typed text to the caller's submit callback. initComponents reads the Builder to set
 * the input type, length filter, hint, initial text and remaining-character counter. viewAdded
 * then raises the keyboard on that same field, so it depends on initComponents having run first.
 * The validate action turns line breaks into spaces for single-line fields and shows the wait
 * view. The page closes only when the callback's inner ResultCallback is called back.
 */
package app.account2;

import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.SimpleTextWatcher;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;
import app.screens.Screen;
import app.tuple.NonNullPair;
import app.ui.dialog.UiHelper;
import app.util.NonNullResultCallback;
import app.util.ResultCallback;

public final class EditTextFieldPage extends ClosableSubPage
{
	/**
	 * Settings fixed at construction; the page only reads them.
	 */
	@NonNull
	private final Builder config;
	
	/**
	 * Both views are assigned in initComponents, and updateCharCount and viewAdded dereference
	 * them, so neither may run before it.
	 */
	private EditText editText;
	private TextView remainingCharCountView;


	public EditTextFieldPage(final MainView mainView, @NonNull final Builder config)
	{
		super(mainView);
		this.config = config;
	}

	/**
	 * Shows how many characters are left before maxLength; for example, a limit of 140 with 100
	 * typed shows "40". With no limit it returns at once, so the counter keeps whatever text the
	 * layout gave it.
	 */
	private void updateCharCount()
	{
		if(config.maxLength == null)
		{
			return;
		}
		
		remainingCharCountView.setText(Integer.toString(config.maxLength - editText.getText().length()));
	}

	@Override
	protected void actionValidateButton(@NonNull final ActionCallback callback)
	{
		// With no onSubmit the page closes straight away and the wait view is never shown.
		if (config.onSubmit == null)
		{
			closeSubPage();
			callback.execute();
			return;
		}

		// The wait view stays up until the submit callback answers; if the receiver never calls
		// back, the page stays open behind it.
		setWaitViewVisible(true);

		// Single-line fields turn each "\n" into a space, so "a\nb" is submitted as "a b" and
		// pasted line breaks never reach the caller.
		final String content = config.multiline
				? editText.getText().toString()
				: editText.getText().toString().replaceAll("\n", " "); // remove line breaks

		// The pair carries the text and a completion callback. Whatever value the receiver passes
		// back, that call closes the page and runs the validate callback.
		config.onSubmit.result(new NonNullPair<>(content, new ResultCallback<Void>()
		{
			@Override
			public void result(@Nullable final Void returnedValue)
			{
				closeSubPage();
				callback.execute();
			}
		}));
	}

	@Override
	@NonNull
	public Screen getAnalyticsCurrentContext()
	{
		return config.analyticsContext;
	}

	@Override
	public int getLayoutID()
	{
		return R.layout.subpage_edit_text_field;
	}

	@Override
	protected int getTitleStringResId()
	{
		return config.titleResId;
	}

	@Override
	public void initComponents(final View componentContainer)
	{
		editText = (EditText) componentContainer.findViewById(R.id.subpage_update_status_edittext);
		// Both input types capitalise sentences; only multiline adds the multi-line flag, which
		// lets Enter insert a line break.
		editText.setInputType(config.multiline
				? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE
				: InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		
		if(null != config.maxLength)
		{
			// Typed input is capped at maxLength, so the counter reaches zero at the limit.
			editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(config.maxLength)});
		}
		
		if(null != config.hintResId)
		{
			editText.setHint(config.hintResId);
		}
		
		UiHelper.setTextSafely(editText, config.initialText);
		
		remainingCharCountView = (TextView) componentContainer.findViewById(R.id.subpage_update_status_remaining_char_count_textview);
		
		// The counter needs both showCharCount and a maxLength. With showCharCount set but no
		// maxLength, the view stays visible but is never updated.
		if(config.showCharCount)
		{
			editText.addTextChangedListener(new SimpleTextWatcher()
			{
				@Override
				public void onTextChanged(final CharSequence s, final int start, final int before, final int count)
				{
					updateCharCount();
				}
			});
		}
		else
		{
			remainingCharCountView.setVisibility(View.GONE);
		}
		
		// Fills the counter once for the initial text, since the watcher fires only on later
		// edits.
		updateCharCount();
		
		setWaitViewVisible(false);
	}

	@Override
	public boolean isTransparent()
	{
		return true;
	}

	@Override
	public void viewAdded()
	{
		super.viewAdded();
		UiHelper.showKeyboard(controller.getActivity(), editText);
	}
	

	
	/**
	 * Collects page settings through chained setters. Only analyticsContext is required;
	 * titleResId stays 0 unless setTitleResId is called.
	 */
	public static final class Builder
	{
		@NonNull
		final Screen analyticsContext;

		@StringRes
		private int titleResId;
		@Nullable
		@StringRes
		private Integer hintResId;

		@NonNull
		private String initialText = "";

		private boolean multiline = false;

		/**
		 * Null means no length filter and no counter updates.
		 */
		@Nullable
		private Integer maxLength;
		private boolean showCharCount;


		@Nullable
		private NonNullResultCallback<NonNullPair<String, ResultCallback<Void>>> onSubmit;

		public Builder(@NonNull final Screen analyticsContext)
		{
			this.analyticsContext = analyticsContext;
		}

		public Builder setOnSubmit(@Nullable final NonNullResultCallback<NonNullPair<String, ResultCallback<Void>>> onSubmit)
		{
			this.onSubmit = onSubmit;
			return this;
		}

		public Builder setHintResId(final int hintResId)
		{
			this.hintResId = hintResId;
			return this;
		}

		public Builder setInitialText(@NonNull final String initialText)
		{
			this.initialText = initialText;
			return this;
		}

		public Builder setMaxLength(@Nullable final Integer maxLength)
		{
			this.maxLength = maxLength;
			return this;
		}

		public Builder setMultiline(final boolean multiline)
		{
			this.multiline = multiline;
			return this;
		}

		public Builder setShowCharCount(final boolean showCharCount)
		{
			this.showCharCount = showCharCount;
			return this;
		}

		@SuppressWarnings("UnusedReturnValue")
		public Builder setTitleResId(final int titleResId)
		{
			this.titleResId = titleResId;
			return this;
		}
	}
}
