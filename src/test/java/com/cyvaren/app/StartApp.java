package com.cyvaren.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import schoolserver.SchoolServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of starting the app (see README, "Start"): starts the stand-in school server unless
 * -Dcyvaren.server names one, optionally signs in a seeded user (-Dstart.user=parent|teacher), launches
 * SplashActivity, lets it route, prints the screen it reached with its texts and saves a picture of it.
 * Kept out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        SchoolServer server = null;
        if (System.getProperty("cyvaren.server") == null) {
            server = SchoolServer.start(0);
            System.setProperty("cyvaren.server", server.getBaseUrl());
        }
        // the manifest's content provider that the phone would create
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        String user = System.getProperty("start.user", "");
        if (user.equals("parent")) {
            ServerBackedTest.signIn("student", "student123", true);
        } else if (user.equals("teacher")) {
            ServerBackedTest.signIn("teacher", "teacher123", false);
        }
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        long end = System.currentTimeMillis() + 15000;
        while (shadowOf(activity).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        Activity reached = ServerBackedTest.next(activity);
        // let the screen load, and its list animations run to their end
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(100);
        }
        System.out.println("Reached: " + reached.getClass().getName());
        System.out.println(ServerBackedTest.allText(reached));
        View root = reached.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        stopAnimations(root);
        root.draw(new Canvas(bitmap));
        File out = new File("target/start-screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Picture: " + out.getAbsolutePath());
        if (server != null) {
            server.stop();
        }
    }

    /** A picture shows the end of the list animations, which start only at a screen's first drawing. */
    private static void stopAnimations(View view) {
        view.clearAnimation();
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            group.setLayoutAnimation(null);
            for (int i = 0; i < group.getChildCount(); i++) {
                stopAnimations(group.getChildAt(i));
            }
        }
    }
}
