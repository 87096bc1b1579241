/*
 * Gives the app a single Room database holding the WritedSMS table, opened once from the
 * application context. Callers reach the DAO through writedSMSDao.
 */
package com.seldatra.sharemoneybook.data.SMS;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

@Database(entities = {WritedSMS.class}, version = 2, exportSchema = false )
public abstract class WritedSMSDatabase extends RoomDatabase {
        public abstract WritedSMSDAO writedSMSDao();
        private static volatile WritedSMSDatabase INSTANCE;

        // Uses double-checked locking on a volatile field, so concurrent first calls build only
        // one instance and later calls skip the lock.
        public static WritedSMSDatabase getDatabase(final Context context) {
            if (INSTANCE == null) {
                synchronized (WritedSMSDatabase.class) {
                    // The second check catches a thread that was blocked on the lock while another
                    // thread created the instance.
                    if (INSTANCE == null) {
                        //Create database here
                        INSTANCE = Room.databaseBuilder(context.getApplicationContext(),
                                WritedSMSDatabase.class, "writed_sms_database")
                                .fallbackToDestructiveMigration()
                                .build();
                    }
                }
            }

            // The application context is used because the singleton outlives any Activity. With
            // destructive fallback, a version change that has no migration wipes the stored rows.
            return INSTANCE;

        }
    }
