/*
 * Runnable that sends one text message: it opens a message connection at the address, sets the
 * same address and the body, and sends it.
 */
package unnamed;

import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import lib.Connector;

public final class SmsTask implements Runnable {
    private final String address;
    private final String body;

    SmsTask(String address, String body) {
        this.address = address;
        this.body = body;
    }

    public final void run() {
        try {
            Log.write("Send SMS: " + this.address + ": " + this.body);
            // Connector here comes from the lib package.
            MessageConnection connection = (MessageConnection) Connector.open(this.address);
            TextMessage message;
            (message = (TextMessage) connection.newMessage("text")).setAddress(this.address);
            message.setPayloadText(this.body);
            connection.send(message);
        } catch (Exception e) {
            ;
        }

    }
}
