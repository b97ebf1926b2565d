package drawing;

/** The base type of corner styles. */
public class CornerStyle {
}
