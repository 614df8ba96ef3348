// Stand-in for the ActiveAndroid library (no registry serves it): new Delete().from(X.class)[.where(...)],
// then execute() or executeSingle(); both delete every matching row (all rows without a where).
package com.external.activeandroid.query;

import com.external.activeandroid.Model;

public final class Delete {
    public From from(Class<? extends Model> table) {
        return new From(table, null);
    }
}
