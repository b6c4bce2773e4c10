// Stand-in for the host platform's id generator (see README): ids unique in the process.
package kd.bos.id;

import java.util.concurrent.atomic.AtomicLong;

public class ID {

    private static final AtomicLong NEXT = new AtomicLong(100000L);

    public static long genLongId() {
        return NEXT.incrementAndGet();
    }
}
