/*
 * Gives the InsertionAdapter base class the SQL and the binding for WorkTag rows. createQuery
 * returns a statement with two placeholders, and bind fills placeholder 1 with the tag and
 * placeholder 2 with the work spec id.
 */
package app.work;

import dialog2.Database;
import dialog2.InsertionAdapter;
import sqlite.SqlStatement;

/**
 * Inserts {@link WorkTag} rows, ignoring rows that already exist.
 */
public final class WorkTagInsertionAdapter extends InsertionAdapter {

  @Override
  public final String createQuery() {
    return "INSERT OR IGNORE INTO `WorkTag` (`tag`,`work_spec_id`) VALUES (?,?)";
  }

  @Override
  public final void bind(SqlStatement statement, Object entity) {
    WorkTag workTag = (WorkTag) entity;
    String tag = workTag.tag;
    // A null field is bound as SQL NULL instead of being passed to bindString.
    if (tag == null) {
      statement.bindNull(1);
    } else {
      statement.bindString(1, tag);
    }
    String workSpecId = workTag.workSpecId;
    if (workSpecId == null) {
      statement.bindNull(2);
      return;
    }
    statement.bindString(2, workSpecId);
  }

  public WorkTagInsertionAdapter(Database database) {
    super(database);
  }
}
