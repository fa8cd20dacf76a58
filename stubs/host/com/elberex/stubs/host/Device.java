/*
 * Stand-in for the device that hosts the app (the host's part of the start): it runs the app's activities and
 * services under Robolectric as Android would (launcher intent, started activities and services, bound
 * services, back, finishing), lets a user tap, type and pick rows, and tells what the screen shows.
 */
package com.elberex.stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.service.notification.StatusBarNotification;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elberex.stubs.backend.Backend;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Device {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Service> services = new ArrayList<>();
    private final Set<ServiceConnection> connected = new HashSet<>();
    private final List<Intent> serviceIntents = new ArrayList<>();
    private int toastsSeen;
    /** The notifications (tag and id) in the order first posted, and what each showed when last reported. */
    private final List<String> posted = new ArrayList<>();
    private final Map<String, String> reported = new HashMap<>();
    private final List<String> outside = new ArrayList<>();
    private final Set<DrawerLayout> drawers = new HashSet<>();
    private int outsideSeen;
    private NetworkInfo network;
    /** True while the user is on the home screen, out of the app. */
    private boolean away;
    private final Set<Thread> threadsBefore = new HashSet<>(Thread.getAllStackTraces().keySet());
    /** What ended a thread of the app: on a device the app stops with it. */
    private volatile Throwable crash;

    private Device() {
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            if (crash == null) crash = e;
        });
    }

    /** Starts the backend stand-in and the app from its launcher icon; tablet takes the sw600dp configuration. */
    public static Device start(boolean tablet) {
        Backend.start().reset();
        // The device's data partition: 1 GB, free.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 262144, 262144, 262144);
        if (tablet) RuntimeEnvironment.setQualifiers("+sw600dp-land");
        // The device's browser, another app that views web links.
        ComponentName browser = new ComponentName("com.android.browser", "com.android.browser.BrowserActivity");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addCategory(Intent.CATEGORY_BROWSABLE);
        web.addDataScheme("http");
        web.addDataScheme("https");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(browser);
        packages.addIntentFilterForActivity(browser, web);
        Robolectric.setupContentProvider(Calendar.class, CalendarContract.AUTHORITY);
        // The device's gallery: one photo, a plain square.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        Bitmap photo = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(96, 125, 139));
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "photo.jpg"))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Device device = new Device();
        device.open(device.app.getPackageManager().getLaunchIntentForPackage(device.app.getPackageName()));
        device.settle();
        return device;
    }

    /** Starts the app and signs in on the login screen, past the update offer and the "What is new" dialog. */
    public static Device signedIn(String login, String password) {
        return start(false).signIn(login, password);
    }

    /** Signs in on the login screen, past the update offer and the "What is new" dialog. */
    public Device signIn(String login, String password) {
        expect("Log in");
        tap("Log in");
        type("Login", login);
        type("Password", password);
        tap("@enter");
        expect("Not now");
        tap("Not now");
        expect("What is new");
        tap("OK");
        return this;
    }

    /** Waits until the text is shown; fails with the screen otherwise. */
    public void expect(String text) {
        if (!untilShown(text)) throw new AssertionError("Not shown: " + text + "\n" + screen());
    }

    public Activity top() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (!a.isFinishing()) return a;
        }
        return null;
    }

    /** Runs the app until the main thread and its background work have been quiet for a while. */
    public void settle() {
        long end = System.currentTimeMillis() + 15000, quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end) {
            boolean busy = step();
            if (busy) quietSince = System.currentTimeMillis();
            else if (System.currentTimeMillis() - quietSince > 400) return;
            sleep(20);
        }
    }

    /** Runs the app until the condition holds; false after the timeout. */
    public boolean until(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            step();
            if (condition.getAsBoolean()) {
                settle();
                return true;
            }
            sleep(20);
        }
        return false;
    }

    public boolean untilShown(String text) {
        return until(() -> screen().contains(text), 15000);
    }

    /** The user waits: the main thread's clock moves on with the real one, running what was put off until then. */
    public void waitFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            step();
            sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private boolean step() {
        if (crash != null) throw new AssertionError("The app stopped: " + crash, crash);
        boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            open(intent);
            busy = true;
        }
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            startService(intent);
            busy = true;
        }
        for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
            if (connected.add(connection)) {
                deliverBinder(connection);
                busy = true;
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing()) {
                stack.remove(i);
                if (!c.get().isDestroyed()) c.pause().stop().destroy();
                busy = true;
            }
        }
        reportTask();
        notifications();
        ActivityController<? extends Activity> top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (!away && top != null && !top.get().isDestroyed() && !isResumed(top.get())) {
            if (isStarted(top.get())) top.resume();
            else top.restart().resume().visible();
            // What the top activity covers is stopped once it shows, as the system does.
            for (ActivityController<? extends Activity> c : stack) {
                if (c != top && !c.get().isFinishing() && isStarted(c.get())) c.stop();
            }
            busy = true;
        }
        return busy;
    }

    /** The app's one task, as ActivityManager.getAppTasks reports it: its base is the oldest activity. */
    private void reportTask() {
        List<ActivityManager.AppTask> tasks = new ArrayList<>();
        if (!stack.isEmpty()) {
            ActivityManager.RecentTaskInfo info = new ActivityManager.RecentTaskInfo();
            info.baseActivity = new ComponentName(app, stack.get(0).get().getClass());
            ActivityManager.AppTask task = ShadowAppTask.newInstance();
            shadowOf(task).setTaskInfo(info);
            tasks.add(task);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setAppTasks(tasks);
    }

    private boolean isStarted(Activity activity) {
        return activity instanceof AppCompatActivity
            && ((AppCompatActivity) activity).getLifecycle().getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED);
    }

    private boolean isResumed(Activity activity) {
        return activity instanceof AppCompatActivity
            && ((AppCompatActivity) activity).getLifecycle().getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED);
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) {
        if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
            allow();
            return;
        }
        away = false;
        Class<? extends Activity> cls = (Class<? extends Activity>) classOf(intent, true);
        if (cls == null) {
            System.out.println("[no activity for " + intent + "]");
            outside.add(outside(intent));
            return;
        }
        int flags = intent.getFlags();
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (ActivityController<? extends Activity> c : stack) c.get().finish();
        } else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || singleTask(cls)) {
            // The one in the task (a single-task activity is never made twice) gets the intent, what is above it finishes.
            for (int i = 0; i < stack.size(); i++) {
                if (stack.get(i).get().getClass() == cls && !stack.get(i).get().isFinishing()) {
                    for (int j = i + 1; j < stack.size(); j++) stack.get(j).get().finish();
                    step();
                    stack.get(i).newIntent(intent);
                    return;
                }
            }
        }
        if (!stack.isEmpty()) {
            ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
            if (!below.get().isFinishing() && isResumed(below.get())) below.pause();
        }
        stack.add(Robolectric.buildActivity(cls, intent).setup());
    }

    private boolean singleTask(Class<?> cls) {
        try {
            return app.getPackageManager().getActivityInfo(new ComponentName(app, cls), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The user allows what the activity in front asks for, as far as the app's manifest declares it. */
    private void allow() {
        Activity a = top();
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        List<String> declared;
        try {
            declared = Arrays.asList(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            String p = request.requestedPermissions[i];
            if (declared.contains(p)) shadowOf(app).grantPermissions(p);
            else results[i] = PackageManager.PERMISSION_DENIED;
        }
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private Class<?> classOf(Intent intent, boolean activity) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            List<ResolveInfo> found = activity
                ? app.getPackageManager().queryIntentActivities(intent, 0)
                : app.getPackageManager().queryIntentServices(intent, 0);
            // Of those that handle it, the app's own; one of another app is that app's to start.
            ResolveInfo info = found.stream().filter(r -> app.getPackageName()
                .equals(activity ? r.activityInfo.packageName : r.serviceInfo.packageName)).findFirst().orElse(null);
            if (info == null) return null;
            component = new ComponentName(app, activity ? info.activityInfo.name : info.serviceInfo.name);
        }
        try {
            return Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private Service service(Intent intent) {
        Class<? extends Service> cls = (Class<? extends Service>) classOf(intent, false);
        if (cls == null) return null;
        for (Service s : services) if (s.getClass() == cls) return s;
        Service s = Robolectric.buildService(cls, intent).create().get();
        services.add(s);
        return s;
    }

    private void startService(Intent intent) {
        Service s = service(intent);
        serviceIntents.add(intent);
        // A bound service's intent is also reported here; it has no command to run.
        if (s != null && s.onBind(intent) == null) s.onStartCommand(intent, 0, services.size());
    }

    private void deliverBinder(ServiceConnection connection) {
        for (Intent intent : serviceIntents) {
            Service s = service(intent);
            IBinder binder = s == null ? null : s.onBind(intent);
            if (binder != null) connection.onServiceConnected(new ComponentName(app, s.getClass()), binder);
        }
    }

    // ---- what the user does ----

    public void tap(String target) {
        View view = find(target, false);
        if (view != null) {
            while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
            touchable(view, target);
            view.performClick();
        } else if (!tapMenu(target)) {
            throw new IllegalArgumentException("Nothing to tap: " + target);
        }
        settle();
    }

    /**
     * A user touches only an enabled view, and not one that is out of the window for good: moved out of it by its own
     * or a parent's translation (where it would be in it), or in a hidden bottom sheet.
     */
    private static void touchable(View view, String target) {
        if (!view.isEnabled()) throw new IllegalArgumentException("Not enabled: " + target);
        float dx = 0, dy = 0;
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            dx += v.getTranslationX();
            dy += v.getTranslationY();
            CoordinatorLayout.Behavior<?> behavior = v.getLayoutParams() instanceof CoordinatorLayout.LayoutParams
                ? ((CoordinatorLayout.LayoutParams) v.getLayoutParams()).getBehavior() : null;
            if (behavior instanceof BottomSheetBehavior && ((BottomSheetBehavior<?>) behavior).getState() == BottomSheetBehavior.STATE_HIDDEN) {
                throw new IllegalArgumentException("Out of the window (a hidden sheet): " + target);
            }
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        Rect window = new Rect(0, 0, view.getRootView().getWidth(), view.getRootView().getHeight());
        Rect shown = new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
        boolean out = !Rect.intersects(window, shown);
        shown.offset(-(int) dx, -(int) dy);
        if (out && Rect.intersects(window, shown)) throw new IllegalArgumentException("Out of the window (moved away): " + target);
    }

    private boolean tapMenu(String title) {
        Activity a = top();
        Menu menu = a == null ? null : shadowOf(a).getOptionsMenu();
        if (menu == null) return false;
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.isVisible() && title.equalsIgnoreCase(String.valueOf(item.getTitle()))) {
                return a.onOptionsItemSelected(item);
            }
        }
        return false;
    }

    /** The toolbar's navigation (up / drawer) button. */
    public void up() {
        Activity a = top();
        MenuItem home = new org.robolectric.fakes.RoboMenuItem(android.R.id.home);
        a.onOptionsItemSelected(home);
        settle();
    }

    /** Types as a user does: the field takes the focus (which Robolectric's activity reports only when told), then the keys one by one. */
    public void type(String field, String text) {
        View view = find(field, true);
        if (!(view instanceof EditText)) throw new IllegalArgumentException("No field: " + field);
        view.requestFocus();
        if (view.getRootView() == top().getWindow().getDecorView()) shadowOf(top()).setCurrentFocus(view);
        ((EditText) view).setText("");
        for (char key : text.toCharArray()) {
            ((EditText) view).append(String.valueOf(key));
            shadowOf(Looper.getMainLooper()).idle();
        }
        settle();
    }

    /** Scrolls the list with the given id, or the first list shown, until row N (from 0; -1: the last) is at its top. */
    public void scroll(String list, int position) {
        View view = list == null ? firstList() : find(list, false);
        if (!(view instanceof RecyclerView)) throw new IllegalArgumentException("No list");
        RecyclerView rv = (RecyclerView) view;
        int row = position < 0 ? rv.getAdapter().getItemCount() - 1 : position;
        if (rv.getLayoutManager() instanceof LinearLayoutManager) ((LinearLayoutManager) rv.getLayoutManager()).scrollToPositionWithOffset(row, 0);
        else rv.scrollToPosition(row);
        settle();
    }

    /** Picks row N (from 0) of the list with the given id, or of the first list shown. */
    public void row(String list, int position) {
        View view = list == null ? firstList() : find(list, false);
        if (view instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) view;
            rv.scrollToPosition(position);
            settle();
            RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
            if (holder == null) throw new IllegalArgumentException("No row " + position);
            holder.itemView.performClick();
        } else if (view instanceof AdapterView) {
            AdapterView<?> av = (AdapterView<?>) view;
            av.performItemClick(av.getChildAt(position - av.getFirstVisiblePosition()), position, av.getItemIdAtPosition(position));
        } else {
            throw new IllegalArgumentException("No list");
        }
        settle();
    }

    /** The back key, as the system gives it to the window in front: its press and its release. */
    public void back() {
        if (topDialog() != null || top() != null) {
            View window = root();
            window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        settle();
    }

    /** Sets a rating bar's stars as a user does, by touching the last of them. */
    public void rate(String target, float stars) {
        View view = find(target, false);
        if (!(view instanceof RatingBar)) throw new IllegalArgumentException("No rating bar: " + target);
        RatingBar bar = (RatingBar) view;
        touchable(bar, target);
        int width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        float x = bar.getPaddingLeft() + width * (stars - bar.getStepSize() / 2) / bar.getNumStars(), y = bar.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    public void drawer() {
        View view = all(root()).stream().filter(v -> v instanceof DrawerLayout).findFirst().orElse(null);
        if (view == null) throw new IllegalArgumentException("No drawer");
        DrawerLayout drawer = (DrawerLayout) view;
        drawer.openDrawer(GravityCompat.START, false);
        if (drawers.add(drawer)) {
            // No frames are drawn here, so a drawer's slide would never end: the time of the slide passes, then one frame ends it.
            drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
                @Override
                public void onDrawerStateChanged(int state) {
                    if (state != DrawerLayout.STATE_SETTLING) return;
                    drawer.post(() -> {
                        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
                        drawer.computeScroll();
                    });
                }
            });
        }
        settle();
    }

    /** Opens a link the way the system does: an ACTION_VIEW intent to whoever handles it. */
    public void link(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        open(intent);
        settle();
    }

    /** The user leaves for the home screen: the activity in front is paused and stopped. */
    public void home() {
        away = true;
        Activity a = top();
        for (ActivityController<? extends Activity> c : stack) {
            if (c.get() != a) continue;
            if (isResumed(a)) c.pause();
            if (isStarted(a)) c.stop();
        }
        settle();
    }

    /** How far later has moved the device's clocks: they start as the real ones. */
    private long ahead = Clock.setAhead(0);

    /**
     * Time passes on the device, without its passing here: the app's threads that sleep until their next round wake
     * at its start and again at its end, and between the two the device's clocks move on (its wall clock, and the
     * main thread's, running what was put off until then).
     */
    public void later(long millis) {
        wake();
        Clock.setAhead(ahead += millis);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        wake();
    }

    /** Wakes the app's threads that sleep, and runs the app until they sleep again. */
    private void wake() {
        Map<Thread, Long> woken = new java.util.HashMap<>();
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            if (asleep(t.getKey(), t.getValue())) {
                woken.put(t.getKey(), waits(t.getKey()));
                t.getKey().interrupt();
            }
        }
        // Each sleep counts as a wait of the thread, so a thread that sleeps again has more of them.
        until(() -> woken.entrySet().stream().allMatch(w -> !w.getKey().isAlive()
            || waits(w.getKey()) > w.getValue() && asleep(w.getKey(), w.getKey().getStackTrace())), 15000);
    }

    /** How often the thread has waited or slept. */
    private static long waits(Thread thread) {
        java.lang.management.ThreadInfo info = java.lang.management.ManagementFactory.getThreadMXBean().getThreadInfo(thread.getId());
        return info == null ? 0 : info.getWaitedCount();
    }

    private boolean asleep(Thread thread, StackTraceElement[] stack) {
        return !threadsBefore.contains(thread) && stack.length > 1 && "sleep".equals(stack[0].getMethodName())
            && stack[1].getClassName().startsWith(app.getPackageName() + ".");
    }

    /** Takes the network away (false) or gives it back (true): the connection the app reads, the system's broadcast, the server's reach. */
    public void network(boolean on) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (network == null) network = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(on ? network : null);
        Backend.start().reachable = on;
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
    }

    /**
     * The video in front plays to a moment. Robolectric's VideoView decodes nothing, so the device is the media: it
     * reports the video ready (of that length) when it is not playing, moves it to the moment and runs the player's
     * half-second tick. Played to its length, the video stops and reports its completion.
     */
    public void play(int ms, int lengthMs) throws IOException {
        VideoView video = null;
        for (View v : all(root())) if (v instanceof VideoView) video = (VideoView) v;
        ShadowVideoView player = shadowOf(video);
        MediaPlayer media = new MediaPlayer();
        if (player.getCurrentVideoState() != ShadowVideoView.START) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(player.getVideoURIString()), new ShadowMediaPlayer.MediaInfo(lengthMs, 0));
            media.setDataSource(player.getVideoURIString());
            media.prepare();
            player.getOnPreparedListener().onPrepared(media);
            settle();
        }
        video.seekTo(Math.min(ms, lengthMs));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        settle();
        if (ms >= lengthMs && video.isPlaying()) {
            video.pause();
            player.getOnCompletionListener().onCompletion(media);
            settle();
        }
    }

    /** Taps the N-th notification posted (from 0), as the screen numbers it: its content intent is sent. */
    public void notification(int index) throws Exception {
        StatusBarNotification shown = index < posted.size() ? notifications().get(posted.get(index)) : null;
        if (shown == null) throw new IllegalArgumentException("No notification " + index);
        open(shadowOf(shown.getNotification().contentIntent).getSavedIntent());
        settle();
    }

    /** The notifications shown, by tag and id; one not seen before is numbered next, as posted. */
    private Map<String, StatusBarNotification> notifications() {
        Map<String, StatusBarNotification> shown = new HashMap<>();
        StatusBarNotification[] active = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications();
        Arrays.sort(active, Comparator.comparingLong(StatusBarNotification::getPostTime));
        for (StatusBarNotification n : active) {
            String key = n.getTag() + "/" + n.getId();
            if (!posted.contains(key)) posted.add(key);
            shown.put(key, n);
        }
        return shown;
    }

    public void png(String file) throws IOException {
        View root = root();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    // ---- what the screen shows ----

    /** Visible texts with their view ids, then the open dialog, new toasts and new notifications. */
    public String screen() {
        StringBuilder out = new StringBuilder();
        Activity a = away ? null : top();
        out.append("== ").append(a == null ? (away ? "(home screen)" : "(no activity)") : a.getClass().getSimpleName());
        if (a instanceof AppCompatActivity && ((AppCompatActivity) a).getSupportActionBar() != null
            && ((AppCompatActivity) a).getSupportActionBar().getTitle() != null) {
            out.append(" — ").append(((AppCompatActivity) a).getSupportActionBar().getTitle());
        }
        out.append('\n');
        if (a != null) describe(a.getWindow().getDecorView(), out);
        Dialog dialog = away ? null : topDialog();
        if (dialog != null) {
            out.append("-- dialog\n");
            describe(dialog.getWindow().getDecorView(), out);
        }
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) out.append("-- toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        Map<String, StatusBarNotification> notifications = notifications();
        for (int i = 0; i < posted.size(); i++) {
            StatusBarNotification n = notifications.get(posted.get(i));
            if (n == null) {
                reported.remove(posted.get(i));
                continue;
            }
            Bundle extras = n.getNotification().extras;
            String text = extras.getCharSequence(Notification.EXTRA_TITLE) + " / " + extras.getCharSequence(Notification.EXTRA_TEXT);
            if (!text.equals(reported.put(posted.get(i), text))) out.append("-- notification ").append(i).append(": ").append(text).append('\n');
        }
        for (; outsideSeen < outside.size(); outsideSeen++) out.append("-- to another app: ").append(outside.get(outsideSeen)).append('\n');
        return out.toString();
    }

    /** What an intent for another app asks: its action, data and type, the addresses and the intent that a chooser wraps. */
    private static String outside(Intent intent) {
        Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        String[] to = intent.getStringArrayExtra(Intent.EXTRA_EMAIL);
        return intent.getAction() + " " + intent.getDataString() + " " + intent.getType()
            + (to == null ? "" : " to " + String.join(",", to)) + (inner == null ? "" : " (" + outside(inner) + ")");
    }

    private void describe(View root, StringBuilder out) {
        for (View v : all(root)) {
            if (v instanceof WebView && v.isShown()) out.append("  ").append(idName(v)).append(page((WebView) v)).append('\n');
            if (!(v instanceof TextView) || !v.isShown()) continue;
            CharSequence text = ((TextView) v).getText();
            String shown = text == null || text.length() == 0
                ? (v instanceof EditText && ((EditText) v).getHint() != null ? "(" + ((EditText) v).getHint() + ")" : null)
                : text.toString().replace('\n', ' ');
            if (shown == null) continue;
            out.append("  ").append(idName(v)).append(shown).append('\n');
        }
    }

    /** What a web view loaded: its address and the text of a page on the device (a file, or the HTML handed to it). */
    private static String page(WebView web) {
        ShadowWebView shadow = shadowOf(web);
        String url = shadow.getLastLoadedUrl(), html = null;
        if (shadow.getLastLoadDataWithBaseURL() != null) html = shadow.getLastLoadDataWithBaseURL().data;
        else if (shadow.getLastLoadData() != null) html = shadow.getLastLoadData().data;
        else if (url != null && url.startsWith("file:")) {
            try {
                html = new String(Files.readAllBytes(Paths.get(Uri.parse(url).getPath())), StandardCharsets.UTF_8);
            } catch (IOException e) {
                html = e.toString();
            }
        }
        String text = html == null ? "" : html.replaceAll("(?is)<(head|script|style)\\b.*?</\\1\\s*>", " ").replaceAll("<[^>]*>", " ")
            .replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&")
            .replaceAll("\\s+", " ").trim();
        return "(web " + (url == null ? "page" : url) + ") " + text;
    }

    private String idName(View v) {
        if (v.getId() == View.NO_ID) return "";
        try {
            return "[" + v.getResources().getResourceEntryName(v.getId()) + "] ";
        } catch (RuntimeException e) {
            return "";
        }
    }

    private Dialog topDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) if (shown.get(i).isShowing()) return shown.get(i);
        return null;
    }

    private View root() {
        Dialog dialog = topDialog();
        return dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    private View firstList() {
        for (View v : all(root())) if (v.isShown() && (v instanceof RecyclerView || v instanceof AdapterView)) return v;
        return null;
    }

    /** A shown view by "@id" name, else by its text, else (for fields) by its hint; "#2" after either: the second of them. */
    private View find(String target, boolean field) {
        List<View> views = all(root());
        Matcher nth = Pattern.compile("(.+)#(\\d+)").matcher(target);
        int skip = nth.matches() ? Integer.parseInt(nth.group(2)) - 1 : 0;
        if (nth.matches()) target = nth.group(1);
        if (target.startsWith("@")) {
            for (View v : views) if (v.isShown() && ("[" + target.substring(1) + "] ").equals(idName(v)) && skip-- == 0) return v;
            return null;
        }
        for (View v : views) {
            if (!v.isShown() || !(v instanceof TextView)) continue;
            TextView t = (TextView) v;
            if (field && t instanceof EditText && t.getHint() != null && target.equalsIgnoreCase(t.getHint().toString()) && skip-- == 0) return v;
            if (!field && target.equalsIgnoreCase(String.valueOf(t.getText()).trim()) && skip-- == 0) return v;
        }
        for (View v : views) {
            if (v.isShown() && v.getContentDescription() != null && target.equalsIgnoreCase(v.getContentDescription().toString()) && skip-- == 0) return v;
        }
        return null;
    }

    private static List<View> all(View root) {
        List<View> views = new ArrayList<>();
        collect(root, views);
        return views;
    }

    private static void collect(View v, List<View> views) {
        views.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), views);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
