// Replacement for LitePal (org.litepal): opens the database file named by litepal.xml and creates the missing tables.
package org.litepal.tablemanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePalApplication;
import org.litepal.crud.TableMapping;
import org.litepal.parser.LitePalAttr;

import java.io.File;

/**
 * One shared connection. Every read and write of org.litepal.crud runs while holding the lock of
 * this class, so pages (UI thread) and tasks (worker threads) can use the database together.
 */
public class Connector {

    private static SQLiteDatabase sDatabase;

    /**
     * Closes the connection, opens the file again (it may have been copied in place since: see
     * DictDBUtils.setupInitDB) and creates the tables and columns of the mapped classes that the
     * file lacks. Existing tables and rows are left as they are.
     */
    public static synchronized SQLiteDatabase getDatabase() {
        closeDatabase();
        SQLiteDatabase db = openDatabase();
        for (String className : LitePalAttr.getInstance().getClassNames()) {
            try {
                TableMapping.ensureTable(db, Class.forName(className));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("litepal.xml maps an unknown class: " + className, e);
            }
        }
        return db;
    }

    /** The open connection, opened (and the file created) on first use. */
    public static synchronized SQLiteDatabase openDatabase() {
        if (sDatabase == null || !sDatabase.isOpen()) {
            File file = getDatabaseFile();
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.CREATE_IF_NECESSARY);
            // A rollback journal leaves nothing behind after each commit, so the file can be
            // replaced by a copy while the app runs.
            db.disableWriteAheadLogging();
            sDatabase = db;
        }
        return sDatabase;
    }

    public static synchronized void closeDatabase() {
        if (sDatabase != null) {
            if (sDatabase.isOpen()) {
                sDatabase.close();
            }
            sDatabase = null;
        }
    }

    // Same place DictDBUtils.getDBAbsolutePath copies the prebuilt file to.
    private static File getDatabaseFile() {
        LitePalAttr attr = LitePalAttr.getInstance();
        Context context = LitePalApplication.getContext();
        if ("external".equalsIgnoreCase(attr.getStorage())) {
            return new File(context.getExternalFilesDir("") + "/databases/" + attr.getDbName() + ".db");
        }
        return context.getDatabasePath(attr.getDbName());
    }
}
