package com.welvovik.astrochat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Context;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;

import com.android.volley.RequestQueue;
import com.payu.payuui.Activity.PayUBaseActivity;
import com.welvovik.astrochat.Utilities.ApplicationClass;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.Utilities.GlobalBus;
import com.welvovik.astrochat.video.ConnectActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.atomic.AtomicInteger;

import backend.Backend;

/**
 * Drives the app as Android would under Robolectric, against the backend stand-in: starts activities from
 * intents, follows the activities they start, and lets the main looper and the network settle.
 */
public final class AppDriver {
    public static Backend backend;
    /** Requests on the app's Volley queue that have not been answered on the main thread yet. */
    private static final AtomicInteger pending = new AtomicInteger();
    private static ActivityController<? extends Activity> current;

    private AppDriver() {
    }

    /**
     * A fresh backend stand-in from its seed and the setting that points the app at it; then what a device has
     * and Robolectric doesn't: an ANDROID_ID, and the content providers of the manifest started with the app.
     */
    public static Backend start() throws Exception {
        // A test is a fresh start of the app's process: nothing of an earlier test's screens, websocket, event bus,
        // local broadcasts or start-up flags carries over (Robolectric keeps the app's static fields between tests).
        ConnectActivity.socketDisconnectLogOut();
        Field bus = GlobalBus.class.getDeclaredField("mbus");
        bus.setAccessible(true);
        bus.set(null, EventBus.builder().build());
        Constants.isForceUpdate = Constants.isNormalUpdate = Constants.showPromoCodePopUp = false;
        Constants.landingScreen = null;
        Field localBroadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        localBroadcasts.setAccessible(true);
        localBroadcasts.set(null, null);
        if (backend != null) backend.stop();
        backend = Backend.launch();
        System.setProperty("astrochat.backend", backend.base());
        current = null;
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
        for (ProviderInfo provider : info.providers)
            Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
        pending.set(0);
        ((ApplicationClass) app).getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) pending.incrementAndGet();
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) pending.decrementAndGet();
        });
        return backend;
    }

    /** Signs in the seed's user 101 as the sign-in screen stores a user. */
    public static void signIn() {
        Context context = RuntimeEnvironment.getApplication();
        Constants.setToken(context, "tok-101");
        Constants.setusertype(context, "2");
        Constants.setUserInfo(context, "101", true);
        Constants.setUserInfoName(context, "Priya");
    }

    /** A fresh start with the seed's user 101 signed in and the tour taken. */
    public static Backend startSignedIn() throws Exception {
        start();
        signIn();
        Constants.setTourTakenStatus(RuntimeEnvironment.getApplication(), true);
        return backend;
    }

    /** The PayU checkout stand-in the app started last (it finishes at once with its answer), once watchCheckout has run. */
    public static Activity checkout;

    /** Keeps in checkout each PayU checkout stand-in the app starts from now on. */
    public static void watchCheckout() {
        checkout = null;
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) {
                if (a instanceof PayUBaseActivity) checkout = a;
            }
            public void onActivityStarted(Activity a) {}
            public void onActivityResumed(Activity a) {}
            public void onActivityPaused(Activity a) {}
            public void onActivityStopped(Activity a) {}
            public void onActivitySaveInstanceState(Activity a, Bundle b) {}
            public void onActivityDestroyed(Activity a) {}
        });
    }

    /** Runs the main looper (its clock moving on) until the network has been quiet for a while. */
    public static void settle() {
        int quiet = 0;
        for (int round = 0; round < 400 && quiet < 6; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            quiet = pending.get() == 0 && (backend == null || backend.quiet(50)) ? quiet + 1 : 0;
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts what an intent names (or what its action and data resolve to), then follows the screens it opens. */
    public static Activity launch(Intent intent) {
        if (intent.getComponent() == null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        }
        start(intent);
        return follow();
    }

    /** Starts the screens the app asked for, one after the other, until it asks for none; returns the last. */
    public static Activity follow() {
        for (int i = 0; i < 20; i++) {
            settle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null && current != null) next = shadowOf(current.get()).getNextStartedActivity();
            if (next == null) break;
            start(next);
        }
        return current == null ? null : current.get();
    }

    @SuppressWarnings("unchecked")
    private static void start(Intent intent) {
        ActivityController<? extends Activity> previous = current;
        if (previous != null && !previous.get().isFinishing()) previous.pause().stop();
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            current = Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (previous != null && previous.get().isFinishing()) previous.destroy();
    }

    /** The text of every shown TextView of the activity, then of a dialog it shows, one per line. */
    public static String visibleText(Activity activity) {
        StringBuilder text = new StringBuilder();
        collect(activity.getWindow().getDecorView(), text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            text.append("[dialog]\n");
            collect(dialog.getWindow().getDecorView(), text);
        }
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            text.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), text);
    }

    public static void screenshot(Activity activity, File png) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
