/*
 * Measures the device's maximum OpenGL texture size. When the view's surface is created, it builds
 * a temporary EGL display, config, context and window surface on that surface and makes them
 * current. It then queries GL_MAX_TEXTURE_SIZE, releases and destroys the context and surface, and
 * passes the number to the listener given to the constructor. The view must be attached to a
 * window for the callback, and so the measurement, to happen.
 */
package mmm.slpck.gyeongin.ui.main;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

public class GetMaxTextureSizeSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * 서피스 생성 후 호출 리스너
     */
    public interface OnSurfaceCreatedListener {
        void onSurfaceCreated(int maxTextureSize);
    }

    private OnSurfaceCreatedListener mListener;

    public GetMaxTextureSizeSurfaceView(Context context, OnSurfaceCreatedListener listener) {
        super(context);

        mListener = listener;
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        /** 최대 텍스처 크기를 가져오기 위함 */
        EGL10 egl = (EGL10) EGLContext.getEGL();
        // No context is current on the UI thread, so one is made current on this view's surface
        // for the query and released after it.
        EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        egl.eglInitialize(display, new int[2]);
        EGLConfig[] configs = new EGLConfig[1];
        // An attribute list holding only EGL_NONE sets no constraints, and just the first matching
        // config is taken.
        egl.eglChooseConfig(display, new int[]{EGL10.EGL_NONE}, configs, 1, new int[1]);
        EGLContext eglContext = egl.eglCreateContext(display, configs[0], EGL10.EGL_NO_CONTEXT, null);
        EGLSurface eglSurface = egl.eglCreateWindowSurface(display, configs[0], holder, null);
        egl.eglMakeCurrent(display, eglSurface, eglSurface, eglContext);
        GL10 gl = (GL10) eglContext.getGL();

        IntBuffer intBuffer = IntBuffer.allocate(1);
        gl.glGetIntegerv(GL10.GL_MAX_TEXTURE_SIZE, intBuffer);
        // get() reads position 0, which glGetIntegerv has just filled.
        int maxTextureSize = intBuffer.get();
        // The context is unbound before it and the surface are destroyed.
        egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        egl.eglDestroySurface(display, eglSurface);
        egl.eglDestroyContext(display, eglContext);

        // With a null listener the measured value is discarded.
        if (mListener != null) {
            mListener.onSurfaceCreated(maxTextureSize);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }
}
