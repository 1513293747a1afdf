/*
 * Holds one course record, read either from server JSON or built locally from an id, name, code
 * and description, together with its lists of ObbeRixTime and ObbeRixExtraInfo sub-resources. The
 * static helpers work on collections of time entries. One picks out the entries whose ids appear
 * in a given collection, one groups entries by calendar id, and one collects their ids back into a
 * set. isOnGoing looks at the day_of_week of every time entry.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.ObbeRixExtraInfo;
import com.jalladex.studentlifemobileapi.resource.subresource.ObbeRixTime;

import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public final class ObbeRix extends AbstractResource {
	public final long				id;
	public final String				course_name;
	public final String				course_code;
	@Nullable
	public final String				course_description;
	@NonNull
	public final List<ObbeRixTime>	time_info;
	public final List<ObbeRixExtraInfo>	extra_info;

	/**
	 * Local constructor: both sub-resource lists start empty and mutable, and no JSON object is
	 * handed to the superclass.
	 */
	public ObbeRix(final long id, final String course_name, final String course_code, @Nullable final String course_description) {
		this.id 						= id;

		this.course_name 			= course_name;
		this.course_code 			= course_code;
		this.course_description 	= course_description;

		this.time_info				= new ArrayList<>();
		this.extra_info				= new ArrayList<>();
	}

	public ObbeRix(final String jsonString) {
		this(new JSONObject(jsonString));
	}

	public ObbeRix(final JSONObject jObbeRix) {
		super(jObbeRix);

		this.id						= jObbeRix.getLong("id");

		this.course_name 			= jObbeRix.getString("course_name");
		this.course_code 			= jObbeRix.getString("course_code");
		this.course_description 	= CommonUtils.getString(jObbeRix, "course_description");

		// has() guards both optional arrays, since getJSONArray would throw for a record that
		// omits time_info or extra_info.
		this.time_info				=  jObbeRix.has("time_info")			? ResourceFactory.createResourcesListFromJSON(ObbeRixTime.class, jObbeRix.getJSONArray("time_info")) 		: new ArrayList<>();
		this.extra_info				=  jObbeRix.has("extra_info")			? ResourceFactory.createResourcesListFromJSON(ObbeRixExtraInfo.class, jObbeRix.getJSONArray("extra_info")) 		: new ArrayList<>();
	}

	@NonNull
	public static Set<ObbeRixTime> sctIdsToSctSet(@NonNull final ObbeRix sc, @NonNull final Collection<Long> sctIds) {
		final Set<ObbeRixTime> sctSet = new HashSet<>();

		for (final ObbeRixTime sct : sc.time_info) {
			if (sctIds.contains(sct.id)) {
				sctSet.add(sct);
			}
		}

		return sctSet;
	}

	@NonNull
	public static Map<Long, Set<ObbeRixTime>> sctSetAsCalIdToSctMap(@NonNull final Collection<ObbeRixTime> sctList) {
		final Map<Long, Set<ObbeRixTime>> sctSetMap = new HashMap<>();

		for (final ObbeRixTime sct : sctList) {
			// A null calendar_id is bucketed under key 0, so entries without a calendar share a
			// group with any entry whose calendar id really is 0.
			final long calId = sct.calendar_id != null ? sct.calendar_id : 0;

			// Get-or-create the bucket for this calendar id; for example, calendar ids 4, null, 4
			// give {4: two entries, 0: one entry}.
			Set<ObbeRixTime> sctSet = sctSetMap.get(calId);
			if (sctSet == null) {
				sctSet = new HashSet<>();
				sctSetMap.put(calId, sctSet);
			}

			sctSet.add(sct);
		}

		return sctSetMap;
	}

	@NonNull
	public static Set<Long> sctSetToSctIdSet(@NonNull final Collection<ObbeRixTime> sctList) {
		final Set<Long> sctIdSet = new HashSet<>();
		for (final ObbeRixTime sct : sctList) {
			sctIdSet.add(sct.id);
		}

		return sctIdSet;
	}

	/**
	 * Returns false as soon as any time entry has a day_of_week other than -1, so true means every
	 * entry carries -1; an empty time_info also returns true.
	 */
	public boolean isOnGoing(){
		for(final ObbeRixTime sct: this.time_info){
			if(sct.day_of_week != -1) return false;
		}
		return true;
	}
}
