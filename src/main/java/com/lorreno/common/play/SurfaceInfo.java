/*
 * Creates and releases an EGL display, OpenGL ES 2 context and window surface for a SurfaceView
 * through the EGL10 API. initSurface either stores all three handles in the shared fields and
 * returns true, or frees what it created and returns false. releaseSurface then tears down
 * whichever fields are set, in the order surface, context, display, and nulls each one.
 */
package com.lorreno.common.play;

import android.opengl.EGL14;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lorreno.common.log.Logger;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

@SuppressWarnings("deprecation")
public class SurfaceInfo {
	/**
	 * Handles are kept as Object and cast back to their EGL types in releaseSurface; null means
	 * nothing is held.
	 */
	Object mEglDisplay = null;
	Object mEglSurface = null;
	Object mEglContext = null;

	public SurfaceInfo() {
	}

	public boolean initSurface(SurfaceView gl_surface) {
		Logger.d("Surface_test", "initSurfaceInfo");

		EGL10 egl = (EGL10) EGLContext.getEGL();
		EGLDisplay eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

		int[] version = new int[2];
		egl.eglInitialize(eglDisplay, version);

		int[] configAttribs = { EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE,
				8, EGL10.EGL_BLUE_SIZE, 8, EGL10.EGL_ALPHA_SIZE, 8,
				EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
				EGL10.EGL_NONE };

		int[] num_config = new int[1];

		// This first call passes a null array, so it only writes the number of matching configs
		// into num_config.
		egl.eglChooseConfig(eglDisplay, configAttribs, null, 0,
				num_config);
		int numConfigs = num_config[0];
		// With no matching config, only the display has been initialized, so it is terminated and
		// the fields stay unchanged.
		if (numConfigs <= 0) {
			if (eglDisplay != null) {
				egl.eglTerminate(eglDisplay);
			}
			return false;
		}
		EGLConfig[] configs = new EGLConfig[numConfigs];
		egl.eglChooseConfig(eglDisplay, configAttribs, configs, numConfigs,
				num_config);
		// Uses the first config the driver returned.
		EGLConfig configs_use = configs[0];

		// Create an OpenGL ES 2 context.
		int[] attri_list = { EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
				EGL14.EGL_NONE };
		EGLContext eglContext = egl.eglCreateContext(eglDisplay, configs_use,
				EGL10.EGL_NO_CONTEXT, attri_list);

		// Create an EGL surface we can render into.
		EGLSurface eglSurface;
		{
			SurfaceHolder holder = gl_surface.getHolder();
			// Any exception is mapped to EGL_NO_SURFACE so that it takes the same cleanup path as
			// a returned failure.
			try {
				eglSurface = egl.eglCreateWindowSurface(eglDisplay,
						configs_use, holder, null);
			} catch (Exception e) {
				eglSurface = EGL10.EGL_NO_SURFACE;
			}
		}
		if (eglSurface != EGL10.EGL_NO_SURFACE) {
			mEglDisplay = eglDisplay;
			mEglSurface = eglSurface;
			mEglContext = eglContext;
			return true;
		} else {
			// The context is unbound before it is destroyed and the display terminated.
			egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE,
					EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
			egl.eglDestroyContext(eglDisplay, eglContext);
			egl.eglTerminate(eglDisplay);
			return false;
		}
	}

	public void releaseSurface() {

		EGL10 egl = (EGL10) EGLContext.getEGL();		
		// Each block checks its own field, so a second call makes no EGL calls.
		if (mEglSurface != null) {
			Logger.d("Surface_test", "uinitSurface");
			egl.eglMakeCurrent(
					(EGLDisplay) mEglDisplay, EGL10.EGL_NO_SURFACE,
					EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
			egl.eglDestroySurface(
					(EGLDisplay) mEglDisplay, (EGLSurface) mEglSurface);
			mEglSurface = null;
		}

		if (mEglContext != null) {
			egl.eglMakeCurrent(
					(EGLDisplay) mEglDisplay, EGL10.EGL_NO_SURFACE,
					EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
			egl.eglDestroyContext(
					(EGLDisplay) mEglDisplay, (EGLContext) mEglContext);
			mEglContext = null;
		}

		// The display is terminated last because the destroy calls above still need it.
		if (mEglDisplay != null) {
			egl.eglTerminate((EGLDisplay) mEglDisplay);
			mEglDisplay = null;
		}
	}
}
