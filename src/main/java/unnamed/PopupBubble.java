/*
 * Holds a count pair and a wall-clock countdown in seconds, plus static helpers that write numbers
 * with dot separators. After start, tick must be called repeatedly to refresh remaining.
 */
package unnamed;

public class PopupBubble {

    public int count;
    public int maxCount;

    public boolean running;
    private long durationSeconds;
    private long startTime;
    // Seconds remaining on the popup countdown
    public int remaining;

    public PopupBubble() {
        this.count = 0;
        this.maxCount = 0;
    }
    public PopupBubble(int count, int maxCount) {
        this.count = count;
        this.maxCount = maxCount;
    }

    public final void stop() {
        this.running = false;
    }

    public final void start(long durationSeconds) {
        this.running = true;
        this.durationSeconds = durationSeconds;
        this.startTime = System.currentTimeMillis();
    }
    /**
     * remaining is the duration minus whole elapsed seconds. A tick that computes 0 or less
     * takes the stop path, which loops for just over a second before clearing running and calling
     * PageManager.resetLoad.
     */
    public final void tick() {
        if (running) {
            long currentTime = System.currentTimeMillis();
            long elapsed = currentTime - startTime;
            int elapsedSeconds = (int)(elapsed / 1000L);
            remaining = (int)(durationSeconds - elapsedSeconds);
            if (remaining <= 0) {
                remaining = 0;
                long waitStart = System.currentTimeMillis();
                while (true) {
                    long waitNow = System.currentTimeMillis();
                    long waitElapsed = waitNow - waitStart;
                    if (waitElapsed > 1000L) {
                        break;
                    }
                }
                running = false;
                PageManager.resetLoad();
            }
        }
    }
    // Insert a dot separator every three digits when formatting large amounts
    public static String addThousandSeparators(String str) {
        String result = str;
        // Dots go in from the right every three digits: "1234567" becomes "1234.567" and then
        // "1.234.567". Strings of three or fewer characters come back unchanged.
        int len = str.length() - 3;
        while (len > (str.startsWith("-") ? 1 : 0)) {
            result = new StringBuffer().append(result.substring(0, len)).append(".").append(
                result.substring(len)).toString();
            len -= 3;
        }
        return result;
    }

    public static String formatNumber(long n) {
        String str = new StringBuffer().append(n).append("").toString();
        String result = addThousandSeparators(str);
        return result;
    }

    public static void fillAll(boolean[] arr, boolean val) {
        for (int i = 0; i < arr.length; i++){
            arr[i] = val;
        }
    }
}
