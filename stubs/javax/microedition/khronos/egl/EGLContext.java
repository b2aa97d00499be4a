/*
 * Stand-in for the device's EGL (there is no GPU here). It takes the place of the platform's
 * EGLContext on the test class path, whose getEGL() needs native code that no JVM has. Its EGL
 * has one config, that of a GL ES 2.0 surface, and answers every other call with nothing: no
 * display, no context, no config attribute.
 */
package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {
	private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGLContext.class.getClassLoader(),
			new Class<?>[] { EGL10.class }, (proxy, method, args) -> {
				if (method.getName().equals("eglChooseConfig")) {
					((int[]) args[4])[0] = 1;
					return true;
				}
				return standin.Nothing.of(method.getReturnType());
			});

	public static EGL getEGL() {
		return EGL_INSTANCE;
	}

	public abstract GL getGL();
}
