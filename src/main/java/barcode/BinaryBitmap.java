package barcode;

import com.google.zxing.common.BitMatrix;

/**
 * Holds 1 bit image data, produced on demand by a {@link Binarizer}.
 */
public final class BinaryBitmap {

  private final Binarizer binarizer;
  private BitMatrix matrix;

  public BinaryBitmap(Binarizer binarizer) {
    if (binarizer == null) {
      throw new IllegalArgumentException("Binarizer must be non-null.");
    }
    this.binarizer = binarizer;
  }

  /**
   * Converts a 2D array of luminance data to 1 bit.
   *
   * @return The 2D array of bits for the image.
   * @throws ChecksumException if image can't be binarized to make a matrix
   */
  public BitMatrix getBlackMatrix() throws ChecksumException {
    // The matrix is created on demand the first time it is requested, then cached.
    if (matrix == null) {
      // A null result is not cached, so the binarizer runs again on the next call.
      matrix = binarizer.getBlackMatrix();
    }
    return matrix;
  }

  @Override
  public String toString() {
    try {
      return getBlackMatrix().toString();
    } catch (ChecksumException e) {
      // A binarization failure yields an empty string rather than an exception.
      return "";
    }
  }

}
