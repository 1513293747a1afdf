package barcode;

/**
 * Reader exception with a shared instance; a new instance is created only while tests run.
 */
public final class FormatException extends ReaderException {

  private static final FormatException INSTANCE = new FormatException();
  static {
    INSTANCE.setStackTrace(NO_STACK_TRACE);
  }

  private FormatException() {
    // do nothing
  }

  public static FormatException getInstance() {
    // Same rule as NotFoundException: a fresh object only when testRunning is true.
    return ReaderException.testRunning ? new FormatException() : INSTANCE;
  }

}
