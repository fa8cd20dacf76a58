package com.elberex.core.screens.sections;

import com.elberex.core.screens.details.BaseDetailsPresenter;
import com.elberex.screens.ScreenArguments;
import com.elberex.screens.android.screen.base.AndroidView;
import com.elberex.screens.routing.RouterWrapper;
import com.elberex.screens.types.base.interactor.Interactor;

/**
 * Base of the screens of a course's sections; loads its data like a details screen.
 */
public abstract class BaseSectionPresenter<R extends RouterWrapper, V extends AndroidView, I extends Interactor, A extends ScreenArguments>
        extends BaseDetailsPresenter<R, V, I, A> {
}
