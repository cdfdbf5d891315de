/*
 * Drives the pencil-sketch editor end to end under Robolectric: each test reaches the editor with
 * a photo taken from the home screen, then taps tools, slides seek bars and idles the main looper
 * until the editor's background work settles. Outcomes are read from the image files the editor
 * writes into the shared folder (mask, threshold mask, layer and mix PNGs), from toasts, from
 * dialogs looked up by tag and from the activities the editor starts. Setup runs before every test
 * because the photo comes from the HomeActivity that splash leads to. tearDown undoes the RxJava
 * plugin hooks that one test replaces.
 */
package judi.com.kottlinbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static judi.com.kottlinbase.AppDriver.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import core.common.SessionManager;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import judi.com.kottlinbase.ui.brush.BackgroundEditorActivity;
import judi.com.kottlinbase.ui.home.HomeActivity;
import judi.com.kottlinbase.ui.pen.PencilActivity;
import judi.com.kottlinbase.ui.pen.editor.ContrastLevel;
import judi.com.kottlinbase.ui.pen.editor.PreviewToolsDialog;
import judi.com.kottlinbase.ui.pen.editor.ThresholdLevel;
import judi.com.kottlinbase.ui.result.ResultDetailActivity;
import judi.com.kottlinbase.ui.splash.SplashActivity;
import judi.com.pencil.R;
import me.toptas.fancyshowcase.FancyShowCaseView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    /**
     * Image file obtained from the home screen in setUp; every editor intent here is built from
     * it, and the unreadable-photo test puts its empty file in the same directory.
     */
    private File photo;

    @Before
    public void setUp() throws Exception {
        // Launching splash and following it to HomeActivity means setup itself fails if splash no
        // longer leads to home.
        SplashActivity splash = AppDriver.start(SplashActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        photo = AppDriver.photo(AppDriver.follow(splash, HomeActivity.class));
    }

    @After
    public void tearDown() {
        // penToolClosedWhilePensLoadTouchesNoView installs its own error handler and an inline IO
        // scheduler; resetting after each test keeps those hooks from reaching later tests in the
        // same process.
        RxJavaPlugins.reset();
    }

    /** Deletes the files, does the step, and waits until the editor has written them again. */
    private void assertRewrites(PencilActivity editor, Runnable step, String... files) {
        // Each listed file has to exist before the step, so a file the editor never produced fails
        // here instead of the later exists check passing for an untouched file.
        for (String f : files) {
            assertTrue(new File(folder, f).delete());
        }
        step.run();
        // When mix.png is not among the deleted files, the second half is already true and the
        // wait only lasts until the editor stops being busy.
        AppDriver.idleUntil(() -> !busy(editor) && new File(folder, "mix.png").exists());
        for (String f : files) {
            assertTrue(f, new File(folder, f).exists());
        }
    }

    private static void slide(PencilActivity editor, int percent) {
        SeekBar bar = currentEditor(editor).requireView().findViewById(R.id.seekLevel);
        // Maps a percentage onto the track between the left and right padding; for example a width
        // of 200 with padding 10 on each side and 80 percent gives 10 + 180 × 0.8 = 154.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * percent / 100f;
        // A down and an up at the same point move the thumb straight to that x, as a tap on the
        // track would, with no drag in between.
        touch(bar, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f);
        touch(bar, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f);
    }

    @Test
    public void loadShowsGuideThenDrawOpensBackgroundEditor() {
        // The delete has to succeed, so this data file must exist once setup has reached the home
        // screen.
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "res/first/data.json").delete());
        PencilActivity editor = AppDriver.start(PencilActivity.class, editorIntent(photo));
        // The guide is a dialog fragment found by the tag PencilGuideDialog; the flag checked next
        // is expected to be set by the time it shows.
        AppDriver.idleUntil(() -> dialog(editor, "PencilGuideDialog") != null);
        assertTrue(SessionManager.getInstance().isGuideShown());
        click(dialog(editor, "PencilGuideDialog").requireView().findViewById(R.id.checkbox));
        assertTrue(SessionManager.getInstance().isPencilGuideChecked());
        click(dialog(editor, "PencilGuideDialog").requireView().findViewById(R.id.btnDrawBrush));
        // Peeking leaves the started intent queued, unlike getNextStartedActivity, which would
        // remove it.
        Intent brush = shadowOf(editor).peekNextStartedActivity();
        assertEquals(BackgroundEditorActivity.class.getName(), brush.getComponent().getClassName());
        assertTrue(new File(brush.getStringExtra("arg_path")).exists());
        // The background editor gets an existing image path and a working folder whose path
        // contains /detector/.
        assertTrue(brush.getStringExtra("arg_folder").contains("/detector/"));
    }

    @Test
    public void paintedMaskGivesLayersAndMixInsideTheSubjectOnly() {
        PencilActivity editor = readyEditor(photo);
        assertTrue(new File(folder, "mask.png").exists());
        assertTrue(new File(folder, "layers/pattern.png").exists());
        assertTrue(new File(folder, "layers/line.png").exists());
        Bitmap mixed = BitmapFactory.decodeFile(new File(folder, "mix.png").getPath());
        // The mix is 120 pixels wide; (5,5) and (60,10) lie outside the painted subject and must
        // be fully transparent, while (60,45) lies inside and must be opaque.
        assertEquals(120, mixed.getWidth());
        assertEquals(Color.TRANSPARENT, mixed.getPixel(5, 5));
        assertEquals(Color.TRANSPARENT, mixed.getPixel(60, 10));
        assertEquals(255, Color.alpha(mixed.getPixel(60, 45)));
    }

    @Test
    public void firstToolTapShowsTooltipThenToolsRegenerateLayers() {
        PencilActivity editor = readyEditor(photo);
        // Clearing the flag makes the next tool tap show the first-use tooltip, which is added as
        // the last child of the content view, and no tool editor opens on that tap.
        SessionManager.getInstance().setToolTipShown(false);
        click(editor.findViewById(R.id.containerThreshold));
        ViewGroup content = editor.findViewById(android.R.id.content);
        View tooltip = content.getChildAt(content.getChildCount() - 1);
        assertTrue(tooltip instanceof FancyShowCaseView);
        assertNull(currentEditor(editor));
        click(tooltip);
        assertTrue(SessionManager.getInstance().isToolTipShown());

        // With the tooltip dismissed, the same tap now opens the threshold editor.
        click(editor.findViewById(R.id.containerThreshold));
        assertTrue(currentEditor(editor) instanceof ThresholdLevel);
        // A threshold change rewrites the threshold mask, the pattern layer and the mix, but not
        // the line layer or input.jpg.
        assertRewrites(editor, () -> slide(editor, 80), "threshold_mask.png", "layers/pattern.png", "mix.png");
        click(editor.findViewById(R.id.containerThreshold));
        click(editor.findViewById(R.id.containerThreshold));
        // Closing and reopening the threshold editor shows 80 again, so the chosen level outlives
        // the editor fragment.
        assertEquals(80, ((SeekBar) currentEditor(editor).requireView().findViewById(R.id.seekLevel)).getProgress());

        click(editor.findViewById(R.id.containerColor));
        assertTrue(currentEditor(editor) instanceof ContrastLevel);
        // A contrast change rewrites input.jpg, the line layer and the mix.
        assertRewrites(editor, () -> slide(editor, 60), "input.jpg", "layers/line.png", "mix.png");

        click(editor.findViewById(R.id.containerGama));
        // A gamma change only rewrites the line layer and the mix.
        assertRewrites(editor, () -> slide(editor, 30), "layers/line.png", "mix.png");

        click(editor.findViewById(R.id.containerFocus));
        // The focus tool starts the background editor for a result rather than opening an in-place
        // editor.
        assertEquals(BackgroundEditorActivity.class.getName(),
                shadowOf(editor).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void penToolAppliesAnAdjustAndTheSameOneAgainOnlyToasts() {
        PencilActivity editor = readyEditor(photo);
        click(editor.findViewById(R.id.containerPen));
        RecyclerView pens = currentEditor(editor).requireView().findViewById(R.id.recyclerView);
        // The pen list is filled asynchronously, so the test waits for an adapter and at least one
        // bound row before tapping.
        AppDriver.idleUntil(() -> pens.getAdapter() != null && pens.getChildCount() > 0);
        click(pens.getChildAt(0));
        // Measuring and laying out into a fixed 1000 × 200 box lets the RecyclerView bind holders
        // for all three positions, so findViewHolderForAdapterPosition below does not return null.
        pens.measure(0, 0);
        pens.layout(0, 0, 1000, 200);
        assertEquals(3, pens.getAdapter().getItemCount());
        click(pens.findViewHolderForAdapterPosition(1).itemView);
        // After the first row is tapped, tapping position 1 only shows the current-pen toast.
        assertEquals(editor.getString(R.string.msg_current_pen_apply), ShadowToast.getTextOfLatestToast());
        // Choosing position 2 rewrites input.jpg, the threshold mask and both layers; mix.png is
        // not listed, so the wait ends once the editor is no longer busy.
        assertRewrites(editor, () -> click(pens.findViewHolderForAdapterPosition(2).itemView),
                "input.jpg", "threshold_mask.png", "layers/pattern.png", "layers/line.png");
    }

    @Test
    public void saveWritesJpegUnderDcimAndOpensResult() throws Exception {
        PencilActivity editor = readyEditor(photo);
        GPUImageView gpuView = editor.findViewById(R.id.gpuView);
        AppDriver.idleUntil(() -> {
            try {
                // The filtered bitmap is polled until it exists; a NullPointerException while the
                // GPU view has not rendered yet counts as not ready.
                return gpuView.getGPUImage().getBitmapWithFilterApplied() != null;
            } catch (NullPointerException notShownYet) {
                return false;
            }
        });
        click(editor.findViewById(R.id.btnSave));
        click(currentEditor(editor).requireView().findViewById(R.id.containerShare));
        // Share is not implemented and only shows the coming-soon toast.
        assertEquals(editor.getString(R.string.msg_comming_soon), ShadowToast.getTextOfLatestToast());
        File saveDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "PencilSketch");
        saveDir.getParentFile().mkdirs();
        // A plain file sitting where the PencilSketch directory should be makes the first save end
        // with the unknown-error toast and no result screen.
        assertTrue(saveDir.createNewFile());
        click(currentEditor(editor).requireView().findViewById(R.id.containerPutGallery));
        AppDriver.idleUntil(() -> !busy(editor));
        assertEquals(editor.getString(R.string.msg_unknow_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).peekNextStartedActivity());
        // Removing the blocking file lets the second save succeed and open ResultDetailActivity.
        assertTrue(saveDir.delete());
        click(currentEditor(editor).requireView().findViewById(R.id.containerPutGallery));
        AppDriver.idleUntil(() -> shadowOf(editor).peekNextStartedActivity() != null);
        ResultDetailActivity result = AppDriver.follow(editor, ResultDetailActivity.class);
        File saved = new File(result.getIntent().getStringExtra("arg_path"));
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "PencilSketch"),
                saved.getParentFile());
        try (FileInputStream in = new FileInputStream(saved)) {
            // A JPEG starts with the start-of-image marker bytes FF D8, so the saved file is
            // checked to be JPEG-encoded.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
        ImageView shown = result.findViewById(R.id.imgResult);
        // The result screen loads its image asynchronously; the test only ends once the ImageView
        // has a drawable.
        AppDriver.idleUntil(() -> shown.getDrawable() != null);
    }

    @Test
    public void failedLayerWorkEndsProgressWithToast() {
        PencilActivity editor = readyEditor(photo);
        // Without mask.png the threshold work fails; the test checks that busy is cleared
        // afterwards and the unknown-error toast is shown.
        assertTrue(new File(folder, "mask.png").delete());
        click(editor.findViewById(R.id.containerThreshold));
        slide(editor, 40);
        AppDriver.idleUntil(() -> !busy(editor));
        assertEquals(editor.getString(R.string.msg_unknow_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void penToolClosedWhilePensLoadTouchesNoView() {
        List<Throwable> errors = new ArrayList<>();
        // Errors RxJava cannot deliver to a subscriber go to this handler, so collecting them
        // reveals work that outlived the activity.
        RxJavaPlugins.setErrorHandler(errors::add);
        // IO work now runs inline on the calling thread, so the pen loading starts as soon as the
        // pen tool opens.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        ActivityController<PencilActivity> controller =
                Robolectric.buildActivity(PencilActivity.class, editorIntent(photo)).setup();
        PencilActivity editor = controller.get();
        AppDriver.idleUntil(() -> dialog(editor, "PencilGuideDialog") != null);
        // With the tooltip marked as shown, the pen tap opens the pen editor directly.
        SessionManager.getInstance().setToolTipShown(true);
        // performClick plus executePendingTransactions is used instead of the click helper so the
        // main looper is not idled before the activity is destroyed.
        editor.findViewById(R.id.containerPen).performClick();
        editor.getSupportFragmentManager().executePendingTransactions();
        controller.pause().stop().destroy();
        // Idling after destroy runs whatever the pen loading left queued on the main thread
        // against a destroyed activity; any error collected makes the list differ from the empty
        // one.
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(), errors);
    }

    @Test
    public void busyEditorRefusesToolsWithToast() {
        PencilActivity editor = readyEditor(photo);
        click(editor.findViewById(R.id.containerColor));
        slide(editor, 70);
        // The slide leaves the contrast work running, so busy is still true here.
        assertTrue(busy(editor));
        click(editor.findViewById(R.id.containerThreshold));
        // While busy, tapping another tool only shows the busy toast and the contrast editor stays
        // open.
        assertEquals(editor.getString(R.string.msg_is_busy), ShadowToast.getTextOfLatestToast());
        assertTrue(currentEditor(editor) instanceof ContrastLevel);
        // Waiting for the work to finish keeps it from running past the end of the test.
        AppDriver.idleUntil(() -> !busy(editor));
    }

    @Test
    public void sameToolClosesItsEditorAndBackClosesEditorFirst() {
        PencilActivity editor = readyEditor(photo);
        click(editor.findViewById(R.id.containerThreshold));
        click(editor.findViewById(R.id.containerThreshold));
        // Tapping the open tool's button a second time closes its editor.
        assertNull(currentEditor(editor));
        click(editor.findViewById(R.id.containerColor));
        editor.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertNull(currentEditor(editor));
        // Back first closes the open tool editor and leaves the activity running.
        assertFalse(editor.isFinishing());
    }

    @Test
    public void longPressOnToolOpensItsPreview() {
        PencilActivity editor = readyEditor(photo);
        // The long click must be consumed; it opens the preview dialog and no tool editor.
        assertTrue(editor.findViewById(R.id.containerGama).performLongClick());
        ShadowLooper.idleMainLooper();
        DialogFragment preview = dialog(editor, "PreviewToolsDialog");
        assertTrue(preview instanceof PreviewToolsDialog);
        assertNull(currentEditor(editor));
        click(preview.requireView().findViewById(R.id.btnCloseTut));
        assertNull(dialog(editor, "PreviewToolsDialog"));
    }

    @Test
    public void unreadablePhotoFinishesWithToast() throws Exception {
        File broken = new File(photo.getParentFile(), "broken.jpg");
        // The file is empty and so cannot be decoded as an image; the editor is expected to finish
        // after showing at least one toast.
        assertTrue(broken.createNewFile());
        PencilActivity editor = AppDriver.start(PencilActivity.class, editorIntent(broken));
        AppDriver.idleUntil(editor::isFinishing);
        assertTrue(ShadowToast.shownToastCount() > 0);
    }

    @Test
    public void cancelledBackgroundEditorWithoutMaskShowsGuideAgainAndCloseFinishes() {
        PencilActivity editor = AppDriver.start(PencilActivity.class, editorIntent(photo));
        AppDriver.idleUntil(() -> dialog(editor, "PencilGuideDialog") != null);
        click(dialog(editor, "PencilGuideDialog").requireView().findViewById(R.id.btnDrawBrush));
        assertNull(dialog(editor, "PencilGuideDialog"));
        Intent request = shadowOf(editor).getNextStartedActivityForResult().intent;
        // Cancelling the background editor with no mask drawn brings the guide dialog back.
        shadowOf(editor).receiveResult(request, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        click(dialog(editor, "PencilGuideDialog").requireView().findViewById(R.id.btnClose));
        // The guide's close button finishes the editor.
        assertTrue(editor.isFinishing());
    }

    @Test
    public void recreatedEditorRestartsAtSplashWithClearedTask() {
        ActivityController<PencilActivity> controller =
                Robolectric.buildActivity(PencilActivity.class, editorIntent(photo)).setup();
        AppDriver.idleUntil(() -> dialog(controller.get(), "PencilGuideDialog") != null);
        click(dialog(controller.get(), "PencilGuideDialog").requireView().findViewById(R.id.btnDrawBrush));
        Intent request = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        // The recreated instance immediately restarts the app at splash.
        controller.recreate();
        Intent restart = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        // The flags must be exactly NEW_TASK and CLEAR_TASK, with no other bit set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        // Both results are delivered to the recreated instance only to check that neither call
        // throws.
        shadowOf(controller.get()).receiveResult(request, Activity.RESULT_OK, null);
        shadowOf(controller.get()).receiveResult(request, Activity.RESULT_CANCELED, null);
    }
}
