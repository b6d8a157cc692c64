/*
 * Provides one Otto Bus per component, named payGate, so every injection point posts and receives
 * on the same bus.
 */
package io.ellefen.amaretto.di.modules;

import com.squareup.otto.Bus;

import dagger.Module;
import dagger.Provides;

import javax.inject.Named;
import javax.inject.Singleton;

@Module
public class ApplicationModule {

    @Provides
    @Singleton
    @Named("payGate")
    Bus providePayGateBus() {
        return new Bus();
    }
}
