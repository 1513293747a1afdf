/*
 * Copies a collection's elements into a new hash set and wraps it read-only, so callers can
 * iterate a snapshot while changing the source.
 */
package com.jalladex.studentlifemobileapi.utils;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

@SuppressWarnings("NullableProblems")
public final class SetUtils
{
	
	@SuppressWarnings("unchecked")
	public static Set toUnmodifiableSet(Collection collection)
	{
		Set result = new HashSet(collection.size());
		// A null element throws NullPointerException here.
		for (Object elt : collection)
			result.add(Objects.requireNonNull(elt));
		return Collections.unmodifiableSet(result);
	}
}
