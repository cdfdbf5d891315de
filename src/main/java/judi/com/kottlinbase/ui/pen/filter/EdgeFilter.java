/*
 * GPU filter that darkens pixels lying along edges and leaves flat areas white. For every pixel it
 * samples luminance gradients along several lines through it and subtracts weight wherever the
 * gradient runs across the line. TimedFilter supplies iResolution, which the shader needs to move
 * between pixels and texture coordinates. This class fetches the sensitivity and edgeNumber
 * locations in onInit and uploads the constructor values in onInitialized.
 */
package judi.com.kottlinbase.ui.pen.filter;

import android.opengl.GLES20;

public class EdgeFilter extends TimedFilter {

    /**
     * Direction j is rotated by j·π/edgeNumber, and 17 samples sit along it at offsets from −16 to
     * 16 px in steps of 2. Samples outside the image or with a gradient length under 0.01 are
     * skipped. Each other sample lowers weight by the |cos| of the angle between its gradient and
     * the line's normal, raised to sensitivity and divided by 16 and by edgeNumber. With
     * edgeNumber 4 the lines run at 0°, 45°, 90° and 135°, and full alignment everywhere drops
     * weight to 1 − 17/16, which shows as black.
     */
    private static final String EDGE_FILTER = "" +
            "#ifdef GL_FRAGMENT_PRECISION_HIGH\n" +
            "precision highp float;\n" +
            "#else\n" +
            "precision mediump float;\n" +
            "#endif\n" +
            "uniform float sensitivity;// 10.0\n" +
            "uniform float edgeNumber;//4.0\n" +
            "uniform vec3                iResolution;\n" +
            "uniform float               iTime;\n" +
            "uniform sampler2D           inputImageTexture;//textureCoordinate\\n\" +\n" +
            "varying vec2                textureCoordinate;//textureCoordinate\\n\" +\n" +
            "\n" +
            "#define PI2 6.28318530717959\n" +
            "\n" +
            "#define RANGE 16.\n" +
            "#define STEP 2.\n" +
            "\n" +
            "#define MAGIC_GRAD_THRESH 0.01\n" +
            "// GLSL ES 1.00 loops need a constant bound; past it, further directions are skipped.\n" +
            "#define MAX_EDGES 16.\n" +
            "\n" +
            "vec4 getCol(vec2 pos)\n" +
            "{\n" +
            "    vec2 uv = pos / iResolution.xy;\n" +
            "    return texture2D(inputImageTexture, uv);\n" +
            "\n" +
            "}\n" +
            "\n" +
            "\n" +
            "float getVal(vec2 pos)\n" +
            "{\n" +
            "    vec4 c=getCol(pos);\n" +
            "    return dot(c.xyz, vec3(0.2126, 0.7152, 0.0722));\n" +
            "}\n" +
            "\n" +
            "vec2 getGrad(vec2 pos, float eps)\n" +
            "{\n" +
            "    vec2 d=vec2(eps, 0);\n" +
            "    return vec2(\n" +
            "    getVal(pos+d.xy)-getVal(pos-d.xy),\n" +
            "    getVal(pos+d.yx)-getVal(pos-d.yx)\n" +
            "    )/eps/2.;\n" +
            "}\n" +
            "\n" +
            "void pR(inout vec2 p, float a) {\n" +
            "    p = cos(a)*p + sin(a)*vec2(p.y, -p.x);\n" +
            "}\n" +
            "float absCircular(float t)\n" +
            "{\n" +
            "    float a = floor(t + 0.5);\n" +
            "    return mod(abs(a - t), 1.0);\n" +
            "}\n" +
            "void mainImage(out vec4 fragColor, in vec2 fragCoord)\n" +
            "{\n" +
            "    vec2 pos = fragCoord;\n" +
            "    float weight = 1.0;\n" +
            "\n" +
            "    for (float j = 0.; j < MAX_EDGES; j += 1.)\n" +
            "    {\n" +
            "        if (j >= edgeNumber) break;\n" +
            "        vec2 dir = vec2(1, 0);\n" +
            "        pR(dir, j * PI2 / (2. * edgeNumber));\n" +
            "\n" +
            "        vec2 grad = vec2(-dir.y, dir.x);\n" +
            "\n" +
            "        for (float i = -RANGE; i <= RANGE; i += STEP)\n" +
            "        {\n" +
            "            vec2 pos2 = pos + normalize(dir)*i;\n" +
            "\n" +
            "            // video texture wrap can't be set to anything other than clamp  (-_-)\n" +
            "            if (pos2.y < 0. || pos2.x < 0. || pos2.x > iResolution.x || pos2.y > iResolution.y)\n" +
            "            continue;\n" +
            "\n" +
            "            vec2 g = getGrad(pos2, 1.);\n" +
            "            if (length(g) < MAGIC_GRAD_THRESH)\n" +
            "            continue;\n" +
            "\n" +
            "            weight -= pow(abs(dot(normalize(grad), normalize(g))), sensitivity) / floor((2. * RANGE + 1.) / STEP) / edgeNumber;\n" +
            "        }\n" +
            "    }\n" +
            "    fragColor = vec4(weight, weight, weight, 1.0);\n" +
            "}\n" +
            "\n" +
            "void main(){\n" +
            "    mainImage(gl_FragColor, textureCoordinate * iResolution.xy);\n" +
            "}\n" +
            "\n";

    /**
     * Exponent on the alignment term. Larger values count only gradients nearly across the line:
     * an alignment of 0.9 adds 0.9 at exponent 1 but about 0.185 at 16.
     */
    private float sensitivity = 16f;
    /**
     * Number of line directions over a half turn. The shader reads at most 16, and at 0 no line is
     * sampled, so every pixel stays white.
     */
    private float edgeNumber = 4f;
    private int sensitivityLocation;
    private int edgeNumberLocation;

    public EdgeFilter(float sensitivity, float edgeNumber) {
        super(NO_FILTER_VERTEX_SHADER, EDGE_FILTER);
        this.sensitivity = sensitivity;
        this.edgeNumber = edgeNumber;
    }

    @Override
    public void onInit() {
        super.onInit();
        sensitivityLocation = GLES20.glGetUniformLocation(getProgram(), "sensitivity");
        edgeNumberLocation = GLES20.glGetUniformLocation(getProgram(), "edgeNumber");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setFloat(sensitivityLocation, sensitivity);
        setFloat(edgeNumberLocation, edgeNumber);
    }
}
