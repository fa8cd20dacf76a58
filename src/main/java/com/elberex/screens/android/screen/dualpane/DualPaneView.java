/*
 * Dual-pane layout: bindView needs getScreen() to already be a DualPaneScreen, and it places the
 * left and right child views into the two containers. The toolbar title comes from the left child
 * and the menu view from the right child.
 */
package com.elberex.screens.android.screen.dualpane;

import android.view.View;
import android.view.ViewGroup;

import com.elberex.R;
import com.elberex.screens.Screen;
import com.elberex.screens.android.screen.base.AndroidView;
import com.elberex.screens.types.base.presenter.Presenter;

/** A view with two panes, each holding the view of one of the dual-pane screen's child screens. */
@SuppressWarnings("rawtypes")
public class DualPaneView<P extends Presenter> extends AndroidView<P> {

    @Override
    protected int getLayoutId() {
        return R.layout.screen_dual_pane;
    }

    @Override
    protected void bindView(View root) {
        super.bindView(root);
        DualPaneScreen screen = (DualPaneScreen) getScreen();
        putInPane(screen.getLeft(), getLeftContainer());
        putInPane(screen.getRight(), getRightContainer());
    }

    /** The view whose menu the toolbar shows. */
    public AndroidView<?> menuView() {
        return ((DualPaneScreen) getScreen()).getRight().getView();
    }

    @Override
    public String getTitle() {
        return ((DualPaneScreen) getScreen()).getLeft().getView().getTitle();
    }

    ViewGroup getLeftContainer() {
        return getRoot().findViewById(R.id.screen_left);
    }

    ViewGroup getRightContainer() {
        return getRoot().findViewById(R.id.screen_right);
    }

    void putInPane(Screen screen, ViewGroup pane) {
        // Clearing the pane first keeps exactly one child view in it. The child then inflates
        // against this pane, shares this view's progress and activity, is added, and only then is
        // its presenter told viewCreated.
        pane.removeAllViews();
        screen.getView().initAndroidView(pane, getProgress(), getActivity());
        screen.getView().addToContainer(pane);
        screen.getPresenter().viewCreated();
    }
}
