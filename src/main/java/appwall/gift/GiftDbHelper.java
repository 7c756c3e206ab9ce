/*
 * Creates and migrates the gift database, whose gift table holds one row per package, with package
 * unique and not null.
 */
package appwall.gift;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class GiftDbHelper extends SQLiteOpenHelper {
   @Override
   public final void onCreate(SQLiteDatabase database) {
      // Builds the full current schema, including the four columns onUpgrade adds. A newly created
      // database therefore needs no migration step.
      database.execSQL("CREATE TABLE IF NOT EXISTS gift (_id INTEGER PRIMARY KEY AUTOINCREMENT,_index INTEGER DEFAULT 0,package TEXT UNIQUE NOT NULL, title TEXT, details TEXT, icon TEXT, url TEXT, poster TEXT, clicked INTEGER DEFAULT 0, submitted INTEGER DEFAULT 0, r_count INTEGER DEFAULT 0, d_count INTEGER DEFAULT 0, l_count INTEGER DEFAULT 0, s_count INTEGER DEFAULT 0, i_count INTEGER DEFAULT 0, b_count INTEGER DEFAULT 0, version TEXT, type TEXT, target TEXT )");
   }

   @Override
   public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
      // Databases created at version 1 lack these four columns. Each is added with the same
      // definition it has in onCreate.
      if (oldVersion < 2) {
         database.execSQL("ALTER TABLE gift ADD s_count INTEGER DEFAULT 0");
         database.execSQL("ALTER TABLE gift ADD i_count INTEGER DEFAULT 0");
         database.execSQL("ALTER TABLE gift ADD b_count INTEGER DEFAULT 0");
         database.execSQL("ALTER TABLE gift ADD target TEXT");
      }

   }

   public GiftDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
      super(context, name, factory, version);
   }
}
