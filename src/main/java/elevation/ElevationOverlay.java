/*
 * One public flag, false until set, that parent-elevation updates check.
 */
package elevation;

/** Tints a surface by its elevation while enabled. */
public class ElevationOverlay {
	public boolean enabled;
}
