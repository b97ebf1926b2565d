package androidx.lifecycle;

/** Holds the JSONObject that JsonHashUtils.copyNonEmptyJson reads. */
public class o_2 {
	public Object o;
}
