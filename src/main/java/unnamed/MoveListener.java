/*
 * Callback that receives the Avatar an event came from.
 */
package unnamed;

public interface MoveListener {

    void onEvent(Avatar source);

}
