// Stand-in for LitePal's DataSupport (not served here): a model base class stored in SQLite.
// One table per class (named after it, created on demand), one column per non-static,
// non-transient declared field of type int, long, double, boolean or String; other fields are not
// stored. @Column(unique = true) makes a column UNIQUE. Values are always bound, never spliced.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;
import org.litepal.annotation.Column;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DataSupport {
    private static final Map<Class<?>, List<Field>> FIELDS = new HashMap<Class<?>, List<Field>>();
    private static final Set<String> TABLES = new HashSet<String>();
    private static SQLiteDatabase tablesDb;

    /**
     * conditions[0] is a where clause with ? placeholders, the rest its arguments. Every matching
     * row is updated; with none (or no conditions) a row is inserted. False when nothing was written
     * (e.g. a unique column clashes with another row).
     */
    public boolean saveOrUpdate(String... conditions) {
        List<Field> fields = fieldsOf(getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field f : fields) {
                Object v = f.get(this);
                if (v == null) values.putNull(f.getName());
                else if (v instanceof Boolean) values.put(f.getName(), ((Boolean) v) ? 1 : 0);
                else if (v instanceof String) values.put(f.getName(), (String) v);
                else if (v instanceof Double) values.put(f.getName(), (Double) v);
                else values.put(f.getName(), ((Number) v).longValue());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        synchronized (DataSupport.class) {
            SQLiteDatabase db = LitePal.getDatabase();
            String table = tableOf(getClass(), fields, db);
            db.beginTransaction();
            try {
                boolean written = false;
                if (conditions != null && conditions.length > 0 && conditions[0] != null) {
                    written = db.update(table, values, conditions[0], argsOf(conditions)) > 0;
                }
                if (!written) written = db.insert(table, null, values) != -1;
                db.setTransactionSuccessful();
                return written;
            } catch (SQLException e) {
                return false;
            } finally {
                db.endTransaction();
            }
        }
    }

    public static Query where(String... conditions) {
        return new Query(conditions);
    }

    public static class Query {
        private final String[] conditions;

        Query(String[] conditions) {
            this.conditions = conditions;
        }

        /** The rows matching the where clause, in insertion order, as new objects of the class. */
        public <T> List<T> find(Class<T> type) {
            List<Field> fields = fieldsOf(type);
            List<T> list = new ArrayList<T>();
            synchronized (DataSupport.class) {
                SQLiteDatabase db = LitePal.getDatabase();
                String sql = "SELECT * FROM \"" + tableOf(type, fields, db) + "\"";
                String[] args = null;
                if (conditions != null && conditions.length > 0 && conditions[0] != null) {
                    sql += " WHERE " + conditions[0];
                    args = argsOf(conditions);
                }
                Cursor c = db.rawQuery(sql + " ORDER BY rowid", args);
                try {
                    Constructor<T> constructor = type.getDeclaredConstructor();
                    constructor.setAccessible(true);
                    while (c.moveToNext()) {
                        T item = constructor.newInstance();
                        for (Field f : fields) {
                            int i = c.getColumnIndex(f.getName());
                            Class<?> t = f.getType();
                            if (t == String.class) f.set(item, c.getString(i));
                            else if (t == int.class) f.setInt(item, c.getInt(i));
                            else if (t == long.class) f.setLong(item, c.getLong(i));
                            else if (t == double.class) f.setDouble(item, c.getDouble(i));
                            else f.setBoolean(item, c.getInt(i) != 0);
                        }
                        list.add(item);
                    }
                } catch (Exception e) {
                    throw new IllegalStateException("cannot load " + type.getName(), e);
                } finally {
                    c.close();
                }
            }
            return list;
        }
    }

    private static String[] argsOf(String[] conditions) {
        return Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    private static synchronized List<Field> fieldsOf(Class<?> type) {
        List<Field> fields = FIELDS.get(type);
        if (fields == null) {
            fields = new ArrayList<Field>();
            for (Field f : type.getDeclaredFields()) {
                int m = f.getModifiers();
                Class<?> t = f.getType();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()) continue;
                if (t == int.class || t == long.class || t == double.class || t == boolean.class
                        || t == String.class) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
            if (fields.isEmpty()) throw new IllegalArgumentException(type.getName() + " has no storable fields");
            FIELDS.put(type, fields);
        }
        return fields;
    }

    /** Creates the class's table (or adds columns a newer class has) once per process. */
    private static String tableOf(Class<?> type, List<Field> fields, SQLiteDatabase db) {
        String table = type.getSimpleName();
        if (db != tablesDb) {
            TABLES.clear();
            tablesDb = db;
        }
        if (TABLES.contains(table)) return table;
        // These tables get no automatic id column, so rows are told apart only by SQLite's rowid;
        // LitePal adds an auto-increment id column to every table and gives each saved object that
        // id.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + table + "\" (");
        for (int i = 0; i < fields.size(); i++) {
            sql.append(i > 0 ? ", " : "").append(columnOf(fields.get(i)));
            Column column = fields.get(i).getAnnotation(Column.class);
            if (column != null && column.unique()) sql.append(" UNIQUE");
        }
        db.execSQL(sql.append(")").toString());
        Set<String> existing = new HashSet<String>();
        Cursor c = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null);
        try {
            while (c.moveToNext()) existing.add(c.getString(c.getColumnIndex("name")));
        } finally {
            c.close();
        }
        // Here a column is added as soon as the class gains a field, and none is ever dropped;
        // LitePal changes a table only when the version in litepal.xml is raised, and then also
        // drops the columns of removed fields.
        for (Field f : fields) {
            if (!existing.contains(f.getName())) {
                db.execSQL("ALTER TABLE \"" + table + "\" ADD COLUMN " + columnOf(f));
            }
        }
        TABLES.add(table);
        return table;
    }

    private static String columnOf(Field f) {
        Class<?> t = f.getType();
        String type = t == String.class ? "TEXT" : t == double.class ? "REAL" : "INTEGER";
        return "\"" + f.getName() + "\" " + type;
    }
}
