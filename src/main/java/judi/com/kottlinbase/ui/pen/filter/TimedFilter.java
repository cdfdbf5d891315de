package judi.com.kottlinbase.ui.pen.filter;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

import jp.co.cyberagent.android.gpuimage.f.d_2;

/**
 * Base class for shaders that declare iTime and iResolution uniforms. A missing uniform gives
 * location -1, and GL ignores uploads to it.
 */
public abstract class TimedFilter extends d_2 {
    /**
     * The clock starts when the instance is created, so each filter instance counts its own time.
     */
    private long startTime = System.currentTimeMillis();
    private int timeLocation, resolutionLocation;

    public TimedFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    @Override
    public void a(int textureId, FloatBuffer glCubeBuffer, FloatBuffer glTextureBuffer) {
        super.a(textureId, glCubeBuffer, glTextureBuffer);
        // seconds since this filter was created, fed to the shader as iTime
        float elapsed = (System.currentTimeMillis() - startTime) / 1000.0f;
        a(timeLocation, elapsed);
    }


    @Override
    public void i() {
        super.i();
        timeLocation = GLES20.glGetUniformLocation(d(), "iTime");
        resolutionLocation = GLES20.glGetUniformLocation(d(), "iResolution");
    }

    @Override
    public void a(int width, int height) {
        super.a(width, height);
        // z is always 0. The shader reads only xy to convert between pixels and texture
        // coordinates.
        a(resolutionLocation, new float[]{width, height, 0.0f});
    }
}
