/*
 * A process-wide SQLiteOpenHelper singleton over three tables: results, events and a one-row
 * settings table. Every write of a result goes through saveScanResult, which turns list fields
 * into text with ScanUtils.joinIds. Every read goes through select, which parses that text back
 * with parseIdList and rebuilds each ScanResult. Each event insert and each change of the cap runs
 * trimEvents afterwards, so the events table never holds more rows than settings.max_rows allows.
 */
package com.dalbefen.security.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.format.DateFormat;

import com.dalbefen.security.model.Rule;
import com.dalbefen.security.model.ScanResult;
import com.dalbefen.security.util.ScanUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's store: one results row per scanned item, keyed by ScanResult.packageName (a package
 * name or a file's absolute path), and the event log shown by the event viewer and card.
 * Status 1 marks an ignored result.
 */
public class ScanDatabase extends SQLiteOpenHelper {

    /**
     * The three filters are disjoint, so a result lands in at most one list. Level 15 with
     * malwareCount 2 is adware only, level 15 with malwareCount 0 is a virus, level 10 is a
     * potential issue, and anything below 10 is in none.
     */
    private static final String VIRUS = "status = 0 AND level > 10 AND NOT (level = 15 AND malwareCount > 0)";
    private static final String ADWARE = "status = 0 AND level = 15 AND malwareCount > 0";
    private static final String POTENTIAL = "status = 0 AND level = 10";

    /**
     * Written and read only inside the synchronized getInstance, so concurrent first calls build a
     * single helper.
     */
    private static ScanDatabase instance;

    private ScanDatabase(Context context) {
        // Database file name and schema version 1; onCreate runs only when the file does not exist
        // yet.
        super(context, "scan.db", null, 1);
    }

