package com.zoho.inbox.insight.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zoho.inbox.insight.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The program's start (the README's start command; not a test, so the suite skips it): the
 * launcher through the real manifest and Application class, the sign-in stand-in's chooser picking
 * the test account, the first sync from the local mail server and the landing screen. Started
 * services are handed their intents as the host would. Prints the landing screen's visible text
 * and draws it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws IOException {
        Activity landing = TestEnv.signInAndSync();
        runStartedServices();

        View screen = landing.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        visibleText(screen, text);
        System.out.println("== " + landing.getClass().getSimpleName() + " ==\n" + text + "== target/start.png ==");

        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Runs each service the app started, as the host would, until none is left, then lets the screen settle. */
    private static void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                ServiceController<? extends Service> service = Robolectric.buildService(cls, intent).create().startCommand(0, 1);
                TestEnv.waitUntil(() -> shadowOf(service.get()).isStoppedBySelf());
                service.destroy();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
        long settled = System.currentTimeMillis() + 1500;
        TestEnv.waitUntil(() -> System.currentTimeMillis() > settled);
    }

    /** The text of every shown TextView (buttons and the toolbar's title too), one a line, in view order. */
    private static void visibleText(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence shown = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
            if (shown != null && shown.length() > 0) {
                out.append(tv.getText().length() > 0 ? "" : "(hint) ").append(shown).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                visibleText(group.getChildAt(i), out);
            }
        }
    }
}
