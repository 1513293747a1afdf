/*
 * Parses a ranked piece of form block text with a hint, plus a comparator ordering such pieces by
 * rank.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import java.util.Comparator;

import org.json.JSONObject;

public class FormBlockContent extends AbstractResource.AbstractSubResource
{

	public final long   id;
	public final int    rank;
	public final String text;
	public final String hint_text;

	/**
	 * All four keys are required; a missing one throws from org.json.
	 */
	public FormBlockContent(@NonNull final JSONObject jObj)
	{
		this.id   = jObj.getLong("id");
		this.rank = jObj.getInt("rank");
		this.text = jObj.getString("text");
		this.hint_text = jObj.getString("hint_text");
	}

	public static final Comparator<FormBlockContent> RANK_COMPARATOR = new Comparator<FormBlockContent>()
	{
		@Override
		public int compare(final FormBlockContent lhs, final FormBlockContent rhs)
		{
			// The same reference, including two nulls, compares equal; otherwise nulls sort first.
			if (lhs == rhs) {
				return 0;
			}
			if (lhs == null) {
				return -1;
			}
			if (rhs == null) {
				return 1;
			}

			// Ascending rank: rank 1 against rank 4 gives -3.
			return lhs.rank - rhs.rank;
		}
	};

}
