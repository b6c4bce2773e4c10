// Stand-in for the host platform's transactions (see README): nested handles join the outer one.
package kd.bos.db.tx;

public class TX {

    private static TXHandle current;

    public static synchronized TXHandle required() {
        if (current == null) {
            current = new TXHandle();
        }
        current.join();
        return current;
    }

    static synchronized void end(TXHandle handle) {
        if (current == handle) {
            current = null;
        }
    }
}
