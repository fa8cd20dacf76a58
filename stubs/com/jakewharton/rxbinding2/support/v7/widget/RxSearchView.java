/*
 * Stand-in for rxbinding2's support-v7 RxSearchView (built against android.support, not AndroidX):
 * the query text of an AndroidX SearchView as an observable.
 */
package com.jakewharton.rxbinding2.support.v7.widget;

import androidx.appcompat.widget.SearchView;

import com.jakewharton.rxbinding2.InitialValueObservable;

import io.reactivex.Observer;
import io.reactivex.android.MainThreadDisposable;

public final class RxSearchView {

    private RxSearchView() {
    }

    /**
     * Unlike rxbinding2, this stub checks neither that the view is non-null nor that the
     * subscription is made on the main thread, so neither case ends in an error.
     */
    public static InitialValueObservable<CharSequence> queryTextChanges(final SearchView view) {
        return new InitialValueObservable<CharSequence>() {
            @Override
            protected CharSequence getInitialValue() {
                return view.getQuery();
            }

            @Override
            protected void subscribeListener(final Observer<? super CharSequence> observer) {
                observer.onSubscribe(new MainThreadDisposable() {
                    @Override
                    protected void onDispose() {
                        view.setOnQueryTextListener(null);
                    }
                });
                view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        observer.onNext(newText);
                        return true;
                    }
                });
            }
        };
    }
}
