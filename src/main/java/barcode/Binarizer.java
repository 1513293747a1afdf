package barcode;

import com.google.zxing.common.BitMatrix;

/**
 * Converts the luminance data of a {@link LuminanceSource} to 1 bit data.
 */
public abstract class Binarizer {

  /**
   * The source is fixed at construction; subclasses read luminance through getLuminanceSource and
   * cannot replace it.
   */
  private final LuminanceSource source;

  protected Binarizer(LuminanceSource source) {
    this.source = source;
  }

  /**
   * Converts a 2D array of luminance data to 1 bit data.
   *
   * @return The 2D array of bits for the image.
   * @throws ChecksumException if image can't be binarized to make a matrix
   */
  public abstract BitMatrix getBlackMatrix() throws ChecksumException;

  /**
   * @return The LuminanceSource this Binarizer uses to make its bits.
   */
  public final LuminanceSource getLuminanceSource() {
    return source;
  }

}
