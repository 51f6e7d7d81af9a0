package com.brabetor.ltq;

import android.app.Application;

import app.tv.core.common.utils.Startup;

import com.brabetor.ltq.vpn.VpnJob;
import com.evernote.android.job.JobManager;

/**
 * The app class: readies the stores with the application context and registers the VPN job.
 */
public final class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Startup runs before the job creator is added, so the stores are readied before a job can
        // be created.
        Startup.init(this);
        JobManager.create(this).addJobCreator(new VpnJob.VpnJobCreator());
    }
}
