package listener;

/**
 * Would be told of a long press on the web page; the simple web view takes one but does not
 * report to it.
 */
public interface WebLongClickListener {
}
