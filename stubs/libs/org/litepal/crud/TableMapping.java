// Replacement for LitePal (org.litepal): how a DataSupport class maps to a table, and the row reads and writes.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.annotation.Column;
import org.litepal.util.BaseUtility;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Mapping rules:
 * - table = lower-cased simple class name; column "id" INTEGER PRIMARY KEY AUTOINCREMENT holds
 *   the row id (getBaseObjId()).
 * - each non-static field of the class and its superclasses below DataSupport whose type is a
 *   primitive, a boxed primitive or String becomes the lower-cased field name as column:
 *   int/long/short/byte/boolean INTEGER (boolean 0/1), float/double REAL, String/char TEXT.
 *   {@code @Column(unique = true)} adds UNIQUE, {@code @Column(ignore = true)} keeps a field out.
 * - a field whose type is another DataSupport class (many-to-one) is the column
 *   "&lt;lower-cased class name of that type&gt;_id" in this table.
 * - a field List/Set&lt;X&gt; with X a DataSupport class (one-to-many) is the column
 *   "&lt;lower-cased name of this class&gt;_id" in X's table.
 * - any other field is not stored.
 */
public final class TableMapping {

    private static final Map<Class<?>, TableMapping> sMappings = new HashMap<>();
    // SQLite allows 999 parameters per statement.
    private static final int CHUNK = 500;

    final Class<?> modelClass;
    final String table;
    private final List<ColumnField> columns = new ArrayList<>();
    private final List<Link> manyToOne = new ArrayList<>();
    private final List<Link> oneToMany = new ArrayList<>();
    private SQLiteDatabase ensuredFor;

    private static final class ColumnField {
        final Field field;
        final String name;
        final String sqlType;
        final boolean unique;

        ColumnField(Field field, String name, String sqlType, boolean unique) {
            this.field = field;
            this.name = name;
            this.sqlType = sqlType;
            this.unique = unique;
        }
    }

    private static final class Link {
        final Field field;
        final Class<?> other;
        final String fkColumn;

        Link(Field field, Class<?> other, String fkColumn) {
            this.field = field;
            this.other = other;
            this.fkColumn = fkColumn;
        }
    }

    /** Creates the table of the class when missing and adds the columns it lacks. */
    public static void ensureTable(SQLiteDatabase db, Class<?> modelClass) {
        of(modelClass).ensure(db);
    }

    static synchronized TableMapping of(Class<?> modelClass) {
        TableMapping mapping = sMappings.get(modelClass);
        if (mapping == null) {
            if (!DataSupport.class.isAssignableFrom(modelClass)) {
                throw new IllegalArgumentException(modelClass.getName() + " does not extend DataSupport");
            }
            mapping = new TableMapping(modelClass);
            sMappings.put(modelClass, mapping);
        }
        return mapping;
    }

