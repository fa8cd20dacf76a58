/*
 * Supplies the two network calls of the info screen and a connectivity check. Each Single
 * subscribes on the IO scheduler and delivers on the injected main-thread scheduler, so the
 * presenter's observers can update views directly. isOnline simply asks the network provider.
 */
package com.elberex.authorization.screens.info;

import com.elberex.authorization.beans.requests.RegionsRequestDto;
import com.elberex.authorization.services.AuthRetrofitInteractorService;
import com.elberex.core.data.api.BaseElberexBean;
import com.elberex.core.di.annotations.MainThread;
import com.elberex.core.services.network.NetworkStateProvider;
import com.elberex.screens.types.base.interactor.Interactor;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

public class InfoInteractor extends Interactor {

    private final Scheduler mainScheduler;
    private final NetworkStateProvider networkProvider;
    private AuthRetrofitInteractorService authInteractorService;

    @Inject
    public InfoInteractor(AuthRetrofitInteractorService authInteractorService, @MainThread Scheduler mainScheduler, NetworkStateProvider networkProvider) {
        this.authInteractorService = authInteractorService;
        this.mainScheduler = mainScheduler;
        this.networkProvider = networkProvider;
    }

    public Single<RegionsRequestDto> regionRequest(){
        return authInteractorService.getRegions().subscribeOn(Schedulers.io()).observeOn(mainScheduler);
    }

    /**
     * The presenter resolves region and city to ids before calling this. Either id can be -1 when
     * that field is not required and no match was found.
     */
    public Single<BaseElberexBean<Integer, Object>> infoRequest(String first_name, String last_name, int region, int city) {
        return authInteractorService.verifyInfo(first_name, last_name, region, city).subscribeOn(Schedulers.io()).observeOn(mainScheduler);
    }

    public boolean isOnline(){
        return networkProvider.isConnected();
    }
}
