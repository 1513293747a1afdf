package com.jalladex.studentlifemobileapi.resource.factory;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * used in order to mutate the received data from the WS according to a list of rules
 */
public class DataMutator {

	/**
	 * One rule: the resource simple class name it targets, equality filters on top-level fields,
	 * and either field changes for single objects or a replacement list for arrays.
	 */
	public static final class DataMutatorRule {
	
		private static final String MUTATOR_RULE_FIELD_RESOURCE = "resource";
		private static final String MUTATOR_RULE_FIELD_MATCH_FILTERS = "match_filters";
		private static final String MUTATOR_RULE_FIELD_TARGET_CHANGES = "target_changes";
		
		@NonNull final String resource;
		@NonNull final Map<String, Object> match_filters;
		@NonNull final Map<String, Object> target_changes_as_map;
		@Nullable final List<JSONObject> target_changes_as_list;

		public DataMutatorRule(@NonNull final Class<? extends AbstractResource> targetClassAsType, @Nullable final Map<String, Object> pTargetChangesAsMap) {
			this(targetClassAsType, null, pTargetChangesAsMap, null);
		}
		
		public DataMutatorRule(@NonNull final Class<? extends AbstractResource> targetClassAsType, @Nullable final Map<String, Object> pMatchFilters, @Nullable final Map<String, Object> pTargetChangesAsMap, @Nullable final List<JSONObject> pTargetChangesAsList) {
			// Rules built in code match by simple class name, the same key that JSON rules carry
			// in "resource".
			resource = targetClassAsType.getSimpleName();
			match_filters = pMatchFilters == null ? new HashMap<>() : pMatchFilters;
			target_changes_as_map = pTargetChangesAsMap == null ? new HashMap<>() : pTargetChangesAsMap;
			target_changes_as_list = pTargetChangesAsList;
		}

		DataMutatorRule(@NonNull final JSONObject configJO) {
			resource = configJO.getString(MUTATOR_RULE_FIELD_RESOURCE);
			
			//match_filters
			match_filters = new HashMap<>();
			if (configJO.has(MUTATOR_RULE_FIELD_MATCH_FILTERS)) {
				final JSONObject filtersJO = configJO.getJSONObject(MUTATOR_RULE_FIELD_MATCH_FILTERS);
				final var it = filtersJO.keys();
				
				while (it.hasNext()) {
					final var next = it.next();
					if (next instanceof String) {
						final String filterKey = (String) next;
						match_filters.put(filterKey, filtersJO.get(filterKey));
					}
				}
			}
			
			//target_changes
			target_changes_as_map = new HashMap<>();
			
			// get throws if "target_changes" is absent, so every JSON rule must carry this field.
			final Object targetJO = configJO.get(MUTATOR_RULE_FIELD_TARGET_CHANGES);
			
			if (targetJO instanceof JSONObject) {
				// A map-style rule has no list, so performMutationForRuleToArray leaves arrays
				// untouched for it.
				target_changes_as_list = null;
				
				final var tc_it = ((JSONObject) targetJO).keys();
				while (tc_it.hasNext()) {
					final var next = tc_it.next();
					if (next instanceof String) {
						final String mapKey = (String) next;
						target_changes_as_map.put(mapKey, ((JSONObject) targetJO).get(mapKey));
					}
				}
				
			} else if (targetJO instanceof JSONArray) {
				// A list-style rule leaves the map empty, so it changes no field when applied to a
				// single object.
				target_changes_as_list = new ArrayList<>();
				
				for (int i = 0; i < ((JSONArray) targetJO).length(); ++i) {
					target_changes_as_list.add(((JSONArray) targetJO).getJSONObject(i));
				}

			} else {
				throw new RuntimeException("DataMutatorRule target changes are neither a map nor a list");
			}
		}
		
	}
	
	@NonNull private final List<DataMutatorRule> mRules;
	@NonNull private final String mSourceString;
	
	/**
	 * To be used internally
	 */
	private DataMutator(@NonNull final String sourceString, @NonNull final List<DataMutatorRule> mutatorRules) {
		mRules = mutatorRules;
		mSourceString = sourceString;
	}
	
