package com.seldatra.sharemoneybook.data.SMS;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import java.util.List;

public class WritedSMSRepository {
    private WritedSMSDAO mWritedSMSDAO;
    private LiveData<List<WritedSMS>> mAllWritedSMSs;

    /**
     * The LiveData is fetched once here and shared by every caller. It queries only while
     * observed.
     */
    WritedSMSRepository(Application application) {
        WritedSMSDatabase db = WritedSMSDatabase.getDatabase(application);
        mWritedSMSDAO = db.writedSMSDao();
        mAllWritedSMSs = mWritedSMSDAO.getAllWritedSMSs();
    }

    // Room executes all queries on a separate thread.
    // Observed LiveData will notify the observer when the data has changed.
    LiveData<List<WritedSMS>> getAllWritedSMSs() {
        return mAllWritedSMSs;
    }

    // Runs the insert on a background thread, since Room doesn't allow it on the main thread.
    public void insert(WritedSMS writedSMS) {
        // Each call starts a new task and returns before the row is written.
        new insertAsyncTask(mWritedSMSDAO).execute(writedSMS);
    }

    public static class insertAsyncTask extends AsyncTask<WritedSMS, Void, Void> {

        private WritedSMSDAO mAsyncTaskDao;

        public insertAsyncTask(WritedSMSDAO dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final WritedSMS... params) {
            // Only the first argument is inserted; any extra arguments passed to execute are
            // ignored.
            mAsyncTaskDao.insert(params[0]);
            return null;
        }
    }

}
