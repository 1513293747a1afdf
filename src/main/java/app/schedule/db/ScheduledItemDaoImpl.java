/*
 * Implements ScheduledItemDao on a RoomDatabase. One insert adapter and two shared delete
 * statements are built in the constructor and reused by every call. Each write acquires its
 * statement and binds the arguments. It then runs the statement inside its own transaction, marks
 * the transaction successful, and ends it and releases the statement in finally blocks. The read
 * binds a pooled query and copies each cursor row into a new ScheduledItem.
 */
package app.schedule.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ScheduledItemDaoImpl implements ScheduledItemDao {
	private final RoomDatabase __db;
	
	private final EntityInsertionAdapter<ScheduledItem> __insertionAdapterOfScheduledItem;
	
	private final SharedSQLiteStatement __preparedStmtOfDeleteByUser;
	
	private final SharedSQLiteStatement __preparedStmtOfDeleteByResource;
	
	public ScheduledItemDaoImpl(RoomDatabase __db) {
		this.__db = __db;
		this.__insertionAdapterOfScheduledItem = new EntityInsertionAdapter<ScheduledItem>(__db) {
			@Override
			public String createQuery() {
				// OR ABORT makes a constraint violation throw. insert then ends its transaction
				// without success, so none of that call's items are kept. nullif(?, 0) turns id 0
				// into NULL so SQLite generates the key, while an id of 5 is stored as 5. insert
				// returns nothing, so generated ids are not passed back to the caller.
				return "INSERT OR ABORT INTO `ScheduleDBItem` (`id`,`user_id`,`resource_type`,`resource_id`,`resource_json`) VALUES (nullif(?, 0),?,?,?,?)";
			}
			
			@Override
			public void bind(SupportSQLiteStatement stmt, ScheduledItem value) {
				// Bind positions 1 to 5 follow the column order in the INSERT text.
				stmt.bindLong(1, value.id);
				stmt.bindLong(2, value.userId);
				stmt.bindLong(3, value.resourceType);
				stmt.bindLong(4, value.resourceId);
				// A null JSON string is stored as SQL NULL.
				if (value.resourceJson == null) {
					stmt.bindNull(5);
				} else {
					stmt.bindString(5, value.resourceJson);
				}
			}
		};
		this.__preparedStmtOfDeleteByUser = new SharedSQLiteStatement(__db) {
			@Override
			public String createQuery() {
				final String _query = "DELETE FROM scheduledbitem WHERE user_id == ?";
				return _query;
			}
		};
		this.__preparedStmtOfDeleteByResource = new SharedSQLiteStatement(__db) {
			@Override
			public String createQuery() {
				final String _query = "DELETE FROM scheduledbitem WHERE user_id == ? AND resource_type == ? AND resource_id == ?";
				return _query;
			}
		};
	}
	
	@Override
	public void insert(final ScheduledItem... scheduledItems) {
		// This is Room's check that this blocking call is not made inside a suspending
		// transaction.
		__db.assertNotSuspendingTransaction();
		__db.beginTransaction();
		try {
			// All items passed in one call share a single transaction.
			__insertionAdapterOfScheduledItem.insert(scheduledItems);
			__db.setTransactionSuccessful();
		} finally {
			__db.endTransaction();
		}
	}
	
	@Override
	public void deleteByUser(final long userId) {
		__db.assertNotSuspendingTransaction();
		// The shared statement is acquired for this call and handed back in the finally block, so
		// the next call can reuse it.
		final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByUser.acquire();
		int _argIndex = 1;
		_stmt.bindLong(_argIndex, userId);
		__db.beginTransaction();
		try {
			// The count of deleted rows is ignored. A user with no rows is not an error.
			_stmt.executeUpdateDelete();
			__db.setTransactionSuccessful();
		} finally {
			__db.endTransaction();
			__preparedStmtOfDeleteByUser.release(_stmt);
		}
	}
	
	@Override
	public void deleteByResource(final long userId, final int resourceType, final long resourceId) {
		__db.assertNotSuspendingTransaction();
		final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByResource.acquire();
		int _argIndex = 1;
		// Argument indices 1 to 3 match the placeholders for user_id, resource_type and
		// resource_id.
		_stmt.bindLong(_argIndex, userId);
		_argIndex = 2;
		_stmt.bindLong(_argIndex, resourceType);
		_argIndex = 3;
		_stmt.bindLong(_argIndex, resourceId);
		__db.beginTransaction();
		try {
			_stmt.executeUpdateDelete();
			__db.setTransactionSuccessful();
		} finally {
			__db.endTransaction();
			__preparedStmtOfDeleteByResource.release(_stmt);
		}
	}
	
	@Override
	public List<ScheduledItem> getByUser(final long userId) {
		final String _sql = "SELECT * FROM scheduledbitem WHERE user_id == ?";
		// Takes a pooled query object with room for one argument. It is returned to the pool in
		// the finally block.
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
		int _argIndex = 1;
		_statement.bindLong(_argIndex, userId);
		__db.assertNotSuspendingTransaction();
		// The false argument means the cursor is not copied, and null means no cancellation signal
		// is used.
		final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
		try {
			// Column positions are looked up once before the loop. A missing column throws instead
			// of returning -1.
			final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
			final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
			final int _cursorIndexOfResourceType = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_type");
			final int _cursorIndexOfResourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_id");
			final int _cursorIndexOfResourceJson = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_json");
			// The list is sized to the row count, and it is empty when the user has no rows.
			final List<ScheduledItem> _result = new ArrayList<ScheduledItem>(_cursor.getCount());
			while(_cursor.moveToNext()) {
				final ScheduledItem _item;
				_item = new ScheduledItem();
				_item.id = _cursor.getInt(_cursorIndexOfId);
				_item.userId = _cursor.getLong(_cursorIndexOfUserId);
				_item.resourceType = _cursor.getInt(_cursorIndexOfResourceType);
				_item.resourceId = _cursor.getLong(_cursorIndexOfResourceId);
				// getString returns null when the stored JSON is SQL NULL.
				_item.resourceJson = _cursor.getString(_cursorIndexOfResourceJson);
				_result.add(_item);
			}
			return _result;
		} finally {
			// The cursor is closed and the query released even if mapping a row throws.
			_cursor.close();
			_statement.release();
		}
	}
}
