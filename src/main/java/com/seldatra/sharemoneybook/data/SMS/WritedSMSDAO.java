/*
 * Sets out the three database operations on writed_sms_table: insert or replace by id, delete all
 * rows, and read all rows as observable data.
 */
package com.seldatra.sharemoneybook.data.SMS;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface WritedSMSDAO {
    // replaces an existing row with the same id
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(WritedSMS word);

    /**
     * Empties the table; observers of getAllWritedSMSs get an updated empty list.
     */
    @Query("DELETE FROM writed_sms_table")
    void deleteAll();

    /**
     * Sorts rows by id as text, so "10" comes before "9".
     */
    @Query("SELECT * from writed_sms_table ORDER BY id ASC")
    LiveData<List<WritedSMS>> getAllWritedSMSs();
}
