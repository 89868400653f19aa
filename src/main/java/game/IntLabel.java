package game;

//-----------------------------------------------------------------------------
// A class to store a mapping between an integer and a string.
//-----------------------------------------------------------------------------
public class IntLabel {

    public int value;
    public String label;

    public IntLabel(EventListScreen screen, int integer, String string) {
        value = integer;
        label = string;
    }

    public IntLabel() {

    }

    public static int abs(int x) {
        if (x < 0) {
            return -x;
        } else {
            return x;
        }
    }
}
