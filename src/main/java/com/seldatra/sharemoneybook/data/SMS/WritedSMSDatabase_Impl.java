/*
 * Backs WritedSMSDatabase with a Room open helper for schema version 2. The helper creates and
 * drops writed_sms_table, records the schema identity hash, validates the live table against the
 * expected columns, and sets up invalidation tracking when the database opens. The class also
 * empties the table on request and lazily creates one shared DAO instance.
 */
package com.seldatra.sharemoneybook.data.SMS;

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

@SuppressWarnings({"unchecked", "deprecation"})
public final class WritedSMSDatabase_Impl extends WritedSMSDatabase {
  private volatile WritedSMSDAO _writedSMSDAO;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 2 must match the version declared on WritedSMSDatabase, or Room treats the file as
    // needing migration.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Creates the table with id as the NOT NULL text primary key, then stores the identity
        // hash so a later open can detect schema changes.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `writed_sms_table` (`id` TEXT NOT NULL, `_type` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd5a659f5de9bd662d59258e274e699ca')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Used during destructive migration. It drops the single table, then tells every
        // registered callback that data was discarded.
        _db.execSQL("DROP TABLE IF EXISTS `writed_sms_table`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database has to be stored and the invalidation tracker started before callbacks run,
        // because LiveData queries depend on the tracker.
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
        // Removes full-text search triggers before migration so they do not fire against tables
        // being changed.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(
          SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsWritedSMSTable = new HashMap<String, TableInfo.Column>(2);
        // The Column arguments give name, type, not-null and primary key position; id is position
        // 1 and _type is 0, meaning it is outside the key.
        _columnsWritedSMSTable.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsWritedSMSTable.put("_type", new TableInfo.Column("_type", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWritedSMSTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWritedSMSTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWritedSMSTable = new TableInfo("writed_sms_table", _columnsWritedSMSTable, _foreignKeysWritedSMSTable, _indicesWritedSMSTable);
        final TableInfo _existingWritedSMSTable = TableInfo.read(_db, "writed_sms_table");
        // Any difference in columns, keys or indexes fails validation, and the message shows both
        // schemas for comparison.
        if (! _infoWritedSMSTable.equals(_existingWritedSMSTable)) {
          return new RoomOpenHelper.ValidationResult(false, "writed_sms_table(com.seldatra.sharemoneybook.data.SMS.WritedSMS).\n"
                  + " Expected:\n" + _infoWritedSMSTable + "\n"
                  + " Found:\n" + _existingWritedSMSTable);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "d5a659f5de9bd662d59258e274e699ca", "99f3c44705c1883759c6d6e24f53c8dd");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No shadow tables or views exist, so tracking covers only writed_sms_table.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "writed_sms_table");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because deleting and vacuuming block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `writed_sms_table`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint runs. VACUUM follows only when no outer
      // transaction is still open, because SQLite rejects VACUUM inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public WritedSMSDAO writedSMSDao() {
    // Checks once without locking and again under the lock, so all callers share one DAO and later
    // calls avoid synchronization.
    if (_writedSMSDAO != null) {
      return _writedSMSDAO;
    } else {
      synchronized(this) {
        if(_writedSMSDAO == null) {
          _writedSMSDAO = new WritedSMSDAO_Impl(this);
        }
        return _writedSMSDAO;
      }
    }
  }
}
