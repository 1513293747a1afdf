package barcode;

import com.google.zxing.BarcodeFormat;

import java.util.EnumMap;
import java.util.Map;

/**
 * <p>Encapsulates the result of decoding a barcode within an image.</p>
 *
 */
public final class Result {

  private final String text;
  private final byte[] rawBytes;
  private ResultPoint[] resultPoints;
  private final BarcodeFormat format;
  private Map<ResultMetadataType,Object> resultMetadata;
  private final long timestamp;

  public Result(String text,
                byte[] rawBytes,
                ResultPoint[] resultPoints,
                BarcodeFormat format) {
    // The result is stamped with the current wall-clock time in milliseconds.
    this(text, rawBytes, resultPoints,format, System.currentTimeMillis());
  }

  public Result(String text,
                byte[] rawBytes,
                ResultPoint[] resultPoints,
                BarcodeFormat format,
                long timestamp) {
    this.text = text;
    // Arrays are kept as passed, not copied, so later changes by the caller show through.
    this.rawBytes = rawBytes;
    this.resultPoints = resultPoints;
    this.format = format;
    this.resultMetadata = null;
    this.timestamp = timestamp;
  }


  /**
   * @return points related to the barcode in the image.
   */
  public ResultPoint[] getResultPoints() {
    return resultPoints;
  }

  /**
   * @return raw text encoded by the barcode
   */
  public String getText() {
    return text;
  }
  

 
  /**
   * Adds one metadata entry.
   * 
   * @param type type of entry to add.
   * @param value value of the metadata.
   */
  public void putMetadata(ResultMetadataType type, Object value) {
    // The map is created on the first put and stays null until then.
    if (resultMetadata == null) {
      resultMetadata = new EnumMap<>(ResultMetadataType.class);
    }
    // EnumMap rejects a null type with NullPointerException; a repeated type overwrites the
    // earlier value.
    resultMetadata.put(type, value);
  }

 
 
  @Override
  public String toString() {
    return text;
  }

}
