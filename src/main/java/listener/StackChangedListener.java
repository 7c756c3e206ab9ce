package listener;

/**
 * Would be told when the web view's back stack changes; the simple web view takes one but does
 * not report to it.
 */
public interface StackChangedListener {
}
