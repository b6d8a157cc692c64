/*
 * Makes each fragment supply the ApplicationComponent, the Dagger graph it can inject its fields
 * from.
 */
package io.ellefen.amaretto.ui._base;

import android.support.v4.app.Fragment;

import io.ellefen.amaretto.di.components.ApplicationComponent;

public abstract class BaseFragment extends Fragment {

    protected abstract ApplicationComponent getAppComponent();
}
