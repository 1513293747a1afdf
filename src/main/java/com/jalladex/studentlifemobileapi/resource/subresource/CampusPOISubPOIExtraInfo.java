/*
 * Parses optional extra data for a sub-POI: a three-level nested integer schedule copied from
 * JSON, neighbouring stop ids and a speed, each taking a default when its key is absent.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import org.json.JSONArray;
import org.json.JSONObject;

public class CampusPOISubPOIExtraInfo extends AbstractResource.AbstractSubResource
{

	public final int[][][] schedule;
	public final long next_stop_id;
	public final long prev_stop_id;
	public final int speed;


	public CampusPOISubPOIExtraInfo(final JSONObject jObj)
	{
		// A missing schedule leaves the field null, so readers must check it; inner arrays may
		// differ in length.
		if (jObj.has("schedule"))
		{
			final JSONArray jArr = jObj.getJSONArray("schedule");
			final int[][][] arr = new int[jArr.length()][][];
			// Each level is sized to its JSON array, so [[[1,2]],[]] yields arr[0][0] = {1,2} and
			// an arr[1] of length zero.
			for (int i=0;i<jArr.length();++i)
			{
				final JSONArray jArrIn = jArr.getJSONArray(i);
				final int[][] arrIn = new int[jArrIn.length()][];
				arr[i]=arrIn;
				for (int j=0;j<jArrIn.length();++j)
				{
					final JSONArray jArrIn2 = jArrIn.getJSONArray(j);
					final int[] arrIn2 = new int[jArrIn2.length()];
					arrIn[j]=arrIn2;
					for (int k=0;k<jArrIn2.length();++k)
					{
						final int tmp = jArrIn2.getInt(k);
						arrIn2[k] = tmp;
					}
				}
			}
			this.schedule = arr;
		}
		else
		{
			this.schedule = null;
		}

		// Absent stop ids and speed fall back to 0.
		if (jObj.has("next_stop_id"))
			this.next_stop_id = jObj.getLong("next_stop_id");
		else
			this.next_stop_id = 0;

		if (jObj.has("prev_stop_id"))
			this.prev_stop_id = jObj.getLong("prev_stop_id");
		else
			this.prev_stop_id = 0;

		if (jObj.has("speed"))
			this.speed = jObj.getInt("speed");
		else
			this.speed = 0;
	}
}
