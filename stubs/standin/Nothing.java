/*
 * Part of the GL stand-in (no GPU here): the answer a call that draws nothing gives, by return type.
 */
package standin;

public final class Nothing {
	private Nothing() {
	}

	public static Object of(Class<?> type) {
		if (type == boolean.class) return false;
		if (type == int.class) return 0;
		if (type == float.class) return 0f;
		if (type == long.class) return 0L;
		return null;
	}
}
