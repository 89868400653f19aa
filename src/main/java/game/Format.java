/*
 * Holds a countdown timer plus number-formatting helpers. start records the wall-clock start time
 * and a duration in seconds. Each tick recomputes secondsLeft, and when it reaches zero the timer
 * blocks for one second, stops, and calls Dialog.onTimeout.
 */
package game;

public class Format {
	public int period;
	public int duration;
	public int secondsLeft;
	public boolean running;
	private long startMillis;
	private long durationSeconds;
	
	public Format (int period, int duration) {
		this.period = period ;
		this.duration = duration;
	}
	
	public Format() {
	}
	
	public final void stop() {
		running = false;
	}
	
	public final void start(long duration) {
		running = true;
		durationSeconds =duration;
		startMillis = System.currentTimeMillis();
	}
	
	public final void tick() {
		if (running) {
			long now = System.currentTimeMillis();
			int seconds = (int)((now - startMillis) / 1000);

			secondsLeft = (int)(durationSeconds  - seconds);

			// The test also accepts negative values, so the timeout runs even when tick is not
			// called during the zero second.
			if (secondsLeft <= 0) {
				long waitStart = System.currentTimeMillis();
				// busy-wait one second before stopping
				while (System.currentTimeMillis() - waitStart <= 1000);
				running = false;
				Dialog.onTimeout();
			}
		}
	}
	
	/**
	 * Inserts a '.' every three digits from the right.
	 */
	public static String addSeparators(String s){
		String s2=s;
		String s4;
		// Splits from the right in steps of three; for "1234567", i is 4 and then 1, giving
		// "1234.567" and then "1.234.567".
		for(int i=s.length() - 3; i > (s.startsWith("-") ? 1 : 0); i-=3)
		{
			s4 = s2;
			s2 = s4.substring(0, i) + "." + s4.substring(i);
		}
		return s2;
	}
	
	
	public static String formatNumber(long i)
	{
		return Format.addSeparators(i + "");
	}
	
	/**
	 * Sets every element to check.
	 */
	public static void fill(boolean[] b,boolean check){
		for(int i=0; i<b.length; i++){
			b[i] = check;
		}
	}
}
