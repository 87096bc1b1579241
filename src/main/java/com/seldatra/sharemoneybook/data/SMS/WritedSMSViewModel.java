/*
 * Gives UI code lifecycle-aware access to stored WritedSMS rows. It builds a repository from the
 * Application, caches the repository's LiveData of all rows, and sends inserts to the repository's
 * background task.
 */
package com.seldatra.sharemoneybook.data.SMS;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.util.List;

public class WritedSMSViewModel extends AndroidViewModel {

    private WritedSMSRepository mRepository;

    private LiveData<List<WritedSMS>> mAllWritedSMSs;

    public WritedSMSViewModel (Application application) {
        super(application);
        mRepository = new WritedSMSRepository(application);
        // The same LiveData object is returned on every call, so observers survive configuration
        // changes without running the query again.
        mAllWritedSMSs = mRepository.getAllWritedSMSs();
    }

    public LiveData<List<WritedSMS>> getAllWritedSMSs() { return mAllWritedSMSs; }
    /**
     * Returns right away; the row is written later on a background thread, and observers of
     * getAllWritedSMSs see it once that write finishes.
     */
    public void insert(WritedSMS writedSMS) { mRepository.insert(writedSMS); }
}
