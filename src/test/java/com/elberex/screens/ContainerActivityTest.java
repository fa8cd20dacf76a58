/*
 * Robolectric tests of `ContainerActivity` under a test application that builds two
 * `ScreenModule`s over one shared `Assembly` and hands them to a `ModuleManager`. Each module's
 * `TestRouter` starts on `HomeScreen`. `TestView` inflates a single TextView and writes "home" or
 * "details" plus the module id, so the visible children of the transparent container show which
 * screen of which module is on top. The tests push a screen inside a module and forward to another
 * module, then check that back restores the screen before it. They also check that
 * `DetailsScreen`'s screen options hide the toolbar.
 */
package com.elberex.screens;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elberex.R;
import com.elberex.modules.Module;
import com.elberex.modules.ModuleArguments;
import com.elberex.modules.ModuleManager;
import com.elberex.router.Router;
import com.elberex.screens.android.app.BaseApplication;
import com.elberex.screens.android.app.activity.ContainerActivity;
import com.elberex.screens.android.app.activity.container.Header;
import com.elberex.screens.android.app.activity.container.MenuAdapter;
import com.elberex.screens.android.module.AndroidModuleDescription;
import com.elberex.screens.android.module.ModuleDescriptionFactory;
import com.elberex.screens.android.screen.base.AndroidView;
import com.elberex.screens.android.screenoptions.OptionValue;
import com.elberex.screens.android.screenoptions.ScreenOptions;
import com.elberex.screens.assembly.Assembly;
import com.elberex.screens.routing.RouterWrapper;
import com.elberex.screens.types.base.interactor.Interactor;
import com.elberex.screens.types.base.presenter.Presenter;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

@RunWith(RobolectricTestRunner.class)
@Config(application = ContainerActivityTest.TestApp.class)
public class ContainerActivityTest {

