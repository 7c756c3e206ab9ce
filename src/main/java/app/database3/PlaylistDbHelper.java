/*
 * Defines audio_playlist.db at schema version 6: an audio table of track metadata, a playlist
 * table keyed by unique name, and a playlist_map table that links the two with foreign keys
 * declared to cascade on delete and update. onCreate builds the latest schema in one pass and
 * seeds a playlist named Default. onUpgrade walks an older file through each missing column in
 * turn, so both paths end with the same columns.
 */
package app.database3;

import android.app.Application;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.score.AppUtils;

public final class PlaylistDbHelper extends SQLiteOpenHelper
{
    public final AppUtils helper = new AppUtils();
    
    public PlaylistDbHelper(Application application)
    {
        // Version 6 must match the last step in onUpgrade; SQLiteOpenHelper calls onUpgrade when
        // an existing file reports a lower version.
        super(application, "audio_playlist.db", null, 6);
    }
    
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL("create table if not exists audio (_id integer primary key autoincrement,title text not null,path text not null,size integer not null,duration integer not null,date integer not null,folder text not null,artist text,album text,album_path text,album_id integer,initial_bpm real default 0,bpm real default 0,cues_data text,pin_date integer not null default 0,sort integer not null default 0,audio_type integer default 1,output_type integer default 0,state integer default 0,viewed integer default 1)");
        db.execSQL("create table if not exists playlist (_id integer primary key autoincrement,name text unique not null, album_path text,setup_time integer not null)");
        db.execSQL("create table if not exists playlist_map (_id integer primary key autoincrement,p_id integer not null,a_id integer not null,sort integer not null default 0,foreign key(p_id) references playlist(_id) on delete cascade on update cascade,foreign key(a_id) references audio(_id) on delete cascade on update cascade)");
        
        ContentValues values = new ContentValues();
        values.put("name", "Default");
        values.put("setup_time", System.currentTimeMillis());
        // Because the name is unique, CONFLICT_IGNORE leaves an existing Default row as it is
        // instead of raising an error.
        db.insertWithOnConflict("playlist", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // The nested checks fall through, so every step from the file's version upward runs in
        // order: a version-3 file gains cues_data, then pin_date, then playlist.album_path, while
        // a version-5 file only gets the last.
        if(oldVersion < 5)
        {
            if(oldVersion < 4)
            {
                if(oldVersion < 3)
                {
                    if(oldVersion < 2)
                    {
                        // Below version 2 the audio table is created without album_path, cues_data
                        // and pin_date, which the outer steps then add, and every playlist_map
                        // sort value is reset to 0.
                        db.execSQL("create table if not exists audio (_id integer primary key autoincrement,title text not null,path text not null,size integer not null,duration integer not null,date integer not null,folder text not null,artist text,album text,album_id integer,initial_bpm real default 0,bpm real default 0,sort integer not null default 0,audio_type integer default 1,output_type integer default 0,state integer default 0,viewed integer default 1)");
                        db.execSQL("update playlist_map set sort = 0");
                    }
                    db.execSQL("ALTER TABLE audio ADD album_path text");
                }
                db.execSQL("ALTER TABLE audio ADD cues_data text");
            }
            db.execSQL("ALTER TABLE audio ADD pin_date integer not null default 0");
        }
        db.execSQL("ALTER TABLE playlist ADD album_path text");
    }
}
