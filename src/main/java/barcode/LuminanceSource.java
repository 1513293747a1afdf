package barcode;

/**
 * Abstracts a bitmap into a standard interface for requesting greyscale luminance values.
 */
public abstract class LuminanceSource {

    private final int width;
    private final int height;

  /**
   * Constructor of the luminance source requires a rectangle dimension.
   */
  protected LuminanceSource(int width, int height) {
    this.width = width;
    this.height = height;
  }
  

  // Callers take ownership of the returned array. Subclasses are responsible for
  // ensuring that it is at least "width" bytes long.
  public abstract byte[] getRow(int y, byte[] row);

  /**
   * Fetches luminance data for the underlying bitmap. Values should be fetched using:
   * column + width * row = i
   *
   * @return A row-major 2D array of luminance values. Do not use result.length
   *         as it may be larger than width * height bytes. Do not modify the contents
   *         of the result.
   */
  public abstract byte[] getMatrix();

  public final int getWidth() {
    return width;
  }

  public final int getHeight() {
    return height;
  }


  @Override
  public final String toString() {
    // The same buffer is passed back to getRow, so a subclass may fill it instead of allocating
    // per row.
    byte[] row = new byte[width];
    // One extra character per row leaves room for the trailing newline.
    StringBuilder result = new StringBuilder(height * (width + 1));
    for (int y = 0; y < height; y++) {
      row = getRow(y, row);
      for (int x = 0; x < width; x++) {
        // Masking turns the signed byte into 0..255; for example, byte -1 becomes 255.
        int luminance = row[x] & 0xFF;
        char c;
        // Four bands of 64 values: 0-63 '#', 64-127 '+', 128-191 '.', 192-255 space, so darker
        // pixels print denser.
        if (luminance < 0x40) {
          c = '#';
        } else if (luminance < 0x80) {
          c = '+';
        } else if (luminance < 0xC0) {
          c = '.';
        } else {
          c = ' ';
        }
        result.append(c);
      }
      result.append('\n');
    }
    return result.toString();
  }
}
