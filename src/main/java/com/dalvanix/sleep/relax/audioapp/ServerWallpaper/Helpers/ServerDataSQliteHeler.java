/*
 * Keeps downloaded wallpapers and server music as rows in two tables of one SQLite database,
 * taking table names, columns and SQL text from DatabaseTables. Each data method performs one
 * insert, full read, delete or existence check. The handle it opened is kept in the public field
 * sqLiteDatabaseObj. Deletes and existence checks append a "?" to a stored SQL prefix and bind the
 * URL to it. Upgrading to a new DATABASE_VERSION drops and recreates both tables, so stored rows
 * are lost.
 */
package com.dalvanix.sleep.relax.audioapp.ServerWallpaper.Helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalvanix.sleep.relax.Database.DatabaseTables;
import com.dalvanix.sleep.relax.Launch.Models.AudioMusicModel;
import com.dalvanix.sleep.relax.audioapp.ServerWallpaper.Models.Wallpaper;

import java.util.ArrayList;

/**
 * Holds downloaded wallpapers and server music in one database; every public method opens the
 * database and closes it before returning.
 */
public class ServerDataSQliteHeler extends SQLiteOpenHelper
{
    /**
     * Raising this number makes onUpgrade run on existing installs, wiping both tables.
     */
    public static final int DATABASE_VERSION = 4;
    public static final String DATABASE_NAME = "server_wallpapers";
    /**
     * Overwritten by each data method and left holding a closed handle once that method returns.
     */
    public SQLiteDatabase sqLiteDatabaseObj;

    public ServerDataSQliteHeler(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase)
    {
        sqLiteDatabase.execSQL(DatabaseTables.createTableWallpaper);
        sqLiteDatabase.execSQL(DatabaseTables.createTableServerMusic);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion)
    {
        // Both tables are dropped whatever oldVersion is; onCreate then rebuilds them empty.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + DatabaseTables.tableserverWallpapers);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + DatabaseTables.tableServerMusics);
        onCreate(sqLiteDatabase);
    }

    public void insertWallpaper(Wallpaper serverWallpaper)
    {
        sqLiteDatabaseObj = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        // id, isNewLabel and isFreeWallpaper are not stored, so wallpapers read back by
        // getAllWallpapers have them null.
        contentValues.put(DatabaseTables.colWallpaperName, serverWallpaper.getWallpaperName());
        contentValues.put(DatabaseTables.colWallpaperThumbnailUrl, serverWallpaper.getWallpaperThumbUrl());
        contentValues.put(DatabaseTables.colwallpaperUrl, serverWallpaper.getWallpaperUrl());
        contentValues.put(DatabaseTables.colwallpaperSoundUrl, serverWallpaper.getSoundUrl());

        // insert's return value, a row id or -1, is not used.
        sqLiteDatabaseObj.insert(DatabaseTables.tableserverWallpapers, null, contentValues);
        sqLiteDatabaseObj.close();
    }

    public ArrayList<Wallpaper> getAllWallpapers()
    {
        sqLiteDatabaseObj = this.getReadableDatabase();
        ArrayList<Wallpaper> serverWallpapersList = new ArrayList<>();
        Cursor cursor = sqLiteDatabaseObj.rawQuery(DatabaseTables.selectAllTableWallpaper, null);

        // The getCount guard keeps the do-while from reading a row of an empty cursor; an empty
        // table gives an empty list.
        if (cursor != null && cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            do
            {
                Wallpaper serverWallpaperObj = new Wallpaper();
                // Columns are found by name, so their order in the select text does not matter.
                serverWallpaperObj.setWallpaperName(cursor.getString(cursor.getColumnIndex(DatabaseTables.colWallpaperName)));
                serverWallpaperObj.setWallpaperThumbUrl(cursor.getString(cursor.getColumnIndex(DatabaseTables.colWallpaperThumbnailUrl)));
                serverWallpaperObj.setWallpaperUrl(cursor.getString(cursor.getColumnIndex(DatabaseTables.colwallpaperUrl)));
                serverWallpaperObj.setSoundUrl(cursor.getString(cursor.getColumnIndex(DatabaseTables.colwallpaperSoundUrl)));
                serverWallpapersList.add(serverWallpaperObj);
            } while (cursor.moveToNext());

        }
        cursor.close();
        sqLiteDatabaseObj.close();
        return serverWallpapersList;
    }

