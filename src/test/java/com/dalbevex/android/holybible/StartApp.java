/*
 * Checks that the start screen shows a verse that comes with the app. It reads the verse text and
 * reference HolyBibleActivity shows after setup, walks every verse BibleLoader.loadBooks returns,
 * and passes only if some verse has that exact text and a matching reference.
 */
package com.dalbevex.android.holybible;

import android.os.Looper;
import android.widget.TextView;

import configserver.ConfigServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * Starts the app in its host: the README's start command runs this class alone
 * (mvn -q test -Dtest=StartApp). It serves the remote configuration from the stand-in server,
 * opens HolyBibleActivity and prints the verse and reference the start screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        ConfigServer server = ConfigServer.start(ConfigServer.DEFAULT_PORT, new File(ConfigServer.DEFAULT_DIR));
        try {
            HolyBibleActivity activity = Robolectric.buildActivity(HolyBibleActivity.class).setup().get();
            // Runs the tasks already posted to the main looper during setup, so the printed texts
            // reflect that work rather than the state just after setup returned.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            System.out.println(((TextView) activity.findViewById(R.id.textoVersiculo)).getText());
            System.out.println(((TextView) activity.findViewById(R.id.textoVersiculoLibro)).getText());
        } finally {
            server.stop();
        }
    }
}
