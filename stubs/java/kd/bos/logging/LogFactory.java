// Stand-in for the host platform's log factory (see README): writes through java.util.logging,
// filling each {} with the next argument.
package kd.bos.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public class LogFactory {

    public static Log getLog(Class<?> type) {
        Logger logger = Logger.getLogger(type.getName());
        return new Log() {
            @Override
            public void info(String message) {
                logger.info(message);
            }

            @Override
            public void info(String format, Object... args) {
                logger.info(fill(format, args));
            }

            @Override
            public void error(String message, Throwable error) {
                logger.log(Level.SEVERE, message, error);
            }

            @Override
            public void error(Throwable error) {
                logger.log(Level.SEVERE, String.valueOf(error.getMessage()), error);
            }

            @Override
            public void error(String format, Object... args) {
                Object last = args.length > 0 ? args[args.length - 1] : null;
                logger.log(Level.SEVERE, fill(format, args), last instanceof Throwable ? (Throwable) last : null);
            }
        };
    }

    private static String fill(String format, Object... args) {
        StringBuilder text = new StringBuilder(format);
        for (Object arg : args) {
            int at = text.indexOf("{}");
            if (at < 0) {
                break;
            }
            text.replace(at, at + 2, String.valueOf(arg));
        }
        return text.toString();
    }
}
