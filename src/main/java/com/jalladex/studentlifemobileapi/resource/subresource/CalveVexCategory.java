/*
 * Holds a category of tiles, built either directly or from JSON; parsing sorts the tiles by
 * ascending rank, and the comparator orders categories themselves by rank.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class CalveVexCategory extends AbstractResource.AbstractSubResource
{

	public final long id;
	public final String name;
	public final int rank;
	public final List<CalveVexTile> tiles;


	/**
	 * Stores the given list reference as is, without sorting it.
	 */
	public CalveVexCategory(final long id, final String name, final int rank, final List<CalveVexTile> tiles)
	{
		this.id = id;
		this.name = name;
		this.rank = rank;
		this.tiles = tiles;
	}

	public  CalveVexCategory(final JSONObject jObj)
	{
		super(jObj);

		this.id   = jObj.getLong("id");
		this.name = jObj.getString("name");
		this.rank = jObj.getInt("rank");
		this.tiles = ResourceFactory.createResourcesListFromJSON(CalveVexTile.class, jObj.getJSONArray("tiles"));
		// Sorts in place the list the factory returned, so tiles come lowest rank first; this
		// requires that list to be mutable.
		Collections.sort(this.tiles, CalveVexTile.BY_RANK_COMPARATOR);

	}

	public static final Comparator<CalveVexCategory> BY_RANK_COMPARATOR = new Comparator<CalveVexCategory>()
	{
		@Override
		public int compare(final CalveVexCategory lhs, final CalveVexCategory rhs)
		{
			// Nulls sort before any category, and two nulls compare equal.
			if (lhs == null && rhs == null)
			{
				return 0;
			}
			if (lhs == null)
			{
				return -1;
			}
			else if (rhs == null)
			{
				return 1;
			}

			// Rank difference: rank 2 against rank 5 gives -3, so the rank-2 category comes first.
			return lhs.rank - rhs.rank;
		}
	};

}
