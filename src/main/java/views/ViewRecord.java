package views;

/** The record kept for a view. */
public class ViewRecord {
}
