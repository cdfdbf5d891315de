/*
 * Starts the app as the launcher does, from the package's launch intent, and checks that starting
 * SplashActivity has unpacked the bundled first pen into files/res/first and that following it
 * reaches HomeActivity with its start button shown.
 */
package judi.com.kottlinbase;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import judi.com.kottlinbase.ui.home.HomeActivity;
import judi.com.kottlinbase.ui.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherUnpacksFirstPenAndOpensHome() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("judi.com.pencil");
        SplashActivity splash = AppDriver.start(SplashActivity.class, launch);
        assertTrue(new File(splash.getFilesDir(), "res/first/data.json").exists());
        assertTrue(new File(splash.getFilesDir(), "res/first/thumb.jpg").exists());
        assertTrue(AppDriver.follow(splash, HomeActivity.class).findViewById(judi.com.pencil.R.id.btnStart).isShown());
    }
}
