// Stand-in for the ActiveAndroid library (no registry serves it): new Select([columns]).from(X.class)...
package com.external.activeandroid.query;

import com.external.activeandroid.Model;

public final class Select {
    private final String mColumns;

    /** All columns. */
    public Select() {
        mColumns = "*";
    }

    /** Only the named columns; the other fields of the loaded rows keep their defaults. */
    public Select(String... columns) {
        mColumns = columns.length == 0 ? "*" : android.text.TextUtils.join(", ", columns);
    }

    public From from(Class<? extends Model> table) {
        return new From(table, mColumns);
    }
}
