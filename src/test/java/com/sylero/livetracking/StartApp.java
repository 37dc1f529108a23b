/*
 * Launches the activity the manifest marks as launcher, built from the same launch intent the
 * package manager gives out. It then reports what that activity shows. Visible, non-empty texts
 * are printed to standard output, and the window is drawn into a bitmap saved as a PNG. Native
 * graphics mode makes that draw produce real pixels.
 */
package com.sylero.livetracking;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command (`mvn -q test -Dtest=StartApp`; surefire's default run skips it):
 * starts the launcher activity of the manifest under Robolectric with the stand-ins of stubs/,
 * prints the screen it reached and writes target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Reuses BuyPremiumActivityTest's store setup before anything starts, so the launched
        // activity sees the same store state as that test.
        BuyPremiumActivityTest.installStore();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // The launcher is resolved from the manifest rather than named here, so changing the
        // launcher activity needs no edit in this file. If the manifest declares no launcher, this
        // is null and the next line throws.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        // asSubclass throws ClassCastException if the launcher class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs every task queued on the main looper, so the texts and screenshot include work
        // posted during startup.
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        System.out.println("Started " + launcher.getSimpleName() + " (" + activity.getTitle() + ")");
        printTexts(root);

        // The bitmap takes the decor view's laid-out size from setup(). A zero width or height
        // would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and the target directory must
        // already exist.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start-screen.png");
    }

    /**
     * Walks the tree depth-first in child order. A view that is not VISIBLE cuts off its whole
     * subtree. TextViews, buttons included, print only when their text is non-empty.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
