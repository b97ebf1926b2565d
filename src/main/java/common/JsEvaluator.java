/*
 * Has a single method, so a lambda or a method reference such as a list's add fits.
 */
package common;

/** Runs a script in a page, such as a web view's; the library's caller hands one in. */
public interface JsEvaluator {
	void evaluate(String script);
}
