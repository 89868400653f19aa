/*
 * Sends one text SMS on whichever thread runs it. number is used both as the Connector URL and as
 * the message address; the message is the payload. Any failure while opening or sending is caught
 * and dropped, and the connection is closed in finally whenever it was opened.
 */
package game;

import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import javax.microedition.io.Connector;

public final class SmsSender implements Runnable {
    private final String number;
    private final String message;

    SmsSender(String number, String message) {
        this.number = number;
        this.message = message;
    }

    public final void run() {
        MessageConnection conn = null;
        try {
            Log.write("Send SMS: " + this.number + ": " + this.message);
            TextMessage sms;
            (sms = (TextMessage) (conn = (MessageConnection) Connector.open(this.number)).newMessage("text")).setAddress(this.number);
            sms.setPayloadText(this.message);
            conn.send(sms);
        } catch (Exception ex) {
        } finally {
            // conn is still null if Connector.open failed, so there is nothing to close.
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
