/*
 * A timed speech bubble. setText works out the bubble's size from the text and splits the text at
 * '#' into plain runs and emoticon names. paint draws a rounded bubble with a pointer tip and lays
 * the runs out left to right, replacing names found in Layout.emoticonCodes with 18x18 cells from
 * the emoticon strip. setVisible stamps the show time, and expire, when called, hides the bubble
 * once the timeout in milliseconds has passed. setText must run before a visible bubble is
 * painted, because textParts is built only there.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class cw
{
	private int bubbleX;
	private int bubbleY;
	public int bubbleWidth;
	private int bubbleHeight;
	private String text;
	/**
	 * Runs produced by setText: plain text, or emoticon names with their leading '#' removed.
	 */
	private Vector textParts;
	/**
	 * Scratch bounds used while splitting; reset to 0 at the end of setText.
	 */
	private int partStart;
	private int partEnd;
	private int textX;
	/**
	 * Compared with a millisecond difference, so 2000 means two seconds; -1 turns expiry off.
	 */
	private short timeoutSeconds;
	private long lastShownTime;
	private boolean visible;
	private Image iconImage;

	public cw()
	{
		this.partStart = 0;
		this.partEnd = 0;
		this.textX = 0;
		this.timeoutSeconds = 2000;
		try
		{
			this.iconImage = Layout.emoticonImage;
		}
		catch (Exception e)
		{
			Log.write(e.toString());
		}
		this.text = "";
		this.bubbleHeight = 0;
		this.bubbleWidth = 0;
		this.bubbleX = 0;
		this.bubbleY = this.bubbleX;
	}

	public final void expire()
	{
		// With a timeout of -1 the bubble stays up until setVisible(false).
		if (this.timeoutSeconds != -1 && this.visible && System.currentTimeMillis() - this.lastShownTime > this.timeoutSeconds)
		{
			this.visible = false;
		}
	}

	/**
	 * The argument is ignored, and the timeout is always set to -1.
	 */
	public final void disableTimeout(short unused)
	{
		this.timeoutSeconds = -1;
	}

	public final void setVisible(boolean v)
	{
		this.visible = v;
		// The time is stamped on hide as well as show, and expire measures from the latest call.
		this.lastShownTime = System.currentTimeMillis();
	}

	public final void setText(String text)
	{
		byte lines = 1;
		int width = 0;
		int lastNewline = 0;
		int newlineIndex;
		// Each '|' ends a line, but a '|' as the final character is not counted as a break; line
		// widths are measured including the '|' itself.
		while ((newlineIndex = text.indexOf('|', lastNewline)) != -1)
		{
			if (newlineIndex + 1 < text.length())
			{
				int len = TextUtil.measureFont.stringWidth(text.substring(lastNewline, newlineIndex + 1));
				if (width < len)
					width = len;
				lastNewline = newlineIndex + 1;
				lines++;
			}
			else
				break;
		}
		int lastLen = (short) TextUtil.measureFont.stringWidth(text.substring(lastNewline, text.length()));
		if (width < lastLen)
			width = lastLen;
		this.text = text;
		// The 10 adds 5 px of padding on each side: two lines in a 12 px font with the widest at
		// 60 px give a 70x34 bubble.
		this.bubbleHeight = TextUtil.measureFont.getHeight() * lines + 10;
		this.bubbleWidth = width + 10;
		// parse text into parts (icons prefixed with #)
		String str = this.text;
		cw self = this;
		self.textParts = new Vector();
		int i = 0;
		String part;
		while (i < str.length())
		{
			// Each '#' after index 0 closes the run before it, and a run that starts with '#'
			// loses that character; "hi #smile# there" yields "hi ", "smile" and " there". Empty
			// text yields no runs.
			if (str.charAt(i) == '#' && i != 0)
			{
				self.partStart = self.partEnd;
				self.partEnd = i;
				if (self.partEnd - self.partStart > 0)
					if ((part = str.substring(self.partStart, self.partEnd)).charAt(0) == '#')
					{
						if ((part = part.substring(1)).length() > 0)
							self.textParts.addElement(part);
					}
					else if (part.length() > 0)
						self.textParts.addElement(part);
			}
			else if (i == str.length() - 1)
			{
				// Reached only when the last character is not a '#', because a final '#' takes the
				// branch above and is never added; flushes the tail that starts at partEnd.
				if ((part = str.substring(self.partEnd)).charAt(0) == '#')
				{
					if ((part = part.substring(1)).length() > 0)
						self.textParts.addElement(part);
				}
				else if (part.length() > 0)
					self.textParts.addElement(part);
			}
			i++;
		}
		self.partStart = 0;
		self.partEnd = 0;
	}

	private static int findIconIndex(String iconName)
	{
		// Starts at the no-match value emoticonCodes.length. Each code is compared, ignoring case,
		// with its first and last characters removed, and a later match overwrites an earlier one.
		int idx = Layout.emoticonCodes.length;
		for (int i = 0; i < Layout.emoticonCodes.length; i++)
			if (iconName.equalsIgnoreCase(Layout.emoticonCodes[i].substring(1, Layout.emoticonCodes[i].length() - 1)))
				idx = i;
		return idx;
	}

	public final void paint(Graphics g, int x, int y)
	{
		if (!this.visible)
		{
			return;
		}
		// Centres the bubble on x + 10 with its bottom edge 10 px above y, just above the pointer
		// tip at (x + 10, y - 5).
		this.bubbleX = x + 10 - (this.bubbleWidth >> 1);
		this.bubbleY = y - this.bubbleHeight - 10;
		g.setColor(0xFFFFFF);
		g.fillRoundRect(this.bubbleX, this.bubbleY, this.bubbleWidth, this.bubbleHeight, 10, 10);
		g.setColor(0);
		g.drawRoundRect(this.bubbleX, this.bubbleY, this.bubbleWidth, this.bubbleHeight, 10, 10);
		// draw small arrow below bubble
		g.setColor(0xFFFFFF);
		g.fillTriangle(x + 5, y - 11, x + 15, y - 11, x + 10, y - 5);
		g.setColor(0);
		g.drawLine(x + 5, y - 10, x + 10, y - 5);
		g.drawLine(x + 15, y - 10, x + 10, y - 5);
		// draw text parts (icons or strings)
		g.setColor(0);
		this.textX = this.bubbleX + 5;
		// Runs are laid out on one row starting 5 px inside the left edge; emoticons take 18 px
		// cells read from the strip at iconIdx * 18.
		for (int i = 0; i < this.textParts.size(); i++)
		{
			int iconIdx;
			if ((iconIdx = findIconIndex((String) this.textParts.elementAt(i))) >= Layout.emoticonCodes.length)
			{
				TextUtil.measureFont.drawString(g, (String) this.textParts.elementAt(i), this.textX, this.bubbleY + 5, 0);
				this.textX += TextUtil.measureFont.stringWidth((String) this.textParts.elementAt(i));
			}
			else
			{
				g.drawRegion(this.iconImage, iconIdx * 18, 0, 18, 18, 0, this.textX, this.bubbleY + 5, 0);
				this.textX += 18;
			}
		}
	}
}
