/*
 * Holds the logic shared by the profile dashboard presenters; subclasses supply loading,
 * refreshing and click handling. The view and WidgetsAdapter reach a subclass through
 * onWidgetClick, whose type string picks the action. viewCreated starts refresh. showed and hided
 * add and remove this presenter on the event bus, so onEvent is only reached while it is
 * registered. addWidget lets subclasses build widget lists that only include available modules.
 */
package com.elberex.core.screens.profile;

import com.elberex.core.data.user.UserStorage;
import com.elberex.core.events.AppEvent;
import com.elberex.core.events.AppEventBus;
import com.elberex.core.events.AppEventListener;
import com.elberex.core.screens.support_chooser.EmailAppLauncher;
import com.elberex.core.screens.support_chooser.PhoneCallAppLauncher;
import com.elberex.core.services.ModuleAvailabilityProvider;
import com.elberex.core.services.ModuleDescriptionProvider;
import com.elberex.core.services.analytics.AnalyticTracker;
import com.elberex.core.view.results_widget.Widget;
import com.elberex.screens.ScreenArguments;
import com.elberex.screens.routing.RouterWrapper;
import com.elberex.screens.types.base.presenter.Presenter;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Base of the profile dashboards (the user's own and an employee's): widgets load when the screen
 * is built, and while it shows the screen hears the app's events. Contact rows call or mail.
 */
public abstract class BaseProfileMainPresenter<R extends RouterWrapper, I extends BaseProfileMainInteractor, A extends ScreenArguments,
        Self extends BaseProfileMainPresenter<R, I, A, Self, V>, V extends BaseProfileMainAndroidView>
        extends Presenter<R, V, I, A> implements AppEventListener {

    /**
     * addWidget checks this before it runs any widget factory.
     */
    protected final ModuleAvailabilityProvider moduleAvailabilityProvider;
    /**
     * Exposed through getModuleDescriptionProvider; WidgetsAdapter reads it to build its
     * MonthFocusAdapter.
     */
    protected final ModuleDescriptionProvider moduleDescriptionProvider;
    protected final AnalyticTracker tracker;
    protected final UserStorage userStorage;
    private final AppEventBus eventBus;
    private final PhoneCallAppLauncher phoneCallAppLauncher;
    /**
     * Null when the six-argument constructor is used; in that case onEmailClick does nothing.
     */
    private final EmailAppLauncher emailAppLauncher;

    public BaseProfileMainPresenter(ModuleAvailabilityProvider moduleAvailabilityProvider,
                                    ModuleDescriptionProvider moduleDescriptionProvider, AnalyticTracker tracker,
                                    UserStorage userStorage, AppEventBus eventBus, PhoneCallAppLauncher phoneCallAppLauncher,
                                    EmailAppLauncher emailAppLauncher) {
        this.moduleAvailabilityProvider = moduleAvailabilityProvider;
        this.moduleDescriptionProvider = moduleDescriptionProvider;
        this.tracker = tracker;
        this.userStorage = userStorage;
        this.eventBus = eventBus;
        this.phoneCallAppLauncher = phoneCallAppLauncher;
        this.emailAppLauncher = emailAppLauncher;
    }

    /**
     * For dashboards that do not launch e-mail: it chains to the main constructor with a null
     * EmailAppLauncher.
     */
    public BaseProfileMainPresenter(ModuleAvailabilityProvider moduleAvailabilityProvider,
                                    ModuleDescriptionProvider moduleDescriptionProvider, AnalyticTracker tracker,
                                    UserStorage userStorage, AppEventBus eventBus, PhoneCallAppLauncher phoneCallAppLauncher) {
        this(moduleAvailabilityProvider, moduleDescriptionProvider, tracker, userStorage, eventBus, phoneCallAppLauncher, null);
    }

    public ModuleDescriptionProvider getModuleDescriptionProvider() {
        return moduleDescriptionProvider;
    }

    @Override
    public void viewCreated() {
        super.viewCreated();
        // refresh is abstract, so the subclass's loading starts here, after the base class's own
        // viewCreated work.
        refresh();
    }

    @Override
    public void showed() {
        super.showed();
        // Registration follows visibility and is paired with removal in hided, so events reach
        // onEvent only between the two calls.
        eventBus.addListener(this);
    }

    @Override
    public void hided() {
        super.hided();
        eventBus.removeListener(this);
    }

    @Override
    public void onEvent(AppEvent event) {
    }

    /** Whether the dashboard is the signed-in user's own. */
    public abstract boolean isCurrentUser();

    /**
     * Takes the same id and managerId as BaseProfileMainInteractor.getWidgets, which returns the
     * TabsWidgets.
     */
    public abstract void getWidgets(int id, int managerId);

    public abstract void refresh();

    /**
     * From the dashboard view and WidgetsAdapter, arg is a Reward, a ResultType, the
     * PersonalDataStatus or null, and those callers pass a null callback. The type is a widget key
     * or a literal such as "badge", "rating" or "personal_data".
     */
    public abstract void onWidgetClick(String type, Integer id, Object arg, Function1<Object, Unit> callback);

    /**
     * Shorthand for Java callers that have no callback.
     */
    public void onWidgetClick(String type, Integer id, Object arg) {
        onWidgetClick(type, id, arg, null);
    }

    /** Adds the widget of an available module, if there is one. */
    protected void addWidget(String key, List<Widget> widgets, Function0<Widget> widget) {
        // For an unavailable module the factory is never invoked, so the widget is not built at
        // all. A factory that returns null adds nothing either.
        if (!moduleAvailabilityProvider.isModuleAvailable(key)) return;
        Widget value = widget.invoke();
        if (value != null) widgets.add(value);
    }

    public void onPhoneClick(String phone) {
        // WidgetsAdapter calls this for key-value rows with colorId 1 or 5 and passes the row
        // value unchanged.
        phoneCallAppLauncher.start(phone);
    }

    public void onEmailClick(String email) {
        // Without a launcher the tap is ignored. Otherwise the address goes to mailTo, and the
        // result is started with an empty string and false. WidgetsAdapter calls this for rows
        // with colorId 2 or 4.
        if (emailAppLauncher != null) emailAppLauncher.mailTo(email).start("", false);
    }
}
