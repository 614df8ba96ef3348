// Stand-in for the ActiveAndroid library (no registry serves it):
// new Update(X.class).set("a=?", v).where("b=?", w).execute(); values are bound as parameters.
package com.external.activeandroid.query;

import com.external.activeandroid.ActiveAndroid;
import com.external.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

public final class Update {
    private final Class<? extends Model> mType;
    private String mSet;
    private String mWhere;
    private final List<Object> mSetArgs = new ArrayList<Object>();
    private final List<Object> mWhereArgs = new ArrayList<Object>();

    public Update(Class<? extends Model> table) {
        mType = table;
    }

    public Update set(String set, Object... args) {
        mSet = set;
        for (Object a : args) {
            mSetArgs.add(ActiveAndroid.toSqlValue(a));
        }
        return this;
    }

    public Update where(String where, Object... args) {
        mWhere = where;
        for (Object a : args) {
            mWhereArgs.add(ActiveAndroid.toSqlValue(a));
        }
        return this;
    }

    public void execute() {
        StringBuilder sql = new StringBuilder("UPDATE \"").append(ActiveAndroid.getTableName(mType))
                .append("\" SET ").append(mSet);
        if (mWhere != null) {
            sql.append(" WHERE ").append(mWhere);
        }
        List<Object> args = new ArrayList<Object>(mSetArgs);
        args.addAll(mWhereArgs);
        ActiveAndroid.getDatabase().execSQL(sql.toString(), args.toArray());
    }
}
