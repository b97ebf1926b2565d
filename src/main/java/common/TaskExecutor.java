/*
 * Wraps a callable in a PendingResult and starts it on the given Executor; with a direct executor
 * such as Runnable::run, submit returns a result that is already done.
 */
package common;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

/** Runs tasks on an Executor. */
public class TaskExecutor {
	private final Executor executor;

	public TaskExecutor(Executor executor) {
		this.executor = executor;
	}

	/** Hands callable to the executor at once and returns its pending result. */
	public <O> PendingResult<O> submit(Callable<O> callable) {
		PendingResult<O> result = new PendingResult<>(callable);
		executor.execute(result);
		return result;
	}
}