    private TableMapping(Class<?> modelClass) {
        this.modelClass = modelClass;
        this.table = BaseUtility.changeCase(modelClass.getSimpleName());
        List<Class<?>> hierarchy = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
            hierarchy.add(0, c);
        }
        for (Class<?> c : hierarchy) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                Column column = field.getAnnotation(Column.class);
                if (column != null && column.ignore()) {
                    continue;
                }
                Class<?> type = field.getType();
                String sqlType = sqlTypeOf(type);
                if (sqlType != null) {
                    field.setAccessible(true);
                    columns.add(new ColumnField(field, BaseUtility.changeCase(field.getName()), sqlType,
                            column != null && column.unique()));
                } else if (DataSupport.class.isAssignableFrom(type)) {
                    field.setAccessible(true);
                    manyToOne.add(new Link(field, type, BaseUtility.changeCase(type.getSimpleName()) + "_id"));
                } else if (Collection.class.isAssignableFrom(type)) {
                    Class<?> element = elementTypeOf(field);
                    if (element != null && DataSupport.class.isAssignableFrom(element)) {
                        field.setAccessible(true);
                        oneToMany.add(new Link(field, element, table + "_id"));
                    }
                }
            }
        }
    }

    private static String sqlTypeOf(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == byte.class || t == Byte.class
                || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        if (t == String.class || t == char.class || t == Character.class) {
            return "TEXT";
        }
        // Fields of other types get no column here, so a java.util.Date field is not stored,
        // unlike LitePal, which stores Date fields.
        return null;
    }

    private static Class<?> elementTypeOf(Field field) {
        Type generic = field.getGenericType();
        if (generic instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) generic).getActualTypeArguments();
            if (args.length == 1 && args[0] instanceof Class) {
                return (Class<?>) args[0];
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- table structure

    void ensure(SQLiteDatabase db) {
        if (ensuredFor == db) {
            return;
        }
        ensuredFor = db;
        try {
            Set<String> existing = columnsOf(db, table);
            if (existing.isEmpty()) {
                StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
                        .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
                for (ColumnField c : columns) {
                    sql.append(", ").append(c.name).append(' ').append(c.sqlType);
                    if (c.unique) {
                        sql.append(" UNIQUE");
                    }
                }
                for (Link link : manyToOne) {
                    sql.append(", ").append(link.fkColumn).append(" INTEGER");
                }
                db.execSQL(sql.append(')').toString());
            } else {
                // A table already in the file (e.g. the prebuilt dictionary) only gets the
                // columns it lacks; its rows stay.
                for (ColumnField c : columns) {
                    // Columns that are no longer in the class stay in an existing table, unlike
                    // LitePal, which drops such columns when the version in litepal.xml is raised.
                    addColumnIfMissing(db, existing, table, c.name, c.sqlType);
                }
                for (Link link : manyToOne) {
                    addColumnIfMissing(db, existing, table, link.fkColumn, "INTEGER");
                }
            }
            for (Link link : oneToMany) {
                TableMapping child = of(link.other);
                child.ensure(db);
                addColumnIfMissing(db, columnsOf(db, child.table), child.table, link.fkColumn, "INTEGER");
            }
        } catch (RuntimeException e) {
            ensuredFor = null;
            throw e;
        }
    }

    private static void addColumnIfMissing(SQLiteDatabase db, Set<String> existing, String tableName, String column, String sqlType) {
        if (!existing.contains(column)) {
            db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + column + " " + sqlType);
            existing.add(column);
        }
    }

    private static Set<String> columnsOf(SQLiteDatabase db, String tableName) {
        Set<String> names = new HashSet<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                names.add(BaseUtility.changeCase(cursor.getString(nameIndex)));
            }
        } finally {
            cursor.close();
        }
        return names;
    }

    // ---------------------------------------------------------------- writes

    /** Inserts (unsaved) or updates (saved) the row of the object; throws SQLException on failure. */
    void save(SQLiteDatabase db, DataSupport obj) {
        ensure(db);
        ContentValues values = new ContentValues();
        try {
            for (ColumnField c : columns) {
                putValue(values, c.name, c.field.get(obj));
            }
            // The key is written only for a saved associated object; null leaves it unchanged.
            for (Link link : manyToOne) {
                Object other = link.field.get(obj);
                if (other != null && ((DataSupport) other).isSaved()) {
                    values.put(link.fkColumn, ((DataSupport) other).baseObjId);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        if (obj.isSaved()) {
            if (values.size() > 0) {
                db.update(table, values, "id = ?", new String[]{String.valueOf(obj.baseObjId)});
            }
        } else {
            obj.baseObjId = db.insertOrThrow(table, "id", values);
        }
        // Saved objects in the one-to-many lists point to this row from now on.
        for (Link link : oneToMany) {
            Collection<?> children;
            try {
                children = (Collection<?>) link.field.get(obj);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            if (children == null) {
                continue;
            }
            TableMapping childMapping = of(link.other);
            for (Object child : children) {
                if (child != null && ((DataSupport) child).isSaved()) {
                    ContentValues fk = new ContentValues();
                    fk.put(link.fkColumn, obj.baseObjId);
                    db.update(childMapping.table, fk, "id = ?", new String[]{String.valueOf(((DataSupport) child).baseObjId)});
                }
            }
        }
    }

    private static void putValue(ContentValues values, String name, Object v) {
        if (v == null) {
            values.putNull(name);
        } else if (v instanceof Boolean) {
            values.put(name, (Boolean) v ? 1 : 0);
        } else if (v instanceof Float || v instanceof Double) {
            values.put(name, ((Number) v).doubleValue());
        } else if (v instanceof Number) {
            values.put(name, ((Number) v).longValue());
        } else {
            values.put(name, v.toString());
        }
    }

    // ---------------------------------------------------------------- reads

    /** Rows matching where/args; eager also fills the associated objects (one level). */
    List<DataSupport> find(SQLiteDatabase db, String where, String[] args, String order, String limit, boolean eager) {
        ensure(db);
        if (!eager || (manyToOne.isEmpty() && oneToMany.isEmpty())) {
            return read(db, where, args, order, limit, null, null);
        }
        String[] keyColumns = new String[manyToOne.size()];
        for (int i = 0; i < keyColumns.length; i++) {
            keyColumns[i] = manyToOne.get(i).fkColumn;
        }
        List<long[]> keys = new ArrayList<>();
        List<DataSupport> rows = read(db, where, args, order, limit, keyColumns, keys);
        if (rows.isEmpty()) {
            return rows;
        }
        for (int j = 0; j < manyToOne.size(); j++) {
            Link link = manyToOne.get(j);
            Set<Long> ids = new LinkedHashSet<>();
            for (long[] k : keys) {
                if (k[j] > 0) {
                    ids.add(k[j]);
                }
            }
            Map<Long, DataSupport> others = of(link.other).byIds(db, "id", ids, null);
            for (int i = 0; i < rows.size(); i++) {
                // A key pointing to a deleted row leaves the field null.
                setField(link.field, rows.get(i), others.get(keys.get(i)[j]));
            }
        }
        for (Link link : oneToMany) {
            TableMapping childMapping = of(link.other);
            Set<Long> ownerIds = new LinkedHashSet<>();
            for (DataSupport row : rows) {
                ownerIds.add(row.baseObjId);
            }
            Map<Long, List<DataSupport>> byOwner = new HashMap<>();
            childMapping.byIds(db, link.fkColumn, ownerIds, byOwner);
            for (DataSupport row : rows) {
                List<DataSupport> children = byOwner.get(row.baseObjId);
                if (children == null) {
                    children = new ArrayList<>();
                }
                for (DataSupport child : children) {
                    childMapping.setBackReference(child, row);
                }
                Collection<DataSupport> value = link.field.getType().isAssignableFrom(ArrayList.class)
                        ? new ArrayList<DataSupport>(children) : new LinkedHashSet<DataSupport>(children);
                setField(link.field, row, value);
            }
        }
        return rows;
    }

    /**
     * Non-eager rows whose keyColumn is one of ids, in id order. Returns them by id; with
     * groupsOut, also grouped by the keyColumn value.
     */
    private Map<Long, DataSupport> byIds(SQLiteDatabase db, String keyColumn, Set<Long> ids, Map<Long, List<DataSupport>> groupsOut) {
        ensure(db);
        Map<Long, DataSupport> result = new HashMap<>();
        List<Long> all = new ArrayList<>(ids);
        for (int from = 0; from < all.size(); from += CHUNK) {
            List<Long> part = all.subList(from, Math.min(all.size(), from + CHUNK));
            StringBuilder where = new StringBuilder(keyColumn).append(" IN (");
            String[] args = new String[part.size()];
            for (int i = 0; i < args.length; i++) {
                where.append(i == 0 ? "?" : ",?");
                args[i] = String.valueOf(part.get(i));
            }
            where.append(')');
            List<long[]> keys = new ArrayList<>();
            List<DataSupport> rows = read(db, where.toString(), args, "id asc", null, new String[]{keyColumn}, keys);
            for (int i = 0; i < rows.size(); i++) {
                DataSupport row = rows.get(i);
                result.put(row.baseObjId, row);
                if (groupsOut != null) {
                    List<DataSupport> group = groupsOut.get(keys.get(i)[0]);
                    if (group == null) {
                        group = new ArrayList<>();
                        groupsOut.put(keys.get(i)[0], group);
                    }
                    group.add(row);
                }
            }
        }
        return result;
    }

    // A child loaded through its owner's list points back to that owner.
    private void setBackReference(DataSupport child, DataSupport owner) {
        for (Link link : manyToOne) {
            if (link.other.isInstance(owner)) {
                setField(link.field, child, owner);
            }
        }
    }

    /**
     * Plain rows (no associations). With keyColumns, keysOut gets one long[] per row with those
     * columns' values (0 for NULL).
     */
    private List<DataSupport> read(SQLiteDatabase db, String where, String[] args, String order, String limit,
                                   String[] keyColumns, List<long[]> keysOut) {
        List<DataSupport> rows = new ArrayList<>();
        Cursor cursor = db.query(table, null, where, args, null, null, order, limit);
        try {
            int idIndex = cursor.getColumnIndex("id");
            int[] indexes = new int[columns.size()];
            for (int i = 0; i < indexes.length; i++) {
                indexes[i] = cursor.getColumnIndex(columns.get(i).name);
            }
            int[] keyIndexes = new int[keyColumns == null ? 0 : keyColumns.length];
            for (int i = 0; i < keyIndexes.length; i++) {
                keyIndexes[i] = cursor.getColumnIndex(keyColumns[i]);
            }
            while (cursor.moveToNext()) {
                DataSupport row = newRow();
                row.baseObjId = idIndex >= 0 ? cursor.getLong(idIndex) : 0;
                for (int i = 0; i < indexes.length; i++) {
                    if (indexes[i] >= 0) {
                        readValue(cursor, indexes[i], columns.get(i).field, row);
                    }
                }
                if (keysOut != null) {
                    long[] k = new long[keyIndexes.length];
                    for (int i = 0; i < k.length; i++) {
                        k[i] = keyIndexes[i] >= 0 && !cursor.isNull(keyIndexes[i]) ? cursor.getLong(keyIndexes[i]) : 0;
                    }
                    keysOut.add(k);
                }
                rows.add(row);
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    private static void readValue(Cursor cursor, int index, Field field, Object row) {
        Class<?> t = field.getType();
        Object value;
        if (cursor.isNull(index)) {
            if (t.isPrimitive()) {
                return;  // the field keeps its initial value
            }
            value = null;
        } else if (t == int.class || t == Integer.class) {
            value = cursor.getInt(index);
        } else if (t == long.class || t == Long.class) {
            value = cursor.getLong(index);
        } else if (t == short.class || t == Short.class) {
            value = cursor.getShort(index);
        } else if (t == byte.class || t == Byte.class) {
            value = (byte) cursor.getInt(index);
        } else if (t == boolean.class || t == Boolean.class) {
            value = cursor.getInt(index) != 0;
        } else if (t == float.class || t == Float.class) {
            value = cursor.getFloat(index);
        } else if (t == double.class || t == Double.class) {
            value = cursor.getDouble(index);
        } else if (t == char.class || t == Character.class) {
            String s = cursor.getString(index);
            if (s.isEmpty()) {
                return;
            }
            value = s.charAt(0);
        } else {
            value = cursor.getString(index);
        }
        setField(field, row, value);
    }

    private static void setField(Field field, Object target, Object value) {
        try {
            field.set(target, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A new object of the class through its constructor with the fewest parameters, given
     * 0/false/null, so field initialisers run also for classes without a no-arg constructor.
     */
    private DataSupport newRow() {
        Constructor<?> best = null;
        for (Constructor<?> c : modelClass.getDeclaredConstructors()) {
            if (best == null || c.getParameterTypes().length < best.getParameterTypes().length) {
                best = c;
            }
        }
        Class<?>[] types = best.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            args[i] = defaultValueOf(types[i]);
        }
        try {
            best.setAccessible(true);
            return (DataSupport) best.newInstance(args);
        } catch (Exception e) {
            throw new IllegalStateException("cannot create a " + modelClass.getName(), e);
        }
    }

    private static Object defaultValueOf(Class<?> t) {
        if (!t.isPrimitive()) {
            return null;
        } else if (t == boolean.class) {
            return false;
        } else if (t == char.class) {
            return '\0';
        } else if (t == byte.class) {
            return (byte) 0;
        } else if (t == short.class) {
            return (short) 0;
        } else if (t == int.class) {
            return 0;
        } else if (t == long.class) {
            return 0L;
        } else if (t == float.class) {
            return 0f;
        }
        return 0d;
    }
}
