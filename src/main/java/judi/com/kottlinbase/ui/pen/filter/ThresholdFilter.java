/*
 * GPUImage filter that turns each pixel into a gray equal to its RGB average and uses that same
 * value as alpha, so darker areas come out more transparent.
 */
package judi.com.kottlinbase.ui.pen.filter;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class ThresholdFilter extends GPUImageFilter {

    /**
     * For (0.9, 0.6, 0.3) the brightness is about 0.6, giving (0.6, 0.6, 0.6, 0.6). Black becomes
     * fully transparent, white stays opaque, and the input alpha is ignored.
     */
    private static final String THRESHOLD_FILTER = "" +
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
            " //   gl_FragColor = vec4(col.rgb,bright);\n" +
            "    gl_FragColor = vec4(vec3(bright),bright);\n" +
            "}";

    private int thresholdLocation;
    private float threshold = 0.5f;

    public ThresholdFilter(float threshold) {
        super(NO_FILTER_VERTEX_SHADER, THRESHOLD_FILTER);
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
