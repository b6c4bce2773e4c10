// Stand-in for the host platform's transaction handle (see README): a rollback marked on it
// restores the store as it was when the outer handle began, once the outer handle closes.
package kd.bos.db.tx;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.ORM;

public class TXHandle {

    private final Map<String, Map<Long, DynamicObject>> snapshot = ORM.snapshot();

    private int depth;

    private boolean rollback;

    void join() {
        depth++;
    }

    public void markRollback() {
        rollback = true;
    }

    public void close() {
        if (--depth == 0) {
            if (rollback) {
                ORM.restore(snapshot);
            }
            TX.end(this);
        }
    }
}