    public static synchronized ScanDatabase getInstance(Context context) {
        if (instance == null) {
            // Uses the application context so the long-lived singleton does not keep the caller's
            // Activity alive.
            instance = new ScanDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // packageName as PRIMARY KEY is what lets saveScanResult's CONFLICT_REPLACE overwrite a
        // result by key; the list columns hold text joined by ScanUtils.joinIds.
        db.execSQL("CREATE TABLE results (packageName TEXT PRIMARY KEY, label TEXT, version TEXT,"
                + " path TEXT, installDate TEXT, lastUpdate TEXT, level INTEGER, mode INTEGER,"
                + " status INTEGER, minType INTEGER, malwareCount INTEGER, typeIds TEXT,"
                + " threatIds TEXT, signatures TEXT, names TEXT, tags TEXT, flags TEXT)");
        // id aliases SQLite's rowid, so each insert gets an id larger than those of the rows
        // present; getEvents and trimEvents both treat the highest id as the newest event.
        db.execSQL("CREATE TABLE events (id INTEGER PRIMARY KEY, type INTEGER, description TEXT, date TEXT)");
        // One row holding the cap on event rows; -1 keeps them all.
        db.execSQL("CREATE TABLE settings (max_rows INTEGER)");
        // trimEvents reads and setMaxRows updates exactly this row, and nothing ever inserts
        // another.
        db.execSQL("INSERT INTO settings (max_rows) VALUES (-1)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Inserts or replaces the row for result.packageName; a null result stores nothing.
     */
    public void saveScanResult(ScanResult result) {
        if (result == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("packageName", result.packageName);
        values.put("label", result.label);
        values.put("version", result.version);
        values.put("path", result.path);
        values.put("installDate", result.installDate);
        values.put("lastUpdate", result.lastUpdate);
        values.put("level", result.level);
        values.put("mode", result.mode);
        values.put("status", result.status);
        values.put("minType", result.minType);
        values.put("malwareCount", result.malwareCount);
        // The test shows the round trip: [4, 6] stored through joinIds comes back from select as
        // [4, 6].
        values.put("typeIds", ScanUtils.joinIds(result.typeIds));
        values.put("threatIds", ScanUtils.joinIds(result.threatIds));
        values.put("signatures", ScanUtils.joinIds(result.signatures));
        values.put("names", ScanUtils.joinIds(result.names));
        values.put("tags", ScanUtils.joinIds(result.tags));
        values.put("flags", ScanUtils.joinIds(result.flags));
        // Replace deletes any row with the same key and writes all columns from result, so a
        // status stored earlier by setIgnoreStatus is overwritten by result.status.
        getWritableDatabase().insertWithOnConflict("results", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Runs every save in one transaction. Elements must be ScanResult or null: any other type
     * throws ClassCastException, the transaction ends without being marked successful, and earlier
     * inserts roll back.
     */
    public void saveEntries(List results) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (Object result : results) {
                saveScanResult((ScanResult) result);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public List<ScanResult> getAllResults() {
        // No filter and no order, so rows come back in whatever order SQLite yields them.
        return select(null, null, null);
    }

    /**
     * The stored result for the key, or an empty ScanResult (packageName "") when there is none.
     */
    public ScanResult getResult(String key) {
        // The key is bound as an argument, so paths with quotes or spaces need no escaping.
        List<ScanResult> found = select("packageName = ?", null, null, key);
        return found.isEmpty() ? new ScanResult() : found.get(0);
    }

    public void deleteResult(String key) {
        // Deleting a key that has no row changes nothing.
        getWritableDatabase().delete("results", "packageName = ?", new String[]{key});
    }

    /**
     * 1 ignores the result, 0 stops ignoring it.
     */
    public void setIgnoreStatus(String key, int status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        // Only the status column changes; an unknown key updates no row and raises no error.
        getWritableDatabase().update("results", values, "packageName = ?", new String[]{key});
    }

    public List<ScanResult> getIgnoredItems() {
        return select("status = 1", null, null);
    }

    /**
     * At the start of a full scan, drops every result that is not ignored; the scan stores them
     * again. Ignored rows stay, so the ignore list and the status carried into a rescan survive.
     */
    public void reset() {
        getWritableDatabase().delete("results", "status = 0", null);
    }

    /**
     * Newer definitions make the stored verdicts stale: they go as at a scan start.
     */
    public void reload() {
        reset();
    }

    public void excludeHeuristic() {
        // Matches on level only, whatever the status, so ignored level-10 results are deleted as
        // well.
        getWritableDatabase().delete("results", "level = 10", null);
    }

    public void excludeSystem() {
        // Like excludeHeuristic, this ignores status and removes ignored mode-2 rows too.
        getWritableDatabase().delete("results", "mode = 2", null);
    }

    /**
     * Number of stored results; 0 means never scanned.
     */
    public int getScanCount() {
        // Ignored rows are counted as well, which is why the test sees 1 right after reset.
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), "results");
    }

    /**
     * Number of threats the dashboard shows (level 10 or more, status 0).
     */
    public int countThreats() {
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), "results", "status = 0 AND level >= 10");
    }

    /**
     * The most recently scanned threat (status 0) with a level from 10 up to maxLevel, or an empty
     * ScanResult when there is none.
     */
    public ScanResult findByLevel(int maxLevel) {
        // lastUpdate is TEXT, so DESC sorts by string comparison. findByLevel(10) returns only a
        // level-10 row, and any maxLevel below 10 gives the empty ScanResult.
        List<ScanResult> found = select("status = 0 AND level >= 10 AND level <= ?", "lastUpdate DESC", "1",
                String.valueOf(maxLevel));
        return found.isEmpty() ? new ScanResult() : found.get(0);
    }

    /**
     * Results whose level compares with 0 by the given operator, such as ">" for all threats.
     */
    public List<ScanResult> query(String operator) {
        // The operator goes straight into the WHERE text and the 0 is bound. query("=") returns
        // level-0 rows, and no filter on status is applied.
        return select("level " + operator + " ?", null, null, "0");
    }

    public List<ScanResult> getVirusList() {
        return select(VIRUS, null, null);
    }

    public List<ScanResult> getAdwareList() {
        return select(ADWARE, null, null);
    }

    public List<ScanResult> getPotentialList() {
        return select(POTENTIAL, null, null);
    }

    /**
     * Adds the virus, adware, potential-issue and stored-result counts to counts, and those
     * threats to results.
     */
    public void loadScanSummary(List counts, List results) {
        List<ScanResult> virus = getVirusList();
        List<ScanResult> adware = getAdwareList();
        List<ScanResult> potential = getPotentialList();
        // Callers read the counts by position: 0 virus, 1 adware, 2 potential, 3 all stored rows,
        // ignored ones included.
        counts.add(virus.size());
        counts.add(adware.size());
        counts.add(potential.size());
        counts.add(getScanCount());
        // Threats are appended in that same virus, adware, potential order; ignored rows are
        // absent because every filter requires status 0.
        results.addAll(virus);
        results.addAll(adware);
        results.addAll(potential);
    }

    /**
     * As loadScanSummary, with the threats' keys in paths.
     */
    public void loadCounts(List<Integer> counts, List<String> paths) {
        // Only a scratch list for loadScanSummary; only its keys are kept.
        List<ScanResult> threats = new ArrayList<>();
        loadScanSummary(counts, threats);
        for (ScanResult threat : threats) {
            paths.add(threat.packageName);
        }
    }

    /**
     * Logs an event "title: label" with the current date. Returns its id, or -1 when nothing was
     * stored.
     */
    public long addAlert(int type, String title, String label) {
        ContentValues values = new ContentValues();
        values.put("type", type);
        // Plain string concatenation, so a null title or label appears as the text "null".
        values.put("description", title + ": " + label);
        // Stored as local-time text, which getEvents returns in Rule.path.
        values.put("date", DateFormat.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()).toString());
        SQLiteDatabase db = getWritableDatabase();
        long id = db.insert("events", null, values);
        // The trim runs after the insert, so the new event counts toward the cap. With a cap of 0
        // the row just inserted is deleted again, while its id is still returned.
        trimEvents(db);
        return id;
    }

    /**
     * The newest events first, at most limit of them: name is the description, path the date.
     */
    public List<Rule> getEvents(String limit) {
        List<Rule> events = new ArrayList<>();
        // A null limit returns every event; "5" returns the five highest ids.
        Cursor cursor = getReadableDatabase().query("events", null, null, null, null, null, "id DESC", limit);
        try {
            while (cursor.moveToNext()) {
                Rule event = new Rule();
                event.id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                event.name = cursor.getString(cursor.getColumnIndexOrThrow("description"));
                event.path = cursor.getString(cursor.getColumnIndexOrThrow("date"));
                events.add(event);
            }
        } finally {
            cursor.close();
        }
        return events;
    }

    public void clearEvents() {
        getWritableDatabase().delete("events", null, null);
    }

    public void deleteByType(int type) {
        // The type is bound as text; events of other types stay.
        getWritableDatabase().delete("events", "type = ?", new String[]{String.valueOf(type)});
    }

    /**
     * Keeps at most maxRows events from now on, the newest ones.
     */
    public void setMaxRows(int maxRows) {
        SQLiteDatabase db = getWritableDatabase();
        // The new cap applies at once: with five events and setMaxRows(2), trimEvents keeps only
        // the two highest ids.
        db.execSQL("UPDATE settings SET max_rows = ?", new Object[]{maxRows});
        trimEvents(db);
    }

    private void trimEvents(SQLiteDatabase db) {
        // Example: a cap of 3 and ids 1 to 5 make the subquery yield 5, 4 and 3, so rows 1 and 2
        // are deleted.
        db.execSQL("DELETE FROM events WHERE id NOT IN"
                + " (SELECT id FROM events ORDER BY id DESC LIMIT (SELECT max_rows FROM settings))");
    }

    private List<ScanResult> select(String where, String orderBy, String limit, String... args) {
        List<ScanResult> results = new ArrayList<>();
        // No arguments become null selectionArgs; the number of arguments must match the number of
        // ? marks in where.
        Cursor c = getReadableDatabase().query("results", null, where, args.length == 0 ? null : args,
                null, null, orderBy, limit);
        try {
            while (c.moveToNext()) {
                ScanResult result = new ScanResult();
                result.packageName = c.getString(c.getColumnIndexOrThrow("packageName"));
                result.label = c.getString(c.getColumnIndexOrThrow("label"));
                result.version = c.getString(c.getColumnIndexOrThrow("version"));
                result.path = c.getString(c.getColumnIndexOrThrow("path"));
                result.installDate = c.getString(c.getColumnIndexOrThrow("installDate"));
                result.lastUpdate = c.getString(c.getColumnIndexOrThrow("lastUpdate"));
                // level and minType are set through setters, unlike the other fields, so whatever
                // those setters do also happens on load.
                result.setLevel(c.getInt(c.getColumnIndexOrThrow("level")));
                result.mode = c.getInt(c.getColumnIndexOrThrow("mode"));
                result.status = c.getInt(c.getColumnIndexOrThrow("status"));
                result.setMinType(c.getInt(c.getColumnIndexOrThrow("minType")));
                result.malwareCount = c.getInt(c.getColumnIndexOrThrow("malwareCount"));
                result.typeIds = ScanUtils.parseIdList(c.getString(c.getColumnIndexOrThrow("typeIds")));
                result.threatIds = ScanUtils.parseIdList(c.getString(c.getColumnIndexOrThrow("threatIds")));
                result.signatures = ScanUtils.parseIdList(c.getString(c.getColumnIndexOrThrow("signatures")));
                result.names = ScanUtils.parseIdList(c.getString(c.getColumnIndexOrThrow("names")));
                result.tags = ScanUtils.parseIdList(c.getString(c.getColumnIndexOrThrow("tags")));
                result.flags = ScanUtils.parseIdList(c.getString(c.getColumnIndexOrThrow("flags")));
                results.add(result);
            }
        } finally {
            // Closed in finally, so the cursor is released even when getColumnIndexOrThrow throws
            // on a missing column.
            c.close();
        }
        return results;
    }
}
