/*
 * Creates and migrates the SQLite "gift" table, which keeps one row per unique package name with
 * display text, image and link fields, clicked and submitted flags and six per-package counters.
 * onCreate builds the full current schema in one statement, while onUpgrade adds the columns that
 * later schema versions introduced, one guarded block per version step.
 */
package gift;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class GiftDbHelper extends SQLiteOpenHelper {
    public @Override final void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS gift (_id INTEGER PRIMARY KEY AUTOINCREMENT,_index INTEGER DEFAULT 0,package TEXT UNIQUE NOT NULL, title TEXT, details TEXT, icon TEXT, url TEXT, poster TEXT, clicked INTEGER DEFAULT 0, submitted INTEGER DEFAULT 0, r_count INTEGER DEFAULT 0, d_count INTEGER DEFAULT 0, l_count INTEGER DEFAULT 0, s_count INTEGER DEFAULT 0, i_count INTEGER DEFAULT 0, b_count INTEGER DEFAULT 0, version TEXT, type TEXT, target TEXT )");
    }

    public @Override final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The version blocks are cumulative: an old version 1 runs all four blocks, while an old
        // version 4 runs only the blocks for versions 5 and 6.
        if (oldVersion < 2) {
            // Only this step catches SQLException, so a failure here, such as the column already
            // existing, is ignored and the later steps still run.
            try {
                db.execSQL("ALTER TABLE gift ADD type text");
            } catch (SQLException ignored) {
            }
        }
        if (oldVersion < 4) {
            // Version 4 removes the separate gift_strings table as well as adding two counter
            // columns.
            db.execSQL("DROP TABLE IF EXISTS gift_strings");
            db.execSQL("ALTER TABLE gift ADD s_count INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE gift ADD i_count INTEGER DEFAULT 0");
        }
        if (oldVersion < 5) {
            db.execSQL("ALTER TABLE gift ADD b_count INTEGER DEFAULT 0");
        }
        if (oldVersion < 6) {
            db.execSQL("ALTER TABLE gift ADD target TEXT");
        }
    }

    public GiftDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }
}
