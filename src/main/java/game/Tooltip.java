/*
 * Draws a speech balloon above a point that holds words mixed with item icons, and can hide it
 * after a delay. setText sizes the balloon from '|'-separated lines and splits the text at '#'
 * marks into tokens. paint draws each token as an 18-pixel icon when it names an entry of
 * Layout.itemCodes, or as text otherwise. setVisible stamps the time, and checkTimeout hides the
 * balloon once timeout milliseconds have passed, unless disableTimeout has set it to -1.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Tooltip
{
    private int balloonY;
    private int tokenStart = 0;
    private String text;
    private int balloonX;
    private int tokenEnd = 0;
    private int height;
    private Vector tokens;
    public int width;
    private int textX = 0;
    /**
     * Milliseconds the balloon stays up after setVisible; -1 means checkTimeout never hides it.
     */
    private short timeout = 2000;
    private long shownAt;
    private boolean visible;
    private Image icons;
    
    public final void checkTimeout()
    {
        if (this.timeout != -1)
        {
            if (this.visible)
            {
                final long shownAt = this.shownAt;
                if (System.currentTimeMillis() - shownAt > this.timeout)
                {
                    this.visible = false;
                }
            }
        }
    }
    
    public final void disableTimeout(final short timeout)
    {
        this.timeout = -1;
    }
    
    /**
     * Restarts the countdown on every call, even when hiding.
     */
    public final void setVisible(final boolean visible)
    {
        this.shownAt = System.currentTimeMillis();
        this.visible = visible;
    }
    
    public final void setText(final String text)
    {
        final String s = text;
        // lines are separated by '|'
        int lineCount = 1;
        int maxWidth = 0;
        int start = 0;
        int index;
        while ((index = s.indexOf('|', start)) != -1)
        {
            // Each line is measured with its trailing '|'. A '|' as the last character ends the
            // loop without adding a line, so "ab|cd" gives 2 lines while "ab|" counts as one line
            // that includes the bar.
            ++index;
            if (index >= s.length())
            {
                break;
            }
            final int lineWidth = TextUtils.metrics.stringWidth(s.substring(start, index));
            if (maxWidth < lineWidth)
            {
                maxWidth = lineWidth;
            }
            start = index;
            ++lineCount;
        }
        final short lastWidth = (short)TextUtils.metrics.stringWidth(s.substring(start, s.length()));
        if (maxWidth < lastWidth)
        {
            maxWidth = lastWidth;
        }
        this.text = text;
        // Ten pixels of padding, matching the 5-pixel inset paint uses for text.
        this.height = lineCount * TextUtils.metrics.getHeight() + 10;
        this.width = maxWidth + 10;
        final String text2 = this.text;
        final Tooltip tooltip = this;
        tooltip.tokens = new Vector();
        // tokens are separated by '#'
        for (int i = 0; i < text2.length(); ++i)
        {
            if (text2.charAt(i) == '#' && i != 0)
            {
                // tokenEnd holds the previous '#' position, so each '#' after index 0 closes a
                // token starting there, with the leading '#' stripped; "a#b#c" yields "a", then
                // "b", then "c" from the remainder at the last character.
                tooltip.tokenStart = tooltip.tokenEnd;
                tooltip.tokenEnd = i;
                if (tooltip.tokenEnd - tooltip.tokenStart > 0)
                {
                    String token;
                    if ((token = text2.substring(tooltip.tokenStart, tooltip.tokenEnd)).charAt(0) == '#')
                    {
                        String stripped;
                        if ((stripped = token.substring(1)).length() > 0)
                        {
                            tooltip.tokens.addElement(stripped);
                        }
                    }
                    else if (token.length() > 0)
                    {
                        tooltip.tokens.addElement(token);
                    }
                }
            }
            else if (i == text2.length() - 1)
            {
                String token;
                if ((token = text2.substring(tooltip.tokenEnd)).charAt(0) == '#')
                {
                    String stripped;
                    if ((stripped = token.substring(1)).length() > 0)
                    {
                        tooltip.tokens.addElement(stripped);
                    }
                }
                else if (token.length() > 0)
                {
                    tooltip.tokens.addElement(token);
                }
            }
        }
        // Reset so the next call scans its text from the start.
        tooltip.tokenStart = 0;
        tooltip.tokenEnd = 0;
    }
    
    /**
     * Compares the name, ignoring case, with each code minus its first and last characters, and
     * returns the last match, or itemCodes.length when none match, which paint treats as plain
     * text.
     */
    private static int indexOfIcon(final String name)
    {
        int n = Layout.itemCodes.length;
        for (int i = 0; i < Layout.itemCodes.length; ++i)
        {
            if (name.equalsIgnoreCase(Layout.itemCodes[i].substring(1, Layout.itemCodes[i].length() - 1)))
            {
                n = i;
            }
        }
        return n;
    }
    
    public final void paint(final Graphics graphics, final int x, final int y)
    {
        if (!this.visible)
        {
            return;
        }
        // Centres the balloon on x + 10, the pointer tip, with its bottom 10 above y; width 60 and
        // height 25 at (100, 200) give a box from x 80 to 140 and y 165 to 190.
        this.balloonX = x + 10 - (this.width >> 1);
        this.balloonY = y - this.height - 10;
        graphics.setColor(16777215);
        graphics.fillRoundRect(this.balloonX, this.balloonY, this.width, this.height, 10, 10);
        graphics.setColor(0);
        graphics.drawRoundRect(this.balloonX, this.balloonY, this.width, this.height, 10, 10);
        graphics.setColor(16777215);
        // The white triangle paints over the box's bottom border around the pointer, then two
        // black lines outline it down to its tip at y - 5.
        graphics.fillTriangle(x + 5, y - 11, x + 15, y - 11, x + 10, y - 5);
        graphics.setColor(0);
        graphics.drawLine(x + 5, y - 10, x + 10, y - 5);
        graphics.drawLine(x + 15, y - 10, x + 10, y - 5);
        graphics.setColor(0);
        this.textX = this.balloonX + 5;
        // Tokens run left to right along one row 5 pixels inside the balloon; tokens is created by
        // setText, which must run before a visible paint.
        for (int i = 0; i < this.tokens.size(); ++i)
        {
            if (indexOfIcon((String)this.tokens.elementAt(i)) >= Layout.itemCodes.length)
            {
                TextUtils.metrics.drawText(graphics, (String)this.tokens.elementAt(i), this.textX, this.balloonY + 5, 0);
                this.textX += TextUtils.metrics.stringWidth((String)this.tokens.elementAt(i));
            }
            else
            {
                // Icon n is the 18-by-18 cell at n * 18 in the icons strip.
                graphics.drawRegion(this.icons, indexOfIcon((String)this.tokens.elementAt(i)) * 18, 0, 18, 18, 0, this.textX, this.balloonY + 5, 0);
                this.textX += 18;
            }
        }
    }
    
    public Tooltip()
    {
        try
        {
            this.icons = Layout.logoImage;
        }
        catch (Exception ex)
        {
            Log.write(ex.toString());
        }
        this.text = "";
        final int n = 0;
        this.balloonY = n;
        this.balloonX = n;
        final int n2 = 0;
        this.width = n2;
        this.height = n2;
    }
}
