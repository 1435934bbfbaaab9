/*
 * Every wait is the main looper advanced in 100 ms steps while t stays below launch.ms, so a value
 * that is not a multiple of 100 rounds up: 250 gives steps at 0, 100 and 200, which is 300 ms. The
 * started activity is the first match for this package's launcher intent. At most one activity it
 * starts is followed, and the taps, the printed view tree and the bitmap drawn from the decor view
 * all use whichever activity ends up on top.
 */
package com.dravoro.lucky;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program as a user would, with the API and VPN server stand-ins running: the manifest's MAIN/LAUNCHER
 * activity, with the main looper running for -Dlaunch.ms (default 3000), taps the views named in
 * -Dlaunch.tap (ids, comma-separated, each followed by another launch.ms), then prints the screen and
 * saves target/screenshots/launch.png. The app is created after the API stand-in has started.
 * Run by the README's start command; not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi", application = App.class,
        shadows = {standin.vpn.ShadowVpnServiceBuilder.class, standin.vpn.ShadowLocalSocketImpl.class})
public class Launch {

    @Test
    public void launch() throws Exception {
        // This starts before the application is first touched on the next line, so App is created
        // with it already running.
        standin.api.ApiStandIn.startShared();
        android.content.Context context = RuntimeEnvironment.getApplication();
        standin.vpn.VpnServerStandIn.startShared(context);
        // An installed app is signed; MainActivity logs its first signature.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures =
                new android.content.pm.Signature[]{new android.content.pm.Signature("00")};
        // The device is on a Wi-Fi network that has passed the system's check
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        // The capabilities are attached to the network that getActiveNetwork returns, so code
        // asking about the active network sees Wi-Fi, internet and validated.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        // The intent is limited to this package, so a launcher activity of another installed app
        // is not matched.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) {
            System.out.println("[launch] the manifest names no launcher activity yet");
            return;
        }
        // When there are several launcher activities, only the first match is started.
        String name = found.get(0).activityInfo.name;
        System.out.println("[launch] starting " + name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        // Makes the launcher intent explicit so that it names the class being built.
        main.setClassName(context, name);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, main).setup();
        long ms = Long.getLong("launch.ms", 3000);
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        Activity top = controller.get();
        // Only one hop is followed, and an activity started by the second one is not looked at.
        Intent next = shadowOf(top).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            System.out.println("[launch] " + name + " started " + next.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> nextCls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            // The new activity's controller is not kept, only the activity itself, which becomes
            // the one tapped and printed.
            top = Robolectric.buildActivity(nextCls, next).setup().get();
            for (long t = 0; t < ms; t += 100) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
        }
        View root = top.getWindow().getDecorView();
        // With no property set, the default empty string splits into one empty entry, which the
        // check below skips.
        for (String tap : System.getProperty("launch.tap", "").split(",")) {
            if (tap.isEmpty()) continue;
            // Ids are resolved by name in the app's package and searched only in the top
            // activity's decor view, so views in other windows such as popups are not found.
            View view = root.findViewById(top.getResources().getIdentifier(tap, "id", top.getPackageName()));
            System.out.println("[launch] tap " + tap + (view == null ? ": not on screen" : ""));
            if (view == null) continue;
            view.performClick();
            for (long t = 0; t < ms; t += 100) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
        }
        // The toast part is added only when some toast has been shown.
        System.out.println("[launch] on screen: " + top.getClass().getName()
                + (ShadowToast.getLatestToast() == null ? "" : ", last toast \"" + ShadowToast.getTextOfLatestToast() + "\""));
        print(root, "  ");
        // Each side is at least 1, since createBitmap rejects a width or height of 0, such as a
        // decor view that was never laid out would have.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        // Drawing produces real pixels because the class runs in native graphics mode.
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/launch.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("[launch] screenshot: " + out.getAbsolutePath());
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // Only positive ids get a name, and ids at or below 0, NO_ID among them, print none.
        String id = view.getId() != View.NO_ID && view.getId() > 0 ? safeName(view) : "";
        // Any TextView subclass, such as a Button, also prints its text in quotes.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }

    private static String safeName(View view) {
        try {
            return " #" + view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }
}
