package unnamed;

public final class MessageReader {
 private int type;
 private int index;
 private ByteBuffer buffer;

 public MessageReader() {
  this.buffer = new ByteBuffer();
 }

 public MessageReader(int type, int index) {
  this.type = type;
  this.index = index;
  this.buffer = new ByteBuffer();
 }

 MessageReader(int type, int index, byte[] data) {
  this.type = type;
  this.index = index;
  this.buffer = new ByteBuffer(data);
 }

 public final int getType() {
  return this.type;
 }

 public final ByteBuffer getBuffer() {
  return this.buffer;
 }

 public final int getIndex() {
  return this.index;
 }

 public final boolean hasRemaining() {
  return this.buffer.getPosition() < this.buffer.getLength();
 }
}
