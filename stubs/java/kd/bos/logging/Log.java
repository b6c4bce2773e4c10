// Stand-in for the host platform's log (see README).
package kd.bos.logging;

public interface Log {

    void info(String message);

    void info(String format, Object... args);

    void error(String message, Throwable error);

    void error(Throwable error);

    void error(String format, Object... args);
}
