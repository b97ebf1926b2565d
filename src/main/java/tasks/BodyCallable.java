/*
 * Adapts a TaskBody to Callable<Void> so it can run as a PendingResult; exceptions thrown by run
 * pass through call unchanged.
 */
package tasks;

import common.TaskBody;

import java.util.concurrent.Callable;

/** Runs a TaskBody and gives null. */
public class BodyCallable implements Callable<Void> {
	private final TaskBody body;

	public BodyCallable(TaskBody body) {
		this.body = body;
	}

	@Override
	public Void call() throws Exception {
		body.run();
		return null;
	}
}
