/*
 * Room queries over ScheduleDBItem: bulk insert, listing a user's rows, and deleting either one
 * resource of a user or all of that user's rows. SQLite table names are case-insensitive, so
 * scheduledbitem matches.
 */
package app.schedule.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface ScheduledItemDao {
	@Insert
	void insert(ScheduledItem... scheduledItems);
	
	@Query("SELECT * FROM scheduledbitem WHERE user_id == :userId")
	List<ScheduledItem> getByUser(long userId);
	
	@Query("DELETE FROM scheduledbitem WHERE user_id == :userId AND resource_type == :resourceType AND resource_id == :resourceId")
	void deleteByResource(long userId, int resourceType, long resourceId);
	
	@Query("DELETE FROM scheduledbitem WHERE user_id == :userId")
	void deleteByUser(long userId);
}