    @Test
    public void theModuleScreenStackIsShownInTheContainerAndBackLeavesTheTopScreen() {
        // `setup()` runs the activity through create, start and resume; the default module id 1
        // puts module 1's home screen in the container.
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        TestApp app = (TestApp) RuntimeEnvironment.getApplication();

        assertEquals(Arrays.asList("home 1"), visibleTexts(activity));

        // Pushes through module 1's own router, not through the ModuleManager, so the change stays
        // inside one module.
        app.home.getRouter().forward(DetailsScreen.class);
        assertEquals(Arrays.asList("details 1"), visibleTexts(activity));
        // `DetailsScreen` is annotated with `hasActionBar` DISABLED, which hides the toolbar while
        // it is on top.
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar).getVisibility());

        activity.onBackPressed();
        assertEquals(Arrays.asList("home 1"), visibleTexts(activity));
        // After back only one child remains, so the details view was removed from the container,
        // not merely hidden.
        assertEquals(1, container(activity).getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar).getVisibility());
    }

    @Test
    public void aForwardedModuleComesInFrontAndBackReturnsToThePreviousModule() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        TestApp app = (TestApp) RuntimeEnvironment.getApplication();

        // Module 2's router also starts on `HomeScreen`, so its view reads "home 2".
        app.moduleManager.forwardModule(2);
        assertEquals(Arrays.asList("home 2"), visibleTexts(activity));
        assertEquals(app.other, app.moduleManager.getRouter().getCurrentItem());

        activity.onBackPressed();
        assertEquals(Arrays.asList("home 1"), visibleTexts(activity));
        assertEquals(app.home, app.moduleManager.getRouter().getCurrentItem());
    }

    private static ViewGroup container(ContainerActivity activity) {
        return activity.findViewById(R.id.transparent_container);
    }

    /**
     * Collects only VISIBLE children, so covered screens kept in the container are left out. The
     * cast holds because `TestView`'s layout root is a TextView.
     */
    private static List<String> visibleTexts(ContainerActivity activity) {
        List<String> texts = new ArrayList<>();
        ViewGroup container = container(activity);
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                texts.add(((TextView) child).getText().toString());
            }
        }
        return texts;
    }

    /**
     * The modules are made in `onCreate`, after `super.onCreate()`, and share one `Assembly`. Both
     * the `ModuleManager` and the getters below hand these same objects out.
     */
    public static class TestApp extends BaseApplication {
        final Assembly assembly = new Assembly();
        TestModule home;
        TestModule other;
        ModuleManager moduleManager;

        @Override
        public void onCreate() {
            super.onCreate();
            home = new TestModule(1, assembly);
            other = new TestModule(2, assembly);
            moduleManager = new ModuleManager(this, Arrays.<Module>asList(home, other));
        }

        @Override
        public Assembly getAssembly() {
            return assembly;
        }

        @Override
        public ModuleManager getModuleManager() {
            return moduleManager;
        }

        @Override
        public ModuleDescriptionFactory getModuleDescriptionFactory() {
            // Answers null for every module, so the container gets no module description.
            return module -> null;
        }
    }

    /**
     * Opens module 1 by default. Its menu adapter reports zero items, so RecyclerView never asks
     * for a view holder and the null from `onCreateViewHolder` is never used.
     */
    public static class TestActivity extends ContainerActivity {
        @Override
        protected int getDefaultModuleId() {
            return 1;
        }

        @Override
        protected MenuAdapter getAdapter(List<AndroidModuleDescription> modules, List<Header> headers) {
            return new MenuAdapter() {
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    return null;
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                }

                @Override
                public int getItemCount() {
                    return 0;
                }
            };
        }
    }

    /**
     * The router has to exist before `super` is called, so the link from router back to module is
     * set after construction, in the constructor's last step.
     */
    static class TestModule extends ScreenModule<TestRouter, ModuleArguments> {
        private final int id;

        TestModule(int id, Assembly assembly) {
            super(new TestRouter(), assembly);
            this.id = id;
            getRouter().setModule(this);
        }

        @Override
        public void build() {
        }

        @Override
        public void beforeStart() {
        }

        @Override
        public int getId() {
            return id;
        }
    }

    /**
     * Wraps a fresh `Router`, so each module has its own stack of screens.
     */
    static class TestRouter extends RouterWrapper {
        TestRouter() {
            super(new Router<>());
        }

        @Override
        public void startMainScreen() {
            // `setRoot` makes `HomeScreen` the single bottom screen, which is the "home" text seen
            // first.
            setRoot(HomeScreen.class);
        }
    }

    public static class TestPresenter extends Presenter<TestRouter, TestView, Interactor, ScreenArguments> {
        @Inject
        public TestPresenter() {
        }
    }

    public static class TestView extends AndroidView<TestPresenter> {
        @Inject
        public TestView() {
        }

        @Override
        protected int getLayoutId() {
            // The root of this platform layout is a TextView, which `bindView` and `visibleTexts`
            // both cast to.
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void bindView(View root) {
            // The text comes from the screen's class and its module's id, e.g. `DetailsScreen` in
            // module 1 gives "details 1".
            String name = getScreen() instanceof DetailsScreen ? "details" : "home";
            ((TextView) root).setText(name + " " + getScreen().getModule().getId());
        }
    }

    public static class HomeScreen extends Screen<TestRouter, TestPresenter, TestView, Interactor, ScreenArguments> {
        @Inject
        public HomeScreen(TestPresenter presenter, TestView view, Interactor interactor) {
            super(presenter, view, interactor);
        }
    }

    /**
     * Identical to `HomeScreen` except for this option, which lets the test tie the hidden toolbar
     * to the option alone.
     */
    @ScreenOptions(hasActionBar = OptionValue.DISABLED)
    public static class DetailsScreen extends Screen<TestRouter, TestPresenter, TestView, Interactor, ScreenArguments> {
        @Inject
        public DetailsScreen(TestPresenter presenter, TestView view, Interactor interactor) {
            super(presenter, view, interactor);
        }
    }
}
