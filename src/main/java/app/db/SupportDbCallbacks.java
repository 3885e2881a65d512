/*
 * Holds a static dispatch hook for a DbAction and a database, whose body leaves the action
 * uncalled.
 */
package app.db;

import androidx.annotation.NonNull;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class SupportDbCallbacks {

    // Default action: does nothing
    public static void dispatch(DbAction action, @NonNull SupportSQLiteDatabase db) {
    }
}
