/*
 * Exercises the home screen and the screens it leads to: storage permission handling, the image
 * picker, opening shared images, the new-pen badge driven by a market file, saved sketches, rate,
 * policy and other-app links, and the exit dialogs. Every test but the share and repeat-start
 * cases reaches home by launching splash and following it, and the click helper idles the main
 * looper so posted work runs before assertions. serveMarket writes a market JSON under the
 * per-test temporary folder and sets the remote-config property that points at it. tearDown clears
 * that property so later tests see no market setting.
 */
package judi.com.kottlinbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import judi.com.kottlinbase.ui.home.HomeActivity;
import judi.com.kottlinbase.ui.home.OtherAppDialog;
import judi.com.kottlinbase.ui.other.OtherAppActivity;
import judi.com.kottlinbase.ui.pen.PencilActivity;
import judi.com.kottlinbase.ui.picker.ImagePickerActivity;
import judi.com.kottlinbase.ui.rate.RateActivity;
import judi.com.kottlinbase.ui.result.ResultDetailActivity;
import judi.com.kottlinbase.ui.save.SaveResultActivity;
import judi.com.kottlinbase.ui.splash.SplashActivity;
import judi.com.pencil.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Index 0 is the read permission and index 1 the write permission; tests check both positions
     * of the request.
     */
    private static final String[] STORAGE = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @Before
    public void setUp() {
        System.setProperty("firebase.storage.dir", storage.getRoot().getPath());
    }

    @After
    public void tearDown() {
        System.clearProperty("firebase.remoteconfig.pencil_pen_market");
    }

    private static HomeActivity home() {
        SplashActivity splash = AppDriver.start(SplashActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        return AppDriver.follow(splash, HomeActivity.class);
    }

    private static void click(View view) {
        view.performClick();
        // Idling runs whatever the click posted, such as starting activities or showing dialogs,
        // before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static TextView latestDialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.findViewById(R.id.tvMessage);
    }

    @Test
    public void pickWithPermissionOpensPickerWhoseImageOpensEditor() {
        grantStorage();
        HomeActivity home = home();
        click(home.findViewById(R.id.btnStart));
        ImagePickerActivity picker = AppDriver.follow(home, ImagePickerActivity.class);
        // The picker asks the system for any image through GET_CONTENT and waits for the result.
        Intent ask = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, ask.getAction());
        assertEquals("image/*", ask.getType());
        Uri image = Uri.parse("content://media/external/images/media/7");
        // Returning a content URI makes the picker start the editor with that URI as a string
        // extra and finish itself.
        shadowOf(picker).receiveResult(ask, Activity.RESULT_OK, new Intent().setData(image));
        Intent editor = next(picker);
        assertEquals(PencilActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(image.toString(), editor.getStringExtra("arg_origin_uri"));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void cancelledPickerGoesBackToHome() {
        grantStorage();
        HomeActivity home = home();
        click(home.findViewById(R.id.btnStart));
        ImagePickerActivity picker = AppDriver.follow(home, ImagePickerActivity.class);
        Intent ask = next(picker);
        shadowOf(picker).receiveResult(ask, Activity.RESULT_CANCELED, null);
        assertTrue(picker.isFinishing());
        // After a cancelled pick, nothing besides the GET_CONTENT request was started.
        assertNull(next(picker));
    }

    @Test
    public void sharedImageOpensEditor() {
        grantStorage();
        Uri image = Uri.parse("content://media/external/images/media/9");
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, image)
                .setClass(RuntimeEnvironment.getApplication(), HomeActivity.class);
        // A SEND intent carrying an image stream makes home open the editor at once with the
        // stream URI.
        HomeActivity home = AppDriver.start(HomeActivity.class, share);
        Intent editor = next(home);
        assertEquals(PencilActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(image.toString(), editor.getStringExtra("arg_origin_uri"));
        click(home.findViewById(R.id.btnStart));
        // The start button still goes to the picker after a shared image was handled.
        assertEquals(ImagePickerActivity.class.getName(), next(home).getComponent().getClassName());

        share.removeExtra(Intent.EXTRA_STREAM);
        HomeActivity noStream = AppDriver.start(HomeActivity.class, share);
        // Without EXTRA_STREAM, home starts nothing and stays open.
        assertNull(next(noStream));
        assertFalse(noStream.isFinishing());
    }

    @Test
    public void permissionAskedThenGrantedGoesOnAndRationaleAsksAgain() {
        HomeActivity home = home();
        click(home.findViewById(R.id.btnStart));
        // The first tap with no permission requests storage access; the write permission is
        // checked at index 1.
        assertEquals(STORAGE[1], shadowOf(home).getLastRequestedPermission().requestedPermissions[1]);
        grantStorage();
        // Feeding both grants back makes home go on to the picker.
        home.onRequestPermissionsResult(0, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(ImagePickerActivity.class.getName(), next(home).getComponent().getClassName());

        HomeActivity again = AppDriver.start(HomeActivity.class, new Intent(home, HomeActivity.class));
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
        // Denied with a rationale to show, the tap requests the permissions again instead of
        // giving up.
        shadowOf(again.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        click(again.findViewById(R.id.btnStart));
        assertEquals(STORAGE[0], shadowOf(again).getLastRequestedPermission().requestedPermissions[0]);
        // The next started intent has no component, so no explicit screen such as the picker was
        // opened.
        assertNull(next(again).getComponent());
    }

    @Test
    public void permissionRefusedForGoodToastsAndOpensSettings() {
        HomeActivity home = home();
        click(home.findViewById(R.id.btnStart));
        // Both denied with no rationale leads to the go-to-permission toast and the app's system
        // settings page.
        home.onRequestPermissionsResult(0, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(home.getString(R.string.msg_goto_permission), ShadowToast.getTextOfLatestToast());
        Intent settings = next(home);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:judi.com.pencil", settings.getDataString());
    }

    private void serveMarket(int pens) throws Exception {
        StringBuilder json = new StringBuilder("{\"pens\":[");
        for (int i = 0; i < pens; i++) {
            // Builds one object per pen with folders p0, p1 and so on; for 2 pens the result is
            // {"pens":[{"folder":"p0"},{"folder":"p1"}]}.
            json.append(i == 0 ? "" : ",").append("{\"folder\":\"p").append(i).append("\"}");
        }
        File market = new File(storage.getRoot(), "bucket/market.json");
        market.getParentFile().mkdirs();
        Files.write(market.toPath(), json.append("]}").toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("firebase.remoteconfig.pencil_pen_market", "gs://bucket/market.json");
    }

    @Test
    public void newPenBadgeShowsWhenMarketListsMorePensThanInstalled() throws Exception {
        // Three pens on the market are more than are installed, so the new-pen badge becomes
        // visible.
        serveMarket(3);
        HomeActivity home = home();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, home.findViewById(R.id.tvNewPen).getVisibility());
    }

    @Test
    public void newPenBadgeStaysHiddenWithoutNewPensOrMarketSetting() throws Exception {
        HomeActivity home = home();
        ShadowLooper.idleMainLooper();
        // With no market setting, no local copy of the market file is written.
        assertFalse(new File(home.getFilesDir(), "bokeh_version/bokeh_market.json").exists());
        serveMarket(1);
        home = AppDriver.start(HomeActivity.class, new Intent(home, HomeActivity.class));
        ShadowLooper.idleMainLooper();
        // With the setting, the market file is copied locally, but one pen is no more than
        // installed, so the badge stays invisible.
        assertTrue(new File(home.getFilesDir(), "bokeh_version/bokeh_market.json").exists());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.tvNewPen).getVisibility());
    }

    @Test
    public void mySketchesListsSavedOnesAndOpensOne() throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "PencilSketch");
        dir.mkdirs();
        File older = new File(dir, "1000.jpg");
        File newer = new File(dir, "2000.jpg");
        // Two copies of the same photo with different names give two saved sketches.
        Files.copy(AppDriver.photo(RuntimeEnvironment.getApplication()).toPath(), older.toPath());
        Files.copy(older.toPath(), newer.toPath());
        HomeActivity home = home();
        click(home.findViewById(R.id.btnSave));
        SaveResultActivity sketches = AppDriver.follow(home, SaveResultActivity.class);
        RecyclerView list = sketches.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, sketches.findViewById(R.id.tvMessage).getVisibility());
        // The row at index 1 opens 1000.jpg, so 2000.jpg is listed first.
        click(list.getChildAt(1));
        ResultDetailActivity result = AppDriver.follow(sketches, ResultDetailActivity.class);
        assertEquals(older.getPath(), result.getIntent().getStringExtra("arg_path"));
    }

    @Test
    public void mySketchesWithNoneSavedSaysSo() {
        HomeActivity home = home();
        click(home.findViewById(R.id.btnSave));
        SaveResultActivity sketches = AppDriver.follow(home, SaveResultActivity.class);
        // With no saved sketches the empty message is shown.
        assertEquals(View.VISIBLE, sketches.findViewById(R.id.tvMessage).getVisibility());
    }

    @Test
    public void rateOpensStorePageOrSaysThereIsNoStore() {
        HomeActivity home = home();
        click(home.findViewById(R.id.btnRateUs));
        RateActivity rate = AppDriver.follow(home, RateActivity.class);
        click(rate.findViewById(R.id.btnRateUs));
        Intent store = next(rate);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=judi.com.pencil", store.getDataString());

        // checkActivities(true) makes starting an intent that no activity resolves throw, so the
        // second tap takes the no-store path and shows a dialog.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(rate.findViewById(R.id.btnRateUs));
        assertEquals(rate.getString(R.string.msg_no_store), latestDialogMessage().getText().toString());
    }

    @Test
    public void policyOpensBrowserOrShowsTheFailure() {
        HomeActivity home = home();
        click(home.findViewById(R.id.btnPolicy));
        Intent browser = next(home);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().startsWith("https://"));

        // Same switch as in the rate test; here the failure is shown in a dialog with a non-empty
        // message.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(home.findViewById(R.id.btnPolicy));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(latestDialogMessage().getText().toString().isEmpty());
    }

    @Test
    public void otherAppsOpenTheirStorePage() {
        HomeActivity home = home();
        click(home.findViewById(R.id.btnOtherApp));
        OtherAppActivity others = AppDriver.follow(home, OtherAppActivity.class);
        RecyclerView list = others.findViewById(R.id.recyclerViewOther);
        // The other-apps list has two entries and the first opens its store page.
        assertEquals(2, list.getAdapter().getItemCount());
        click(list.getChildAt(0));
        assertEquals("market://details?id=judi.com.cartoon", next(others).getDataString());
    }

    @Test
    public void backShowsOtherAppDialogWhoseExitFinishesAndDownloadOpensOtherApps() {
        HomeActivity home = home();
        home.onBackPressed();
        ShadowLooper.idleMainLooper();
        // Back on home shows the other-app dialog, found by its tag.
        OtherAppDialog dialog = (OtherAppDialog) home.getSupportFragmentManager().findFragmentByTag("OtherAppDialog");
        click(dialog.requireView().findViewById(R.id.btnDownload));
        // Download opens the other-apps screen without finishing home.
        assertEquals(OtherAppActivity.class.getName(), next(home).getComponent().getClassName());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        ShadowLooper.idleMainLooper();
        dialog = (OtherAppDialog) home.getSupportFragmentManager().findFragmentByTag("OtherAppDialog");
        click(dialog.requireView().findViewById(R.id.btnExist));
        // The exit button finishes home.
        assertTrue(home.isFinishing());
    }

    @Test
    public void exitConfirmationOkFinishesAndCancelStays() {
        HomeActivity home = home();
        // Passing true shows the exit confirmation; negative leaves home running and positive
        // finishes it.
        home.onAdsClose(true);
        assertEquals(home.getString(R.string.msg_confirm_exit), latestDialogMessage().getText().toString());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnNegative));
        assertFalse(home.isFinishing());
        home.onAdsClose(true);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive));
        assertTrue(home.isFinishing());
    }
}
