/*
 * Maps one row of writed_sms_table to an object with a non-null text id as primary key and an
 * integer type.
 */
package com.seldatra.sharemoneybook.data.SMS;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "writed_sms_table")
public class WritedSMS {

    /**
     * Because id is the primary key, storing a second object with the same id hits the same row
     * instead of adding a new one.
     */
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "id")
    private String _id  ;
    @ColumnInfo(name = "_type")
    private int _type;


    /**
     * The parameter names must stay id and type, because the query code builds objects from the id
     * and _type columns through this constructor.
     */
    public WritedSMS(@NonNull String id, int type) {
        this._id = id; this._type = type;
    }

    @NonNull
    public String get_id(){ return this._id;  }

    public int get_type(){ return this._type; }
}
