/*
 * Stand-in for the afinal ORM, which no registry serves: a small working replacement on
 * Android's SQLite with the calls the app makes. A table per class, named after the class, with a
 * column per field (statics left out) and the field "id" as key; values go in as parameters.
 */
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FinalDb {

    private static final Map<String, FinalDb> DBS = new HashMap<String, FinalDb>();
    private final SQLiteDatabase db;
    private final boolean debug;

    private FinalDb(SQLiteDatabase db, boolean debug) {
        this.db = db;
        this.debug = debug;
    }

    public static synchronized FinalDb create(Context context, String dbName, boolean isDebug) {
        String path = context.getDatabasePath(dbName).getAbsolutePath();
        FinalDb finalDb = DBS.get(path);
        if (finalDb == null || !finalDb.db.isOpen()) {
            finalDb = new FinalDb(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null), isDebug);
            DBS.put(path, finalDb);
        }
        return finalDb;
    }

    /** Saves entity; one already saved with the same id is replaced. */
    public void save(Object entity) {
        String table = table(entity.getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields(entity.getClass())) {
                Object value = field.get(entity);
                values.put(field.getName(), value == null ? null : value.toString());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public <T> List<T> findAll(Class<T> clazz) {
        List<T> list = new ArrayList<T>();
        Cursor cursor = db.query(table(clazz), null, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                T entity = clazz.newInstance();
                for (Field field : fields(clazz)) {
                    String value = cursor.getString(cursor.getColumnIndexOrThrow(field.getName()));
                    if (value != null) {
                        field.set(entity, convert(field.getType(), value));
                    }
                }
                list.add(entity);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    public void delete(Object entity) {
        try {
            Field id = entity.getClass().getDeclaredField("id");
            id.setAccessible(true);
            db.delete(table(entity.getClass()), "id=?", new String[] {String.valueOf(id.get(entity))});
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The class's table name, made on first use. */
    private String table(Class<?> clazz) {
        String table = clazz.getName().replace('.', '_');
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (");
        for (Field field : fields(clazz)) {
            // Here only a field named exactly id becomes the key; afinal also takes a field marked
            // with its @Id annotation or one named _id.
            sql.append(field.getName()).append("id".equals(field.getName()) ? " PRIMARY KEY," : ",");
        }
        sql.setCharAt(sql.length() - 1, ')');
        if (debug) {
            Log.d("FinalDb", sql.toString());
        }
        db.execSQL(sql.toString());
        return table;
    }

    private static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<Field>();
        for (Field field : clazz.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static Object convert(Class<?> type, String value) {
        if (type == int.class || type == Integer.class) {
            return Integer.valueOf(value);
        }
        if (type == long.class || type == Long.class) {
            return Long.valueOf(value);
        }
        if (type == boolean.class || type == Boolean.class) {
            return Boolean.valueOf(value);
        }
        if (type == double.class || type == Double.class) {
            return Double.valueOf(value);
        }
        return value;
    }
}
