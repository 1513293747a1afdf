package barcode;

/**
 * Represents some type of metadata about the result of the decoding that the decoder
 * wishes to communicate back to the caller.
 *
 */
public enum ResultMetadataType {
	/**
	 * These are EnumMap keys in Result, so declaration order is the iteration order.
	 */
	OTHER,

	ORIENTATION,

	BYTE_SEGMENTS,

	ERROR_CORRECTION_LEVEL,

	ISSUE_NUMBER,

	SUGGESTED_PRICE,

	POSSIBLE_COUNTRY,

	UPC_EAN_EXTENSION,

	PDF417_EXTRA_METADATA,

	STRUCTURED_APPEND_SEQUENCE,

	STRUCTURED_APPEND_PARITY

}
