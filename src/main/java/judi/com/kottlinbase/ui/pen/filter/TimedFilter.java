/*
 * Base for GPUImage filters whose shaders read iTime and iResolution. Both locations are fetched
 * in onInit, iResolution follows every output size change, and iTime is updated on each draw with
 * the seconds since the filter object was created.
 */
package judi.com.kottlinbase.ui.pen.filter;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public abstract class TimedFilter extends GPUImageFilter {
    private long startTime = System.currentTimeMillis();
    private int timeLocation, resolutionLocation;

    public TimedFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    @Override
    public void onDraw(int textureId, FloatBuffer glCubeBuffer, FloatBuffer glTextureBuffer) {
        super.onDraw(textureId, glCubeBuffer, glTextureBuffer);
        // seconds since this filter was created, fed to the shader as iTime
        float elapsed = (System.currentTimeMillis() - startTime) / 1000.0f;
        // setFloat queues the upload to run at the start of the next onDraw, so each frame sees
        // the time taken after the previous frame was drawn.
        setFloat(timeLocation, elapsed);
    }


    @Override
    public void onInit() {
        super.onInit();
        timeLocation = GLES20.glGetUniformLocation(getProgram(), "iTime");
        resolutionLocation = GLES20.glGetUniformLocation(getProgram(), "iResolution");
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        setFloatVec3(resolutionLocation, new float[]{width, height, 0.0f});
    }
}
