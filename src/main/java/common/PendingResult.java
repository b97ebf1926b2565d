/*
 * A FutureTask that runs its callable at most once and keeps the outcome for get.
 */
package common;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/** The future result of a task. */
public class PendingResult<O> extends FutureTask<O> {
	public PendingResult(Callable<O> callable) {
		super(callable);
	}
}
