/*
 * A date as the server sends it: 7 int32 in the order day, month, year, hour, minute, second and
 * a seventh value that no screen shows, so it is not kept (PacketReader.readDate).
 */
package game;

public final class DateValue {
	private final int day;
	private final int month;
	private final int year;
	private final int hour;
	private final int minute;
	private final int second;

	public DateValue(int day, int month, int year, int hour, int minute, int second, int extra) {
		this.day = day;
		this.month = month;
		this.year = year;
		this.hour = hour;
		this.minute = minute;
		this.second = second;
	}

	public final int getDay() {
		return day;
	}

	public final int getMonth() {
		return month;
	}

	public final int getYear() {
		return year;
	}

	public final int getHour() {
		return hour;
	}

	public final int getMinute() {
		return minute;
	}

	public final int getSecond() {
		return second;
	}
}
