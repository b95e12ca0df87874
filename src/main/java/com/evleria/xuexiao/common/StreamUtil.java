/*
 * Copies byte streams and character streams through a fixed-size buffer until end of input and
 * reports how many units were moved. Each stream type has one full overload that does the work.
 * The shorter overloads fill in flush=true, UNKNOWN_STREAM_SIZE as the total and
 * DEFAULT_COPY_BUFFER_SIZE as the buffer size. Neither stream is closed here, so the caller must
 * close both.
 */
package com.evleria.xuexiao.common;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

public final class StreamUtil {

    public static final int UNKNOWN_STREAM_SIZE = 1;
    public static final int DEFAULT_COPY_BUFFER_SIZE = 1024;

    private StreamUtil() {
    }

    /**
     * Copies until end of stream and returns the number of bytes written, or -1 when reading or
     * writing failed part way. A negative bufferSize throws NegativeArraySizeException.
     */
    public static final long copyStream(final InputStream source, final OutputStream outStream, final int bufferSize, final long totalSize, boolean flush) {
        final byte[] buffer = new byte[bufferSize];
        long copied = 0L;
        try {
            while (true) {
                // Example: take a 1024-byte buffer and a 2500-byte source that fills each read.
                // The writes are 1024, 1024 and 452 bytes, then -1 ends the loop and 2500 is
                // returned.
                int count = source.read(buffer);
                if (count == -1) {
                    break;
                }
                // A read that returns zero bytes, as with a bufferSize of 0, would otherwise
                // repeat forever. Reading a single byte makes progress; with bufferSize 0, every
                // byte takes this path.
                if (count == 0) {
                    count = source.read();
                    if (count < 0) {
                        break;
                    }
                    outStream.write(count);
                    if (flush) {
                        outStream.flush();
                    }
                    copied++;
                } else {
                    outStream.write(buffer, 0, count);
                    if (flush) {
                        outStream.flush();
                    }
                    copied += count;
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
            // Bytes already written stay in outStream, but the count is replaced by -1, so callers
            // cannot tell how far the copy got.
            copied = -1L;
        }
        return copied;
    }

    /**
     * This overload flushes after every write.
     */
    public static final long copyStream(final InputStream source, final OutputStream outStream, final int bufferSize, final long totalSize) {
        return copyStream(source, outStream, bufferSize, totalSize, true);
    }

    public static final long copyStream(final InputStream source, final OutputStream outStream, final int bufferSize) {
        return copyStream(source, outStream, bufferSize, StreamUtil.UNKNOWN_STREAM_SIZE);
    }

    public static final long copyStream(final InputStream source, final OutputStream outStream) {
        return copyStream(source, outStream, StreamUtil.DEFAULT_COPY_BUFFER_SIZE);
    }

    /**
     * Counts chars, not bytes, and always flushes after each write. A failure gives -1 as in
     * copyStream.
     */
    public static final long copyReader(final Reader source, final Writer outStream, final int bufferSize, final long totalSize) {
        final char[] buffer = new char[bufferSize];
        long copied = 0L;
        try {
            while (true) {
                int count = source.read(buffer);
                if (count == -1) {
                    break;
                }
                // This is the same single-unit fallback as in copyStream, so a zero-length char
                // buffer still advances.
                if (count == 0) {
                    count = source.read();
                    if (count < 0) {
                        break;
                    }
                    outStream.write(count);
                    outStream.flush();
                    copied++;
                } else {
                    outStream.write(buffer, 0, count);
                    outStream.flush();
                    copied += count;
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
            copied = -1L;
        }
        return copied;
    }

    public static final long copyReader(final Reader source, final Writer outStream, final int bufferSize) {
        return copyReader(source, outStream, bufferSize, StreamUtil.UNKNOWN_STREAM_SIZE);
    }

    public static final long copyReader(final Reader source, final Writer outStream) {
        return copyReader(source, outStream, StreamUtil.DEFAULT_COPY_BUFFER_SIZE);
    }
}
