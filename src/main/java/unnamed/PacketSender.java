/*
 * Sends queued messages on a background thread while Connection stays up. enqueue adds messages to
 * a first-in, first-out Vector, and run writes each one as a framed packet. When the loop ends,
 * run reports a close that was not made by the user.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

public final class PacketSender implements Runnable {
  private final Vector queue;

  public PacketSender() {
    this.queue = new Vector();
  }

  public final void enqueue(MessageReader message) {
    this.queue.addElement(message);
  }

  /**
   * The result is big-endian: 264 becomes 0, 0, 1, 8.
   */
  private static byte[] intToBytes(int value) {
    byte[] bytes = new byte[4];
    for (int i = 3; i >= 0; i--) {
      bytes[i] = (byte)value;
      value >>= 8;
    }
    return bytes;
  }

  // Each frame: length, type, index (big-endian ints), then the payload; at most one frame per 100 ms.
  public final void run() {
    // Any exception disconnects, which ends this loop at the next isConnected check.
    while (Connection.isConnected()) {
      try {
        while (this.queue.size() > 0) {
          long startTime = System.currentTimeMillis();
          MessageReader message = (MessageReader)this.queue.elementAt(0);
          this.queue.removeElementAt(0);
          ByteBuffer buffer = message.getBuffer();
          // The length covers type and index, 8 bytes, plus the payload, but not itself. A 10-byte
          // payload gives 18, and bytesSent adds 22 because it includes the length field.
          int length = 8 + buffer.getLength();
          byte[] header = intToBytes(length);
          Connection.getOutputStream().write(header, 0, 4);
          header = intToBytes(message.getType());
          Connection.getOutputStream().write(header, 0, 4);
          header = intToBytes(message.getIndex());
          Connection.getOutputStream().write(header, 0, 4);
          Connection.getOutputStream().write(buffer.getData(), 0, length - 8);
          Connection.bytesSent += length + 4;
          Connection.getOutputStream().flush();
          // Time spent writing is subtracted from the 100 ms gap; between drains the loop polls
          // every 50 ms.
          long delay = 100L - (System.currentTimeMillis() - startTime);
          if (delay > 0L)
            Thread.sleep(delay);
        }
        Thread.sleep(50L);
      } catch (IOException e) {
        e.printStackTrace();
        Connection.disconnect();
      } catch (Exception e) {
        e.printStackTrace();
        Connection.disconnect();
      }
    }
    if (!Connection.closedByUser && Connection.closeHandler != null)
      Connection.closeHandler.onClosed();
  }

  static Vector getQueue(PacketSender sender) {
    return sender.queue;
  }
}
