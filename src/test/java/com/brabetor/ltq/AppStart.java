/*
 * Walks the app's screens under Robolectric instead of asserting. It starts a PortalServer, binds
 * OpenVPNService's binder for the app, then builds each started activity in turn, settles the main
 * looper and dumps the screen. Control passes from one screen to the next through Robolectric's
 * record of started activities, up to eight screen numbers. settle, show and texts share no state
 * beyond the files and output they write.
 */
package com.brabetor.ltq;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.brabetor.ltq.activity.HomeActivity;
import com.brabetor.ltq.activity.LoginActivity;
import com.brabetor.ltq.activity.VideoSplashActivity;
import com.brabetor.que.R;

import de.blinkt.openvpn.core.OpenVPNService;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

/**
 * What ./start runs (not part of `mvn test`): the portal stand-in on 127.0.0.1, then the launcher
 * activity under Robolectric, following each activity the app starts; prints every screen's visible
 * texts and saves a PNG of it under target/screens/; on the home screen it picks the menu's first
 * item. With -Dstart.login="URL USER PASS" it types those into the login screen and presses its button.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        // Empty by default, which leaves the login screen untouched.
        String login = System.getProperty("start.login", "").trim();
        // The port comes from -Dstart.port, or 8790 when unset; the finally block stops the server
        // even if a screen throws.
        PortalServer portal = PortalServer.start(Paths.get("stubs/portal/data"), Integer.getInteger("start.port", 8790));
        System.out.println("Portal stand-in on " + portal.url());
        try {
            // the host binds OpenVPNService as Android would: HomeActivity gets the service's own binder
            Application app = RuntimeEnvironment.getApplication();
            Intent vpn = new Intent(app, OpenVPNService.class).setAction("de.blinkt.openvpn.START_SERVICE");
            // Registers the service's own binder for this intent, so a bindService call with it
            // receives that binder.
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(vpn, new ComponentName(app, OpenVPNService.class),
                    Robolectric.buildService(OpenVPNService.class, vpn).create().get().onBind(vpn));
            Intent next = new Intent(app, VideoSplashActivity.class);
            // next becomes null once an activity starts nothing. The screen counter also caps the
            // walk, and extra screens shown for one activity advance it too.
            for (int screen = 1; next != null && screen <= 8; screen++) {
                Activity activity = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                settle(activity);
                if (activity instanceof LoginActivity && !login.isEmpty()) {
                    // The blank login screen gets its own number, and the filled screen after
                    // login gets the next one.
                    show(activity, screen++);
                    // Split on whitespace into URL, username and password; fewer than three parts
                    // throws on the array access.
                    String[] parts = login.split("\\s+");
                    ((EditText) activity.findViewById(R.id.edtUrl)).setText(parts[0]);
                    ((EditText) activity.findViewById(R.id.edtUsername)).setText(parts[1]);
                    ((EditText) activity.findViewById(R.id.edtPassword)).setText(parts[2]);
                    activity.findViewById(R.id.btnLogin).performClick();
                    System.out.println("typed " + parts[0] + " / " + parts[1] + " and pressed Login");
                    settle(activity);
                }
                show(activity, screen);
                if (activity instanceof HomeActivity) {
                    // the home screen's first menu item, as a user would pick it
                    ((RecyclerView) activity.findViewById(R.id.rvMenu)).findViewHolderForAdapterPosition(0).itemView.performClick();
                    System.out.println("pressed the menu's first item");
                    settle(activity);
                    show(activity, ++screen);
                }
                // Takes and removes the activity this one started, and the loop builds it next
                // from that intent.
                next = shadowOf(activity).getNextStartedActivity();
            }
        } finally {
            portal.stop();
        }
    }

    /** Runs the main looper for a few seconds, so background work can answer, or until an activity is started. */
    private static void settle(Activity activity) throws InterruptedException {
        // Up to 40 rounds of 100 ms, about four seconds, ending early once an activity start is
        // waiting; peek leaves that start for getNextStartedActivity.
        for (int i = 0; i < 40 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // A final idle runs tasks posted during the last sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void show(Activity activity, int screen) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + String.join(" | ", texts(root, new ArrayList<>())));
        // Only the latest dialog and toast are looked at, so earlier ones are not printed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("   dialog: " + String.join(" | ", texts(dialog.getWindow().getDecorView(), new ArrayList<>())));
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast.getView() != null) {
            System.out.println("   toast: " + String.join(" | ", texts(toast.getView(), new ArrayList<>())));
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        // For example, screen 3 on HomeActivity saves 03-HomeActivity.png, and reruns overwrite
        // files of the same name.
        File png = new File(dir, String.format("%02d-%s.png", screen, activity.getClass().getSimpleName()));
        // Each side is at least 1 because createBitmap rejects a zero size, as a window not yet
        // laid out would give.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + png);
    }

    private static List<String> texts(View view, List<String> out) {
        // Hidden views and everything under them are skipped, so only what is on screen is
        // collected.
        if (!view.isShown()) {
            return out;
        }
        // Empty texts are left out; texts are collected depth-first, each parent before its
        // children.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