	public DataMutator(@NonNull final List<DataMutatorRule> mutatorRules) {
		// Rules built in code have no source text, so toString gives an empty string for them.
		this("", mutatorRules);
	}
	
	/*
	 * Mutator string is a json array where each element is a rule :
	 *   
	 * rule field "resource" : represents wanted resource simple class name
	 *   - will be matched with targeted resources (case insensitive)
	 * rule fields "match_filters" : represents optional match filters to be applied
	 *   - structure is a json map {"filter_name" : "filter_value"}
	 *   - if filter name is not among resource fields, resource will be ignored by this rule
	 *   - currently only one level of fields is handled, can not, for example use parent -> sub_field as a filter_name
	 * rule fields "target_changes" : represents wanted changes in the json resource object
	 *   - can be :
	 *       - a json map {"targeted_field_name" : new_value} - will be called method performMutationForRuleToObj(...)
	 *       - a json array of objects used entirely to replace the targeted resources json array - will be called method performMutationForRuleToArray(...)
	 */
	@Nullable
	public static DataMutator fromString(@Nullable final String sourceString) {
		// A null or empty string means no mutator at all, which lets builders skip mutation
		// entirely.
		if (CommonUtils.isEmpty(sourceString)) return null;
		
		final List<DataMutatorRule> mutatorRules = new ArrayList<>();
		
		// Malformed JSON or a rule without "resource" throws here instead of yielding a partial
		// rule set.
		final JSONArray configJA = new JSONArray(sourceString);
		for (int i = 0; i < configJA.length(); ++i) {
			mutatorRules.add(new DataMutatorRule(configJA.getJSONObject(i)));
		}

		return new DataMutator(sourceString, mutatorRules);
	}
	
	public void performMutation(@NonNull final Class<? extends AbstractResource> targetClassAsType, @Nullable final Object rawJSONObject) {
		if (rawJSONObject == null) return;
		
		// Rules run in list order on the same JSON, so a later rule sees and can overwrite the
		// changes of an earlier one.
		for (final DataMutatorRule rule : mRules) {
			performMutationForRule(targetClassAsType, rawJSONObject, rule);
		}
	}
	
	private void performMutationForRule(@NonNull final Class<? extends AbstractResource> targetClassAsType, @NonNull final Object rawJSONObject, final DataMutatorRule rule) {
		// Both names are lowercased so the match ignores case, as the format description promises.
		if (!CommonUtils.toLowerCaseLocale(targetClassAsType.getSimpleName()).equals(CommonUtils.toLowerCaseLocale(rule.resource))) { //check if we have targeted resource
			return;
		}
		
		if (rawJSONObject instanceof JSONObject) {
			performMutationForRuleToObj((JSONObject) rawJSONObject, rule);
		} else if (rawJSONObject instanceof JSONArray) {
			performMutationForRuleToArray((JSONArray) rawJSONObject, rule);
		}
	}
	
	private void performMutationForRuleToArray(@NonNull final JSONArray jsonArray, final DataMutatorRule rule) {
		if (rule.target_changes_as_list == null) return;
		
		while (jsonArray.length() > 0) jsonArray.remove(0);
		for (final JSONObject newJO : rule.target_changes_as_list) {
			// The same rule JSONObject instances are put into every mutated array, so they are
			// shared across responses.
			jsonArray.put(newJO);
		}
	}
	
	private void performMutationForRuleToObj(@NonNull final JSONObject jsonObject, final DataMutatorRule rule) {
		//check if we have filters
		if (!rule.match_filters.isEmpty()) {
			for (final String fKey : rule.match_filters.keySet()) {
				final Object fValue = rule.match_filters.get(fKey);
				// All filters must match; a missing key or an unequal value skips the rule for
				// this object.
				if (!jsonObject.has(fKey) || !CommonUtils.objectsEqual(fValue, jsonObject.get(fKey))) {
					return; //filter not matched
				}
			}
		}
		
		for (final String changeKey : rule.target_changes_as_map.keySet()) {
			jsonObject.put(changeKey, rule.target_changes_as_map.get(changeKey));
		}
	}
	
	@Override
	public String toString() {
		return mSourceString;
	}
	
}
