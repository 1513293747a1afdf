package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.UserNotification;

import java.util.Map;

/**
 * Text of a user notification.
 */
public class UIBUserNotification {
	
	/**
	 * The display text with each placeholder key of display_text_data replaced by its value, in
	 * bold; e.g. "$$$APP_NAME_STRING$$$ ..." gives the app name in bold.
	 */
	@NonNull
	public static CharSequence getUserNotificationText(@NonNull Context context, @NonNull UserNotification notification) {
		SpannableStringBuilder text = new SpannableStringBuilder(notification.display_text);
		for (Map.Entry<String, String> entry : notification.display_text_data.entrySet()) {
			String key = entry.getKey();
			// A null value still removes its key. It is replaced by nothing, so no bold text is
			// left.
			String value = entry.getValue() == null ? "" : entry.getValue();
			// An empty key would match at every position. With an empty value the index would
			// never advance, so such keys are skipped.
			if (key == null || key.isEmpty()) continue;
			// Searching on after each inserted value keeps a value holding its own key from looping.
			int index = 0;
			// The text is read again on each pass because every replace changes its length.
			while ((index = text.toString().indexOf(key, index)) != -1) {
				text.replace(index, index + key.length(), value);
				text.setSpan(new StyleSpan(Typeface.BOLD), index, index + value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				index += value.length();
			}
		}
		return text;
	}
}
