/*
 * Carries one message: a kind code, an id, and a ByteBuffer payload that handlers read in order.
 */
package game;

public final class Packet {
 private int type;
 private int index;
 private ByteBuffer buffer;

 public Packet() {
  this.buffer = new ByteBuffer();
 }

 public Packet(int type, int index) {
  this.type = type;
  this.index = index;
  this.buffer = new ByteBuffer();
 }

 Packet(int type, int index, byte[] data) {
  this.type = type;
  this.index = index;
  this.buffer = new ByteBuffer(data);
 }

 public final int getKind() {
  return this.type;
 }

 public final ByteBuffer getStream() {
  return this.buffer;
 }

 public final int getId() {
  return this.index;
 }

 /**
  * True while the read position is still before the payload's length.
  */
 public final boolean hasMore() {
  return this.buffer.getPosition() < this.buffer.getLength();
 }
}
