package app.logging;

/** Handles the logging for the app. */
public final class Log2 {

  // *************************************************************************************************
  // ** Types
  // *************************************************************************************************

  /** Listens for new log entries. */
  public interface Listener {

    // ****************************************************
    // ** Operations
    // ****************************************************

    /** Call back. */
    public void onLogged(LogRecord logRecord);
  }

  /** General category of the log entries. */
  public static enum Category {

    /**
     * A record in any category with a level at or below globalLevel is printed.
     */
    FCM(1),

    SCHEDULE_MANAGER(1),

    /** To log WS calls decisions within user session. */
    WS_API_SESSION_CALLS(1),

    ANALYTICS(1),

    ANALYTICS_ADVANCED(2),

    PENDO_SDK(2),

    /** To log WS calls and responses. */
    WS_API_CALLS(2),

    CHAT_BASIC(1),

    CHAT_ADVANCED(2),

    WEBVIEW(1),

    /** Miscellaneous logs. */
    MISC(1);


    // ****************************************************
    // ** Properties
    // ****************************************************

    /** The level of these logs. */
    final int level;

    // ****************************************************
    // ** Init
    // ****************************************************

    /** Minimal init. */
    private Category(int level) {
      this.level = level;
    }
  }

  /** Log Record containing all the information for a log entry. */
  public static final class LogRecord {

    // ****************************************************
    // ** Attributes
    // ****************************************************

    /** Category of that record. */
    public final Category category;

    /** Timestamp when that log entry was created. */
    public final long timestamp;

    /** Actual string of the entry. */
    public final String message;

    /** Whether this was an error. */
    public final boolean isError;

    // ****************************************************
    // ** Init
    // ****************************************************

    /** Minimal init. */
    LogRecord(Category category, long timestamp, String entry, boolean isError) {
      this.category = category;
      this.timestamp = timestamp;
      this.message = entry;
      this.isError = isError;
    }
  }

  /** Allows custom implementation for printing the logs. */
  public interface Printer {

    /** Prints the given log record for the user to see. */
    public void print(LogRecord logRecord);
  }

  // *************************************************************************************************
  // ** Attributes
  // *************************************************************************************************

  /** The listener of the new records. */
  public static Listener listener = null;

  /** Printer for the record output. */
  public static Printer printer = new Printer() {
    @Override
    public void print(LogRecord logRecord) {
      if (logRecord.isError) {
        // Errors go to standard error and all other records go to standard output.
        System.err.println(logRecord.message);
      } else {
        System.out.println(logRecord.message);
      }
    }
  };

  /** Whatever logger level at or lower than this level will be printed out. */
  public static int globalLevel = 0;

  // *************************************************************************************************
  // ** Operations
  // *************************************************************************************************

  /** Logs a string. */
  public static void log(Category category, String string) {
    logEntry(category, string, false);
  }

  /** Logs a string, flagged as an error or not. */
  public static void logEntry(Category category, String string, boolean isError) {
    // A record is built for every call, whatever the level, so the listener sees all entries.
    LogRecord logRecord = new LogRecord(category, System.currentTimeMillis(), string, isError);

    /* We first alert the listener if it exists */
    if (listener != null) {
      listener.onLogged(logRecord);
    }

    /* Prints the record to standard output */
    if (category.level <= globalLevel || (isError && globalLevel != 0)) {
      printer.print(logRecord);
    }
  }
}
