/*
 * Singleton that saves gift entries to the gift table and reads them back; it also serves as a
 * Glide transcoder and can remove lifecycle listeners. Each of these uses the untyped holder
 * field. getInstance fills holder with a DatabaseRefCounter over GiftDbHelper at schema version 2,
 * which saveEntities and countByVersion cast back. removeListener and transcode instead cast
 * holder to a listener set or to Resources. The database methods acquire the counter and release
 * it in finally.
 */
package appwall.gift;

import app.db2.DatabaseRefCounter;
import app.score.StorageUtil;
import app.util3.ActivityTracker;

import android.content.ContentValues;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.bumptech.glide.manager.LifecycleListener;
import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;

public final class GiftStore implements ResourceTranscoder {
   public static volatile GiftStore instance;
   // Shared slot: holds the gift database, a listener set or Resources depending on the caller
   public Object holder;

   /**
    * The store's holder is set before it is published to the volatile instance field. Another
    * thread that sees a non-null instance therefore also sees the holder.
    */
   public static GiftStore getInstance() {
      if (instance == null) {
         synchronized (GiftStore.class) {
            if (instance == null) {
               GiftStore store = new GiftStore();
               store.holder = new DatabaseRefCounter(new GiftDbHelper(ActivityTracker.getInstance().application, "appwallgame.db", null, 2));
               instance = store;
            }
         }
      }
      return instance;
   }

   /**
    * Reads the current row, without _id. Every column except type is read without a check. type is
    * read only when getColumnIndex finds it; otherwise entity.type keeps its default. Any non-zero
    * submitted value becomes true.
    */
   public static GiftEntity entityFromCursor(Cursor cursor) {
      GiftEntity entity = new GiftEntity();
      entity.index = cursor.getInt(cursor.getColumnIndex("_index"));
      entity.packageName = cursor.getString(cursor.getColumnIndex("package"));
      entity.title = cursor.getString(cursor.getColumnIndex("title"));
      entity.details = cursor.getString(cursor.getColumnIndex("details"));
      entity.icon = cursor.getString(cursor.getColumnIndex("icon"));
      entity.poster = cursor.getString(cursor.getColumnIndex("poster"));
      entity.url = cursor.getString(cursor.getColumnIndex("url"));
      entity.version = cursor.getString(cursor.getColumnIndex("version"));
      entity.clicked = cursor.getInt(cursor.getColumnIndex("clicked"));
      entity.submitted = cursor.getInt(cursor.getColumnIndex("submitted")) != 0;
      entity.rCount = cursor.getInt(cursor.getColumnIndex("r_count"));
      entity.dCount = cursor.getInt(cursor.getColumnIndex("d_count"));
      entity.lCount = cursor.getInt(cursor.getColumnIndex("l_count"));
      entity.sCount = cursor.getInt(cursor.getColumnIndex("s_count"));
      entity.iCount = cursor.getInt(cursor.getColumnIndex("i_count"));
      entity.bCount = cursor.getInt(cursor.getColumnIndex("b_count"));
      entity.target = cursor.getString(cursor.getColumnIndex("target"));
      int typeIndex = cursor.getColumnIndex("type");
      if (typeIndex != -1) {
         entity.type = cursor.getString(typeIndex);
      }

      return entity;
   }

   /**
    * Expects holder to be a LinkedHashSet of listeners; removing a listener that is not in the set
    * does nothing.
    */
   public synchronized void removeListener(LifecycleListener listener) {
      ((LinkedHashSet) this.holder).remove(listener);
   }

   @Override
   public Resource transcode(Resource resource, Options options) {
      // A null resource gives null; otherwise the bitmap resource is wrapped lazily using the
      // Resources kept in holder.
      return resource == null ? null : LazyBitmapDrawableResource.obtain((Resources) this.holder, resource);
   }

   /**
    * Writes the whole list in one transaction, updating each row by package and inserting it when
    * none matched. The transaction is marked successful only after every entity has been written.
    * An exception skips that step and returns, and the transaction is still ended and the counter
    * released.
    */
   public void saveEntities(ArrayList list) {
      DatabaseRefCounter counter = (DatabaseRefCounter) this.holder;
      SQLiteDatabase database = null;
      try {
         database = counter.acquire();
         database.beginTransaction();
         ContentValues values = new ContentValues();
         Iterator iterator = list.iterator();

         while (iterator.hasNext()) {
            GiftEntity entity = (GiftEntity) iterator.next();
            // A single ContentValues is reused, so clearing it also drops the package key added
            // for the previous entity's insert.
            values.clear();
            values.put("_index", entity.index);
            values.put("title", entity.title);
            values.put("details", entity.details);
            values.put("icon", entity.icon);
            values.put("poster", entity.poster);
            values.put("url", entity.url);
            values.put("version", entity.version);
            values.put("type", entity.type);
            values.put("target", entity.target);
            values.put("submitted", entity.submitted ? 1 : 0);
            values.put("clicked", entity.clicked);
            values.put("r_count", entity.rCount);
            values.put("d_count", entity.dCount);
            values.put("l_count", entity.lCount);
            values.put("s_count", entity.sCount);
            values.put("i_count", entity.iCount);
            values.put("b_count", entity.bCount);
            // Update the existing row for the package, insert it when none was updated
            if (database.update("gift", values, "package=?", new String[]{entity.packageName}) <= 0) {
               // package is added only for the insert, because the update already selects rows by
               // it.
               values.put("package", entity.packageName);
               database.insert("gift", null, values);
            }
         }

         database.setTransactionSuccessful();
      } catch (Exception e) {
         return;
      } finally {
         StorageUtil.endTransaction(database);
         counter.release();
      }
   }

   /**
    * Counts gift rows whose version equals the argument. Returns 0 when no row comes back or the
    * query throws, and closes the cursor and releases the counter on every path.
    */
   public int countByVersion(String version) {
      DatabaseRefCounter counter = (DatabaseRefCounter) this.holder;
      Cursor cursor = null;
      try {
         cursor = counter.acquire().rawQuery("select count(_id) from gift where version = ?", new String[]{version});
         if (cursor != null && cursor.moveToNext()) {
            return cursor.getInt(0);
         }
      } catch (Exception e) {
         return 0;
      } finally {
         StorageUtil.closeQuietly(cursor);
         counter.release();
      }
      return 0;
   }
}
