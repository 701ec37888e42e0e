package uk.ac.dorlaza.jcon.run;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import org.apache.log4j.Category;

/**
 * A Thread that reads an InputStream, such as the output of a child
 * process, to its end and keeps what it read in a buffer.
 */
public class BufferedStringSink extends Thread {

  static Category cat = Category.getInstance(BufferedStringSink.class.getName());

  private InputStream in;
  private StringBuffer buffer = new StringBuffer();

  public BufferedStringSink(InputStream in) {
    this.in = in;
  }

  public void run() {
    try {
      // Decodes with the platform default charset.
      Reader reader = new InputStreamReader(in);
      char[] chars = new char[1024];
      int n;
      while ((n = reader.read(chars)) != -1) {
        // Appends under the buffer's lock, so a caller locking the same buffer reads whole chunks.
        synchronized (buffer) {
          buffer.append(chars, 0, n);
        }
      }
      reader.close();
    }
    catch (IOException ioe) {
      // On a read error the buffer keeps what was read before it.
      cat.error("Failed to read stream", ioe);
    }
  }

  /**
   * Returns what has been read so far; complete once this Thread has
   * been joined.
   */
  public StringBuffer getBuffer() {
    return buffer;
  }
}
