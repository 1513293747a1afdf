/*
 * OkHttp request body that streams a file from disk and reports upload progress. The length and
 * media type come straight from the file and the given content-type string. writeTo copies the
 * file into the sink in chunks of up to 2048 bytes, flushes after each chunk, and passes the
 * running byte total to the listener.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import java.io.File;
import java.io.IOException;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okhttp3.internal.Util;

public class ProgressFileRequestBody extends RequestBody {

	private final File file;
	private final String contentType;
	private final ProgressListener listener;

	public ProgressFileRequestBody(File file, String contentType, ProgressListener listener) {
		this.file = file;
		this.contentType = contentType;
		this.listener = listener;
	}

	@Override
	public long contentLength() {
		// File.length returns 0 for a missing file, so the declared length would not match a
		// failed read.
		return file.length();
	}

	@Override
	public MediaType contentType() {
		// MediaType.parse returns null for a malformed content-type string, so the body is then
		// sent without a type.
		return MediaType.parse(contentType);
	}

	@Override
	public void writeTo(BufferedSink sink) throws IOException {
		Source source = null;
		try {
			// A new source is opened on every call, so the body can be written again, for example
			// on a retry.
			source = Okio.source(file);

			long toTransfer;
			long transferred = 0;
			// Each read moves at most SEGMENT_SIZE bytes into the sink's buffer and returns -1 at
			// end of file. The flush hands each chunk on before progress is reported. For example,
			// a 5000-byte file reports 2048, 4096 and then 5000.
			while ((toTransfer = source.read(sink.buffer(), SEGMENT_SIZE)) != -1L) {
				transferred += toTransfer;
				sink.flush();
				// The listener gets the cumulative total, not the size of the last chunk, and it
				// runs on the thread doing the write.
				listener.transferred(transferred);
			}
		} finally {
			// The source is closed even when a read or the listener throws. It is also
			// null-tolerant if opening the file failed.
			Util.closeQuietly(source);
		}
	}

	private static final int SEGMENT_SIZE = 2048;

	public interface ProgressListener {
		void transferred(long num);
	}
}
