package common;

/** The graph that a task belongs to. */
public class TaskGraph {
	/** The input of a task that has none. */
	public static final Object DEFAULT_INPUT = new Object();
}
