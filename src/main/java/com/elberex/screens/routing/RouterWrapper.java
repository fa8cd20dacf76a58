package com.elberex.screens.routing;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.elberex.router.Router;
import com.elberex.router.StackEntry;
import com.elberex.screens.Screen;
import com.elberex.screens.ScreenArguments;
import com.elberex.screens.ScreenModule;
import com.elberex.screens.android.app.activity.MenuActivity;
import com.elberex.screens.android.screen.dualpane.DualPaneScreen;

import java.util.ArrayList;
import java.util.List;

/**
 * A module's screen stack. Screens are built by the module; while the module is shown in an
 * activity (attach), the screen on top is constructed, added to the activity's container and told
 * it is shown, and screens that leave the stack are destroyed.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class RouterWrapper {
    protected Router<Screen> router;
    private ScreenModule module;
    private Activity activity;
    private ViewGroup container;
    private View progress;
    private Screen shownScreen;

    public RouterWrapper(Router<Screen> router) {
        this.router = router;
    }

    public abstract void startMainScreen();

    public void setModule(ScreenModule module) {
        this.module = module;
    }

    public void forward(Class<? extends Screen> screenClass) {
        forward(screenClass, null);
    }

    public void forward(Class<? extends Screen> screenClass, ScreenArguments arguments) {
        Screen screen = build(screenClass, arguments);
        hideShownScreen();
        router.forward(screen);
        display();
    }

    public void replace(Class<? extends Screen> screenClass) {
        replace(screenClass, null);
    }

    public void replace(Class<? extends Screen> screenClass, ScreenArguments arguments) {
        Screen screen = build(screenClass, arguments);
        Screen old = router.getCurrentItem();
        hideShownScreen();
        router.replace(screen);
        if (old != null) {
            old.destroy();
        }
        display();
    }

    public void setRoot(Class<? extends Screen> screenClass) {
        setRoot(screenClass, null);
    }

    public void setRoot(Class<? extends Screen> screenClass, ScreenArguments arguments) {
        Screen screen = build(screenClass, arguments);
        List<Screen> old = router.getItems();
        hideShownScreen();
        router.newRoot(screen);
        for (Screen s : old) {
            s.destroy();
        }
        display();
    }

    /** Shows the screen in the right pane of the nearest dual-pane screen that takes it, else forwards it. */
    public void replaceOnContainer(Class<? extends Screen> screenClass) {
        replaceOnContainer(screenClass, null);
    }

    public void replaceOnContainer(Class<? extends Screen> screenClass, ScreenArguments arguments) {
        List<Screen> stack = router.getItems();
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen candidate = stack.get(i);
            if (candidate instanceof DualPaneScreen && ((DualPaneScreen) candidate).isScreenForRightContainer(screenClass)) {
                for (int j = stack.size() - 1; j > i; j--) {
                    back();
                }
                Screen screen = build(screenClass, arguments);
                ((DualPaneScreen) candidate).showScreen(screen);
                if (shownScreen == candidate && screen.isConstructed()) {
                    screen.showed();
                }
                return;
            }
        }
        forward(screenClass, arguments);
    }

    public void back() {
        Screen old = router.getCurrentItem();
        if (old == null) {
            return;
        }
        hideShownScreen();
        router.back();
        old.destroy();
        display();
    }

    public void back(String mark) {
        StackEntry<Screen> target = router.findEntryByMark(mark);
        if (target == null || target.getItem() == router.getCurrentItem()) {
            return;
        }
        List<Screen> stack = router.getItems();
        List<Screen> removed = new ArrayList<>(stack.subList(stack.indexOf(target.getItem()) + 1, stack.size()));
        hideShownScreen();
        router.back(mark);
        for (Screen s : removed) {
            s.destroy();
        }
        display();
    }

    public void addMarkToCurrentScreen(String mark) {
        router.addMarkToCurrentItem(mark);
    }

    public String getMarkFromCurrentScreen() {
        return router.isEmpty() ? null : router.getCurrentItemNode().getData().getMark();
    }

    public Screen getCurrentScreen() {
        return router.getCurrentItem();
    }

    public int getLength() {
        return router.getLength();
    }

    /** Tells the top screen it is shown; a module that is not in an activity shows nothing yet. */
    public void callShowedOnCurrentScreen() {
        Screen current = router.getCurrentItem();
        if (activity != null && current != null && current != shownScreen && current.isConstructed()) {
            shownScreen = current;
            onScreenShowed(current);
            current.showed();
        }
    }

    public void callHidedOnCurrentScreen() {
        hideShownScreen();
    }

    /** Shows the stack again as it is, e.g. after the module came back to the activity. */
    public void reapplyOperatorsToCurrentState() {
        router.reapplyOperatorsToCurrentState();
        display();
    }

    /** The module is shown in this activity from now on: screens go into the container. */
    public void attach(Activity activity, ViewGroup container, View progress) {
        this.activity = activity;
        this.container = container;
        this.progress = progress;
        display();
    }

    /** The module leaves its activity: its screens' views are taken out of the container. */
    public void detach() {
        hideShownScreen();
        for (Screen screen : router.getItems()) {
            if (screen.isConstructed()) {
                View root = screen.getView().getRoot();
                if (root.getParent() instanceof ViewGroup) {
                    ((ViewGroup) root.getParent()).removeView(root);
                }
            }
        }
        activity = null;
        container = null;
        progress = null;
    }

    /** Ends every screen of the stack; the module starts from its main screen next time. */
    public void clear() {
        detach();
        List<Screen> screens = router.getItems();
        router.clear();
        for (Screen screen : screens) {
            screen.destroy();
        }
    }

    public Activity getHostActivity() {
        return activity;
    }

    public ViewGroup getContainerView() {
        return container;
    }

    public View getProgressView() {
        return progress;
    }

    private Screen build(Class<? extends Screen> screenClass, ScreenArguments arguments) {
        Screen screen = module.assembleScreenUnsafe(screenClass);
        if (arguments != null) {
            screen.setArguments(arguments);
        }
        return screen;
    }

    private void hideShownScreen() {
        if (shownScreen != null) {
            Screen screen = shownScreen;
            shownScreen = null;
            screen.hided();
        }
    }

    /**
     * Constructs the top screen and puts it in the container. Screens below stay visible only under
     * transparent ones (or when they keep their transparency themselves).
     */
    private void display() {
        Screen top = router.getCurrentItem();
        if (activity == null || top == null) {
            return;
        }
        List<Screen> stack = router.getItems();
        boolean[] visible = new boolean[stack.size()];
        visible[stack.size() - 1] = true;
        for (int i = stack.size() - 2; i >= 0; i--) {
            visible[i] = visible[i + 1] && (stack.get(i + 1).getView().isTransparent() || stack.get(i).getView().needSaveTranparent());
        }
        for (int i = 0; i < stack.size(); i++) {
            Screen screen = stack.get(i);
            if (visible[i]) {
                screen.construct();
                View root = screen.getView().getRoot();
                if (root.getParent() == null) {
                    screen.getView().addToContainer(container);
                } else if (root.getParent() == container) {
                    container.bringChildToFront(root);
                }
            }
            if (screen.isConstructed()) {
                screen.getView().getRoot().setVisibility(visible[i] ? View.VISIBLE : View.GONE);
            }
        }
        callShowedOnCurrentScreen();
    }

    private void onScreenShowed(Screen screen) {
        if (activity instanceof MenuActivity) {
            ((MenuActivity) activity).onScreenShowed(screen);
        }
    }
}
