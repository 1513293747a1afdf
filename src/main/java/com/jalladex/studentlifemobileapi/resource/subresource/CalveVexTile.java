/*
 * Parses a tile from JSON and can turn its extra_info text into a campus link, from which
 * getTileTypeString takes the in-app target name. Two comparators order tiles by rank or by
 * featured rank, both placing nulls first.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;

import app.util.CommonUtils;

import java.util.Comparator;

import org.json.JSONObject;

public class CalveVexTile extends AbstractResource.AbstractSubResource
{

	public final long   id;
	public final String name;
	public final String description;
	public final int    rank;
	@NonNull
	public final String img_url;
	public final String color;
	public final int type;
	@Deprecated
	public final String extra_info;
	public final int featured_rank;
	public CalveVexTile(final JSONObject jObj)
	{
		super(jObj);
		this.id 		  = jObj.getLong("id");
		this.name         = jObj.getString("name");
		this.description  = jObj.getString("description");
		this.rank         = jObj.getInt("rank");
		this.img_url      = jObj.getString("img_url");
		this.color 		  = jObj.getString("color");
		this.type 		  = jObj.getInt("type");

		// Kept raw as a string; getSingleCampusLinkFromExtraInfo parses it as JSON again on each
		// call.
		this.extra_info   = jObj.getString("extra_info");

		// Tiles without featured_rank get -1, which places them ahead of tiles with a non-negative
		// featured rank in BY_FEATURED_RANK_COMPARATOR.
		this.featured_rank   = CommonUtils.getIntegerOrDefault(jObj, "featured_rank", -1);

	}

	@Nullable
	public CampusLink getSingleCampusLinkFromExtraInfo()
	{
		// Any failure, including extra_info that is not valid JSON, is caught and turned into
		// null.
		try
		{
			final JSONObject extra_info = new JSONObject(this.extra_info);
			extra_info.put("name", this.name); //the link data uses the tile's data
			extra_info.put("img_url", this.img_url); //the link data uses the tile's data
			return ResourceFactory.createResourceFromJSON(CampusLink.class, extra_info.toString());
		}
		catch (final Throwable t)
		{
			return null;
		}
	}

	public String getTileTypeString()
	{
		final CampusLink campusLink = getSingleCampusLinkFromExtraInfo();
		if (campusLink != null)
		{
			final int linkType = campusLink.link_type;

			if (CampusLink.CampusLinkType.TYPE_APP_INTERNAL.isType(linkType))
			{
				final String rawLinkURL = campusLink.getRawLinkURL();
				if ( ! CommonUtils.isEmpty(rawLinkURL) && rawLinkURL.startsWith("in_app://") )
					return rawLinkURL.substring(9);
			}

		}

		return "???";
	}


	public static final Comparator<CalveVexTile> BY_RANK_COMPARATOR = new Comparator<CalveVexTile>()
	{
		@Override
		public int compare(final CalveVexTile lhs, final CalveVexTile rhs)
		{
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

			// Ascending rank, with nulls first.
			return lhs.rank - rhs.rank;
		}
	};

	public static final Comparator<CalveVexTile> BY_FEATURED_RANK_COMPARATOR = new Comparator<CalveVexTile>()
	{
		@Override
		public int compare(final CalveVexTile lhs, final CalveVexTile rhs)
		{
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

			// Same null handling as BY_RANK_COMPARATOR but ordered by featured_rank; -1 against 3
			// gives -4.
			return lhs.featured_rank - rhs.featured_rank;
		}
	};

}
