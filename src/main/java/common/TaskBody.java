/*
 * A task with no result that, unlike Runnable, may throw checked exceptions.
 */
package common;

/** A unit of work that gives no result. */
public interface TaskBody {
	void run() throws Exception;
}
