/*
 * Abstract unit of database work carrying a priority and timeout fixed at construction; subclasses
 * implement run against the supplied database.
 */
package app.db;

import androidx.annotation.NonNull;
import androidx.sqlite.db.SupportSQLiteDatabase;

public abstract class DbTask {
  public final int priority;
  public final int timeout;

  public DbTask(int priority, int timeout) {
    this.priority = priority;
    this.timeout = timeout;
  }

  public abstract void run(@NonNull SupportSQLiteDatabase db);
}
