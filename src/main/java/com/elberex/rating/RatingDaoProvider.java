package com.elberex.rating;

import android.content.Context;

import com.elberex.objectstore.AndroidDaoProvider;
import com.elberex.screens.android.di.AppContext;

import javax.inject.Inject;

/**
 * The rating module's store. The rating is read from the server each time, so it keeps no tables.
 */
public class RatingDaoProvider extends AndroidDaoProvider {
    @Inject
    public RatingDaoProvider(@AppContext Context context) {
        super(context, "rating_module", null, 1);
    }

    @Override
    protected Class<?>[] getTables() {
        return new Class<?>[]{};
    }
}
