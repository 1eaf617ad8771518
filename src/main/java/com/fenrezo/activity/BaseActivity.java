/*
 * Base activity for the app's screens: it keeps a self-reference for subclasses and refreshes the
 * app's installed-apps data on every resume.
 */
package com.fenrezo.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.fenrezo.Game2166App;
import com.fenrezo.db.ActivityHelper;

public class BaseActivity extends AppCompatActivity {
    /**
     * Reference to this activity, so subclasses can pass it as a Context from inside anonymous
     * classes.
     */
    protected AppCompatActivity activity;
    private ActivityHelper helper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = new ActivityHelper(this);
        activity = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so installed-app data is current when returning from another app;
        // any exception is only logged.
        try {
            Game2166App.refreshInstalledApps();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
