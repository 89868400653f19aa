/*
 * Subclass of GMain that adds nothing and inherits its lifecycle unchanged.
 */
package game.Core;

public class Main extends GMain {
}
