package com.welvovik.astrochat;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (README): with the backend stand-in up, starts the app as the launcher would, or the deep
 * link -Duri=..., or the activity -Dactivity=.activities.X with -Dextras=key=value,...; -DsignedIn=true starts
 * with the seed's user signed in. Follows the screens it opens, prints the resting screen's text and writes
 * target/screen.png (or -Dscreen=FILE).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(StartApp.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        AppDriver.start();
        if (Boolean.getBoolean("signedIn")) AppDriver.signIn();
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent;
        if (System.getProperty("uri") != null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(System.getProperty("uri")));
        } else if (System.getProperty("activity") != null) {
            String name = System.getProperty("activity");
            intent = new Intent().setClassName(packageName, name.startsWith(".") ? packageName + name : name);
        } else {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
        }
        String extras = System.getProperty("extras", "");
        for (String pair : extras.isEmpty() ? new String[0] : extras.split(",")) {
            String[] kv = pair.split("=", 2);
            intent.putExtra(kv[0], kv.length > 1 ? kv[1] : "");
        }
        Activity screen = AppDriver.launch(intent);
        System.out.println("=== " + screen.getClass().getName());
        System.out.print(AppDriver.visibleText(screen));
        File png = new File(System.getProperty("screen", "target/screen.png"));
        AppDriver.screenshot(screen, png);
        System.out.println("=== screenshot: " + png.getAbsolutePath());
    }
}
