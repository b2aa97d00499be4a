/*
 * Part of the GL stand-in (no GPU here): GLES20 answers what libGDX asks before it draws. Every other
 * GLES20 call does nothing. It names a GL ES 2.0 with no extensions, and reports every shader
 * compiled and every program linked.
 */
package standin;

import android.opengl.GLES20;

import java.nio.IntBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

@Implements(GLES20.class)
public class ShadowGLES20Answers extends ShadowGLES20 {
	public static final String VERSION = "OpenGL ES 2.0 stand-in";

	@Implementation
	protected static String glGetString(int name) {
		return name == GLES20.GL_EXTENSIONS ? "" : VERSION;
	}

	@Implementation
	protected static void glGetShaderiv(int shader, int pname, IntBuffer params) {
		params.put(params.position(), pname == GLES20.GL_COMPILE_STATUS ? GLES20.GL_TRUE : 0);
	}

	@Implementation
	protected static void glGetProgramiv(int program, int pname, IntBuffer params) {
		params.put(params.position(), pname == GLES20.GL_LINK_STATUS ? GLES20.GL_TRUE : 0);
	}
}
