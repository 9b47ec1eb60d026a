package com.welvovik.astrochat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import backend.Backend;

/**
 * Drives the app as Android would under Robolectric, against the backend stand-in: starts activities from
 * intents, follows the activities they start, and lets the main looper and the network settle.
 */
public final class AppDriver {
    public static Backend backend;
    private static ActivityController<? extends Activity> current;

    private AppDriver() {
    }

    /** A fresh backend stand-in from its seed, and the setting that points the app at it. */
    public static Backend startBackend() throws IOException {
        if (backend != null) backend.stop();
        backend = Backend.launch();
        System.setProperty("astrochat.backend", backend.base());
        current = null;
        return backend;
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
            quiet = backend == null || backend.quiet(120) ? quiet + 1 : 0;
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
