/*
 * Runs a reader loop on the shared Connection: each pass reads one framed message and hands it to
 * the MessageHandler registered under the message's type. A frame is a header of
 * Connection.readLength() bytes whose first four bytes give the data size, then two four-byte
 * big-endian ints for the error code and packet id, then a body of data size minus 8 bytes. End of
 * stream or any exception ends the loop. After that, the current handler is released unless the
 * connection is closing, and the socket is closed.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class PacketReader implements Runnable
{
  PacketReader()
  {
  }

  public final void run()
  {
    try
    {
      while (Connection.isConnected())
      {

        MessageReader message = null;

        // --------------------- read(1)
        InputStream in = Connection.input;
        int headerLength = Connection.readLength();
        int totalRead = 0;
        int count = 0;
        byte[] buf = new byte[headerLength];
        // Loops until the header is complete; a -1 from read pulls totalRead below zero and ends
        // the loop.
        while ((totalRead >= 0) && (totalRead < headerLength))
        {
          totalRead += in.read(buf, totalRead, headerLength - totalRead);
        }
        if (totalRead == -1)
        {
          message = null;
        }
        else
        {
          int dataSize = readInt(buf);

          // --------------------- read(2)
          totalRead = 0;
          while ((totalRead >= 0) && (totalRead < 4))
          {
            totalRead += in.read(buf, totalRead, headerLength - totalRead);
          }
          if (totalRead == -1)
          {
            message = null;
          }
          else
          {
            int errorCode = readInt(buf);

            // --------------------- read(3)
            totalRead = 0;
            while ((totalRead >= 0) && (totalRead < 4))
            {
              totalRead += in.read(buf, totalRead, headerLength - totalRead);
            }
            if (totalRead == -1)
            {
              message = null;
            }
            else
            {
              int packetId = readInt(buf);

              // --------------------- read(4)
              buf = (dataSize < 8) ? null : readFully(in, dataSize - 8);
              if (buf == null)
              {
                message = null;
              }
              else
              {
                Connection.bytesReceived += headerLength + buf.length;
                message = new MessageReader(errorCode, packetId, buf);
              }
            }
          }
        }
        if (message == null)
        {
          break;
        }
        Integer handlerName = new Integer(message.getType());
        // The handler found is kept in Connection.currentHandler so the cleanup below can release
        // it; a type with no registered handler is skipped.
        Connection.currentHandler = ((MessageHandler)Connection.handlers().get(handlerName));
        if (Connection.currentHandler != null) 
          Connection.currentHandler.handle(message);
      }
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    try
    {
      if ((!Connection.closing) && (Connection.currentHandler != null))
      {
        Connection.currentHandler.release();
      }
      if (Connection.getSocket() != null)
      {
        Connection.close();
      }
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  // reads exactly length bytes, growing the buffer as data arrives; null at end of stream
  private static byte[] readFully(InputStream in, int length) throws IOException
  {
    // Reads at most 4096 bytes at a time, so a 10000-byte body arrives in pieces of up to 4096.
    int chunkSize = Math.min(length, 4096);
    ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
    byte[] chunk = new byte[chunkSize];
    int remaining = length;
    while (remaining > 0)
    {
      int count = in.read(chunk, 0, Math.min(remaining, chunk.length));
      if (count < 0)
      {
        return null;
      }
      out.write(chunk, 0, count);
      remaining -= count;
    }
    return out.toByteArray();
  }

  // big-endian int from the first four bytes
  private static int readInt(byte[] array)
  {
    int n = 0;
    for (int i = 0; i < 4; i++)
    {
      int n2 = n << 8;
      byte b = array[i];
      // Masking with 0xFF stops sign extension, so a negative byte cannot set the high bits; bytes
      // 00 00 01 02 give 258.
      n = (n2 | b & 0xFF);
    }
    return n;
  }
}
