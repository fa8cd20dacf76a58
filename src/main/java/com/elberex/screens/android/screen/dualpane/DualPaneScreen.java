/*
 * Screen that owns a left and a right child screen and assembles each one through its module the
 * first time it is asked for. showScreen swaps the right child: it hides and destroys the previous
 * right screen and, once this screen's view exists, puts the new one into the right pane. Before
 * then, DualPaneView.bindView picks up whichever children are set. showed and hided are passed on
 * to both children, which assembles any child not yet built. destroy ends only the children that
 * exist, then this screen.
 */
package com.elberex.screens.android.screen.dualpane;

import com.elberex.screens.Screen;
import com.elberex.screens.ScreenArguments;
import com.elberex.screens.routing.RouterWrapper;
import com.elberex.screens.types.base.interactor.Interactor;
import com.elberex.screens.types.base.presenter.Presenter;

/**
 * A screen showing two child screens side by side. The children are built by the module on first
 * use; the right one can be swapped with showScreen.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class DualPaneScreen<ROUTER extends RouterWrapper, PRESENTER extends Presenter, VIEW extends DualPaneView, INTERACTOR extends Interactor, ARGUMENTS extends ScreenArguments>
        extends Screen<ROUTER, PRESENTER, VIEW, INTERACTOR, ARGUMENTS> {

    private Screen left;
    private Screen right;

    public DualPaneScreen(PRESENTER presenter, VIEW view, INTERACTOR interactor) {
        super(presenter, view, interactor);
    }

    protected abstract Class<? extends Screen> getLeftScreenClass();

    protected abstract Class<? extends Screen> getRightScreenClass();

    // The first call assembles the child, so setArgumentsToLeft also creates it if needed.
    public Screen getLeft() {
        if (left == null) {
            left = getModule().assembleScreenUnsafe(getLeftScreenClass());
        }
        return left;
    }

    public Screen getRight() {
        if (right == null) {
            right = getModule().assembleScreenUnsafe(getRightScreenClass());
        }
        return right;
    }

    public void setArgumentsToLeft(ScreenArguments arguments) {
        getLeft().setArguments(arguments);
    }

    public void setArgumentsToRight(ScreenArguments arguments) {
        getRight().setArguments(arguments);
    }

    /** Puts the screen in the right pane in place of the one there, which is destroyed. */
    public void showScreen(Screen screen) {
        Screen old = right;
        right = screen;
        // Passing the screen that is already on the right skips hide and destroy, but it is still
        // put into the pane again, which re-inflates its view.
        if (old != null && old != screen) {
            old.hided();
            old.destroy();
        }
        // Before construction there is no pane yet; bindView will place the new right screen
        // later.
        if (isConstructed()) {
            getView().putInPane(screen, getView().getRightContainer());
        }
    }

    // Uses exact class equality, so a subclass of the right screen class does not match.
    public boolean isScreenForRightContainer(Class<? extends Screen> screenClass) {
        return screenClass.equals(getRightScreenClass());
    }

    @Override
    public void showed() {
        super.showed();
        getLeft().showed();
        getRight().showed();
    }

    @Override
    public void hided() {
        super.hided();
        getLeft().hided();
        getRight().hided();
    }

    @Override
    public void destroy() {
        // Null checks stop destroy from assembling children only to destroy them.
        if (left != null) {
            left.destroy();
        }
        if (right != null) {
            right.destroy();
        }
        super.destroy();
    }
}
