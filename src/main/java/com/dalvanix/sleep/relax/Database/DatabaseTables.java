/*
 * Holds the SQLite table and column names for two tables of server content, music and wallpapers,
 * along with padded SQL keyword fragments that are joined into complete statements when the class
 * loads. Each fragment carries its own leading and trailing spaces, so the pieces can be joined
 * with plain + and no separators. The create strings make each table's URL column its primary key.
 * The delete and where-select strings end in " = ", so the caller appends the compared value to
 * finish the statement.
 */
package com.dalvanix.sleep.relax.Database;

import android.provider.BaseColumns;

public class DatabaseTables implements BaseColumns {

    /**
     * Table names; the statement strings below copy these values once, when the class is
     * initialised.
     */
    public static String tableServerMusics = "serverMusic";
    public static String tableserverWallpapers = "serverWallpapers";

    public static final String colMusicName = "musicName";
    public static final String colMusicUrl = "musicUrl";

    public static final String colwallpaperSoundUrl = "wallpaperSoundUrl";
    public static final String colwallpaperUrl = "wallpaperUrl";
    public static final String colWallpaperThumbnailUrl = "wallpaperThumbnailUrl";
    public static final String colWallpaperName = "wallpaperName";


    /**
     * Keyword fragments are padded with spaces, so SELECT + ALL + FROM + a table name gives
     * "SELECT  *  FROM serverMusic", and SQL ignores the doubled spaces.
     */
    public static final String SELECT = "SELECT ";
    public static final String CREATE_TABLE = "create table ";
    public static final String OPEN_BRACKET = " ( ";
    public static final String CLOSE_BRACKET = " ) ";
    public static final String COMMA = " , ";
    public static final String EQUALS = " = ";
    public static final String END_TERMINATOR = " ; ";
    public static final String TYPE_INTEGER = " integer";
    public static final String TYPE_INTEGER_PRIMARY = " integer primary key";
    public static final String TYPE_INTEGER_PRIMARY_AUTOINCREMENT = " integer primary key AUTOINCREMENT";

    public static final String TYPE_TEXT_PRIMARY = " text primary key";
    public static final String TYPE_TEXT = " text";
    public static final String TYPE_FLOAT = " float";

    public static final String TYPE_BOOLEAN_FALSE = " boolean default 'FALSE'";
    public static final String TYPE_BOOLEAN_TRUE = " boolean default 'TRUE'";

    public static final String TYPE_DATE = " date ";
    public static final String TYPE_TIME = " time";
    public static final String TIMESTAMP_DEFAULT_CURRENT_TIMESTAMP = " TIMESTAMP DEFAULT CURRENT_TIMESTAMP ";

    public static final String FORIEGN_KEY = " FOREIGN KEY ";
    public static final String REFRENCES = " REFERENCES ";

    public static final String NOT_EQUALS = " <>";
    public static final String AND = " AND ";
    public static final String OR = " OR ";
    public static final String LIKE = " LIKE ";
    public static final String NOT = " NOT ";
    public static final String NULL = " NULL ";
    public static final String IS = " IS ";
    public static final String GREATER_EQUALS = " >= ";
    public static final String LESS_EQUALS = " <= ";
    public static final String ALL = " * ";
    public static final String FROM = " FROM ";
    public static final String WHERE = " WHERE ";
    /**
     * ID has no padding, unlike its neighbours, so it reads as a bare column name and needs spaces
     * from the fragments around it.
     */
    public static final String ID = "_id";
    public static final String LIMIT = " LIMIT ";
    public static final String ORDERBY = " ORDER BY ";
    public static final String ASC = " ASC ";
    public static final String DESC = " DESC ";
    public static final String IF_NOT_EXIST = " IF NOT EXISTS ";
    public static final String DELETE_FROM = "DELETE FROM ";

    /**
     * Builds "create table serverMusic ( musicName text , musicUrl text primary key ) "; because
     * musicUrl is the primary key, the constraint rejects a second row with the same URL.
     */
    public static final String createTableServerMusic = DatabaseTables.CREATE_TABLE
            + tableServerMusics
            + DatabaseTables.OPEN_BRACKET
            + colMusicName + DatabaseTables.TYPE_TEXT + DatabaseTables.COMMA
            + colMusicUrl + DatabaseTables.TYPE_TEXT_PRIMARY
            + DatabaseTables.CLOSE_BRACKET;

    public static final String selectAllTableServerMusic = DatabaseTables.SELECT
            + DatabaseTables.ALL + DatabaseTables.FROM
            + tableServerMusics;

    /**
     * The wallpaper URL, not the name, is the primary key. This matches
     * deleteWallpaperByUrl, which deletes by wallpaperUrl.
     */
    public static final String createTableWallpaper = DatabaseTables.CREATE_TABLE
            + tableserverWallpapers + DatabaseTables.OPEN_BRACKET
            + colWallpaperName + DatabaseTables.TYPE_TEXT + DatabaseTables.COMMA
            + colWallpaperThumbnailUrl + DatabaseTables.TYPE_TEXT + DatabaseTables.COMMA
            + colwallpaperUrl + DatabaseTables.TYPE_TEXT_PRIMARY + DatabaseTables.COMMA
            + colwallpaperSoundUrl + DatabaseTables.TYPE_TEXT +
            DatabaseTables.CLOSE_BRACKET;

    public static final String selectAllTableWallpaper = DatabaseTables.SELECT
            + DatabaseTables.ALL + DatabaseTables.FROM
            + tableserverWallpapers;

    /**
     * The finished statement removes at most one row, since the compared column is the table's
     * primary key.
     */
    public static final String deleteWallpaperByUrl = DELETE_FROM
            + tableserverWallpapers
            + WHERE + colwallpaperUrl
            + EQUALS;

    /**
     * Selects only the sound URL column and filters by equality on that same column, so any
     * returned row shows the URL is already stored; append the value after the trailing " = ".
     */
    public final static String selecWallpaperSoundWhere = SELECT + colwallpaperSoundUrl + FROM + tableserverWallpapers + WHERE + colwallpaperSoundUrl + EQUALS;
    /**
     * The same existence check as above, on musicUrl in the music table.
     */
    public final static String selecMusicWhere = SELECT + colMusicUrl + FROM + tableServerMusics + WHERE + colMusicUrl + EQUALS;

    /**
     * Deletes the music row whose musicUrl equals the appended value; because musicUrl is the
     * primary key, this removes at most one row.
     */
    public final static String deleteMusicByUrl = DatabaseTables.DELETE_FROM
            + tableServerMusics
            + DatabaseTables.WHERE + colMusicUrl + DatabaseTables.EQUALS;

}
