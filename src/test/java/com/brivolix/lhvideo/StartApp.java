/*
 * Launches the app's launcher activity under Robolectric against the local API server that the
 * base class starts, and reports what it shows. It prints the on-screen class and every visible
 * non-empty text. It then draws the window, and any dialog still showing, into one 480×800 bitmap
 * and saves it as a PNG. draw lays a view out at that size and centres it vertically when it is
 * shorter, and printTexts walks the view tree depth first.
 */
package com.brivolix.lhvideo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): Robolectric is the app's host here. Starts the server stand-in,
 * points the app at it, launches the app through its MAIN/LAUNCHER intent, prints what is on
 * screen and writes target/start-screen.png. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        // getLaunchIntentForPackage resolves the manifest's launcher entry; the component lookup
        // below needs one to be declared.
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // setup runs create, start, resume and visible, so the first screen is laid out before it
        // is inspected.
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        // Runs work the activity posted to the main looper during start-up, so its effects show
        // before printing.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Server: " + server.baseUrl());
        System.out.println("On screen: " + activity.getClass().getName());
        printTexts(activity.getWindow().getDecorView());
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(activity.getWindow().getDecorView(), canvas);
        // getLatestDialog returns the last dialog created, which may already be dismissed; hence
        // the isShowing check.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            printTexts(dialog.getWindow().getDecorView());
            // The dialog is drawn onto the same canvas after the activity, so it sits on top as it
            // would on a device.
            draw(dialog.getWindow().getDecorView(), canvas);
        }
        // The path is relative to the working directory, and the target folder must already exist,
        // or FileOutputStream throws.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The quality argument is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath());
    }

    private static void draw(View view, Canvas canvas) {
        // The width is fixed at 480 and the height is at most 800, so a dialog's decor view
        // measures to the height of its content.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        // Example: a 300-pixel-high dialog gets top = (800 - 300) / 2 = 250 and is drawn centred;
        // a full-height activity view gets no shift.
        int top = (800 - view.getMeasuredHeight()) / 2;
        view.layout(0, 0, 480, view.getMeasuredHeight());
        // save and restore keep this translation from carrying into the next draw on the shared
        // canvas.
        canvas.save();
        canvas.translate(0, view.getMeasuredHeight() < 800 ? top : 0);
        view.draw(canvas);
        canvas.restore();
    }

    private static void printTexts(View view) {
        // Invisible and gone branches are skipped whole, since none of their children can be on
        // screen.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
