package barcode;

/**
 * Reader exception that always uses one shared instance.
 */
public final class ChecksumException extends ReaderException {

  private static final ChecksumException INSTANCE = new ChecksumException();
  static {
    INSTANCE.setStackTrace(NO_STACK_TRACE);
  }

  private ChecksumException() {
    // do nothing
  }

  public static ChecksumException getInstance() {
    // Unlike the other reader exceptions, this returns the shared instance even during test runs.
    return INSTANCE;
  }

}
