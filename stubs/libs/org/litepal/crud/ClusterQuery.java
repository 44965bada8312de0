// Replacement for LitePal (org.litepal): a query built by DataSupport.where(...), with order and limit.
package org.litepal.crud;

import android.database.sqlite.SQLiteDatabase;

import org.litepal.tablemanager.Connector;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a where clause with its '?' values, an order and a limit; find runs them under the
 * Connector lock, and findFirst sets the limit to 1 for that one call, then restores it.
 */
public class ClusterQuery {

    private final String[] conditions;
    private String order;
    private int limit = -1;

    ClusterQuery(String[] conditions) {
        this.conditions = conditions;
    }

    public ClusterQuery order(String column) {
        this.order = column;
        return this;
    }

    public ClusterQuery limit(int value) {
        this.limit = value;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return find(modelClass, false);
    }

    /** With isEager, the associated objects (one level deep) are loaded too. */
    @SuppressWarnings("unchecked")
    public <T> List<T> find(Class<T> modelClass, boolean isEager) {
        List<DataSupport> rows;
        synchronized (Connector.class) {
            SQLiteDatabase db = Connector.openDatabase();
            rows = TableMapping.of(modelClass).find(db, whereOf(conditions), argsOf(conditions), order,
                    limit >= 0 ? String.valueOf(limit) : null, isEager);
        }
        return (List<T>) new ArrayList<Object>(rows);
    }

    public <T> T findFirst(Class<T> modelClass) {
        return findFirst(modelClass, false);
    }

    /** The first row in the query's order, or null. */
    public <T> T findFirst(Class<T> modelClass, boolean isEager) {
        int limitBefore = limit;
        limit = 1;
        try {
            List<T> rows = find(modelClass, isEager);
            return rows.isEmpty() ? null : rows.get(0);
        } finally {
            limit = limitBefore;
        }
    }

    static String whereOf(String[] conditions) {
        if (conditions == null || conditions.length == 0 || conditions[0] == null || conditions[0].trim().isEmpty()) {
            return null;
        }
        return conditions[0];
    }

    static String[] argsOf(String[] conditions) {
        if (whereOf(conditions) == null || conditions.length < 2) {
            return null;
        }
        String[] args = new String[conditions.length - 1];
        System.arraycopy(conditions, 1, args, 0, args.length);
        return args;
    }
}
