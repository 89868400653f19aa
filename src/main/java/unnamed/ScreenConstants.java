/*
 * Fixed screen dimensions of 240 and 320 pixels, read by index.
 */
package unnamed;

public interface ScreenConstants
{
    public static final int[] SIZE = { 240, 320 };
}
