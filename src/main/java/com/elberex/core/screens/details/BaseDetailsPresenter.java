package com.elberex.core.screens.details;

import com.elberex.screens.ScreenArguments;
import com.elberex.screens.android.screen.base.AndroidView;
import com.elberex.screens.routing.RouterWrapper;
import com.elberex.screens.types.base.interactor.Interactor;
import com.elberex.screens.types.base.presenter.Presenter;

/**
 * Base of the details screens. Each time the screen shows, reloadData reads what is stored; when
 * loadData says it is not there, receiveData fetches it from the server once, and the screen reads
 * again after onReceiveSuccess or onReceiveFailed.
 */
public abstract class BaseDetailsPresenter<R extends RouterWrapper, V extends AndroidView, I extends Interactor, A extends ScreenArguments>
        extends Presenter<R, V, I, A> {

    private boolean received;

    /** Whether the screen's data is stored locally. */
    protected abstract boolean loadData();

    /** Fetches the data from the server; ends in onReceiveSuccess or onReceiveFailed. */
    protected abstract void receiveData();

    @Override
    public void showed() {
        super.showed();
        reloadData();
    }

    @Override
    public void setArguments(A arguments) {
        super.setArguments(arguments);
        if (getView() != null && getView().isConstructed()) {
            needReload();
            reloadData();
        }
    }

    public void reloadData() {
        if (loadData()) onDataLoaded();
        else onDataInvalid();
    }

    protected void onDataLoaded() {
        if (getView() instanceof BaseDetailsView) ((BaseDetailsView) getView()).onDataLoaded();
    }

    protected void onDataInvalid() {
        if (!received) {
            received = true;
            receiveData();
        } else if (getView() instanceof BaseDetailsView) {
            ((BaseDetailsView) getView()).onDataNotLoaded();
        }
    }

    protected void onReceiveSuccess() {
        received = true;
        reloadData();
    }

    protected void onReceiveFailed() {
        received = true;
        reloadData();
    }

    /** The next reload may fetch from the server again. */
    protected void needReload() {
        received = false;
    }

    public void onRefreshClick() {
        received = true;
        receiveData();
    }
}
