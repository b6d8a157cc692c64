/*
 * Hosts the search screen and builds a new one when the pay gate reports that it closed for a
 * member. Injection must run before the bus is used, and the presenter must exist before
 * showSearch hands it to the fragment.
 */
package io.ellefen.amaretto.ui._main;

import android.os.Bundle;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import io.ellefen.amaretto.application.AndroidApplication;
import io.ellefen.amaretto.ui._base.BaseActivity;
import io.ellefen.amaretto.ui.search_users.search.SearchFragment;
import io.ellefen.sdk.HPSCurrentUser;

import javax.inject.Inject;
import javax.inject.Named;

public class MainActivity extends BaseActivity {

    @Inject
    @Named("payGate")
    Bus bus;
    /**
     * Package-visible so MainPresenter.returnToGender can reach the current fragment; every
     * showSearch replaces it.
     */
    SearchFragment searchFragment;
    private MainPresenter mainPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((AndroidApplication) getApplication()).getApplicationComponent().inject(this);
        mainPresenter = new MainPresenter(this);
        showSearch();
        bus.register(this);
    }

    private void showSearch() {
        searchFragment = new SearchFragment();
        searchFragment.setMainPresenter(mainPresenter);
        // Allowing state loss lets a bus event that arrives after the state was saved still swap
        // the fragment, though the swap may be lost on restore.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, searchFragment).commitAllowingStateLoss();
    }

    @Subscribe
    public void onPayGateEvent(String event) {
        // Any other String posted on the bus is ignored.
        if ("BUS_PAYGATE_CLOSED".equals(event) && HPSCurrentUser.isMemberBehaviour()) {
            showSearch();
        }
    }

    @Override
    protected void onDestroy() {
        bus.unregister(this);
        super.onDestroy();
    }
}
