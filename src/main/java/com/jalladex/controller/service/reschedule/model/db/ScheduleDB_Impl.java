/*
 * Backs ScheduleDB with a concrete Room implementation. createOpenHelper wires a RoomOpenHelper
 * delegate that creates, drops, opens and validates the single ScheduleDBItem table, then hands
 * that callback to the configured SQLite helper factory. Room calls createOpenHelper and
 * createInvalidationTracker while the database is built, and the delegate callbacks run when the
 * file is opened. The DAO is created lazily and shared, and clearAllTables empties the table off
 * the main thread.
 */
package com.jalladex.controller.service.reschedule.model.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import app.schedule.db.ScheduledItemDao;
import app.schedule.db.ScheduledItemDaoImpl;

public final class ScheduleDB_Impl extends ScheduleDB {
  private volatile ScheduledItemDao scheduleDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate's version 1 matches the @Database version. The first hash string is also
    // written to room_master_table by createAllTables, so the open helper can compare the stored
    // value with this one when it opens an existing file.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // id is the autoincrement key, and resource_json is the only nullable column; the notNull
        // flags checked in onValidateSchema must match this statement.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ScheduleDBItem` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` INTEGER NOT NULL, `resource_type` INTEGER NOT NULL, `resource_id` INTEGER NOT NULL, `resource_json` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '97c451ad9c0c7c71677469a51bf1bc13')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the entity table is dropped. Listeners are then told about the destructive
        // migration so they can react to the lost rows.
        _db.execSQL("DROP TABLE IF EXISTS `ScheduleDBItem`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase and the invalidation tracker are set before user callbacks run, so a callback
        // that queries or observes tables finds them ready.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Rebuilds the expected shape of ScheduleDBItem column by column (type, not-null,
        // primary-key position, no default), with no foreign keys or indices. It then compares
        // that shape with what TableInfo.read finds in the file, and any difference fails
        // validation with both descriptions in the message.
        final HashMap<String, TableInfo.Column> _columnsScheduleDBItem = new HashMap<String, TableInfo.Column>(5);
        _columnsScheduleDBItem.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScheduleDBItem.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScheduleDBItem.put("resource_type", new TableInfo.Column("resource_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScheduleDBItem.put("resource_id", new TableInfo.Column("resource_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsScheduleDBItem.put("resource_json", new TableInfo.Column("resource_json", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysScheduleDBItem = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesScheduleDBItem = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoScheduleDBItem = new TableInfo("ScheduleDBItem", _columnsScheduleDBItem, _foreignKeysScheduleDBItem, _indicesScheduleDBItem);
        final TableInfo _existingScheduleDBItem = TableInfo.read(_db, "ScheduleDBItem");
        if (! _infoScheduleDBItem.equals(_existingScheduleDBItem)) {
          return new RoomOpenHelper.ValidationResult(false, "ScheduleDBItem(com.jalladex.controller.service.reschedule.model.db.ScheduleDBItem).\n"
                  + " Expected:\n" + _infoScheduleDBItem + "\n"
                  + " Found:\n" + _existingScheduleDBItem);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "97c451ad9c0c7c71677469a51bf1bc13", "d26aef09c1fa80ce34e79236bb90a09d");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // No shadow tables or views exist, so only ScheduleDBItem is tracked for change notifications.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "ScheduleDBItem");
  }

  @Override
  public void clearAllTables() {
    // Deleting and vacuuming block, so a call from the main thread fails at once instead of
    // running.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `ScheduleDBItem`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Once the transaction ends, a full WAL checkpoint and a VACUUM shrink the file. VACUUM is
      // skipped while an enclosing transaction is still open, because SQLite cannot vacuum inside
      // one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public ScheduledItemDao getScheduleDao() {
    if (scheduleDao != null) {
      return scheduleDao;
    } else {
      // The volatile field lets the fast path skip locking once it is set, and the recheck under
      // the lock ensures only one ScheduledItemDaoImpl is created.
      synchronized(this) {
        if(scheduleDao == null) {
          scheduleDao = new ScheduledItemDaoImpl(this);
        }
        return scheduleDao;
      }
    }
  }
}
