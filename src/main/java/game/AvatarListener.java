/*
 * Single-method callback that receives an Avatar2 instance.
 */
package game;

public interface AvatarListener {
   void onMove(Avatar2 avatar);
}
