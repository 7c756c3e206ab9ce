package app.work;

import dialog2.Database;
import dialog2.InsertionAdapter;
import sqlite.SqlStatement;

/**
 * Inserts {@link Dependency} rows, ignoring rows that already exist.
 */
public final class DependencyInsertionAdapter extends InsertionAdapter {

  @Override
  public final String createQuery() {
    // With OR IGNORE, a row that breaks a table constraint is skipped instead of failing the
    // insert.
    return "INSERT OR IGNORE INTO `Dependency` (`work_spec_id`,`prerequisite_id`) VALUES (?,?)";
  }

  @Override
  public final void bind(SqlStatement statement, Object entity) {
    // Parameters are 1-based and follow the column order in createQuery. A null field binds SQL
    // NULL.
    Dependency dependency = (Dependency) entity;
    // work_spec_id is the "child" WorkSpec id.
    String workSpecId = dependency.workSpecId;
    if (workSpecId == null) {
      statement.bindNull(1);
    } else {
      statement.bindString(1, workSpecId);
    }
    // prerequisite_id is the id of the WorkSpec the child depends on.
    String prerequisiteId = dependency.prerequisiteId;
    if (prerequisiteId == null) {
      statement.bindNull(2);
      return;
    }
    statement.bindString(2, prerequisiteId);
  }

  public DependencyInsertionAdapter(Database database) {
    super(database);
  }
}
