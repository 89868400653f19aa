/*
 * Runs on its own thread and reads framed packets from the NetworkManager stream until the
 * connection drops, the stream ends or a frame header is out of range. Each packet is handed to
 * the handler registered for its id. When reading stops, the loop ends the last handler and
 * disconnects, unless PacketSender reports the socket this thread started with as replaced.
 */
package game;

import java.io.InputStream;

/*
 * Reader thread loop, continuously reads packets and dispatches handlers
 */
public final class PacketReader2
implements Runnable
{
    PacketReader2()
    {
    }

    public final void run()
    {
        // Captured before reading so that the cleanup step can ask PacketSender.replaced about the
        // socket this thread began with.
        Object own = NetworkManager.getSocket();
        try
        {
            while (NetworkManager.isConnected())
            {
                InputStream input = NetworkManager.input;
                // A length below 4 ends the loop and leads straight to cleanup.
                int length = NetworkManager.readLength();
                if (length < 4)
                    break;
                byte[] data = new byte[length];
                int bytesRead;
                // Fills the whole length-byte block; end of stream can push bytesRead negative,
                // which ends the loop.
                for (bytesRead = 0; bytesRead >= 0 && bytesRead < length; bytesRead += input.read(data, bytesRead, length - bytesRead)) { }
                Packet packet;
                if (bytesRead == -1)
                {
                    packet = null;
                }
                else
                {
                    // The first four bytes of the block are the total length; 8 of it is later
                    // subtracted to give the payload size.
                    int totalLength = readInt(data);
                    // The next four bytes are read into the same buffer, over its start, and
                    // decoded as the session id; the packet id at the next step is read the same
                    // way.
                    for (bytesRead = 0; bytesRead >= 0 && bytesRead < 4; bytesRead += input.read(data, bytesRead, length - bytesRead)) { }
                    if (bytesRead == -1)
                    {
                        packet = null;
                    }
                    else
                    {
                        int sessionId = readInt(data);
                        for (bytesRead = 0; bytesRead >= 0 && bytesRead < 4; bytesRead += input.read(data, bytesRead, length - bytesRead)) { }
                        if (bytesRead == -1)
                        {
                            packet = null;
                        }
                        else
                        {
                            int packetId = readInt(data);
                            // For example, a totalLength of 20 gives 12 payload bytes, and a value
                            // below 8 ends the loop.
                            int dataLength = totalLength - 8;
                            if (dataLength < 0)
                                break;
                            byte[] bytes = new byte[dataLength];
                            bytesRead = 0;
                            // A read that returns 0 loops again without advancing, and a negative
                            // read marks end of stream.
                            while (bytesRead >= 0 && bytesRead < dataLength)
                            {
                                int read = input.read(bytes, bytesRead, dataLength - bytesRead);
                                if (read > 0)
                                {
                                    bytesRead += read;
                                }
                                else if (read < 0)
                                {
                                    bytesRead = -1;
                                }
                            }
                            if (bytesRead == -1)
                            {
                                packet = null;
                            }
                            else
                            {
                                // The running byte count adds both the block length and the
                                // payload size.
                                NetworkManager.bytesRead += length + dataLength;
                                packet = new Packet(sessionId, packetId, bytes);
                            }
                        }
                    }
                }
                // End of stream at any of the four reads gives a null packet, which ends the loop.
                if (packet == null)
                    break;
                Integer id = new Integer(packet.getId());
                // The lookup result is stored in NetworkManager.handler even when it is null; a
                // packet with no handler is dropped, and cleanup calls end() on whatever handler
                // was stored last.
                if ((NetworkManager.handler = (PacketHandler) NetworkManager.getHandlers().get(id)) != null)
                    NetworkManager.handler.dispatch(packet);
            }
        }
        catch(Exception e)
        {
            // Exceptions are only printed, and control then falls through to the cleanup below.
            e.printStackTrace();
        }
        try
        {
            // A true result returns at once and skips both handler.end() and disconnect.
            if(PacketSender.replaced(own))
                return;
            // end() runs only when no new connection is in progress.
            if(!NetworkManager.connecting && NetworkManager.handler != null)
                NetworkManager.handler.end();
            if(NetworkManager.getSocket() != null)
                NetworkManager.disconnect();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    private static int readInt(byte data[])
    {
        // Builds a big-endian int from the first four bytes; masking with 0xff stops sign
        // extension, so bytes 00 00 01 FF give 511 rather than a negative value.
        int val = 0;
        for(int i = 0; i < 4; i++)
            val = val << 8 | data[i] & 0xff;

        return val;
    }
}
