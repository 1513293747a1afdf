package barcode;

/**
 * Callback which is invoked when a possible result point (significant
 * point in the barcode image such as a corner) is found.
 *
 */
public interface ResultPointCallback {
  /**
   * Implementations receive each candidate point as it is reported.
   */
  void foundPossibleResultPoint(ResultPoint point);
}
