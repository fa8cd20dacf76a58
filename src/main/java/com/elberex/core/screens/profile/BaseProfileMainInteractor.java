package com.elberex.core.screens.profile;

import com.elberex.core.app.BaseApp;
import com.elberex.core.services.configuration.ConfigurationManager;
import com.elberex.core.services.network.NetworkStateProvider;
import com.elberex.screens.types.base.interactor.Interactor;

import io.reactivex.Single;

/**
 * Base of the dashboards' interactors: the widgets of a user (with the manager asking for them).
 */
public abstract class BaseProfileMainInteractor extends Interactor {

    public BaseProfileMainInteractor(ConfigurationManager configurationManager) {
    }

    public abstract Single<TabsWidgets> getWidgets(int id, int managerId);

    public boolean isOnline() {
        return BaseApp.getApplication().getAssembly().getInstance(NetworkStateProvider.class).isConnected();
    }

}
