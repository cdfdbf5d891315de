package judi.com.kottlinbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import judi.com.kottlinbase.ui.brush.BackgroundEditorActivity;
import judi.com.kottlinbase.ui.pen.PencilActivity;
import judi.com.kottlinbase.ui.splash.SplashActivity;
import judi.com.pencil.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    private File photo;

    @Before
    public void setUp() throws Exception {
        SplashActivity splash = AppDriver.start(SplashActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        photo = AppDriver.photo(splash);
    }

    private PencilActivity openEditor(File image) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PencilActivity.class);
        intent.putExtra("arg_origin_uri", Uri.fromFile(image).toString());
        return AppDriver.start(PencilActivity.class, intent);
    }

    private static DialogFragment dialog(PencilActivity editor, String tag) {
        return (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Paints a stroke across the middle of the photo and returns the background editor's result. */
    private static Intent paintSubject(PencilActivity editor) {
        BackgroundEditorActivity brush = AppDriver.follow(editor, BackgroundEditorActivity.class);
        View maskView = ((ViewGroup) brush.findViewById(R.id.flContain)).getChildAt(0);
        float y = maskView.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        maskView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, maskView.getWidth() * 0.4f, y, 0));
        maskView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, maskView.getWidth() * 0.6f, y, 0));
        brush.findViewById(R.id.btnDone).performClick();
        assertTrue(brush.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(brush).getResultCode());
        return shadowOf(editor).peekNextStartedActivityForResult().intent;
    }

    @Test
    public void loadShowsGuideThenDrawOpensBackgroundEditor() {
        PencilActivity editor = openEditor(photo);
        AppDriver.idleUntil(() -> dialog(editor, "PencilGuideDialog") != null);
        dialog(editor, "PencilGuideDialog").requireView().findViewById(R.id.btnDrawBrush).performClick();
        Intent brush = shadowOf(editor).peekNextStartedActivity();
        assertEquals(BackgroundEditorActivity.class.getName(), brush.getComponent().getClassName());
        assertTrue(new File(brush.getStringExtra("arg_path")).exists());
    }

    @Test
    public void paintedMaskGivesLayersAndMixInsideTheSubjectOnly() {
        PencilActivity editor = openEditor(photo);
        AppDriver.idleUntil(() -> dialog(editor, "PencilGuideDialog") != null);
        dialog(editor, "PencilGuideDialog").requireView().findViewById(R.id.btnDrawBrush).performClick();
        Intent brushIntent = paintSubject(editor);
        String folder = brushIntent.getStringExtra("arg_folder");
        assertTrue(new File(folder, "mask.png").exists());
        shadowOf(editor).receiveResult(brushIntent, Activity.RESULT_OK, null);
        File mix = new File(folder, "mix.png");
        AppDriver.idleUntil(() -> mix.exists() && editor.findViewById(R.id.scanProgress).getVisibility() == View.GONE);
        assertTrue(new File(folder, "layers/pattern.png").exists());
        assertTrue(new File(folder, "layers/line.png").exists());
        Bitmap mixed = BitmapFactory.decodeFile(mix.getPath());
        assertEquals(120, mixed.getWidth());
        assertEquals(Color.TRANSPARENT, mixed.getPixel(5, 5));
        assertEquals(Color.TRANSPARENT, mixed.getPixel(60, 10));
        assertEquals(255, Color.alpha(mixed.getPixel(60, 45)));
    }
}
