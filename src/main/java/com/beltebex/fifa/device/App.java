/*
 * Holds the app-wide data sources and scheduler helper. Each is created lazily on first request
 * and then reused for the life of the process, so all callers that fetch them through the
 * Application share one instance.
 */
package com.beltebex.fifa.device;

import android.app.Application;

import com.beltebex.fifa.data.api.ApiDataSource;
import com.beltebex.fifa.data.db.DbDataSource;
import com.beltebex.fifa.data.settings.SettingsDataSource;
import com.beltebex.fifa.utils.RxSchedulers;

public class App extends Application {

    private SettingsDataSource mSettingsDataSource;
    private ApiDataSource mApiDataSource;
    private DbDataSource mDbDataSource;
    private RxSchedulers mRxSchedulers;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public RxSchedulers getRxSchedulers() {
        if (mRxSchedulers == null) {
            mRxSchedulers = new RxSchedulers();
        }

        return mRxSchedulers;
    }

    public ApiDataSource getApiDataSource() {
        if (mApiDataSource == null) {
            // Delegates to ApiDataSource's own getInstance and caches the returned reference.
            mApiDataSource = ApiDataSource.getInstance();
        }

        return mApiDataSource;
    }

    public DbDataSource getDbDataSource() {
        if (mDbDataSource == null) {
            mDbDataSource = new DbDataSource(getApplicationContext());
        }

        return mDbDataSource;
    }

    public SettingsDataSource getSettingsDataSource() {
        if (mSettingsDataSource == null) {
            // The Application is itself a Context, so it is passed directly.
            mSettingsDataSource = new SettingsDataSource(this);
        }

        return mSettingsDataSource;
    }
}
