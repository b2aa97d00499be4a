/*
 * Stand-in for the device's EGL10 (there is no GPU here). The platform's interface makes its
 * constants through native code that no JVM has; this one holds them as nulls, with the calls that
 * libGDX makes before it draws.
 */
package javax.microedition.khronos.egl;

public interface EGL10 extends EGL {
	Object EGL_DEFAULT_DISPLAY = null;
	EGLDisplay EGL_NO_DISPLAY = null;
	EGLContext EGL_NO_CONTEXT = null;
	EGLSurface EGL_NO_SURFACE = null;

	boolean eglChooseConfig(EGLDisplay display, int[] attribList, EGLConfig[] configs, int configSize, int[] numConfig);

	boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value);

	EGLContext eglGetCurrentContext();

	EGLDisplay eglGetDisplay(Object nativeDisplay);

	boolean eglInitialize(EGLDisplay display, int[] majorMinor);

	boolean eglTerminate(EGLDisplay display);
}
