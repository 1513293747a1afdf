package barcode;

/**
 * Base class of the exceptions thrown while reading a barcode. Stack traces are never filled in.
 */
public abstract class ReaderException extends Exception {

  /**
   * This is read once at class load; setting the property later has no effect.
   */
  protected static final boolean testRunning = System.getProperty("surefire.test.class.path") != null;
  
  // Empty trace given to the shared instances
  protected static final StackTraceElement[] NO_STACK_TRACE = new StackTraceElement[0];

  ReaderException() {
    // do nothing
  }
  
  
  	@Override
    public final Throwable fillInStackTrace() {
        return null;
    }

}
