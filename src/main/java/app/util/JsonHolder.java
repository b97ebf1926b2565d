/*
 * A mutable box for one JSONObject, null until a caller assigns it.
 */
package app.util;

import org.json.JSONObject;

/** Holds the JSONObject that JsonHashUtils.copyNonEmptyJson reads. */
public class JsonHolder {
	public JSONObject json;
}
