/*
 * Checks MaskBlender on tiny bitmaps: a solid red 4 × 2 input is blended through a 2 × 1 mask
 * whose left pixel is white and right pixel transparent, in mode 1 and mode 2. Mode 1 keeps red
 * only where the mask is white and mode 2 only where it is not. The helper calls setMode, init,
 * setOutputBitmap and blend in that order.
 */
package judi.com.kottlinbase;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import judi.com.kottlinbase.ui.pen.effect.blend.MaskBlender;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MaskBlenderTest {
    /** Blends a red 4 x 2 input with a 2 x 1 mask (scaled up) whose left half marks the subject. */
    private static Bitmap blend(int mode) {
        Bitmap input = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        input.eraseColor(Color.RED);
        Bitmap mask = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        // Scaled to the input, each mask pixel covers a 2 × 2 block, so columns 0–1 are the
        // subject and columns 2–3 are not.
        mask.setPixel(0, 0, Color.WHITE);
        Bitmap output = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        MaskBlender blender = new MaskBlender(RuntimeEnvironment.getApplication(), input, output, mask);
        blender.setMode(mode);
        blender.init();
        blender.setOutputBitmap(output);
        blender.blend();
        return output;
    }

    @Test
    public void modeOneKeepsTheSubjectAndModeTwoTheRest() {
        Bitmap subject = blend(1);
        assertEquals(Color.RED, subject.getPixel(0, 1));
        assertEquals(Color.RED, subject.getPixel(1, 0));
        assertEquals(Color.TRANSPARENT, subject.getPixel(2, 0));
        assertEquals(Color.TRANSPARENT, subject.getPixel(3, 1));
        Bitmap background = blend(2);
        assertEquals(Color.TRANSPARENT, background.getPixel(1, 1));
        assertEquals(Color.RED, background.getPixel(3, 0));
    }
}
