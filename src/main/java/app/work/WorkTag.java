package app.work;

/**
 * A tag {@link String} and the id of the work spec it belongs to.
 */
public final class WorkTag {

  /** The tag {@link String}. */
  public final String tag;

  /** The work spec id. */
  public final String workSpecId;

  /**
   * @param tag         The tag {@link String}.
   * @param workSpecId The work spec id.
   */
  public WorkTag(String tag, String workSpecId) {
    // Either field may be null. The insertion adapter then binds SQL NULL.
    this.tag = tag;
    this.workSpecId = workSpecId;
  }
}
