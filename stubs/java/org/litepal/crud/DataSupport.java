// Stand-in for LitePal (org.litepal.crud.DataSupport): base class of the stored models. One table per model,
// named after its class, with an "id" row-id key and one column per String/int/long field (found by reflection).
// where(...)/deleteAll(...) take LitePal's conditions: a clause with "?" first, then the values bound to it.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;

import org.litepal.LitePal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DataSupport {
    private long baseObjId;

    /**
     * isEager is ignored, so associated models are never loaded, unlike the library's eager find.
     */
    public static <T> List<T> findAll(Class<T> modelClass, boolean isEager) {
        return findAll(modelClass);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return query(modelClass, new String[0]);
    }

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return LitePal.getDatabase().delete(modelClass.getSimpleName(), clause(conditions), args(conditions));
    }

    public boolean save() {
        if (baseObjId > 0) {
            update(baseObjId);
            return true;
        }
        long id = LitePal.getDatabase().insert(getClass().getSimpleName(), null, values());
        if (id == -1) return false;
        assignId(id);
        return true;
    }

    /**
     * Writes every column, default values included; the library's update skips fields left at
     * their defaults unless setToDefault names them.
     */
    public int update(long id) {
        return LitePal.getDatabase().update(getClass().getSimpleName(), values(), "id = ?", new String[]{String.valueOf(id)});
    }

    public int delete() {
        if (baseObjId <= 0) return 0;
        int rows = LitePal.getDatabase().delete(getClass().getSimpleName(), "id = ?", new String[]{String.valueOf(baseObjId)});
        baseObjId = 0;
        return rows;
    }

    public static String createTableSql(Class<?> modelClass) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + modelClass.getSimpleName() + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : columns(modelClass)) {
            sql.append(", ").append(f.getName()).append(f.getType() == String.class ? " TEXT" : " INTEGER");
        }
        return sql.append(")").toString();
    }

    static <T> List<T> query(Class<T> modelClass, String[] conditions) {
        List<T> list = new ArrayList<>();
        Cursor cursor = LitePal.getDatabase().query(modelClass.getSimpleName(), null, clause(conditions), args(conditions), null, null, "id");
        try {
            while (cursor.moveToNext()) {
                T model = modelClass.getDeclaredConstructor().newInstance();
                for (Field f : columns(modelClass)) {
                    int i = cursor.getColumnIndexOrThrow(f.getName());
                    if (f.getType() == String.class) f.set(model, cursor.getString(i));
                    else if (f.getType() == int.class) f.setInt(model, cursor.getInt(i));
                    else f.setLong(model, cursor.getLong(i));
                }
                ((DataSupport) model).assignId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
                list.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    private static String clause(String[] conditions) {
        return conditions.length > 0 ? conditions[0] : null;
    }

    private static String[] args(String[] conditions) {
        return conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
    }

    // The model's String/int/long fields but "id", which holds the row id
    private static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Field f : modelClass.getDeclaredFields()) {
            Class<?> t = f.getType();
            // Fields of other types, such as boolean, double or Date, get no column here, though
            // the library stores them.
            if (!Modifier.isStatic(f.getModifiers()) && !f.getName().equals("id")
                    && (t == String.class || t == int.class || t == long.class)) {
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    private ContentValues values() {
        ContentValues values = new ContentValues();
        try {
            for (Field f : columns(getClass())) {
                Object value = f.get(this);
                if (value instanceof Number) values.put(f.getName(), ((Number) value).longValue());
                else values.put(f.getName(), (String) value);
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return values;
    }

    private void assignId(long id) {
        baseObjId = id;
        try {
            Field f = getClass().getDeclaredField("id");
            f.setAccessible(true);
            if (f.getType() == int.class) f.setInt(this, (int) id);
            else f.setLong(this, id);
        } catch (NoSuchFieldException e) {
            // the model keeps no id field of its own
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
