/*
 * An immutable record of one task: its graph, key, input, dependencies and pending result. The
 * constructor keeps each argument as given, with no copies or null checks, so the list and the
 * result stay shared with the caller.
 */
package pipeline;

import common.PendingResult;
import common.TaskGraph;

import java.util.List;

/** A task of a TaskGraph: its key, its input, the tasks it waits on and its pending result. */
public class PipelineTask {
	public final TaskGraph graph;
	public final Object key;
	public final Object input;
	public final List<?> dependencies;
	public final PendingResult<?> result;

	public PipelineTask(TaskGraph graph, Object key, Object input, List<?> dependencies,
			PendingResult<?> result) {
		this.graph = graph;
		this.key = key;
		this.input = input;
		this.dependencies = dependencies;
		this.result = result;
	}
}
