/*
 * Stand-in for the GL thread and the GPU (neither is here). A GLSurfaceView keeps its renderer and,
 * in place of the platform's GL thread, gets one thread of its own that runs the renderer's callbacks
 * with a GL10 that names its version and draws nothing. The host starts it once the surface is there
 * and asks for frames; requested renders and queued events run on it as on the platform's.
 */
package standin;

import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import java.lang.reflect.Proxy;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.LockSupport;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowGLSurfaceView;

@Implements(GLSurfaceView.class)
public class GLThread extends ShadowGLSurfaceView {
	public static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
			(proxy, method, args) -> method.getName().equals("glGetString") ? ShadowGLES20Answers.VERSION
					: Nothing.of(method.getReturnType()));

	private static final long FRAME_NANOS = 1000000000L / 60;
	private long lastFrame;
	private volatile Thread glThread;
	private volatile boolean pending;
	private final ExecutorService thread = Executors.newSingleThreadExecutor(r -> {
		glThread = new Thread(r, "GLThread");
		glThread.setDaemon(true);
		return glThread;
	});
	private GLSurfaceView.Renderer renderer;
	private volatile boolean started;
	private int width;
	private int height;

	@Implementation
	protected void setRenderer(GLSurfaceView.Renderer renderer) {
		this.renderer = renderer;
	}

	@Implementation
	protected void setRenderMode(int renderMode) {
	}

	/**
	 * A request from another thread draws one frame soon; requests made while a frame is drawn (actors
	 * with actions ask for more) wait for the host's next frame, so the thread never spins on its own.
	 */
	@Implementation
	protected void requestRender() {
		if (started && Thread.currentThread() != glThread && !pending) {
			pending = true;
			thread.execute(() -> {
				pending = false;
				renderer.onDrawFrame(GL);
			});
		}
	}

	@Implementation
	protected void queueEvent(Runnable r) {
		thread.execute(r);
	}

	@Implementation
	protected void surfaceCreated(SurfaceHolder holder) {
	}

	@Implementation
	protected void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		width = w;
		height = h;
		if (started) {
			thread.execute(() -> renderer.onSurfaceChanged(GL, w, h));
		}
	}

	@Implementation
	protected void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Implementation
	protected void onAttachedToWindow() {
	}

	@Implementation
	protected void onDetachedFromWindow() {
	}

	private void run(Runnable r) {
		try {
			thread.submit(r).get();
		} catch (InterruptedException | ExecutionException e) {
			throw new IllegalStateException(e.getCause());
		}
	}

	/** What the GL thread does once the surface is there: create and size it, then draw frames. */
	public static void start(GLSurfaceView view, int frames) {
		GLThread t = Shadow.extract(view);
		if (t.width == 0) {
			// an activity's surface takes the size of its laid-out view
			t.width = view.getWidth();
			t.height = view.getHeight();
		}
		t.run(() -> {
			t.renderer.onSurfaceCreated(GL, null);
			t.renderer.onSurfaceChanged(GL, t.width, t.height);
		});
		t.started = true;
		draw(view, frames);
	}

	/** Draws frames one after another at the display's 60 per second, each finished before this returns. */
	public static void draw(GLSurfaceView view, int frames) {
		GLThread t = Shadow.extract(view);
		for (int i = 0; i < frames; i++) {
			t.run(() -> {
				long wait = t.lastFrame + FRAME_NANOS - System.nanoTime();
				if (wait > 0) {
					LockSupport.parkNanos(wait);
				}
				t.lastFrame = System.nanoTime();
				t.renderer.onDrawFrame(GL);
			});
		}
	}
}
