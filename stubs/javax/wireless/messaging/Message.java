/*
 * Stand-in for JSR-120 (Wireless Messaging API), which no registry serves: only the members
 * game.SmsSender calls. A message with its destination address.
 */
package javax.wireless.messaging;

public interface Message {
	void setAddress(String address);
}
