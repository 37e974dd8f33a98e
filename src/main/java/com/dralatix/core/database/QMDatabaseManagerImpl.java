package com.dralatix.core.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.tools.log.QL;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The one database manager of the app. Each event keeps its databases under the app's databases
 * folder: ConferenceDB and SnapAppDB once per (app id, locale), as their contents are localised;
 * UserInfoDB (the user's own data) once per app id, so it survives a change of language. A
 * database is created on first open from the files of assets/schema/&lt;dbName&gt;/ (one CREATE TABLE
 * file per table, named after its table); a table whose file was added later is created on the
 * next open.
 */
public class QMDatabaseManagerImpl implements QMDatabaseManager {

    public static final String USER_INFO_DB = "UserInfoDB";
    static final String SCHEMA_ASSET_FOLDER = "schema";

    private static QMDatabaseManagerImpl sInstance;

    private final Context mContext;
    /** Open databases by file path. */
    private final Map<String, SQLiteDatabase> mOpenDatabases = new HashMap<String, SQLiteDatabase>();

    private QMDatabaseManagerImpl(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The app-wide manager; the first call must pass a context.
     */
    public static synchronized QMDatabaseManager getInstance(Context context) {
        if (sInstance == null) {
            if (context == null) {
                throw new IllegalStateException("QMDatabaseManagerImpl needs a Context on first use");
            }
            sInstance = new QMDatabaseManagerImpl(context);
        }
        return sInstance;
    }

    /**
     * Where the database dbName of the context's event (and locale) is stored.
     */
    public static File getDatabaseFile(Context context, QMDBContext dbContext, String dbName) {
        String appId = safeName(dbContext != null ? dbContext.getAppId() : null, "noapp");
        String fileName;
        if (USER_INFO_DB.equals(dbName)) {
            fileName = appId + "_" + dbName + ".db";
        } else {
            String locale = safeName(dbContext != null ? dbContext.getLocale() : null, "default");
            fileName = appId + "_" + locale + "_" + dbName + ".db";
        }
        return context.getDatabasePath(fileName);
    }

    private static String safeName(String value, String fallback) {
        if (value == null || value.length() == 0) {
            return fallback;
        }
        return value.replaceAll("[^A-Za-z0-9_.-]", "_");
    }

    @Override
    public synchronized SQLiteDatabase getQMDatabase(QMDBContext dbContext, String dbName) {
        File file = getDatabaseFile(mContext, dbContext, dbName);
        String key = file.getAbsolutePath();
        SQLiteDatabase db = mOpenDatabases.get(key);
        if (db != null && db.isOpen()) {
            return db;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        db = SQLiteDatabase.openOrCreateDatabase(file, null);
        createMissingTables(dbContext, db, dbName);
        mOpenDatabases.put(key, db);
        return db;
    }

    @Override
    public synchronized void closeDBsForContext(QMDBContext dbContext) {
        for (String dbName : getDatabaseNames()) {
            close(getDatabaseFile(mContext, dbContext, dbName).getAbsolutePath());
        }
    }

    @Override
    public synchronized void swapDatabase(QMDBContext dbContext) {
        List<String> keep = new ArrayList<String>();
        for (String dbName : getDatabaseNames()) {
            keep.add(getDatabaseFile(mContext, dbContext, dbName).getAbsolutePath());
        }
        // Files of this event carry its app id as prefix; close those of its other locales.
        String prefix = getDatabaseFile(mContext, new QMDBContext(dbContext.getAppId(), null), USER_INFO_DB)
                .getAbsolutePath().replace(USER_INFO_DB + ".db", "");
        for (String key : new ArrayList<String>(mOpenDatabases.keySet())) {
            if (key.startsWith(prefix) && !keep.contains(key)) {
                close(key);
            }
        }
        for (String dbName : getDatabaseNames()) {
            getQMDatabase(dbContext, dbName);
        }
    }

    private void close(String key) {
        SQLiteDatabase db = mOpenDatabases.remove(key);
        if (db != null && db.isOpen()) {
            db.close();
        }
    }

    /**
     * The three databases of an event.
     */
    private List<String> getDatabaseNames() {
        return Arrays.asList("ConferenceDB", USER_INFO_DB, "SnapAppDB");
    }

    /**
     * Runs the schema file of every table that the database does not hold yet.
     */
    private void createMissingTables(QMDBContext dbContext, SQLiteDatabase db, String dbName) {
        String folder = SCHEMA_ASSET_FOLDER + "/" + dbName;
        String[] files;
        try {
            files = mContext.getAssets().list(folder);
        } catch (IOException e) {
            QL.tag(dbContext, "QMDatabaseManagerImpl").e("Could not list schema of " + dbName, e);
            return;
        }
        if (files == null) {
            return;
        }
        for (String file : files) {
            if (!file.endsWith(".sql")) {
                continue;
            }
            String table = file.substring(0, file.length() - 4);
            if (tableExists(db, table)) {
                continue;
            }
            try {
                String sql = readAsset(folder + "/" + file);
                db.beginTransaction();
                try {
                    for (String statement : splitStatements(sql)) {
                        db.execSQL(statement);
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            } catch (Exception e) {
                QL.tag(dbContext, "QMDatabaseManagerImpl").e("Could not create table " + table + " in " + dbName, e);
            }
        }
    }

    private static boolean tableExists(SQLiteDatabase db, String table) {
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table});
        try {
            return c.getCount() > 0;
        } finally {
            c.close();
        }
    }

    private String readAsset(String path) throws IOException {
        InputStream in = mContext.getAssets().open(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * Splits SQL text at the semicolons that are outside quotes and comments.
     */
    static List<String> splitStatements(String sql) {
        List<String> statements = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        char quote = 0;
        int i = 0;
        while (i < sql.length()) {
            char c = sql.charAt(i);
            if (quote != 0) {
                current.append(c);
                if (c == quote) {
                    quote = 0;
                }
            } else if (c == '-' && i + 1 < sql.length() && sql.charAt(i + 1) == '-') {
                int end = sql.indexOf('\n', i);
                i = end < 0 ? sql.length() : end;
                continue;
            } else if (c == '\'' || c == '"' || c == '`') {
                quote = c;
                current.append(c);
            } else if (c == ';') {
                addStatement(statements, current);
                current.setLength(0);
            } else {
                current.append(c);
            }
            i++;
        }
        addStatement(statements, current);
        return statements;
    }

    private static void addStatement(List<String> statements, StringBuilder statement) {
        String s = statement.toString().trim();
        if (s.length() > 0) {
            statements.add(s);
        }
    }
}
