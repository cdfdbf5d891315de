package judi.com.kottlinbase.ui.pen.effect.blend;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Copies the input's pixels into the output where the mask marks the subject (mode 1) or where it
 * does not (mode 2); the other pixels become transparent. A mask pixel marks the subject when it is
 * at least half opaque. A mask of another size is scaled to the input's.
 */
public class MaskBlender {
    private final Bitmap input;
    private Bitmap mask;
    private Bitmap output;
    private int mode = 1;

    public MaskBlender(Context context, Bitmap input, Bitmap output, Bitmap mask) {
        this.input = input;
        this.output = output;
        this.mask = mask;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void init() {
        if (mask.getWidth() != input.getWidth() || mask.getHeight() != input.getHeight()) {
            mask = Bitmap.createScaledBitmap(mask, input.getWidth(), input.getHeight(), false);
        }
    }

    public void setOutputBitmap(Bitmap output) {
        this.output = output;
    }

    public void blend() {
        int w = input.getWidth();
        int h = input.getHeight();
        int[] pixels = new int[w * h];
        int[] maskPixels = new int[w * h];
        input.getPixels(pixels, 0, w, 0, 0, w, h);
        mask.getPixels(maskPixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            boolean subject = Color.alpha(maskPixels[i]) >= 128;
            if (subject != (mode == 1)) {
                pixels[i] = Color.TRANSPARENT;
            }
        }
        // A bitmap decoded from a JPEG says it has no alpha, and would be saved opaque.
        output.setHasAlpha(true);
        output.setPixels(pixels, 0, w, 0, 0, w, h);
    }
}
