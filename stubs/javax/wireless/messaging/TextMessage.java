/*
 * Stand-in for JSR-120 (Wireless Messaging API), which no registry serves: only the members
 * game.SmsSender calls. A message whose payload is text.
 */
package javax.wireless.messaging;

public interface TextMessage extends Message {
	void setPayloadText(String text);
}
