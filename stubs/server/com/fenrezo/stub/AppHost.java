package com.fenrezo.stub;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.telephony.TelephonyManager;

import com.zhy.http.okhttp.request.RequestCall;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric host for the app, shared by the start (AppStart) and the tests: it starts the stand-in backend
 * and points the JVM's HTTP proxy at it, gives the device an IMEI as a phone has, starts activities and
 * services as Android does, and reads what a screen shows. Not the app's code.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public abstract class AppHost {
    public static StubServer server;
    /** The running services of this test's application, one per class. */
    private static final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    private static int startId;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Until networkBack, the app's requests reach a network that answers nothing: they stay pending. */
    public static ServerSocket silentNetwork() throws Exception {
        ServerSocket silent = new ServerSocket(0);
        System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
        Field client = RequestCall.class.getDeclaredField("client");   // its kept-alive connections go to the stand-in
        client.setAccessible(true);
        ((OkHttpClient) client.get(null)).connectionPool().evictAll();
        return silent;
    }

    /** Points the proxy at the stand-in again and closes the silent network, so that its pending requests fail. */
    public static void networkBack(ServerSocket silent) throws IOException {
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        silent.close();
    }

    @Before
    public void phone() {
        services.clear();
        System.setProperty("http.proxyPort", String.valueOf(server.port()));   // a test that failed on a silent network left it
        TelephonyManager tm = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        shadowOf(tm).setDeviceId("860000000000001");
    }

    /** Starts the activity that the manifest names as MAIN/LAUNCHER, as the launcher does. */
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
        main.setClassName(app, info.activityInfo.name);
        return start(main);
    }

    /** Creates, starts and resumes the activity of an intent, as Android does for a started activity. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        print(activity);
        return activity;
    }

    /**
     * Lets the app run for ms (its clock and the real one), then opens the next activity it started, if any.
     * An APK handed to the installer is installed, as after the user's tap on Install.
     */
    public static Activity follow(Activity from, long ms) throws Exception {
        pump(ms);
        Intent next = nextStarted(from);
        while (next != null && next.getComponent() == null) {
            System.out.println("-> another app: " + next);
            if (Intent.ACTION_VIEW.equals(next.getAction()) && next.getData() != null && next.getData().getPath().endsWith(".apk")) {
                install(next.getData().getPath());
            }
            next = nextStarted(from);
        }
        return next == null ? from : start(next);
    }

    /**
     * The part of Android's installer that the user's tap on Install starts: reads the archive and installs it
     * in Robolectric's package manager, its first activity as the launcher's. Null when the file is no package.
     */
    public static PackageInfo install(String apk) throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apk, PackageManager.GET_ACTIVITIES);
        if (info == null || info.activities == null) {
            System.out.println("-> the installer: no package in " + apk);
            return null;
        }
        info.applicationInfo.sourceDir = apk;
        info.applicationInfo.publicSourceDir = apk;
        // Android's launcher lists the activity whose manifest filter is MAIN/LAUNCHER; here the
        // archive's first activity gets that filter, whatever its manifest says.
        ComponentName main = new ComponentName(info.packageName, info.activities[0].name);
        info.activities = null; // registered below, with the launcher's filter
        installPackage(info, main);
        System.out.println("-> installed " + info.packageName + " (" + info.applicationInfo.loadLabel(pm) + ") from " + apk);
        return info;
    }

    /** Installs a package in Robolectric's package manager with main as its launcher activity. */
    public static void installPackage(PackageInfo info, ComponentName main) throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).installPackage(info);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addActivityIfNotPresent(main);
        shadowOf(pm).addIntentFilterForActivity(main, launcher);
    }

    /** The next activity intent that an activity or the application started, or null. */
    public static Intent nextStarted(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next != null ? next : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Runs the main looper for ms, letting background threads (network, downloads) answer. As Android does, it
     * creates a service at its first start, sends each next start to the running one, and destroys it when the
     * app stops it or it stops itself.
     */
    @SuppressWarnings("unchecked")
    public static void pump(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        Application app = RuntimeEnvironment.getApplication();
        do {
            idle(50);
            Intent service;
            // Started services are created and run only here, between looper slices, not as soon
            // as the main thread reaches them as on Android.
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(service.getComponent().getClassName());
                ServiceController<? extends Service> running = services.get(cls);
                if (running == null) services.put(cls, running = Robolectric.buildService(cls, service).create());
                running.withIntent(service).startCommand(0, ++startId);
            }
            while ((service = shadowOf(app).getNextStoppedService()) != null) {
                ServiceController<? extends Service> stopped = services.remove(Class.forName(service.getComponent().getClassName()));
                if (stopped != null) stopped.destroy();
            }
            for (Iterator<ServiceController<? extends Service>> it = services.values().iterator(); it.hasNext(); ) {
                ServiceController<? extends Service> running = it.next();
                if (shadowOf(running.get()).isStoppedBySelf()) {
                    it.remove();
                    running.destroy();
                }
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /**
     * Runs the main looper's tasks a task at a time until its clock has moved ms. On a device each pass of the
     * looper takes time: a task that posts itself again at once (a scroll that waits for its time to pass) has
     * the clock moved 1 ms after every 16 runs at one instant.
     */
    private static void idle(long ms) {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + ms, instant = -1;
        int runs = 0;
        while (true) {
            long now = SystemClock.uptimeMillis();
            if (!main.isIdle()) {
                if (now != instant) {
                    instant = now;
                    runs = 0;
                }
                if (++runs > 16) {
                    ShadowSystemClock.advanceBy(Duration.ofMillis(1));
                } else {
                    main.runOneTask();
                }
                continue;
            }
            if (now >= end) return;
            long next = main.getNextScheduledTaskTime().toMillis();
            ShadowSystemClock.advanceBy(Duration.ofMillis((next > now && next < end ? next : end) - now));
        }
    }

    /** Prints the activity's name and the texts a user sees on it. */
    public static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + texts(activity.getWindow().getDecorView()));
    }

    /** The texts of the shown TextViews (and Buttons) under a view, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    /** The first shown TextView under v whose text is text, or null. */
    public static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void snapshot(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
