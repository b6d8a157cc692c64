/*
 * Dagger graph with singleton scope, so the payGate Bus it provides is one instance across the
 * search fragment, the old pay gate activity and the main activity. Each class injected here needs
 * its own inject method.
 */
package io.ellefen.amaretto.di.components;

import dagger.Component;

import io.ellefen.amaretto.di.modules.ApplicationModule;
import io.ellefen.amaretto.ui._main.MainActivity;
import io.ellefen.amaretto.ui.paygate.PayGateActivity_old;
import io.ellefen.amaretto.ui.search_users.search.SearchFragment;

import javax.inject.Singleton;

@Singleton
@Component(modules = ApplicationModule.class)
public interface ApplicationComponent {

    void inject(SearchFragment fragment);

    void inject(PayGateActivity_old activity);

    void inject(MainActivity activity);
}
