/*
 * Builds display items from an integration config's scoping fields. Invisible fields are skipped,
 * and each remaining field gets a display type code from its flags. The adapter is not set here.
 */
package com.jalladex.view.page.enrollment;

import android.widget.ArrayAdapter;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.subresource.IntegrationConfigData;
import com.jalladex.studentlifemobileapi.resource.subresource.ScopingFields;

import java.util.ArrayList;
import java.util.List;

class ScopingFieldItem {
	ScopingFields scopingFields;
	ArrayAdapter<CharSequence> adapter;
	int displayType;
	
	@Nullable
	static List<ScopingFieldItem> buildFields(@Nullable IntegrationConfigData configData) {
		// Returns null when there is no config or no fields at all; if every field is invisible,
		// the result is an empty list instead.
		if (configData == null || configData.scopingFields.isEmpty()) {
			return null;
		}
		
		List<ScopingFieldItem> scopingFieldItems = new ArrayList<>();
		
		for (ScopingFields scopingField : configData.scopingFields) {	
			if (!scopingField.visible) {
				continue;
			}
			int displayType = 1;
			
			ScopingFieldItem field = new ScopingFieldItem();
			
			// populated is checked first, so a field that is both populated and boolean gets 3.
			if (scopingField.populated) {
				displayType = 3;
			} else if (scopingField.is_boolean) {
				displayType = 5;
			}
			
			field.displayType = displayType;
			field.scopingFields = scopingField;
			
			scopingFieldItems.add(field);
		}
		
		return scopingFieldItems;
	}
	
}
