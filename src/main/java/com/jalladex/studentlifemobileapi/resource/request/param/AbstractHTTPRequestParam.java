package com.jalladex.studentlifemobileapi.resource.request.param;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * One value of a request (path, query string or body). An unset (null) value means the param is
 * not sent at all.
 */
public abstract class AbstractHTTPRequestParam<T>
{
	@Nullable private T value = null;

	public void setValue(@Nullable final T value)
	{
		this.value = value;
	}

	@Nullable
	public T getValue()
	{
		return value;
	}

	/**
	 * @return the value as sent, or null when no value is set
	 */
	@Nullable
	public String paramToString()
	{
		// valueToString only ever gets a non-null value, so overrides need no null check.
		return value == null ? null : valueToString(value);
	}

	/**
	 * The default is String.valueOf: Integer 5 gives "5", Boolean true gives "true".
	 */
	protected String valueToString(@NonNull final T value)
	{
		return String.valueOf(value);
	}
}
