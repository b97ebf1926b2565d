/*
 * Utilities for JSON diffing, task construction, script dispatch and a 64-bit byte hash. diffJson
 * walks the keys of a newer object against an older one and writes changed, added and nested
 * differences into a diff object. It hands arrays to putArrayDiff, which uses arrayToJsonString to
 * split them into key_a additions and key_d deletions. cityHash64 picks a mixing path by input
 * length, built on the little-endian readers, weakHashPair and hashMix. The task helpers all end
 * in one PipelineTask constructor, and the dispatch helpers format script text for a JsEvaluator.
 */
package app.util;

import common.Flags;
import common.JsEvaluator;
import common.PendingResult;
import common.TaskBody;
import common.TaskExecutor;
import common.TaskGraph;

import pipeline.PipelineTask;

import tasks.BodyCallable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHashUtils {
	/**
	 * Returns null when the key is absent. Otherwise returns a new object holding the nested
	 * object's entries, minus those whose value is exactly "" (none when the value is no object).
	 */
	public static JSONObject copyNonEmptyJson(JsonHolder holder, String key) {
		if (!holder.json.has(key)) {
			return null;
		}

		JSONObject result = new JSONObject();

		JSONObject nested = holder.json.optJSONObject(key);
		if (nested == null) {
			return result;
		}

		Iterator<String> nestedKeys = nested.keys();

		while (nestedKeys.hasNext()) {
			String nestedKey = nestedKeys.next();
			try {
				Object value = nested.get(nestedKey);
				// Only values equal to the empty string are dropped, so zero, JSONObject.NULL and
				// empty nested objects stay, and a key whose lookup throws is skipped silently.
				if (!"".equals(value))
					result.put(nestedKey, value);
			} catch (JSONException e) {
			}
		}

		return result;
	}

	public static final <O> PipelineTask newTaskFromSource(PendingResult<O> source,
			Object key, TaskGraph graph) {
		return new PipelineTask(graph, key, TaskGraph.DEFAULT_INPUT,
				Collections.emptyList(), source);
	}

	public static final <O> PipelineTask newTaskFromCallable(Callable<O> callable,
			TaskExecutor executor, Object key, TaskGraph graph) {
		// The callable is submitted to executor before the task is built, and the pending result
		// that submit returns becomes the task's source.
		return new PipelineTask(graph, key, TaskGraph.DEFAULT_INPUT,
				Collections.emptyList(), executor.submit(callable));
	}

	/**
	 * Appends "null" for null, else the simple class name, an opening brace and the hex identity
	 * hash, e.g. Foo{1b6d3586. Anonymous classes have an empty simple name, so the full name cut
	 * after its last dot is used, e.g. Outer$1.
	 */
	public static void appendIdentity(Object object, StringBuilder builder) {
		String str;
		if (object == null) {
			str = "null";
		}
		else {
			str = object.getClass().getSimpleName();
			if (str.length() <= 0) {
				str = object.getClass().getName();
				int i = str.lastIndexOf('.');
				if (i > 0) {
					str = str.substring(i + 1);
				}
			}
			builder.append(str);
			builder.append('{');
			str = Integer.toHexString(System.identityHashCode(object));
		}
		builder.append(str);
	}

	/**
	 * existingDiff, when given, is modified in place and returned. Only keys of newJson are
	 * visited, so keys dropped from oldJson never show up. A JSONException on one key is printed
	 * and the loop moves to the next key.
	 */
	@SuppressWarnings("nls")
	public static JSONObject diffJson(JSONObject oldJson, JSONObject newJson,
			JSONObject existingDiff, Set<String> ignoreNumericStringKeys) {
		if (oldJson == null)
			return null;
		if (newJson == null)
			return existingDiff;

		JSONObject diffJson = (existingDiff != null) ? existingDiff
				: new JSONObject();
		Iterator<String> iterator = newJson.keys();
		while (iterator.hasNext()) {
			try {
				String key = iterator.next();
				Object newValue = newJson.get(key);
				Object newDiffSection;

				if (oldJson.has(key)) {
					if (newValue instanceof JSONObject) {
						JSONObject subOldJson = oldJson.getJSONObject(key);
						JSONObject subDiffJson = (existingDiff != null && existingDiff
								.has(key)) ? existingDiff.getJSONObject(key)
								: null;

						// The recursion gets the matching section of existingDiff, so earlier
						// sub-diffs accumulate. If the old value is no object, getJSONObject
						// throws and this key is skipped.
						JSONObject diffSectionJson = diffJson(subOldJson,
								(JSONObject) newValue, subDiffJson,
								ignoreNumericStringKeys);

						String diffSectionJsonTextRep = diffSectionJson
								.toString();

						// An empty sub-diff prints as {} and is left out; a non-empty one is
						// stored as a new object parsed from its text.
						if (!diffSectionJsonTextRep.equals("{}")) {
							newDiffSection = new JSONObject(
									diffSectionJsonTextRep);
							diffJson.put(key, newDiffSection);
						}

					} else if (newValue instanceof JSONArray) {
						putArrayDiff(key, (JSONArray) newValue, oldJson.getJSONArray(key), diffJson);
					} else if (ignoreNumericStringKeys != null
							&& ignoreNumericStringKeys.contains(key)) {
						diffJson.put(key, newValue);
					} else {
						Object oldValue = oldJson.get(key);
						if (!newValue.equals(oldValue)) {
							// An Integer against another Number is compared by double value: old 5
							// and new Double 5.0 add nothing, while 5 and 5.5 record 5.5.
							if (oldValue instanceof Integer && newValue instanceof Number) {
								double doubleOldValue = ((Number) oldValue)
										.doubleValue();
								if (doubleOldValue != ((Number) newValue)
										.doubleValue()) {
									diffJson.put(key, newValue);
								}
							} else {
								diffJson.put(key, newValue);
							}
						}
					}
				} else {
					// Keys absent from oldJson go in whole: objects as a parsed copy, arrays as
					// all additions, other values as they are.
					if (newValue instanceof JSONObject) {
						newDiffSection = new JSONObject(newValue.toString());
						diffJson.put(key, newDiffSection);
					} else if (newValue instanceof JSONArray) {
						putArrayDiff(key, (JSONArray) newValue, null, diffJson);
					} else {
						diffJson.put(key, newValue);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return diffJson;
	}

	/**
	 * Items are read with getString and compared as text against the other array's
	 * arrayToJsonString form. For old ["x","y"] and new ["y","z"] this writes key_a ["z"] and
	 * key_d ["x"]; each list is written only when non-empty. A null oldArray makes every item an
	 * addition.
	 */
	public static void putArrayDiff(String key, JSONArray targetArray, JSONArray oldArray, JSONObject diffJson) throws JSONException {
		if (!key.endsWith("_a") && !key.endsWith("_d")) {

			String newArrayString = arrayToJsonString(targetArray);

			JSONArray additions = new JSONArray();
			JSONArray deletions = new JSONArray();

			String oldArrayString = (oldArray == null) ? null
					: arrayToJsonString(oldArray);

			for (int i = 0; i < targetArray.length(); i++) {
				String arrayItem = targetArray.getString(i);
				if (oldArray == null
						|| !oldArrayString.contains(arrayItem))
					additions.put(arrayItem);
			}

			if (oldArray != null) {
				for (int i = 0; i < oldArray.length(); i++) {
					String oldArrayItem = oldArray.getString(i);
					if (!newArrayString.contains(oldArrayItem)) {
						deletions.put(oldArrayItem);
					}
				}
			}

			if (!additions.toString().equals("[]")) {
				diffJson.put(key + "_a", additions);
			}
			if (!deletions.toString().equals("[]")) {
				diffJson.put(key + "_d", deletions);
			}

		} else {
			// Keys already ending in _a or _d are copied whole rather than split again.
			diffJson.put(key, targetArray);
		}
	}

	/**
	 * Integer becomes Long and Float becomes Double; other types come back unchanged, and null
	 * throws from getClass.
	 */
	public static Object widenNumber(Object value) {

		Class<?> type = value.getClass();

		if (type.equals(Integer.class)) {
			return Long.valueOf(((Integer) value).intValue());
		}
		if (type.equals(Float.class)) {
			return Double.valueOf(((Float) value).floatValue());
		}
		return value;
	}

	public static String arrayToJsonString(JSONArray arrayObject) {
		String jsonString = "[";
		try {
			for (int i = 0; i < arrayObject.length(); i++)
				jsonString += "\"" + arrayObject.getString(i) + "\"";
		} catch (JSONException e) {
		}
		return jsonString + "]";
	}

	// 64-bit hash over the whole array.
	public static long cityHash64(byte[] data) {
		// The length picks the path: 0, 1 to 3, 4 to 7, 8 to 16, 17 to 32, 33 to 64, or above 64.
		// Reads are anchored at both ends, so short inputs overlap, e.g. 12 bytes read bytes 0 to
		// 7 and 4 to 11.
		int length = data.length;

		if (length < 0 || length > data.length) {
			throw new IndexOutOfBoundsException(
					"Out of bound index with offput: 0 and length: " + length);
		}
		if (length <= 32) {
			if (length <= 16) {
				if (length >= 8) {
					long mul = (length << 1) + -7286425919675154353L;
					long first = readLongLittleEndian(data, 0) + -7286425919675154353L;
					long last = readLongLittleEndian(data, length - 8);
					return hashMix(Long.rotateRight(last, 37) * mul + first,
							(Long.rotateRight(first, 25) + last) * mul, mul);
				}
				if (length >= 4) {
					return hashMix(
							length + ((readInt32LittleEndian(data, 0) & 0xFFFFFFFFL) << 3),
							readInt32LittleEndian(data, length - 4) & 0xFFFFFFFFL,
							(length << 1) + -7286425919675154353L);
				}

				// One to three bytes use only the first, middle and last byte; empty input returns
				// a fixed constant.
				if (length > 0) {
					long mixed = ((data[0] & 0xFF)
							+ ((data[length >> 1] & 0xFF) << 8)) * -7286425919675154353L
							^ (length + ((data[length - 1] & 0xFF) << 2)) * -4348849565147123417L;
					return (mixed ^ mixed >>> 47) * -7286425919675154353L;
				}
				return -7286425919675154353L;
			}

			long mul = (length << 1) + -7286425919675154353L;
			long a = readLongLittleEndian(data, 0) * -5435081209227447693L;
			long b = readLongLittleEndian(data, 8);
			long c = readLongLittleEndian(data, length - 8) * mul;
			long d = readLongLittleEndian(data, length - 16) * -7286425919675154353L;
			long rotated = Long.rotateRight(a + b, 43);
			return hashMix(d + (Long.rotateRight(c, 30) + rotated),
					Long.rotateRight(b + -7286425919675154353L, 18) + a + c,
					mul);
		}
		// Up to 64 bytes, the 17-to-32 step runs first, and its y and z feed a second round over
		// offsets 16, 24, length-32 and length-24.
		if (length <= 64) {
			long mul = (length << 1) + -7286425919675154353L;
			long a = readLongLittleEndian(data, 0) * -7286425919675154353L;
			long b = readLongLittleEndian(data, 8);
			long c = readLongLittleEndian(data, length - 8) * mul;
			long d = readLongLittleEndian(data, length - 16) * -7286425919675154353L;
			long rotated = Long.rotateRight(a + b, 43);
			long y = Long.rotateRight(c, 30) + rotated + d;
			long z = hashMix(y, Long.rotateRight(b + -7286425919675154353L, 18) + a + c, mul);
			long e = readLongLittleEndian(data, 16) * mul;
			long f = readLongLittleEndian(data, 24);
			long g = (readLongLittleEndian(data, length - 32) + y) * mul;
			long h = (readLongLittleEndian(data, length - 24) + z) * mul;
			long rotated2 = Long.rotateRight(e + f, 43);
			return hashMix(Long.rotateRight(g, 30) + rotated2 + h,
					Long.rotateRight(f + a, 18) + e + g, mul);
		}

		// Above 64 bytes, lastBlock always equals the original length minus 64. For 100 bytes:
		// length 99, end 64, tail 35 and lastBlock 36. The loop mixes the block at 0, then the
		// final step reads the overlapping last 64 bytes at 36.
		long x = 2480279821605975764L;
		long[] vp = new long[2];
		long[] wp = new long[2];
		long z = readLongLittleEndian(data, 0) + 95310865018149119L;
		length--;
		int end = length / 64 << 6;
		int tail = length & 0x3F;
		int lastBlock = end + tail - 63;
		long y = 1390051526045402406L;
		int position1 = 0;
		while (true) {
			long sum = z + x + vp[0];
			long rotated = Long.rotateRight(readLongLittleEndian(data, position1 + 8) + sum, 37)
					* -5435081209227447693L;
			long sum2 = x + vp[1];
			long rotated2 = Long.rotateRight(readLongLittleEndian(data, position1 + 48) + sum2, 42)
					* -5435081209227447693L;
			long mixed = rotated ^ wp[1];
			// x and z read vp and wp before the weakHashPair calls overwrite them, so this order
			// must stay.
			long v0 = vp[0];
			x = readLongLittleEndian(data, position1 + 40) + v0 + rotated2;
			z = Long.rotateRight(y + wp[0], 33) * -5435081209227447693L;
			weakHashPair(data, position1, vp[1] * -5435081209227447693L,
					mixed + wp[0], vp);
			weakHashPair(data, position1 + 32, wp[1] + z,
					readLongLittleEndian(data, position1 + 16) + x, wp);
			position1 += 64;
			// The final step derives mul from the low byte of mixed and adds tail into the pair
			// state before mixing the block at lastBlock.
			if (position1 == end) {
				long mul = ((mixed & 0xFFL) << 1) + -5435081209227447693L;
				wp[0] += tail;
				vp[0] += wp[0];
				wp[0] += vp[0];
				long lastSum = z + x + vp[0];
				long lastRotated = Long.rotateRight(
						readLongLittleEndian(data, lastBlock + 8) + lastSum, 37) * mul;
				long lastSum2 = x + vp[1];
				long lastRotated2 = Long.rotateRight(
						readLongLittleEndian(data, lastBlock + 48) + lastSum2, 42) * mul;
				long lastMixed = lastRotated ^ wp[1] * 9L;
				long v0Times9 = vp[0] * 9L;
				long lastX = readLongLittleEndian(data, lastBlock + 40) + v0Times9 + lastRotated2;
				long lastZ = Long.rotateRight(mixed + wp[0], 33) * mul;
				weakHashPair(data, lastBlock, vp[1] * mul,
						lastMixed + wp[0], vp);
				weakHashPair(data, lastBlock + 32, wp[1] + lastZ,
						readLongLittleEndian(data, lastBlock + 16) + lastX, wp);
				return hashMix(
						(lastX >>> 47 ^ lastX) * -4348849565147123417L + hashMix(vp[0], wp[0], mul) + lastMixed,
						hashMix(vp[1], wp[1], mul) + lastZ, mul);
			}
			y = mixed;
		}
	}

	/**
	 * Reads four little-endian words from pos to pos+31, folds them into a and b, and overwrites
	 * output, which the caller passes as vp or wp.
	 */
	public static void weakHashPair(byte[] buffer, int pos, long a, long b, long[] output) {
		long p = readLongLittleEndian(buffer, pos);
		long q = readLongLittleEndian(buffer, pos + 8);
		long r = readLongLittleEndian(buffer, pos + 16);
		long s = readLongLittleEndian(buffer, pos + 24);
		a = a + p;
		b = Long.rotateRight(b + a + s, 21);
		long c = a;
		a = a + q;
		a = a + r;

		long finalA = a + s;
		long finalB = b + Long.rotateRight(a, 44) + c;
		output[0] = finalA;
		output[1] = finalB;

	}

	/**
	 * Bytes are sign-extended on read, so each is masked into its own 8-bit slot; bytes 01 02 03
	 * 04 give 0x04030201.
	 */
	public static int readInt32LittleEndian(byte[] buffer,
			int offset) {
		int i = buffer[offset];
		int j = buffer[offset + 1];
		int k = buffer[offset + 2];
		int m = buffer[offset + 3];

		return k << 16 & 0xFF0000 | i & 0xFF | j << 8
				& 0xFF00 | m << 24 & 0xFF000000;
	}

	/**
	 * Each multiply by mul is followed by folding the top bits down with a shift of 47, and v is
	 * mixed in again in the middle step.
	 */
	public static long hashMix(long u, long v, long mul) {

		long a = (u ^ v) * mul;
		long b = (a ^ a >>> 47 ^ v) * mul;
		return (b ^ b >>> 47) * mul;
	}

	public static long readLongLittleEndian(byte[] data, int offset) {

		// Throws IndexOutOfBoundsException when fewer than 8 bytes remain after offset.
		ByteBuffer buffer = ByteBuffer.wrap(data, offset, 8);
		// ByteBuffer defaults to big-endian, so the order must be set before getLong.
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		return buffer.getLong();
	}

	@SuppressWarnings("nls")
	public static void dispatchJsCall(JsEvaluator afmaCallback, String functionName, String param) {

		// Builds functionName(param); so f and 1 give f(1);. The extra 3 in the capacity covers
		// the two parentheses and the semicolon, and a null param is appended as the text null.
		afmaCallback.evaluate(new StringBuilder(3 + functionName.length()
				+ String.valueOf(param).length()).append(functionName).append("(")
				.append(param).append(");").toString());

	}

	@SuppressWarnings("nls")
	public static void dispatchAfmaEvent(JsEvaluator afmaCallback, String eventType, JSONObject jsonObject) {
		String json = jsonObject.toString();
		StringBuilder message = new StringBuilder();
		// The script falls back to an empty function when window.AFMA_ReceiveMessage is missing or
		// falsy; event type x and {} give (...)('x',{});.
		message.append(
				"(window.AFMA_ReceiveMessage || function() {})('").append(
				eventType)
				.append("',").append(json).append(");");
		// This log call runs on every dispatch, without the flag check in logDebug.
		DebugLog.write("Dispatching AFMA event: " + message);

		afmaCallback.evaluate(message.toString());
	}

	@SuppressWarnings("nls")
	public static void logDebug(String message) {
		// The flag value must be a Boolean, since it is cast and unboxed.
		if ((Boolean) Flags.debugLogging.getValue()) {
			DebugLog.write(message);
		}
	}


	/**
	 * The body goes through newTaskFromCallable, so it too is submitted to executor when the task
	 * is made.
	 */
	public static final PipelineTask newTaskFromBody(TaskBody body,
			TaskExecutor executor, Object key, TaskGraph graph) {
		return newTaskFromCallable(new BodyCallable(body), executor,
				key, graph);
	}
}
