/*
 * Keeps a local SQLite store of live channels, movies, series, radio stations, EPG programme times
 * and server URLs, plus user state: favourite and locked channels and watched movies. JSON arrays
 * are written by the insert methods, each in one transaction. The app reads rows back through
 * query methods that return open cursors, which the caller must close. c_* rows reference b_* rows
 * through PARENT (the movie view resolves c_movie.PARENT against b_mov), and epg rows reference
 * c_iptv IDs through CH. onUpgrade and dropTables remove only the catalogue tables, so favourites,
 * locks and watch history survive a rebuild.
 */
package com.brivetor.sstv;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IptvDatabaseHelper extends SQLiteOpenHelper {
  /**
   * Opens or creates getall.db at schema version 1. Raising that number makes the framework call
   * onUpgrade on the next open, which rebuilds the catalogue tables.
   */
  public IptvDatabaseHelper(Context context) {
    super(context, "getall.db", null, 1);
  }

  /**
   * Looks up a b_mov row by primary key and returns the placeholder "Not classified " (with its
   * trailing space) when no row matches. A null movieId concatenates as ID=null, which matches no
   * row, so the placeholder comes back then too.
   */
  public String getMovieName(Integer movieId) {
    SQLiteDatabase db = getReadableDatabase();
    Cursor cursor = db.rawQuery(new String("SELECT NAME FROM b_mov WHERE ID=" + movieId), null);
    String name = "Not classified ";
    if (cursor.moveToFirst()) {
      name = cursor.getString(cursor.getColumnIndex("NAME"));
    }
    cursor.close();
    return name;
  }

  /**
   * Same lookup against b_ser, with the same placeholder when the ID is absent or null.
   */
  public String getSeriesName(Integer serId) {
    SQLiteDatabase db = getReadableDatabase();
    Cursor cursor = db.rawQuery(new String("SELECT NAME FROM b_ser WHERE ID=" + serId), null);
    String name = "Not classified ";
    if (cursor.moveToFirst()) {
      name = cursor.getString(cursor.getColumnIndex("NAME"));
    }
    cursor.close();
    return name;
  }

  /**
   * Runs exactly the query of getSeriesName, so both return the same text for the same ID.
   */
  public String getSeriesLabel(Integer parent) {
    SQLiteDatabase db = getReadableDatabase();
    Cursor cursor = db.rawQuery(new String("SELECT NAME FROM b_ser WHERE ID=" + parent), null);
    String name = "Not classified ";
    if (cursor.moveToFirst()) {
      name = cursor.getString(cursor.getColumnIndex("NAME"));
    }
    cursor.close();
    return name;
  }

  /**
   * Counts rows by selecting every NAME and letting getCount walk the whole result. An empty table
   * gives 0.
   */
  public int getRadioCount() {

    SQLiteDatabase db = getWritableDatabase();
    String sqlQuery = "SELECT NAME FROM b_rad";
    Cursor cursor = db.rawQuery(sqlQuery, null);
    int count = cursor.getCount();
    cursor.close();
    return count;
  }

  /**
   * addWatchedMovie appends a row on every call, so this is the number of saved watch records for
   * the movie, not 0 or 1.
   */
  public int getWatchedMovieCount(String id) {

    SQLiteDatabase db = getWritableDatabase();
    String sqlQuery = "SELECT ID FROM c_movie_watched WHERE C_MOVIE_ID = ?";
    Cursor cursor = db.rawQuery(sqlQuery, new String[] { id });
    int count = cursor.getCount();
    cursor.close();
    return count;
  }

  /**
   * Takes the epg row with the highest ID among those already begun at time for channel id. IDs
   * are assigned in insertion order, so this is the programme that started last only when
   * insertEpgs received rows in begin-time order. The cursor is returned open and may be empty.
   */
  public Cursor getCurrentEpg(String id, String time) {
    SQLiteDatabase db = getWritableDatabase();
    String sqlQuery = "SELECT * FROM epg WHERE CH = ? AND BEGINTIME <= ? ORDER BY ID DESC LIMIT 1";
    return db.rawQuery(sqlQuery, new String[] { id, time });
  }

  /**
   * Mirror of getCurrentEpg: the lowest-ID row that begins strictly after time, under the same
   * insertion-order assumption.
   */
  public Cursor getNextEpg(String id, String time) {
    SQLiteDatabase db = getWritableDatabase();
    String sqlQuery = "SELECT * FROM epg WHERE CH = ? AND BEGINTIME > ? ORDER BY ID ASC LIMIT 1";
    return db.rawQuery(sqlQuery, new String[] { id, time });
  }

  /**
   * Returns every watch record for the movie, in no guaranteed order; the caller closes the
   * cursor.
   */
  public Cursor getWatchedMovies(String id) {
    SQLiteDatabase db = getWritableDatabase();
    String sqlQuery = "SELECT * FROM c_movie_watched WHERE C_MOVIE_ID = ?";
    return db.rawQuery(sqlQuery, new String[] { id });
  }

  /**
   * Writes each array element as a b_iptv row inside one transaction, so the whole batch is
   * committed together instead of one disk commit per row. result is overwritten on each insert.
   */
  public boolean insertIptvs(JSONArray jsonArray) {
    SQLiteDatabase db = getWritableDatabase();
    long result = -1L;
    db.beginTransaction();
    try {
      for(int i = 0; i < jsonArray.length(); i++) {
        // Each element has its own try block. A missing key or non-object element throws
        // JSONException from getString or getJSONObject, and only that element is logged and
        // skipped; the loop continues.
        try {
          JSONObject jsonObject = jsonArray.getJSONObject(i);
          ContentValues contentValues = new ContentValues();
          contentValues.put("ID", jsonObject.getString("id"));
          contentValues.put("NAME", jsonObject.getString("name"));
          contentValues.put("LOGO", jsonObject.getString("logo"));
          contentValues.put("TYPE", jsonObject.getString("type"));
          contentValues.put("PARENT", jsonObject.getString("parent"));
          // SQLiteDatabase.insert does not throw on a constraint failure such as a duplicate ID.
          // It returns -1, so a reload into a non-empty table leaves the old row and keeps going.
          result = db.insert("b_iptv", null, contentValues);
        } catch (JSONException e) {
          e.printStackTrace();
        } 
      } 
      // Marked successful even when some elements were skipped or rejected, so the rows that did
      // insert are kept.
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    } 
    // Reports only the last insert attempted. An empty array gives false, and so does a batch
    // whose final element was skipped, whatever happened to earlier rows.
    return !(result == -1L);
  }

  /**
   * Same batch pattern as insertIptvs, writing b_mov rows with the extra THUMB and MAIN fields.
   */
  public boolean insertMovies(JSONArray jsonArray) {
    SQLiteDatabase db = getWritableDatabase();
    long result = -1L;
    db.beginTransaction();
    try {
      for(int i = 0; i < jsonArray.length(); i++) {
        try {
          JSONObject jsonObject = jsonArray.getJSONObject(i);
          ContentValues contentValues = new ContentValues();
          contentValues.put("ID", jsonObject.getString("id"));
          contentValues.put("NAME", jsonObject.getString("name"));
          contentValues.put("LOGO", jsonObject.getString("logo"));
          contentValues.put("THUMB", jsonObject.getString("thumb"));
          contentValues.put("TYPE", jsonObject.getString("type"));
          contentValues.put("PARENT", jsonObject.getString("parent"));
          contentValues.put("MAIN", jsonObject.getString("main"));
          result = db.insert("b_mov", null, contentValues);
        } catch (JSONException e) {
          e.printStackTrace();
        } 
      } 
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    } 
    return !(result == -1L);
  }

  /**
   * Same batch pattern for b_rad, with only ID, NAME and LOGO per element.
   */
  public boolean insertRadios(JSONArray jsonArray) {
    SQLiteDatabase db = getWritableDatabase();
    long result = -1L;
    db.beginTransaction();
    try {
      for(int i = 0; i < jsonArray.length(); i++) {
        try {
          JSONObject jsonObject = jsonArray.getJSONObject(i);
          ContentValues contentValues = new ContentValues();
          contentValues.put("ID", jsonObject.getString("id"));
          contentValues.put("NAME", jsonObject.getString("name"));
          contentValues.put("LOGO", jsonObject.getString("logo"));
          result = db.insert("b_rad", null, contentValues);
        } catch (JSONException e) {
          e.printStackTrace();
        } 
      } 
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    } 
    return !(result == -1L);
  }

  /**
   * Same batch pattern for b_ser. Every listed key must be present, or the whole element is
   * skipped.
   */
  public boolean insertSeries(JSONArray jsonArray) {
    SQLiteDatabase db = getWritableDatabase();
    long result = -1L;
    db.beginTransaction();
    try {
      for(int i = 0; i < jsonArray.length(); i++) {
        try {
          JSONObject jsonObject = jsonArray.getJSONObject(i);
          ContentValues contentValues = new ContentValues();
          contentValues.put("ID", jsonObject.getString("id"));
          contentValues.put("NAME", jsonObject.getString("name"));
          contentValues.put("LOGO", jsonObject.getString("logo"));
          contentValues.put("THUMB", jsonObject.getString("thumb"));
          contentValues.put("TYPE", jsonObject.getString("type"));
          contentValues.put("PARENT", jsonObject.getString("parent"));
          contentValues.put("MAIN", jsonObject.getString("main"));
          contentValues.put("AFFICH", jsonObject.getString("affich"));
          contentValues.put("RATE", jsonObject.getString("rate"));
          contentValues.put("DESCRIPTION", jsonObject.getString("description"));
          // The JSON key here is actor (singular), while the column is ACTORS.
          contentValues.put("ACTORS", jsonObject.getString("actor"));
          result = db.insert("b_ser", null, contentValues);
        } catch (JSONException e) {
          e.printStackTrace();
        } 
      } 
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    } 
    return !(result == -1L);
  }

  /**
   * Same batch pattern for c_iptv. The ID stored here is what epg.CH and the favourite and lock
   * tables point at.
   */
  public boolean insertChannels(JSONArray jsonArray) {
    SQLiteDatabase db = getWritableDatabase();
    long result = -1L;
    db.beginTransaction();
    try {
      for(int i = 0; i < jsonArray.length(); i++) {
        try {
          JSONObject jsonObject = jsonArray.getJSONObject(i);
          ContentValues contentValues = new ContentValues();
          contentValues.put("ID", jsonObject.getString("id"));
          contentValues.put("NAME", jsonObject.getString("name"));
          contentValues.put("PARENT", jsonObject.getString("parent"));
          contentValues.put("CH", jsonObject.getString("ch"));
          contentValues.put("LOGO", jsonObject.getString("logo"));
          result = db.insert("c_iptv", null, contentValues);
        } catch (JSONException e) {
          e.printStackTrace();
        } 
      } 
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    } 
    return !(result == -1L);
  }

  /**
   * C_IPTV_ID has no unique constraint, so calling this twice for one channel stores two rows.
   * isFavorite stays true until removeFavorite deletes them all.
   */
  public boolean addFavorite(Integer chId) {
    SQLiteDatabase db = getWritableDatabase();
    ContentValues contentValues = new ContentValues();
    contentValues.put("C_IPTV_ID", chId);
    // insert returns the new AUTOINCREMENT row ID, or -1 on failure.
    Long id = Long.valueOf(db.insert("c_iptv_favorite", null, contentValues));
    return !(id.longValue() == -1L);
  }

  /**
   * Same as addFavorite but for c_iptv_lock, with the same duplicate behaviour.
   */
  public boolean addLock(Integer chId) {
    SQLiteDatabase db = getWritableDatabase();
    ContentValues contentValues = new ContentValues();
    contentValues.put("C_IPTV_ID", chId);
    Long id = Long.valueOf(db.insert("c_iptv_lock", null, contentValues));
    return !(id.longValue() == -1L);
  }

  /**
   * Same batch pattern for c_movie. The JSON key desc fills DESCRIPTION.
   */
  public boolean insertMovieDetails(JSONArray jsonArray) {
    SQLiteDatabase db = getWritableDatabase();
    long result = -1L;
    db.beginTransaction();
    try {
      for(int i = 0; i < jsonArray.length(); i++) {
        try {
          JSONObject jsonObject = jsonArray.getJSONObject(i);
          ContentValues contentValues = new ContentValues();
          contentValues.put("ID", jsonObject.getString("id"));
          contentValues.put("NAME", jsonObject.getString("name"));
          contentValues.put("PARENT", jsonObject.getString("parent"));
          contentValues.put("CH", jsonObject.getString("ch"));
          contentValues.put("GENRE", jsonObject.getString("genre"));
          contentValues.put("DESCRIPTION", jsonObject.getString("desc"));
          contentValues.put("ACTORS", jsonObject.getString("actors"));
          contentValues.put("DATE", jsonObject.getString("date"));
          contentValues.put("DATEA", jsonObject.getString("datea"));
          contentValues.put("LOGO", jsonObject.getString("logo"));
          contentValues.put("THUMB", jsonObject.getString("thumb"));
          contentValues.put("TRAILER", jsonObject.getString("trailer"));
          contentValues.put("RATE", jsonObject.getString("rate"));
          result = db.insert("c_movie", null, contentValues);
        } catch (JSONException e) {
          e.printStackTrace();
        } 
      } 
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    } 
    return !(result == -1L);
  }

  /**
   * Appends one watch record per call, storing the two duration values exactly as given; nothing
   * here updates an earlier record for the same movie.
   */
  public boolean addWatchedMovie(Integer movieId, Integer duration, Integer durationAll) {
    SQLiteDatabase db = getWritableDatabase();
    ContentValues contentValues = new ContentValues();
    contentValues.put("C_MOVIE_ID", movieId);
    contentValues.put("DURATION", duration);
    contentValues.put("DURATION_ALL", durationAll);
    Long id = Long.valueOf(db.insert("c_movie_watched", null, contentValues));
    return !(id.longValue() == -1L);
  }

  /**
   * Stores a full copy of a movie row in c_movie_watched_all under the caller's ID. A second call
   * with the same ID fails the primary key, so insert returns -1 and this returns false.
   */
  public boolean insertWatchedMovieAll(String id, String name, String parent, String ch, String genre, String desc, String actors, String date, String datea, String logo, String thumb, String trailer, String rate) {
    SQLiteDatabase db = getWritableDatabase();
    ContentValues contentValues = new ContentValues();
    contentValues.put("ID", id);
    contentValues.put("NAME", name);
    contentValues.put("PARENT", parent);
    contentValues.put("CH", ch);
    contentValues.put("GENRE", genre);
    contentValues.put("DESCRIPTION", desc);
    contentValues.put("ACTORS", actors);
    contentValues.put("DATE", date);
    contentValues.put("DATEA", datea);
    contentValues.put("LOGO", logo);
    contentValues.put("THUMB", thumb);
    contentValues.put("TRAILER", trailer);
    contentValues.put("RATE", rate);
    Long movieId = Long.valueOf(db.insert("c_movie_watched_all", null, contentValues));
    return !(movieId.longValue() == -1L);
  }

  /**
   * Same batch pattern for c_rad, whose COUNTRY column is what queryByCountry filters on.
   */
  public boolean insertRadioStations(JSONArray jsonArray) {
    SQLiteDatabase db = getWritableDatabase();
    long result = -1L;
    db.beginTransaction();
    try {
      for(int i = 0; i < jsonArray.length(); i++) {
        try {
          JSONObject jsonObject = jsonArray.getJSONObject(i);
          ContentValues contentValues = new ContentValues();
          contentValues.put("ID", jsonObject.getString("id"));
          contentValues.put("NAME", jsonObject.getString("name"));
          contentValues.put("LINK", jsonObject.getString("link"));
          contentValues.put("LOGO", jsonObject.getString("logo"));
          contentValues.put("COUNTRY", jsonObject.getString("country"));
          contentValues.put("LANGUAGE", jsonObject.getString("language"));
          result = db.insert("c_rad", null, contentValues);
        } catch (JSONException e) {
          e.printStackTrace();
        } 
      } 
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    } 
    return !(result == -1L);
  }

  /**
   * Same batch pattern for c_ser, which, unlike c_movie, has a LANG column.
   */
  public boolean insertSeriesDetails(JSONArray jsonArray) {
    SQLiteDatabase db = getWritableDatabase();
    long result = -1L;
    db.beginTransaction();
    try {
      for(int i = 0; i < jsonArray.length(); i++) {
        try {
          JSONObject jsonObject = jsonArray.getJSONObject(i);
          ContentValues contentValues = new ContentValues();
          contentValues.put("ID", jsonObject.getString("id"));
          contentValues.put("NAME", jsonObject.getString("name"));
          contentValues.put("PARENT", jsonObject.getString("parent"));
          contentValues.put("CH", jsonObject.getString("ch"));
          contentValues.put("LANG", jsonObject.getString("lang"));
          contentValues.put("GENRE", jsonObject.getString("genre"));
          contentValues.put("DESCRIPTION", jsonObject.getString("desc"));
          contentValues.put("ACTORS", jsonObject.getString("actors"));
          contentValues.put("DATE", jsonObject.getString("date"));
          contentValues.put("DATEA", jsonObject.getString("datea"));
          contentValues.put("LOGO", jsonObject.getString("logo"));
          contentValues.put("THUMB", jsonObject.getString("thumb"));
          result = db.insert("c_ser", null, contentValues);
        } catch (JSONException e) {
          e.printStackTrace();
        } 
      } 
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    } 
    return !(result == -1L);
  }

  /**
   * Same batch pattern for the category table, ID and NAME only.
   */
  public boolean insertCategories(JSONArray jsonArray) {
    SQLiteDatabase db = getWritableDatabase();
    long result = -1L;
    db.beginTransaction();
    try {
      for(int i = 0; i < jsonArray.length(); i++) {
        try {
          JSONObject jsonObject = jsonArray.getJSONObject(i);
          ContentValues contentValues = new ContentValues();
          contentValues.put("ID", jsonObject.getString("id"));
          contentValues.put("NAME", jsonObject.getString("name"));
          result = db.insert("category", null, contentValues);
        } catch (JSONException e) {
          e.printStackTrace();
        } 
      } 
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    } 
    return !(result == -1L);
  }

  /**
   * Same batch pattern for epg. No ID is supplied, so AUTOINCREMENT numbers rows in insertion
   * order, and getCurrentEpg and getNextEpg rely on that order.
   */
  public boolean insertEpgs(JSONArray jsonArray) {
    SQLiteDatabase db = getWritableDatabase();
    long result = -1L;
    db.beginTransaction();
    try {
      for(int i = 0; i < jsonArray.length(); i++) {
        try {
          JSONObject jsonObject = jsonArray.getJSONObject(i);
          ContentValues contentValues = new ContentValues();
          contentValues.put("CH", jsonObject.getString("ch"));
          // BEGINTIME and ENDTIME are put as strings, but the columns have integer affinity, so
          // numeric text is stored as integers. The views compare and divide these values against
          // strftime('%s','now').
          contentValues.put("BEGINTIME", jsonObject.getString("begintime"));
          contentValues.put("ENDTIME", jsonObject.getString("endtime"));
          contentValues.put("TITLE", jsonObject.getString("title"));
          result = db.insert("epg", null, contentValues);
        } catch (JSONException e) {
          e.printStackTrace();
        } 
      } 
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    } 
    return !(result == -1L);
  }

  /**
   * Same batch pattern for url. The ID is generated, so repeated loads add rows instead of failing
   * on duplicates.
   */
  public boolean insertUrls(JSONArray jsonArray) {
    SQLiteDatabase db = getWritableDatabase();
    long result = -1L;
    db.beginTransaction();
    try {
      for(int i = 0; i < jsonArray.length(); i++) {
        try {
          JSONObject jsonObject = jsonArray.getJSONObject(i);
          ContentValues contentValues = new ContentValues();
          contentValues.put("S_IP", jsonObject.getString("s_ip"));
          contentValues.put("S_VOD", jsonObject.getString("s_vod"));
          contentValues.put("S_TRAILER", jsonObject.getString("s_trailer"));
          contentValues.put("L_IP", jsonObject.getString("l_ip"));
          contentValues.put("L_VOD", jsonObject.getString("l_vod"));
          result = db.insert("url", null, contentValues);
        } catch (JSONException e) {
          e.printStackTrace();
        } 
      } 
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    } 
    return !(result == -1L);
  }

  /**
   * MAX over an empty table still yields one row holding NULL, so moveToFirst succeeds and the
   * result comes from getInt on that NULL, not from the 0 default.
   */
  public int getMaxMovieId() {
    SQLiteDatabase db = getReadableDatabase();
    Cursor cursor = db.rawQuery("SELECT MAX(ID) FROM c_movie", null);
    int result = 0;
    if (cursor.moveToFirst()) {
      result = cursor.getInt(0);
    }
    cursor.close();
    return result;
  }

  /**
   * Same as getMaxMovieId for c_ser.
   */
  public int getMaxSeriesId() {
    SQLiteDatabase db = getReadableDatabase();
    Cursor cursor = db.rawQuery("SELECT MAX(ID) FROM c_ser", null);
    int result = 0;
    if (cursor.moveToFirst()) {
      result = cursor.getInt(0);
    }
    cursor.close();
    return result;
  }

  /**
   * Counts matching rows through DatabaseUtils.queryNumEntries; any count above zero, including
   * duplicates, gives true.
   */
  public boolean isChannelFavorite(Integer chId) {
    SQLiteDatabase db = getReadableDatabase();
    int num = (int)DatabaseUtils.queryNumEntries(db, "c_iptv_favorite", "C_IPTV_ID = " + chId);
    return !(num == 0);
  }

  /**
   * Adds a CATEGORY column by looking up the b_mov NAME whose ID equals c_movie.PARENT; it is NULL
   * when no b_mov row matches. IF NOT EXISTS keeps an existing view unchanged, and neither
   * onUpgrade nor dropTables drops it.
   */
  public void createMovieView() {
    SQLiteDatabase db = getWritableDatabase();
    String sql = "CREATE VIEW IF NOT EXISTS view_c_movie_advanced as SELECT ID,NAME,PARENT,CH,GENRE,DESCRIPTION,ACTORS,DATE,DATEA,LOGO,THUMB,TRAILER,RATE,(SELECT NAME FROM b_mov WHERE ID=c_movie.PARENT) as CATEGORY FROM c_movie ";
    db.execSQL(sql);
  }

  /**
   * Lock counterpart of isChannelFavorite, true while at least one c_iptv_lock row names the
   * channel.
   */
  public boolean isChannelLocked(Integer chId) {
    SQLiteDatabase db = getReadableDatabase();
    int num = (int)DatabaseUtils.queryNumEntries(db, "c_iptv_lock", "C_IPTV_ID = " + chId);
    return !(num == 0);
  }

  /**
   * Joins each channel to its epg rows and keeps the rows whose window contains now, plus channels
   * with no epg row at all, because the LEFT JOIN leaves BEGINTIME NULL for them. PERCENT is
   * integer arithmetic: BEGINTIME 1000, ENDTIME 2000 and now 1250 give 100*250/1000 = 25. When
   * ENDTIME equals BEGINTIME, SQLite returns NULL for the division.
   */
  public void createChannelEpgView() {
    SQLiteDatabase db = getWritableDatabase();
    String sql = "CREATE VIEW IF NOT EXISTS v_ch_epg_y as SELECT CC.ID,CC.NAME,CC.PARENT,CC.CH,CC.LOGO,EE.TITLE,100*(strftime('%s','now') - EE.BEGINTIME) / (EE.ENDTIME - EE.BEGINTIME) AS PERCENT FROM c_iptv CC LEFT JOIN [epg] EE ON CC.ID = EE.CH where  \n ((strftime('%s','now') BETWEEN EE.BEGINTIME AND EE.ENDTIME) or  EE.BEGINTIME ISNULL or EE.ENDTIME ISNULL)";
    db.execSQL(sql);
  }

  /**
   * Drops the same catalogue tables as onUpgrade and leaves favourites, locks and watch history in
   * place. The caller must run onCreate on the same db afterwards before any insert method is
   * used, and epg in particular is re-created only through that call.
   */
  public void dropTables(SQLiteDatabase db) {
    db.execSQL(" DROP TABLE IF EXISTS b_iptv");
    db.execSQL(" DROP TABLE IF EXISTS b_mov");
    db.execSQL(" DROP TABLE IF EXISTS b_ser");
    db.execSQL(" DROP TABLE IF EXISTS c_iptv");
    db.execSQL(" DROP TABLE IF EXISTS c_movie");
    db.execSQL(" DROP TABLE IF EXISTS c_ser");
    db.execSQL(" DROP TABLE IF EXISTS epg");
    db.execSQL(" DROP TABLE IF EXISTS url");
    db.execSQL(" DROP TABLE IF EXISTS category");
    db.execSQL(" DROP TABLE IF EXISTS b_rad");
    db.execSQL(" DROP TABLE IF EXISTS c_rad");
  }

  /**
   * Deletes every favourite row for the channel, so duplicates left by addFavorite go too. Returns
   * false when none existed.
   */
  public boolean removeFavorite(Integer chId) {
    SQLiteDatabase db = getWritableDatabase();
    String whereClause = "C_IPTV_ID =" + chId;
    int isDeleted = db.delete("c_iptv_favorite", whereClause, null);
    return (isDeleted > 0);
  }

  /**
   * Lock counterpart of removeFavorite, removing all matching c_iptv_lock rows.
   */
  public boolean removeLock(Integer chId) {
    SQLiteDatabase db = getWritableDatabase();
    String whereClause = "C_IPTV_ID =" + chId;
    int isDeleted = db.delete("c_iptv_lock", whereClause, null);
    return (isDeleted > 0);
  }

  /**
   * tableName is placed into the SQL verbatim, so it must name a table or view that has a PARENT
   * column. Rows come back in no guaranteed order.
   */
  public Cursor queryByParent(String tableName, int parent) {
    SQLiteDatabase db = getWritableDatabase();
    String sqlQuery = "SELECT * FROM " + tableName + " WHERE PARENT = " + parent;
    return db.rawQuery(sqlQuery, null);
  }

  /**
   * Same filter as queryByParent, sorted by NAME.
   */
  public Cursor queryByParentOrdered(String tableName, int parent) {
    SQLiteDatabase db = getWritableDatabase();
    String sqlQuery = "SELECT * FROM " + tableName + " WHERE PARENT = " + parent + " ORDER BY NAME ASC";
    return db.rawQuery(sqlQuery, null);
  }

  /**
   * Matches NAME containing txt anywhere, so "ar" matches "Star" and "Arte". The LIKE is
   * case-insensitive for ASCII letters, and % or _ inside txt act as wildcards.
   */
  public Cursor searchByParentAndName(String tableName, int parent, String txt) {
    SQLiteDatabase db = getWritableDatabase();
    String sqlQuery = "SELECT * FROM " + tableName + " WHERE PARENT = " + parent + " AND NAME LIKE ? ORDER BY NAME ASC";
    return db.rawQuery(sqlQuery, new String[] { "%" + txt + "%" });
  }

  /**
   * Same filter as queryByParent, newest ID first.
   */
  public Cursor queryByParentLatest(String tableName, int parent) {
    SQLiteDatabase db = getWritableDatabase();
    String sqlQuery = "SELECT * FROM " + tableName + " WHERE PARENT = " + parent + " ORDER BY ID DESC";
    return db.rawQuery(sqlQuery, null);
  }

  /**
   * Inner join, so only channels with a favourite row appear, once per favourite row. SELECT *
   * returns the columns of both tables, including two named ID.
   */
  public Cursor getFavoriteChannels() {
    SQLiteDatabase db = getWritableDatabase();
    String sqlQuery = "SELECT * FROM c_iptv c_i INNER JOIN c_iptv_favorite c_i_f_l ON c_i.ID = c_i_f_l.C_IPTV_ID ";
    return db.rawQuery(sqlQuery, null);
  }

  /**
   * Same query as isChannelFavorite.
   */
  public boolean isFavorite(Integer chId) {
    SQLiteDatabase db = getReadableDatabase();
    int num = (int)DatabaseUtils.queryNumEntries(db, "c_iptv_favorite", "C_IPTV_ID = " + chId);
    return !(num == 0);
  }

  /**
   * Same query as isChannelLocked.
   */
  public boolean isLocked(Integer chId) {
    SQLiteDatabase db = getReadableDatabase();
    int num = (int)DatabaseUtils.queryNumEntries(db, "c_iptv_lock", "C_IPTV_ID = " + chId);
    return !(num == 0);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    // Runs only when getall.db does not exist yet, or when onUpgrade or a dropTables caller
    // invokes it directly.
    Log.v("database_creation", "0");
    db.execSQL("create table if not exists b_iptv (ID integer primary key, NAME text, LOGO text, TYPE text, PARENT text)");
    db.execSQL("create table if not exists b_mov (ID integer primary key, NAME text, LOGO text, THUMB text, TYPE text, PARENT text, MAIN text)");
    db.execSQL("create table if not exists b_ser (ID integer primary key, NAME text, LOGO text, THUMB text, TYPE text, PARENT text, MAIN text, AFFICH text, RATE text, DESCRIPTION text, ACTORS text)");
    // c_iptv declares PARENT as integer, while the other catalogue tables use text, so the integer
    // literal in the parent queries is compared under different affinities.
    db.execSQL("create table if not exists c_iptv (ID integer primary key, NAME text, PARENT integer, CH text, LOGO text)");
    db.execSQL("create table if not exists c_movie (ID integer primary key, NAME text, PARENT text, CH text, GENRE text, DESCRIPTION text, ACTORS text, DATE text, DATEA text, LOGO text, THUMB text,TRAILER text, RATE text)");
    db.execSQL("create table if not exists c_movie_watched_all (ID integer primary key, NAME text, PARENT text, CH text, GENRE text, DESCRIPTION text, ACTORS text, DATE text, DATEA text, LOGO text, THUMB text,TRAILER text, RATE text)");
    db.execSQL("create table if not exists c_ser (ID integer primary key, NAME text, PARENT text, CH text, LANG text, GENRE text, DESCRIPTION text, ACTORS text, DATE text, DATEA text, LOGO text, THUMB text)");
    db.execSQL("create table if not exists url (ID integer primary key AUTOINCREMENT NOT NULL, S_IP text, S_VOD text, S_TRAILER text, L_IP text, L_VOD text)");
    db.execSQL("create table if not exists category (ID integer primary key, NAME text)");
    // SQLite checks foreign key references only when enforcement is switched on, which this class
    // never does, so favourites may name channel IDs that are not in c_iptv.
    db.execSQL("create table if not exists c_iptv_favorite (ID integer primary key AUTOINCREMENT NOT NULL, C_IPTV_ID integer, foreign key (C_IPTV_ID) references c_iptv(ID))");
    db.execSQL("create table if not exists c_movie_watched (ID integer primary key AUTOINCREMENT NOT NULL, C_MOVIE_ID integer, DURATION integer,DURATION_ALL integer, foreign key (C_MOVIE_ID) references c_movie(ID))");
    db.execSQL("create table if not exists c_iptv_lock (ID integer primary key AUTOINCREMENT NOT NULL, C_IPTV_ID integer, foreign key (C_IPTV_ID) references c_iptv(ID))");
    // Unlike the other statements, this one has no IF NOT EXISTS. It succeeds here because the
    // file is new, or because onUpgrade and dropTables drop epg first.
    db.execSQL("create table epg (ID integer primary key AUTOINCREMENT NOT NULL, CH text, BEGINTIME integer, ENDTIME integer, TITLE text)");
    db.execSQL("create table if not exists b_rad (ID integer primary key, NAME text, LOGO text)");
    db.execSQL("create table if not exists c_rad (ID integer primary key, NAME text,LINK text, LOGO text, COUNTRY text, LANGUAGE text)");
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    Log.v("TAG_DB", "old : " + oldVersion + " / new : " + newVersion);
    Log.v("database_upgrade", "0");
    db.execSQL("DROP TABLE IF EXISTS b_iptv");
    db.execSQL("DROP TABLE IF EXISTS b_mov");
    db.execSQL("DROP TABLE IF EXISTS b_ser");
    db.execSQL("DROP TABLE IF EXISTS c_iptv");
    db.execSQL("DROP TABLE IF EXISTS c_movie");
    db.execSQL("DROP TABLE IF EXISTS c_ser");
    db.execSQL("DROP TABLE IF EXISTS url");
    db.execSQL("DROP TABLE IF EXISTS epg");
    db.execSQL("DROP TABLE IF EXISTS category");
    db.execSQL("DROP TABLE IF EXISTS b_rad");
    db.execSQL("DROP TABLE IF EXISTS c_rad");
    onCreate(db);
  }

  /**
   * Prefix match: txt "Al" matches "Alpha" but not "Val". An empty txt matches every row with a
   * non-null NAME.
   */
  public Cursor searchByNamePrefix(String tableName, String txt) {
    SQLiteDatabase db = getWritableDatabase();
    String sqlQuery = "SELECT * FROM " + tableName + " WHERE NAME LIKE ?";
    return db.rawQuery(sqlQuery, new String[] { txt + "%" });
  }

  /**
   * Contains-match like searchByParentAndName, ordered newest ID first.
   */
  public Cursor searchByParentAndNameLatest(String tableName, int parent, String txt) {
    SQLiteDatabase db = getWritableDatabase();
    String sqlQuery = "SELECT * FROM " + tableName + " WHERE PARENT = " + parent + " AND NAME LIKE ? ORDER BY ID DESC";
    return db.rawQuery(sqlQuery, new String[] { "%" + txt + "%" });
  }

  /**
   * Returns every row of tableName sorted by NAME; the table must have a NAME column.
   */
  public Cursor queryAllByName(String tableName) {
    SQLiteDatabase db = getWritableDatabase();
    String sqlQuery = "SELECT * FROM " + tableName + " ORDER BY NAME ASC";
    return db.rawQuery(sqlQuery, null);
  }

  /**
   * country is bound as a parameter. A null country becomes the text "null" through
   * String.valueOf, so it matches only rows whose COUNTRY is that text.
   */
  public Cursor queryByCountry(String tableName, String country) {
    SQLiteDatabase db = getWritableDatabase();
    String sqlQuery = "SELECT * FROM " + tableName + " WHERE COUNTRY = ?" + "  ORDER BY NAME ASC";
    return db.rawQuery(sqlQuery, new String[] { String.valueOf(country) });
  }

  /**
   * Contains-match on NAME over the whole table, with no PARENT filter.
   */
  public Cursor searchByName(String tableName, String txt) {
    SQLiteDatabase db = getWritableDatabase();
    String sqlQuery = "SELECT * FROM " + tableName + " WHERE NAME LIKE ? ORDER BY NAME ASC";
    return db.rawQuery(sqlQuery, new String[] { "%" + txt + "%" });
  }

  /**
   * Identical query to queryByParentOrdered.
   */
  public Cursor queryChildrenByName(String tableName, int parent) {
    SQLiteDatabase db = getWritableDatabase();
    String sqlQuery = "SELECT * FROM " + tableName + " WHERE PARENT = " + parent + " ORDER BY NAME ASC";
    return db.rawQuery(sqlQuery, null);
  }

  /**
   * Returns all category rows in table order.
   */
  public Cursor getCategories() {
    SQLiteDatabase db = getWritableDatabase();
    String sqlQuery = "SELECT * FROM category";
    return db.rawQuery(sqlQuery, null);
  }

  /**
   * Filters on the CH column, so tableName must be one that has CH, such as c_iptv, c_movie, c_ser
   * or epg.
   */
  public Cursor queryByChannel(String tableName, int channel) {
    SQLiteDatabase db = getWritableDatabase();
    String sqlQuery = "SELECT * FROM " + tableName + " WHERE CH = " + channel;
    return db.rawQuery(sqlQuery, null);
  }

  /**
   * Returns the NAME column only, unlike getRadioCount, which reads the same rows just to count
   * them.
   */
  public Cursor getRadioNames() {
    SQLiteDatabase db = getWritableDatabase();
    String sqlQuery = "SELECT NAME FROM b_rad";
    return db.rawQuery(sqlQuery, null);
  }

  // Channels of a group with the title and progress percentage of the programme airing now
  public Cursor getChannelsWithEpg(int parent) {
    // Both scalar subqueries pick the epg row whose window contains now for this channel. When
    // rows overlap, SQLite uses the first one it finds; when none matches, PERCENT and TITLE are
    // NULL, yet the channel is still listed. PERCENT uses the same integer formula as v_ch_epg_y.
    SQLiteDatabase db = getWritableDatabase();
    String sqlQuery = "SELECT c_iptv.ID,NAME,c_iptv.PARENT,c_iptv.CH,LOGO,\n (SELECT ( 100 *(strftime('%s','now') - BEGINTIME) / (ENDTIME - BEGINTIME))  FROM epg where (strftime('%s','now')  between BEGINTIME AND ENDTIME ) and epg.ch = c_iptv.id) AS PERCENT ,\n  (SELECT TITLE  FROM epg where (strftime('%s','now') between BEGINTIME AND ENDTIME) and epg.ch = c_iptv.id ) as TITLE\n from c_iptv where c_iptv.parent = " + parent + " ORDER BY ID DESC";
    return db.rawQuery(sqlQuery, null);
  }

  /**
   * Returns every stored url row; insertUrls appends a new row on each load.
   */
  public Cursor getUrls() {
    SQLiteDatabase db = getWritableDatabase();
    String sqlQuery = "SELECT * FROM url";
    return db.rawQuery(sqlQuery, null);
  }
}