    /**
     * Deletes the row of the wallpaper with this URL, the value appended as a bound placeholder.
     */
    public void deleteWallpaperByURL(String wallpaperURL)
    {
        sqLiteDatabaseObj = this.getReadableDatabase();
        // value is bound as a parameter instead of being quoted into the statement
        sqLiteDatabaseObj.execSQL(DatabaseTables.deleteWallpaperByUrl + "?", new Object[]{String.valueOf(wallpaperURL)});
        sqLiteDatabaseObj.close();
    }

    /**
     * Despite the method name, the match is on the wallpaper's sound URL; a null argument becomes
     * the string "null" through String.valueOf and is searched for literally.
     */
    public boolean isWallpaperAvailable(String soundURL)
    {
        boolean valueToReturn = false;
        sqLiteDatabaseObj = this.getReadableDatabase();
        Cursor cursor = sqLiteDatabaseObj.rawQuery(DatabaseTables.selecWallpaperSoundWhere + "?", new String[]{String.valueOf(soundURL)});

        // Any count above zero counts as present, so duplicate rows for one URL still give true.
        if (cursor != null && cursor.getCount() > 0) {
            valueToReturn = true;
        }
        cursor.close();
        sqLiteDatabaseObj.close();
        return valueToReturn;
    }

    public void insertServerMusic(AudioMusicModel audioMusicObj)
    {
        sqLiteDatabaseObj = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        // Only name and URL are kept for a music row.
        contentValues.put(DatabaseTables.colMusicName, audioMusicObj.getSoundName());
        contentValues.put(DatabaseTables.colMusicUrl, audioMusicObj.getSoundUrl());

        sqLiteDatabaseObj.insert(DatabaseTables.tableServerMusics, null, contentValues);
        sqLiteDatabaseObj.close();
    }

    public ArrayList<AudioMusicModel> getAllServerDownloadedMusic()
    {
        sqLiteDatabaseObj = this.getReadableDatabase();
        ArrayList<AudioMusicModel> serverMusicArrayList = new ArrayList<>();
        Cursor cursor = sqLiteDatabaseObj.rawQuery(DatabaseTables.selectAllTableServerMusic, null);

        // Same empty-cursor guard as getAllWallpapers: zero rows returns an empty list.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                AudioMusicModel serverMusicObj = new AudioMusicModel();
                serverMusicObj.setSoundName(cursor.getString(cursor.getColumnIndex(DatabaseTables.colMusicName)));
                serverMusicObj.setSoundUrl(cursor.getString(cursor.getColumnIndex(DatabaseTables.colMusicUrl)));
                serverMusicArrayList.add(serverMusicObj);
            } while (cursor.moveToNext());
        }
        cursor.close();
        sqLiteDatabaseObj.close();
        return serverMusicArrayList;
    }

    public void deleteMusicByURL(String musicUrl)
    {
        sqLiteDatabaseObj = this.getReadableDatabase();
        // A null URL is bound as the text "null", as in the wallpaper delete.
        sqLiteDatabaseObj.execSQL(DatabaseTables.deleteMusicByUrl + "?", new Object[]{String.valueOf(musicUrl)});
        sqLiteDatabaseObj.close();
    }

    /**
     * True when at least one music row has this URL.
     */
    public boolean isMusicAvailable(String musicURL)
    {
        boolean valueToReturn = false;
        sqLiteDatabaseObj = this.getReadableDatabase();
        // String.valueOf turns a null argument into "null", which is then matched as text.
        Cursor cursor = sqLiteDatabaseObj.rawQuery(DatabaseTables.selecMusicWhere + "?", new String[]{String.valueOf(musicURL)});
        if (cursor != null && cursor.getCount() > 0)
        {
            valueToReturn = true;
        }
        cursor.close();
        sqLiteDatabaseObj.close();
        return valueToReturn;
    }
}
