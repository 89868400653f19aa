/*
 * Stand-in for JSR-120's "sms://" connection in MicroEmulator, which resolves Connector.open of a
 * protocol to the class org.microemu.cldc.<protocol>.Connection. There is no phone network here:
 * send only prints the message and says that it went nowhere, so nothing is paid or credited.
 */
package org.microemu.cldc.sms;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, MessageConnection {

	public javax.microedition.io.Connection open(String name) {
		return new Connection();
	}

	public Message newMessage(String type) {
		return new TextMessage() {
			String address;
			String text;

			public void setAddress(String address) {
				this.address = address;
			}

			public void setPayloadText(String text) {
				this.text = text;
			}

			public String toString() {
				return address + " \"" + text + "\"";
			}
		};
	}

	public void send(Message message) {
		System.out.println("SMS not sent (no phone network here; nothing paid, nothing credited): " + message);
	}

	public void close() {
	}
}
