package barcode;

/**
 * Reader exception with a shared instance; a new instance is created only while tests run.
 */
public final class NotFoundException extends ReaderException {

  private static final NotFoundException INSTANCE = new NotFoundException();
  static {
    INSTANCE.setStackTrace(NO_STACK_TRACE);
  }

  private NotFoundException() {
    // do nothing
  }

  public static NotFoundException getInstance() {
    // Outside test runs every caller gets the same object, so no per-call state can be kept on it.
    return ReaderException.testRunning ? new NotFoundException() : INSTANCE;
  }

}
