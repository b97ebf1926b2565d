/*
 * Tests JsonHashUtils under Robolectric so that android.util.Log output can be read back through
 * ShadowLog. It covers JSON copying and diffing, task building on a direct executor, fixed hashes
 * for each length branch, identity text, number widening, script dispatch and the debug flag.
 * Expected values are literals, so a change in key order, number text or hash arithmetic fails.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import common.Flags;
import common.PendingResult;
import common.TaskExecutor;
import common.TaskGraph;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import pipeline.PipelineTask;

@RunWith(RobolectricTestRunner.class)
public class JsonHashUtilsTest {
	@Test
	public void copyNonEmptyJsonDropsOnlyEmptyStrings() throws Exception {
		JsonHolder holder = new JsonHolder();
		holder.json = new JSONObject("{\"a\":{\"x\":\"\",\"y\":\"v\",\"z\":0}}");
		// Only the empty string x is dropped and 0 is kept, so only empty strings count; a missing
		// key gives null.
		assertEquals("{\"y\":\"v\",\"z\":0}", JsonHashUtils.copyNonEmptyJson(holder, "a").toString());
		assertNull(JsonHashUtils.copyNonEmptyJson(holder, "b"));
	}

	@Test
	public void pipelineTasksHoldTheirOutcome() throws Exception {
		// Runnable::run executes each task on the calling thread, so results are done before get.
		TaskExecutor executor = new TaskExecutor(Runnable::run);
		TaskGraph graph = new TaskGraph();
		PipelineTask fromCallable = JsonHashUtils.newTaskFromCallable(() -> 42, executor, "k", graph);
		assertEquals(42, fromCallable.result.get());
		assertSame(graph, fromCallable.graph);
		assertEquals("k", fromCallable.key);

		List<String> ran = new ArrayList<>();
		PipelineTask fromBody = JsonHashUtils.newTaskFromBody(() -> ran.add("body"), executor, "b", graph);
		assertNull(fromBody.result.get());
		assertEquals(Collections.singletonList("body"), ran);

		PendingResult<String> source = new PendingResult<>(() -> "s");
		PipelineTask fromSource = JsonHashUtils.newTaskFromSource(source, "s", graph);
		// A source task takes the given result as it is and does not start it.
		assertSame(source, fromSource.result);
		assertFalse(source.isDone());
	}

	@Test
	public void diffJsonReportsNewAndChangedKeys() throws Exception {
		JSONObject old = new JSONObject("{\"same\":1,\"changed\":\"a\",\"num\":5,\"gone\":true,"
				+ "\"obj\":{\"k\":1,\"m\":2},\"list\":[\"x\",\"y\"],\"tags_a\":[\"p\"]}");
		JSONObject now = new JSONObject("{\"same\":1,\"changed\":\"b\",\"num\":5.0,\"added\":\"n\","
				+ "\"obj\":{\"k\":1,\"m\":3},\"list\":[\"y\",\"z\"],\"tags_a\":[\"q\"],\"sub\":{\"s\":1}}");
		// same is equal and left out; 5 against 5.0 counts as equal; gone, absent from now, is not
		// reported; obj recurses down to m; list splits into list_a, added, and list_d, dropped;
		// tags_a shows only its new value, with no _d key; sub is new.
		assertEquals("{\"changed\":\"b\",\"added\":\"n\",\"obj\":{\"m\":3},\"list_a\":[\"z\"],"
				+ "\"list_d\":[\"x\"],\"tags_a\":[\"q\"],\"sub\":{\"s\":1}}",
				JsonHashUtils.diffJson(old, now, null, null).toString());

		JSONObject existing = new JSONObject();
		// With an existing object, the results go into it and it is returned; keys in the set
		// (here same) are copied even when unchanged.
		assertSame(existing, JsonHashUtils.diffJson(old, now, existing, Collections.singleton("same")));
		assertEquals(1, existing.get("same"));
		// A null old object yields null, while a null new one leaves existing untouched and
		// returns it.
		assertNull(JsonHashUtils.diffJson(null, now, existing, null));
		assertSame(existing, JsonHashUtils.diffJson(old, null, existing, null));

		// An integer that turns into text, and an array that holds numbers, are reported too.
		assertEquals("{\"n\":\"five\",\"ids_a\":[\"2\"]}", JsonHashUtils.diffJson(
				new JSONObject("{\"n\":5,\"ids\":[1]}"), new JSONObject("{\"n\":\"five\",\"ids\":[1,2]}"),
				null, null).toString());
	}

	@Test
	public void cityHash64CoversEachLengthBranch() {
		// One length for each length branch of the hash; the byte pattern j*31+7 fixes each input,
		// so the literal hashes pin the arithmetic.
		int[] lengths = {0, 3, 5, 12, 24, 48, 100};
		long[] hashes = {-7286425919675154353L, 6846658912458629505L, -4424391089185977771L,
				-4769894818611158962L, 6074408601305094121L, 6221035263919484914L, 9161790132710673149L};
		for (int i = 0; i < lengths.length; i++) {
			byte[] bytes = new byte[lengths[i]];
			for (int j = 0; j < bytes.length; j++) {
				bytes[j] = (byte) (j * 31 + 7);
			}
			assertEquals("length " + lengths[i], hashes[i], JsonHashUtils.cityHash64(bytes));
		}
	}

	@Test
	public void appendIdentityAndWidenNumber() {
		StringBuilder text = new StringBuilder();
		// null prints as the word null; otherwise the class name without its package, then a brace
		// and the identity hash in hex.
		JsonHashUtils.appendIdentity(null, text);
		assertEquals("null", text.toString());
		Object anonymous = new Object() {};
		text.setLength(0);
		JsonHashUtils.appendIdentity(anonymous, text);
		assertEquals("JsonHashUtilsTest$1{" + Integer.toHexString(System.identityHashCode(anonymous)),
				text.toString());

		// Integers widen to Long and floats to Double; other values pass through.
		assertEquals(3L, JsonHashUtils.widenNumber(3));
		assertEquals(0.5d, JsonHashUtils.widenNumber(0.5f));
		assertEquals("s", JsonHashUtils.widenNumber("s"));
	}

	@Test
	public void dispatchHandsTheScriptToTheEvaluatorAndLogsEvents() throws Exception {
		List<String> scripts = new ArrayList<>();
		JsonHashUtils.dispatchJsCall(scripts::add, "f", "1");
		JsonHashUtils.dispatchAfmaEvent(scripts::add, "load", new JSONObject("{\"a\":1}"));
		// The script calls window.AFMA_ReceiveMessage when the page has it, or else an empty
		// function, so a page without the handler raises no error.
		String event = "(window.AFMA_ReceiveMessage || function() {})('load',{\"a\":1});";
		assertEquals(List.of("f(1);", event), scripts);
		assertTrue(loggedMessages().contains("Dispatching AFMA event: " + event));
	}

	@Test
	public void logDebugLogsOnlyWhileTheFlagIsOn() {
		// Logged while the flag still holds its default false, so it must not appear.
		JsonHashUtils.logDebug("hidden");
		Flags.debugLogging.setValue(true);
		try {
			JsonHashUtils.logDebug("shown");
		} finally {
			// Reset in finally because Flags.debugLogging is static and would otherwise carry into
			// other tests.
			Flags.debugLogging.setValue(false);
		}
		assertEquals(List.of("shown"), loggedMessages());
	}

	private static List<String> loggedMessages() {
		List<String> messages = new ArrayList<>();
		// Reads the entries under DebugLog's AppUtil tag, as ShadowLog recorded them.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppUtil")) {
			messages.add(item.msg);
		}
		return messages;
	}
}
