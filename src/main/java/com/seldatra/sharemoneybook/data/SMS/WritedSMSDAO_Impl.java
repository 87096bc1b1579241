/*
 * Carries out the DAO interface against a RoomDatabase. It keeps one insertion adapter and one
 * shared delete statement for reuse, and builds the SELECT statement for each getAllWritedSMSs
 * call. Writes run inside a database transaction. Reads go through LiveData that runs the query
 * again whenever writed_sms_table changes.
 */
package com.seldatra.sharemoneybook.data.SMS;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class WritedSMSDAO_Impl implements WritedSMSDAO {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<WritedSMS> __insertionAdapterOfWritedSMS;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public WritedSMSDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The adapter's statement is INSERT OR REPLACE, which matches the REPLACE conflict strategy
    // declared on the interface.
    this.__insertionAdapterOfWritedSMS = new EntityInsertionAdapter<WritedSMS>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `writed_sms_table` (`id`,`_type`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WritedSMS value) {
        // Binds the id to parameter 1, or SQL NULL when it is missing, and binds the type to
        // parameter 2 as a long.
        if (value.get_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.get_id());
        }
        stmt.bindLong(2, value.get_type());
      }
    };
    // Built once and borrowed for each deleteAll call, so the SQL is not compiled again on every
    // call.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM writed_sms_table";
        return _query;
      }
    };
  }

  @Override
  public void insert(final WritedSMS word) {
    // Refuses to run while a coroutine-suspending transaction is open, because this blocking call
    // would run on the wrong connection.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfWritedSMS.insert(word);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction starts and released after it ends, so the
    // shared statement always goes back to the pool, even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public LiveData<List<WritedSMS>> getAllWritedSMSs() {
    final String _sql = "SELECT * from writed_sms_table ORDER BY id ASC";
    // The 0 means the query has no bind arguments; the statement comes from a shared pool and goes
    // back in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The LiveData watches only writed_sms_table. The false flag means the query does not run
    // inside a transaction, and the callable runs again after each change to the table.
    return __db.getInvalidationTracker().createLiveData(new String[]{"writed_sms_table"}, false, new Callable<List<WritedSMS>>() {
      @Override
      public List<WritedSMS> call() throws Exception {
        // Column indexes are looked up by name. A missing column throws, which keeps the mapping
        // correct whatever order the columns come back in.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "_type");
          // Sizes the list to the cursor's row count so it does not grow while filling. No rows
          // gives an empty list, never null.
          final List<WritedSMS> _result = new ArrayList<WritedSMS>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final WritedSMS _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _item = new WritedSMS(_tmpId,_tmpType);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled query only when the callable is garbage collected, since every run of
        // the LiveData reuses the same statement.
        _statement.release();
      }
    });
  }
}
