/*
 * Single-method callback that receives an Avatar2 instance.
 */
package game;

public interface AvatarListener {
   void onAction(Avatar2 avatar);
}
