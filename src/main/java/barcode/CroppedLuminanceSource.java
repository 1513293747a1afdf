package barcode;

/**
 * Luminance source over a cropped region of a larger grayscale buffer,
 * optionally mirrored horizontally.
 */
public final class CroppedLuminanceSource extends LuminanceSource {

  private final byte[] data;
  private final int left;
  private final int top;
  private final int dataWidth;
  private final int dataHeight;


  public CroppedLuminanceSource(byte[] data,
                                int dataWidth,
                                int dataHeight,
                                int left,
                                int top,
                                int width,
                                int height,
                                boolean inverted) {
    super(width, height);
    // The crop must fit inside the buffer; for example, dataWidth 100 allows left 60 only with
    // width at most 40.
    if (left + width > dataWidth || top + height > dataHeight) {
      throw new IllegalArgumentException("Crop rectangle does not fit within image data.");
    }

    this.data = data;
    this.dataWidth = dataWidth;
    this.dataHeight = dataHeight;
    this.left = left;
    this.top = top;
    if (inverted) {
        // Mirroring rewrites the caller's data array in place, so anyone else holding that array
        // sees the flipped pixels.
        reverseRows(width, height);
    }
  }
  
  // Mirrors each row of the cropped region in place.
  private void reverseRows(int width, int height) {
      byte[] data = this.data;
      // This is the index of the crop's top-left pixel; each later row starts dataWidth further
      // on.
      int start = this.top * this.dataWidth + this.left;
      for (int i = 0; i < height; i++) {
          int mid = start + width / 2;
          // Pairs are swapped from both ends toward the middle; for width 5 it swaps 0 with 4 and
          // 1 with 3, leaving 2 untouched.
          for (int j = start, k = start + width - 1; j < mid; j++, k--) {
              byte temp = data[j];
              data[j] = data[k];
              data[k] = temp;
          }
          start += this.dataWidth;
      }
  }

  @Override
  public byte[] getRow(int y, byte[] row) {
    if (y < 0 || y >= getHeight()) {
      throw new IllegalArgumentException("Requested row is outside the image: " + y);
    }
    int width = getWidth();
    if (row == null || row.length < width) {
      row = new byte[width];
    }
    // For example, top 2, left 10 and dataWidth 100 give offset 210 for y 0.
    int offset = (y + top) * dataWidth + left;
    System.arraycopy(data, offset, row, 0, width);
    return row;
  }

  @Override
  public byte[] getMatrix() {
    int width = getWidth();
    int height = getHeight();

    // If the caller asks for the entire underlying image, return the original data without copying.
    if (width == dataWidth && height == dataHeight) {
      return data;
    }

    int area = width * height;
    byte[] matrix = new byte[area];
    int inputOffset = top * dataWidth + left;

    // If the width matches the full width of the underlying data, perform a single copy.
    if (width == dataWidth) {
      // With full-width rows the cropped rows sit back to back in data, so one copy covers all of
      // them.
      System.arraycopy(data, inputOffset, matrix, 0, area);
      return matrix;
    }

    // Otherwise copy one line at a time.
    byte[] yuv = data;
    for (int y = 0; y < height; y++) {
      int outputOffset = y * width;
      System.arraycopy(yuv, inputOffset, matrix, outputOffset, width);
      inputOffset += dataWidth;
    }
    return matrix;
  }
}
