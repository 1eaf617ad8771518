/*
 * Opens the app twice, follows the screens it starts up to ten times until MainActivity, and
 * prints and snapshots that screen.
 */
package com.fenrezo.stub;

import android.app.Activity;

import org.junit.Test;

import java.io.File;

/**
 * The start of the app, not a test: `mvn test -Dtest=AppStart` (README). Robolectric is the app's host here.
 * It starts the stand-in backend, lets Robolectric create the Application named in the manifest, starts the
 * activity that the manifest's MAIN/LAUNCHER filter names (twice, as a user who opens it again after the
 * first-run screen), follows each activity and service the app starts
 * (as Android would) until the main screen has loaded, prints every screen it reaches with its visible
 * texts and writes a PNG of the last one to target/start.png.
 */
public class AppStart extends AppHost {
    @Test
    public void start() throws Exception {
        Activity screen = follow(launch(), 1500);
        System.out.println("-- the user opens the app a second time");
        screen = launch();
        for (int i = 0; i < 10 && !screen.getClass().getSimpleName().equals("MainActivity"); i++) {
            screen = follow(screen, 1500);
        }
        pump(4000);
        print(screen);
        File png = new File("target/start.png");
        snapshot(screen, png);
        System.out.println("screenshot: " + png.getAbsolutePath());
    }
}
