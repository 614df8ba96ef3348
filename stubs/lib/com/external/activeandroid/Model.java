// Stand-in for the ActiveAndroid library (no registry serves it): a row of the table of its class.
// Fields marked @Column are the columns; getId() is the "Id" key (null until saved or loaded).
package com.external.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.external.activeandroid.query.Delete;
import com.external.activeandroid.query.Select;

import java.lang.reflect.Field;
import java.util.Date;

public abstract class Model {
    private Long mId = null;

    public final Long getId() {
        return mId;
    }

    /** Inserts the row, or replaces it when it has an Id; returns the Id, or -1 when that fails. */
    public final long save() {
        String table = ActiveAndroid.getTableName(getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field f : ActiveAndroid.getColumnFields(getClass())) {
                put(values, ActiveAndroid.getColumnName(f), ActiveAndroid.toSqlValue(f.get(this)));
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        if (mId != null) {
            values.put("Id", mId);
        }
        long id = ActiveAndroid.getDatabase().insertWithOnConflict(table, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
        if (id != -1) {
            mId = id;
        }
        return id;
    }

    public final void delete() {
        if (mId != null) {
            delete(getClass(), mId);
        }
    }

    public static void delete(Class<? extends Model> type, long id) {
        new Delete().from(type).where("Id=?", id).execute();
    }

    public static <T extends Model> T load(Class<T> type, long id) {
        return new Select().from(type).where("Id=?", id).executeSingle();
    }

    /** Sets the fields whose columns the cursor's current row holds. */
    public final void loadFromCursor(Cursor cursor) {
        int idIndex = cursor.getColumnIndex("Id");
        if (idIndex >= 0 && !cursor.isNull(idIndex)) {
            mId = cursor.getLong(idIndex);
        }
        try {
            for (Field f : ActiveAndroid.getColumnFields(getClass())) {
                int i = cursor.getColumnIndex(ActiveAndroid.getColumnName(f));
                if (i < 0) {
                    continue;
                }
                // Field types that match none of the branches below, such as enums or Model
                // references, keep their current value in this stub. ActiveAndroid itself also
                // reads enums and related Models from their columns.
                Class<?> t = f.getType();
                if (cursor.isNull(i)) {
                    if (!t.isPrimitive()) {
                        f.set(this, null);
                    }
                } else if (t == String.class) {
                    f.set(this, cursor.getString(i));
                } else if (t == int.class || t == Integer.class) {
                    f.set(this, cursor.getInt(i));
                } else if (t == long.class || t == Long.class) {
                    f.set(this, cursor.getLong(i));
                } else if (t == double.class || t == Double.class) {
                    f.set(this, cursor.getDouble(i));
                } else if (t == float.class || t == Float.class) {
                    f.set(this, cursor.getFloat(i));
                } else if (t == short.class || t == Short.class) {
                    f.set(this, cursor.getShort(i));
                } else if (t == boolean.class || t == Boolean.class) {
                    f.set(this, cursor.getLong(i) != 0);
                } else if (t == Date.class) {
                    f.set(this, new Date(cursor.getLong(i)));
                } else if (t == byte[].class) {
                    f.set(this, cursor.getBlob(i));
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static void put(ContentValues values, String key, Object v) {
        if (v == null) {
            values.putNull(key);
        } else if (v instanceof Long || v instanceof Integer || v instanceof Short || v instanceof Byte) {
            values.put(key, ((Number) v).longValue());
        } else if (v instanceof Double || v instanceof Float) {
            values.put(key, ((Number) v).doubleValue());
        } else if (v instanceof byte[]) {
            values.put(key, (byte[]) v);
        } else {
            values.put(key, v.toString());
        }
    }
}
