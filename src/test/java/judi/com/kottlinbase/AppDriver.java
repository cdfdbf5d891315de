/*
 * Drives the app inside Robolectric tests. Screens are built through their full lifecycle, and
 * started intents are followed by class. The main looper is pumped in a polling loop until a
 * condition holds. readyEditor chains these into one path: open the editor on a photo, tap the
 * guide's Draw, paint in the brush screen and hand its result back. It records the working folder
 * in the static field, so only the last prepared editor's folder is visible.
 */
package judi.com.kottlinbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import core.common.SessionManager;
import judi.com.kottlinbase.ui.brush.BackgroundEditorActivity;
import judi.com.kottlinbase.ui.pen.PencilActivity;
import judi.com.pencil.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/** Test helper: starts screens as the app does and waits for its background work. */
final class AppDriver {
    /** The working folder of the editor that readyEditor prepared last. */
    static String folder;

    private AppDriver() {
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() runs create, start, post-create, resume and visible, so onInit has already run
        // when this returns.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Starts the screen that the activity opened last, checking that it is of that class. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // getNextStartedActivity also removes the intent from the queue, so each started screen
        // can be followed once.
        if (next == null || !next.getComponent().getClassName().equals(screen.getName())) {
            fail("expected " + screen.getSimpleName() + " to be started, got " + next);
        }
        return start(screen, next);
    }

    /** Runs the main looper until the condition holds, while background threads work. */
    static void idleUntil(BooleanSupplier condition) {
        // Waits at most 30 seconds of wall time; the 20 ms sleeps give worker threads time to post
        // their results onto the looper.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static Intent editorIntent(File image) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PencilActivity.class);
        return intent.putExtra("arg_origin_uri", Uri.fromFile(image).toString());
    }

    static DialogFragment dialog(PencilActivity editor, String tag) {
        return (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag(tag);
    }

    static Fragment currentEditor(PencilActivity editor) {
        return editor.getSupportFragmentManager().findFragmentById(R.id.frmEditor);
    }

    static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    static boolean busy(PencilActivity editor) {
        return editor.findViewById(R.id.scanProgress).getVisibility() == View.VISIBLE;
    }

    static void touch(View view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // The coordinates are relative to the view itself, as the event goes straight to its
        // dispatchTouchEvent.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** Paints a stroke across the middle of the photo, taps Done and returns the editor's request. */
    static Intent paintSubject(PencilActivity editor) {
        BackgroundEditorActivity brush = follow(editor, BackgroundEditorActivity.class);
        View maskView = ((ViewGroup) brush.findViewById(R.id.flContain)).getChildAt(0);
        // The stroke runs across the middle from 40% to 60% of the width; in a 480 x 480 view it
        // goes from x 192 to x 288 at y 240.
        float y = maskView.getHeight() / 2f;
        touch(maskView, MotionEvent.ACTION_DOWN, maskView.getWidth() * 0.4f, y);
        touch(maskView, MotionEvent.ACTION_MOVE, maskView.getWidth() * 0.6f, y);
        click(brush.findViewById(R.id.btnDone));
        assertEquals(Activity.RESULT_OK, shadowOf(brush).getResultCode());
        // The peek leaves the request queued; receiveResult below needs this intent to match the
        // editor's request.
        Intent request = shadowOf(editor).peekNextStartedActivityForResult().intent;
        folder = request.getStringExtra("arg_folder");
        return request;
    }

    /** The photo opened in the editor, the guide's Draw, the subject painted, the layers made. */
    static PencilActivity readyEditor(File photo) {
        PencilActivity editor = start(PencilActivity.class, editorIntent(photo));
        idleUntil(() -> dialog(editor, "PencilGuideDialog") != null);
        click(dialog(editor, "PencilGuideDialog").requireView().findViewById(R.id.btnDrawBrush));
        // Feeds RESULT_OK back to the editor as if the brush screen had returned, because
        // Robolectric does not deliver results between activities by itself.
        shadowOf(editor).receiveResult(paintSubject(editor), Activity.RESULT_OK, null);
        // Rendering counts as done only when the mixed image exists and scanProgress is hidden;
        // the file alone could appear while the indicator still shows.
        idleUntil(() -> new File(folder, "mix.png").exists() && !busy(editor));
        // Set after the layers are made, so later steps run with the tooltip flag already true.
        SessionManager.getInstance().setToolTipShown(true);
        return editor;
    }

    /** A 120 x 90 photo, red fading into blue, saved as JPEG. */
    static File photo(Context context) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 120; x++) {
            for (int y = 0; y < 90; y++) {
                // Red falls and blue rises by 2 per column: x 0 gives (255, 128, 0) and x 119
                // gives (17, 128, 238).
                bitmap.setPixel(x, y, Color.rgb(255 - 2 * x, 128, 2 * x));
            }
        }
        File file = new File(context.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }
}
