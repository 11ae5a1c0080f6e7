/*
 * Runs one of two helpers on a stored database when run() executes: kind 0 calls l, and any other
 * kind calls c.
 */
package androidx.room;

public final class QueryInterceptorRunnable implements Runnable {
  public final int kind;
  
  public final QueryInterceptorDatabase database;
  
  public QueryInterceptorRunnable(QueryInterceptorDatabase database, int kind) {
    this.kind = kind;
    this.database = database;
  }
  
  @Override
  public final void run() {
    int kind = this.kind;
    QueryInterceptorDatabase db = this.database;
    switch (kind) {
      default:
        QueryInterceptorDatabase.c(db);
        return;
      case 0:
        // Breaking instead of returning lets kind 0 skip c and reach l.
        break;
    } 
    QueryInterceptorDatabase.l(db);
  }
}
