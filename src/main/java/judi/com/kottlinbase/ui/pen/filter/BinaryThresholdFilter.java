/*
 * GPUImage filter that makes each pixel opaque white or opaque black by comparing its RGB average
 * with a threshold fixed at construction. The uniform location is fetched in onInit, once the base
 * class has built the program, and the value is uploaded in onInitialized.
 */
package judi.com.kottlinbase.ui.pen.filter;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class BinaryThresholdFilter extends GPUImageFilter {

    /**
     * For (0.6, 0.6, 0.3) the brightness is 0.5, so at threshold 0.5 the pixel turns black; only
     * values strictly above the threshold turn white.
     */
    private static final String BINARY_THRESHOLD_FILTER = "" +
            "precision mediump float;\n" +
            "precision mediump int;\n" +
            "\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform float threshold;\n" +
            "\n" +
            "void main(void)\n" +
            "{\n" +
            "    vec4 col = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    float bright = 0.33333 * (col.r + col.g + col.b);\n" +
            "    if (bright > threshold){\n" +
            "        gl_FragColor = vec4(1.0);\n" +
            "    } else {\n" +
            "        gl_FragColor = vec4(vec3(0.0),1.0);\n" +
            "    }\n" +
            "}";

    private int thresholdLocation;
    private float threshold = 0.5f;

    public BinaryThresholdFilter(float threshold) {
        super(NO_FILTER_VERTEX_SHADER, BINARY_THRESHOLD_FILTER);
        this.threshold = threshold;
    }

    @Override
    public void onInit() {
        super.onInit();
        thresholdLocation = GLES20.glGetUniformLocation(getProgram(), "threshold");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setFloat(thresholdLocation, threshold);
    }
}
