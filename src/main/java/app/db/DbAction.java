/*
 * Callback given a non-null SupportSQLiteDatabase to do its work on.
 */
package app.db;

import androidx.annotation.NonNull;
import androidx.sqlite.db.SupportSQLiteDatabase;

public interface DbAction {
    void run(@NonNull SupportSQLiteDatabase db);
}
