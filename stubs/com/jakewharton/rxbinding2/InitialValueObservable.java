/* Stand-in for rxbinding2 (its support-v7 widgets are built against android.support, not AndroidX): see RxSearchView. */
package com.jakewharton.rxbinding2;

import io.reactivex.Observable;
import io.reactivex.Observer;

/** Emits the current value on subscription, then every change. */
public abstract class InitialValueObservable<T> extends Observable<T> {

    protected abstract T getInitialValue();

    protected abstract void subscribeListener(Observer<? super T> observer);

    @Override
    protected final void subscribeActual(Observer<? super T> observer) {
        subscribeListener(observer);
        observer.onNext(getInitialValue());
    }

    public final Observable<T> skipInitialValue() {
        return new Observable<T>() {
            @Override
            protected void subscribeActual(Observer<? super T> observer) {
                subscribeListener(observer);
            }
        };
    }
}
