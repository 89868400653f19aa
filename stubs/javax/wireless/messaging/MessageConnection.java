/*
 * Stand-in for JSR-120 (Wireless Messaging API), which no registry serves: only the members
 * game.SmsSender calls. Connector.open("sms://number") returns one of these.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {
	Message newMessage(String type);

	void send(Message message) throws IOException;
}
