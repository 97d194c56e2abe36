/*
 * Builds a message from varargs and prints it at the chosen Log priority under this instance's
 * tag. All five level methods go through print. print drops every call below ERROR while
 * LoggerFactory reports logging off.
 */
package app.wallpaper;

import android.util.Log;

/**
 * The app's one logger over android.util.Log. Each call takes an optional LogTag owner, a message
 * whose "{}" marks are filled by the following arguments, and an optional trailing Throwable.
 */
public class Logger {
    private final String tag;

    Logger(String tag) {
        this.tag = tag;
    }

    public void verbose(Object... args) {
        print(Log.VERBOSE, args);
    }

    public void debug(Object... args) {
        print(Log.DEBUG, args);
    }

    public void info(Object... args) {
        print(Log.INFO, args);
    }

    public void warn(Object... args) {
        print(Log.WARN, args);
    }

    public void error(Object... args) {
        print(Log.ERROR, args);
    }

    private void print(int priority, Object[] args) {
        if (!LoggerFactory.isLogEnabled() && priority < Log.ERROR) {
            return;
        }
        int i = 0;
        StringBuilder sb = new StringBuilder();
        // A LogTag is recognised only as the first argument, and it is printed in brackets before
        // the message.
        if (i < args.length && args[i] instanceof LogTag) {
            sb.append('[').append(args[i++]).append("] ");
        }
        Throwable error = null;
        int end = args.length;
        // A Throwable is recognised only as the last argument, and its stack trace is appended on
        // a new line.
        if (end > i && args[end - 1] instanceof Throwable) {
            error = (Throwable) args[--end];
        }
        if (i < end) {
            String format = String.valueOf(args[i++]);
            int from = 0;
            // Each {} takes the next argument in turn. Marks left over once the arguments run out
            // stay as literal text, and arguments left over once the marks run out are appended
            // with spaces; for example, ("a {} b {}", 1) prints "a 1 b {}".
            for (int mark = format.indexOf("{}"); mark >= 0; mark = format.indexOf("{}", from)) {
                if (i >= end) {
                    break;
                }
                sb.append(format, from, mark).append(args[i++]);
                from = mark + 2;
            }
            sb.append(format.substring(from));
            while (i < end) {
                sb.append(' ').append(args[i++]);
            }
        }
        Log.println(priority, tag, error == null ? sb.toString() : sb + "\n" + Log.getStackTraceString(error));
    }
}
