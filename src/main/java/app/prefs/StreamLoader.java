package app.prefs;

import android.content.Context;

import java.io.InputStream;

import storage.StreamUtils;

/**
 * A way to lazily load a stream.
 */
@Deprecated
public abstract class StreamLoader {

  private InputStream stream;
  private final Context context;

  public StreamLoader(Context context) {
    this.context = context;
  }

  /**
   * Closes this stream.
   */
  public final void close() {
    StreamUtils.close(stream);
  }

  /**
   * Returns the input stream.
   */
  public abstract InputStream get(Context context);

  /**
   * Calls get only while no stream is cached, so later calls return the same stream; a null result
   * is retried on the next call.
   */
  public InputStream loadInputStream() {
    if (stream == null) {
      stream = get(context);
    }

    return stream;
  }
}
