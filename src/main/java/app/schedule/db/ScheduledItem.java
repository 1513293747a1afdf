/*
 * Room entity for the ScheduleDBItem table. Each row stores one resource for a user as a numeric
 * type id, the resource's id and its JSON text. The convenience constructor derives the type and
 * id through ResourceType. The stored type id can later be mapped back to the resource class with
 * getResourceClass.
 */
package app.schedule.db;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.ObbeRix;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserEvent;

@Entity(tableName = "ScheduleDBItem")
public class ScheduledItem {
	/**
	 * Resource types that can be stored, with the id saved in the resource_type column.
	 */
	public enum ResourceType {
		USER_CALENDAR(1, UserCalendar.class),
		USER_EVENT(2, UserEvent.class),
		SCHOOL_COURSE(3, ObbeRix.class);
		
		public final int typeId;
		@NonNull public final Class<? extends AbstractResource> resourceClass;
		
		ResourceType(int typeId, @NonNull Class<? extends AbstractResource> resourceClass) {
			this.resourceClass = resourceClass;
			this.typeId = typeId;
		}
		
		/**
		 * Matches by exact class identity, so a subclass of a listed class returns null.
		 */
		@Nullable public static Integer getTypeId(@Nullable Class<? extends AbstractResource> clazz) {
			for(ResourceType type : ResourceType.values()) {
				if(type.resourceClass == clazz) { return type.typeId; }
			}
			return null;
		}
		
		/**
		 * Returns null for any id other than 1, 2 or 3.
		 */
		@Nullable public static Class<? extends AbstractResource> getResourceClass(int type) {
			for(ResourceType resourceType : ResourceType.values()) {
				if(resourceType.typeId == type) { return resourceType.resourceClass; }
			}
			return null;
		}
		
		@SuppressWarnings("RedundantCast")
		@Nullable public static Long getResourceId(AbstractResource resource) {
			if(resource instanceof UserCalendar) { return ((UserCalendar) resource).id; }
			else if(resource instanceof UserEvent) { return ((UserEvent) resource).id; }
			else if(resource instanceof ObbeRix) { return ((ObbeRix) resource).id; }
			
			return null;
		}
	}
	
	/**
	 * An id of 0 marks a row that has not been inserted. The insert statement turns 0 into NULL so
	 * SQLite assigns the key.
	 */
	@PrimaryKey(autoGenerate = true)
	public int id;
	
	@ColumnInfo(name = "user_id") public long userId;
	@ColumnInfo(name = "resource_type") public int resourceType;
	@ColumnInfo(name = "resource_id") public long resourceId;
	@ColumnInfo(name = "resource_json") public String resourceJson;
	
	public ScheduledItem() { }
	
	/**
	 * The resource must be exactly one of the three mapped classes. Otherwise the null from
	 * getTypeId or getResourceId fails on unboxing with a NullPointerException.
	 */
	public ScheduledItem(long userId, @NonNull AbstractResource resource) {
		this.userId = userId;
		this.resourceType = ResourceType.getTypeId(resource.getClass());
		this.resourceId = ResourceType.getResourceId(resource);
		this.resourceJson = resource.toJSONString();
	}
}
