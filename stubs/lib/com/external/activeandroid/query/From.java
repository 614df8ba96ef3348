// Stand-in for the ActiveAndroid library (no registry serves it): the body of a Select or Delete query.
// Values given to where(clause, args...) are bound as parameters.
package com.external.activeandroid.query;

import android.database.Cursor;

import com.external.activeandroid.ActiveAndroid;
import com.external.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

public final class From {
    private final Class<? extends Model> mType;
    private final String mColumns; // null for a Delete
    private String mWhere;
    private final List<Object> mArgs = new ArrayList<Object>();
    private String mOrderBy;
    private Integer mLimit;
    private Integer mOffset;

    From(Class<? extends Model> type, String columns) {
        mType = type;
        mColumns = columns;
    }

    /** A second where() is joined to the first with AND. */
    public From where(String clause, Object... args) {
        mWhere = mWhere == null ? clause : "(" + mWhere + ") AND (" + clause + ")";
        for (Object a : args) {
            mArgs.add(ActiveAndroid.toSqlValue(a));
        }
        return this;
    }

    public From orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    public From limit(int limit) {
        mLimit = limit;
        return this;
    }

    public From offset(int offset) {
        mOffset = offset;
        return this;
    }

    public String toSql() {
        String table = ActiveAndroid.getTableName(mType);
        StringBuilder sql = new StringBuilder(mColumns == null ? "DELETE" : "SELECT " + mColumns)
                .append(" FROM \"").append(table).append('"');
        if (mWhere != null) {
            sql.append(" WHERE ").append(mWhere);
        }
        if (mColumns != null) {
            if (mOrderBy != null) {
                sql.append(" ORDER BY ").append(mOrderBy);
            }
            if (mLimit != null || mOffset != null) {
                sql.append(" LIMIT ").append(mLimit != null ? mLimit : -1);
            }
            if (mOffset != null) {
                sql.append(" OFFSET ").append(mOffset);
            }
        }
        return sql.toString();
    }

    /** The rows of a Select; a Delete deletes the matching rows and gives an empty list. */
    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        List<T> list = new ArrayList<T>();
        if (mColumns == null) {
            ActiveAndroid.getDatabase().execSQL(toSql(), mArgs.toArray());
            return list;
        }
        String[] args = new String[mArgs.size()];
        for (int i = 0; i < args.length; i++) {
            args[i] = String.valueOf(mArgs.get(i));
        }
        Cursor c = ActiveAndroid.getDatabase().rawQuery(toSql(), args);
        try {
            while (c.moveToNext()) {
                T row = (T) newInstance(mType);
                row.loadFromCursor(c);
                list.add(row);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** The first row of a Select, or null; a Delete deletes the matching rows and gives null. */
    public <T extends Model> T executeSingle() {
        if (mColumns == null) {
            execute();
            return null;
        }
        limit(1);
        List<T> list = execute();
        return list.isEmpty() ? null : list.get(0);
    }

    private static Model newInstance(Class<? extends Model> type) {
        try {
            java.lang.reflect.Constructor<? extends Model> c = type.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("Model needs a no-argument constructor: " + type, e);
        }
    }
}
