package judi.com.kottlinbase;

import static judi.com.kottlinbase.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import judi.com.kottlinbase.ui.dialog.ProgressDialog;
import judi.com.kottlinbase.ui.home.HomeActivity;
import judi.com.kottlinbase.ui.pen.PencilActivity;
import judi.com.kottlinbase.ui.pen.ResourceProvider;
import judi.com.kottlinbase.ui.pen.gallery.PenGalleryActivity;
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
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PenMarketTest {
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    private HomeActivity home;

    @Before
    public void setUp() {
        System.setProperty("firebase.storage.dir", storage.getRoot().getPath());
        SplashActivity splash = start(SplashActivity.class, new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        home = follow(splash, HomeActivity.class);
    }

    @After
    public void tearDown() {
        System.clearProperty("firebase.remoteconfig.pencil_pen_market");
    }

    /** Serves a zip of the pen "folder", made from the installed pen first, at gs://pencil-sketch/pens/folder.zip. */
    private void servePen(String folder) throws Exception {
        // The installed first pen is the source, so this needs setUp to have run the splash, which
        // unpacks it; entries are named folder/name, so a folder of ../escape gives entries such
        // as ../escape/data.json.
        File first = new File(home.getFilesDir(), "res/first");
        File zip = new File(storage.getRoot(), "pencil-sketch/pens/" + folder + ".zip");
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String name : new String[]{"data.json", "thumb.jpg", "pattern.png"}) {
                out.putNextEntry(new ZipEntry(folder + "/" + name));
                byte[] bytes = Files.readAllBytes(new File(first, name).toPath());
                if (name.equals("data.json")) {
                    // String.replace leaves the text unchanged where this exact quoted form,
                    // spacing included, is absent.
                    bytes = new String(bytes, StandardCharsets.UTF_8).replace("\"first\"", "\"" + folder + "\"")
                            .replace("\"threshold\": 30", "\"threshold\": 35").getBytes(StandardCharsets.UTF_8);
                }
                out.write(bytes);
            }
        }
    }

    /** Writes the market as if it had been downloaded before. */
    private void downloadedMarket(String pens) throws Exception {
        // The pens argument is spliced in as raw JSON with no escaping.
        File market = new File(home.getFilesDir(), "bokeh_version/bokeh_market.json");
        market.getParentFile().mkdirs();
        Files.write(market.toPath(), ("{\"pens\":[" + pens + "]}").getBytes(StandardCharsets.UTF_8));
    }

    private static String pen(String folder, int minVersion) {
        return "{\"name\":\"" + folder + "\",\"folder\":\"" + folder + "\",\"url\":\"gs://pencil-sketch/pens/" + folder
                + ".zip\",\"minVersion\":" + minVersion + "}";
    }

    private PenGalleryActivity openMarket() {
        click(home.findViewById(R.id.btnPenGallery));
        return follow(home, PenGalleryActivity.class);
    }

    private static RecyclerView list(PenGalleryActivity market) {
        return market.findViewById(R.id.recyclerView);
    }

    /**
     * Only the most recently shown dialog is read, so when a progress dialog and a message both
     * appeared, the later one answers.
     */
    private static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void marketListsTheBundledPens() {
        PenGalleryActivity market = openMarket();
        RecyclerView list = list(market);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Charcoal", ((TextView) list.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
    }

    @Test
    public void downloadInstallsPenThatThePenToolListsAndApplies() throws Exception {
        servePen("charcoal");
        PencilActivity editor = readyEditor(photo(home));
        click(editor.findViewById(R.id.containerPen));
        click(currentEditor(editor).requireView().findViewById(R.id.containerDownloadPen));
        // Robolectric records the editor's request instead of starting the market, so the test
        // starts it from that intent and hands the result back itself below.
        Intent request = shadowOf(editor).getNextStartedActivityForResult().intent;
        PenGalleryActivity market = start(PenGalleryActivity.class, request);
        click(list(market).getChildAt(0));
        assertEquals(market.getString(R.string.msg_bokeh_downloaded), dialogText(R.id.tvMessage));
        assertTrue(new File(market.getFilesDir(), "res/charcoal/data.json").exists());
        market.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(market).getResultCode());

        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, null);
        RecyclerView pens = currentEditor(editor).requireView().findViewById(R.id.recyclerView);
        idleUntil(() -> pens.getAdapter() != null && pens.getAdapter().getItemCount() == 2);
        // Without a measure and layout pass the RecyclerView has no view holders, and
        // findViewHolderForAdapterPosition would return null.
        pens.measure(0, 0);
        pens.layout(0, 0, 1000, 200);
        // The test does not fix the order of the listed pens, so charcoal's position is read from
        // ResourceProvider: 0 if it lists charcoal first, else 1.
        int charcoal = new ResourceProvider(editor).listPens().get(0).getName().equals("charcoal") ? 0 : 1;
        click(pens.findViewHolderForAdapterPosition(charcoal).itemView);
        // The delete must succeed, so mix.png existed after the first click; its return below then
        // marks a new render.
        assertTrue(new File(folder, "mix.png").delete());
        click(pens.findViewHolderForAdapterPosition(charcoal + 2).itemView);
        idleUntil(() -> !busy(editor) && new File(folder, "mix.png").exists());
        click(pens.findViewHolderForAdapterPosition(charcoal + 2).itemView);
        assertEquals(editor.getString(R.string.msg_current_pen_apply), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refreshPromptsWhenTheServerListsAnotherCount() throws Exception {
        // Three served pens against the two bundled ones, a different count.
        File served = new File(storage.getRoot(), "pencil-sketch/market.json");
        served.getParentFile().mkdirs();
        Files.write(served.toPath(), ("{\"pens\":[" + pen("a", 1) + "," + pen("b", 1) + "," + pen("c", 1) + "]}")
                .getBytes(StandardCharsets.UTF_8));
        System.setProperty("firebase.remoteconfig.pencil_pen_market", "gs://pencil-sketch/market.json");
        PenGalleryActivity market = openMarket();
        ShadowLooper.idleMainLooper();
        assertEquals(market.getString(R.string.msg_new_pen_available), dialogText(R.id.tvMessage));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive));
        assertEquals(3, list(market).getAdapter().getItemCount());
    }

    @Test
    public void tooNewPenAsksToUpdateTheApp() throws Exception {
        downloadedMarket(pen("future", 7));
        PenGalleryActivity market = openMarket();
        click(list(market).getChildAt(0));
        assertEquals(market.getString(R.string.msg_require_update_app), dialogText(R.id.tvMessage));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive));
        assertEquals("market://details?id=judi.com.pencil", shadowOf(market).getNextStartedActivity().getDataString());
        assertFalse(new File(market.getFilesDir(), "res/future").exists());
    }

    @Test
    public void installedPenAsksBeforeDownloadingAgainWithProgress() throws Exception {
        servePen("first");
        downloadedMarket(pen("first", 1));
        PenGalleryActivity market = openMarket();
        click(list(market).getChildAt(0));
        assertEquals(market.getString(R.string.msg_pen_has_download), dialogText(R.id.tvTitle));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive));
        Dialog progress = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).findFirst().get();
        assertEquals(market.getString(R.string.msg_downloading) + " 100%",
                ((TextView) progress.findViewById(R.id.tvProgressMsg)).getText().toString());
        assertFalse(progress.isShowing());
        assertEquals(market.getString(R.string.msg_bokeh_downloaded), dialogText(R.id.tvMessage));
    }

    @Test
    public void failedDownloadShowsItsMessage() throws Exception {
        downloadedMarket(pen("missing", 1));
        PenGalleryActivity market = openMarket();
        click(list(market).getChildAt(0));
        assertTrue(dialogText(R.id.tvMessage).contains("missing.zip"));
        market.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(market).getResultCode());
    }

    @Test
    public void folderOrArchiveEntryLeavingResIsRefused() throws Exception {
        servePen("escape");
        // The folder carries ../ while the replace puts the URL back to pens/escape.zip, so the
        // zip served above is found and only the folder name points outside res.
        downloadedMarket(pen("../escape", 1).replace("pens/../escape", "pens/escape"));
        PenGalleryActivity market = openMarket();
        click(list(market).getChildAt(0));
        assertEquals(market.getString(R.string.msg_unknow_error), dialogText(R.id.tvMessage));
        ShadowLooper.idleMainLooper();
        assertFalse(new File(market.getFilesDir(), "escape").exists());

        // The zip lands at pencil-sketch/pens/../escape.zip, which the file system resolves to
        // pencil-sketch/escape.zip.
        servePen("../escape");
        downloadedMarket(pen("charcoal", 1).replace("pens/charcoal", "escape"));
        market = openMarket();
        click(list(market).getChildAt(0));
        assertTrue(dialogText(R.id.tvMessage).contains("../escape/data.json"));
        assertFalse(new File(market.getFilesDir(), "escape").exists());
        market.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(market).getResultCode());
    }
}
