package app.work;

import android.database.Cursor;

import androidx.work.impl.WorkDatabase_Impl;

import dialog2.SqlQuery;

import java.util.ArrayList;

/**
 * Reads and writes rows of the dependency table, which links a work spec to its prerequisites.
 */
public final class DependencyDao {

  public final WorkDatabase_Impl database;
  public final DependencyInsertionAdapter insertionAdapter;

  public DependencyDao(WorkDatabase_Impl database) {
    this.database = database;
    insertionAdapter = new DependencyInsertionAdapter(database);
  }

  /**
   * Gets the ids of the work specs that depend directly on the given work spec id.
   *
   * @param id The prerequisite work spec id.
   * @return A list containing the ids of all work specs that have the given id as prerequisite.
   */
  public final ArrayList getDependentWorkIds(String id) {
    // A null id binds NULL. Because prerequisite_id=NULL never matches, the list comes back empty.
    SqlQuery query = SqlQuery.acquire(1, "SELECT work_spec_id FROM dependency WHERE prerequisite_id=?");
    if (id == null) {
      query.bindNull(1);
    } else {
      query.bindString(1, id);
    }
    // Must not be called on the main thread. This is checked before the query runs.
    database.assertNotMainThread();
    Cursor cursor = database.query(query);
    ArrayList list;
    try {
      list = new ArrayList<>(cursor.getCount());
      while (cursor.moveToNext()) {
        list.add(cursor.getString(0));
      }
    } finally {
      // The cursor and the acquired query are both released, even if reading throws.
      cursor.close();
      query.release();
    }
    return list;
  }

  /**
   * Checks whether no prerequisite of the given work spec is in a state other than 2.
   *
   * @param id The work spec id to check prerequisites against.
   *
   * @return {@code true} if all prerequisites have state 2.
   */
  public final boolean hasCompletedPrerequisites(String id) {
    // COUNT(*)=0 gives 1 when no prerequisite has a state other than 2. A spec with no
    // dependencies therefore counts as ready.
    SqlQuery query = SqlQuery.acquire(1,
        "SELECT COUNT(*)=0 FROM dependency WHERE work_spec_id=? AND prerequisite_id IN (SELECT id FROM workspec WHERE state!=2)");
    if (id == null) {
      query.bindNull(1);
    } else {
      query.bindString(1, id);
    }
    database.assertNotMainThread();
    Cursor cursor = database.query(query);
    try {
      // An empty cursor reads as false.
      return cursor.moveToFirst() && cursor.getInt(0) != 0;
    } finally {
      cursor.close();
      query.release();
    }
  }
}
