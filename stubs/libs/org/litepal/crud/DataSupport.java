// Replacement for LitePal (org.litepal): base class of the stored models; saves, finds, counts and deletes rows (see TableMapping for the mapping).
package org.litepal.crud;

import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.tablemanager.Connector;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DataSupport {

    // Row id; 0 while the object is not stored.
    long baseObjId;

    protected long getBaseObjId() {
        return baseObjId;
    }

    public boolean isSaved() {
        return baseObjId > 0;
    }

    /**
     * Inserts the row (assigning the id) or, once saved, updates it; saved objects in its
     * one-to-many lists get their key set to this row. Answers false when the database refuses
     * the row, e.g. a second row with the same value in a unique column.
     */
    public boolean save() {
        synchronized (Connector.class) {
            SQLiteDatabase db = Connector.openDatabase();
            long idBefore = baseObjId;
            db.beginTransaction();
            try {
                TableMapping.of(getClass()).save(db, this);
                db.setTransactionSuccessful();
                return true;
            } catch (SQLException e) {
                baseObjId = idBefore;
                return false;
            } finally {
                db.endTransaction();
            }
        }
    }

    /** Deletes this object's row; the object counts as unsaved afterwards. */
    public int delete() {
        if (!isSaved()) {
            return 0;
        }
        int rows = delete(getClass(), baseObjId);
        baseObjId = 0;
        return rows;
    }

    /** conditions[0] is the where clause, the other entries are the values of its '?'. */
    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return findAll(modelClass, false);
    }

    public static <T> List<T> findAll(Class<T> modelClass, boolean isEager) {
        return new ClusterQuery(null).find(modelClass, isEager);
    }

    public static <T> T findLast(Class<T> modelClass, boolean isEager) {
        return new ClusterQuery(null).order("id desc").findFirst(modelClass, isEager);
    }

    public static int count(Class<?> modelClass) {
        synchronized (Connector.class) {
            SQLiteDatabase db = Connector.openDatabase();
            TableMapping mapping = TableMapping.of(modelClass);
            mapping.ensure(db);
            return (int) DatabaseUtils.queryNumEntries(db, mapping.table);
        }
    }

    /**
     * Saves every object (as save() does) in one transaction. If the database refuses one, none
     * is stored, the objects inserted meanwhile become unsaved again and the exception is thrown.
     */
    public static <T extends DataSupport> void saveAll(Collection<T> collection) {
        if (collection == null || collection.isEmpty()) {
            return;
        }
        synchronized (Connector.class) {
            SQLiteDatabase db = Connector.openDatabase();
            List<DataSupport> inserted = new ArrayList<>();
            db.beginTransaction();
            try {
                for (T obj : collection) {
                    boolean wasSaved = obj.isSaved();
                    TableMapping.of(obj.getClass()).save(db, obj);
                    if (!wasSaved) {
                        inserted.add(obj);
                    }
                }
                db.setTransactionSuccessful();
            } catch (RuntimeException e) {
                for (DataSupport obj : inserted) {
                    obj.baseObjId = 0;
                }
                throw e;
            } finally {
                db.endTransaction();
            }
        }
    }

    public static int delete(Class<?> modelClass, long id) {
        synchronized (Connector.class) {
            SQLiteDatabase db = Connector.openDatabase();
            TableMapping mapping = TableMapping.of(modelClass);
            mapping.ensure(db);
            return db.delete(mapping.table, "id = ?", new String[]{String.valueOf(id)});
        }
    }

    /**
     * Deletes the rows matching conditions (conditions[0] the where clause, the rest its values);
     * no condition deletes every row. Rows of other tables pointing to them are left alone.
     */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        synchronized (Connector.class) {
            SQLiteDatabase db = Connector.openDatabase();
            TableMapping mapping = TableMapping.of(modelClass);
            mapping.ensure(db);
            return db.delete(mapping.table, ClusterQuery.whereOf(conditions), ClusterQuery.argsOf(conditions));
        }
    }
}
