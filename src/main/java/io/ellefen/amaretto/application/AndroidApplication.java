/*
 * Application entry point that initializes the SDK and builds the single Dagger component that
 * activities inject from.
 */
package io.ellefen.amaretto.application;

import android.app.Application;
import android.content.Context;

import io.ellefen.amaretto.di.components.ApplicationComponent;
import io.ellefen.amaretto.di.components.DaggerApplicationComponent;
import io.ellefen.sdk.ELLEFEN;

public class AndroidApplication extends Application {

    /**
     * Set to the application in onCreate and null before that.
     */
    public static Context context;

    private ApplicationComponent applicationComponent;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        // Initialized before the component is built and before any activity is created.
        ELLEFEN.init(this);
        applicationComponent = DaggerApplicationComponent.create();
    }

    public ApplicationComponent getApplicationComponent() {
        return applicationComponent;
    }
}
