/*
 * Two-input GPUImage filter that keeps the first image only where the second image, used as a
 * mask, is dark and nearly opaque, and outputs fully transparent pixels elsewhere.
 */
package judi.com.kottlinbase.ui.pen.filter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;

public class MaskFilter extends GPUImageTwoInputFilter {

    /**
     * The gray weights sum to 1, so a mask pixel of (0.5, 0.5, 0.5) gives exactly 0.5 and clears
     * the pixel, while (0.4, 0.4, 0.4) with alpha 0.9 or more keeps it.
     */
    private static final String MASK_FILTER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "varying highp vec2 textureCoordinate2;\n" +
            "\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "   lowp vec4 maskColor = texture2D(inputImageTexture2, textureCoordinate2);\n" +
            "   lowp float gray = dot(maskColor.rgb, vec3(0.299, 0.587, 0.114));\n" +
            "\n" +
            "    if (gray >= 0.5 || maskColor.a < 0.9){\n" +
            "        gl_FragColor = vec4(0.0);\n" +
            "    } else {\n" +
            "        gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    }\n" +
            "}";

    public MaskFilter() {
        super(MASK_FILTER);
    }
}
