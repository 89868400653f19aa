/*
 * Shows a vertical list of cards whose data sits in shared static arrays indexed by card, and
 * sends the chosen card over the network. init must run after those arrays are filled: it builds
 * one bar per card, stacks the bars down the screen and selects the first. handleKey moves the
 * selection and sends the chosen id in state 0, or passes keys to the screen's banner menu in
 * state 1. paint draws each bar with its icon, text and a shortened description, or a centred
 * message when cardCount is 0.
 */
package game;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import game.Core.GameEngine;

public final class CardList
{
    public static String[] names;
    public static int[] ids;
    public static int[] values;
    public static int[] counts;
    public static int[] colors;
    private static Image[] cardImages;
    public static String[] descriptions;
    public static int cardCount;
    public static int selectedIndex;
    /**
     * One bar per card, in the same order as the static arrays; null before init, when cardCount
     * is 0, and after release.
     */
    private PacketReader[] cards;
    private Image barUnfocus;
    private Image barFocus;
    private byte iconOffset;
    /**
     * 0 while the list takes keys, 1 while the banner menu is open; any other value makes
     * handleKey ignore input.
     */
    byte state;
    
    static
    {
        Static.regClass(38);
        initStatics();
    }
    
    public CardList()
    {
        this.iconOffset = 37;
    }
    
    public final void init()
    {
        // With no cards, cards stays null; paint then shows the empty message and the arrow keys
        // skip their work.
        if (CardList.cardCount > 0)
        {
            this.cards = new PacketReader[CardList.cardCount];
            try
            {
                this.barUnfocus = Image.createImage("/card/big_bar_unfocus.png");
                this.barFocus = Image.createImage("/card/big_bar_focus.png");
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
            }
            // Sized by counts rather than cardCount, yet paint reads it once per card, so counts
            // must hold at least cardCount entries.
            CardList.cardImages = new Image[CardList.counts.length];
            for (int i = 0; i < CardList.counts.length; ++i)
            {
                try
                {
                    CardList.cardImages[i] = Image.createImage("/card/1.png");
                }
                catch (IOException ex2)
                {
                    ex2.printStackTrace();
                }
            }
            // Top of the first bar; each later bar sits 10 pixels plus two font lines lower, room
            // for the name row and the description row.
            int rowY = 23;
            for (int j = 0; j < CardList.cardCount; ++j)
            {
                final String name = CardList.names[j];
                this.cards[j] = new PacketReader(name);
                this.cards[j].bordered = true;
                final PacketReader card = this.cards[j];
                card.x = this.iconOffset;
                card.y = rowY;
                card.width = GameEngine.screenWidth - this.iconOffset - 5;
                card.image = this.barUnfocus;
                card.focusImage = this.barFocus;
                card.leftWidth = 2;
                card.tileWidth = 16;
                // The bar image is read as a 2-pixel left cap, one 16-pixel middle tile and
                // whatever remains as the right cap; its height sets the row height.
                card.rightWidth = card.image.getWidth() - card.leftWidth - card.tileWidth;
                card.height = card.image.getHeight();
                // shrink the bar to a whole number of middle tiles and center it
                final int tiles = (card.width - card.leftWidth - card.rightWidth) / card.tileWidth;
                // For example, a 240-pixel screen gives width 198; a 22-pixel image gives a right
                // cap of 4, tiles = 192 / 16 = 12 and fittedWidth = 198, so x stays 37. A
                // 245-pixel screen gives width 203, still 12 tiles, fittedWidth 198, and x moves
                // right by 5 / 2 = 2.
                final int fittedWidth = card.leftWidth + card.rightWidth + card.tileWidth * tiles;
                card.x += (card.width - fittedWidth) / 2;
                card.width = fittedWidth;
                rowY += 10 + (TextUtils.metrics.getHeight() << 1);
            }
            CardList.selectedIndex = 0;
            this.cards[CardList.selectedIndex].selected = true;
        }
    }
    
    public final void handleKey(final int keyCode)
    {
        // With the banner open, each key goes to the banner first, so the index read afterwards
        // already reflects this key.
        if (this.state == 1)
        {
            GameScreen.instance.banner.handleKey(keyCode);
            if (keyCode == 19 || keyCode == 18)
            {
                GameScreen.instance.banner.setVisible(false);
                // Banner item 0 sends 1, item 1 sends 2 and item 2 sends 0 as the first value of
                // packet 120, together with the current room.
                if (GameScreen.instance.banner.getSelectedIndex() == 0)
                {
                    PacketSender2.getInstance();
                    PacketSender2.sendTriplePacket120(1, 0, GameScreen.roomId);
                }
                if (GameScreen.instance.banner.getSelectedIndex() == 1)
                {
                    PacketSender2.getInstance();
                    PacketSender2.sendTriplePacket120(2, 0, GameScreen.roomId);
                }
                if (GameScreen.instance.banner.getSelectedIndex() == 2)
                {
                    PacketSender2.getInstance();
                    PacketSender2.sendTriplePacket120(0, 0, GameScreen.roomId);
                }
                this.state = 0;
            }
            if (keyCode == 20)
            {
                GameScreen.instance.banner.setVisible(false);
                this.state = 0;
            }
            return;
        }
        if (this.state != 0)
        {
            return;
        }
        switch (keyCode)
        {
            case 18:
            {
                // Confirm only acts when the second bottom label shows string 198; otherwise the
                // key does nothing.
                if (GameScreen.instance.bottomTexts[1].equals(StringTable.getString(198)))
                {
                    PacketSender2.getInstance();
                    final CardList list = this;
                    // Scans the cards' selected flags rather than reading selectedIndex; the id
                    // sent belongs to the first flagged card.
                    int i = 0;
                    int selectedId;
                    // falls back to the first card when none is selected
                    while (true)
                    {
                        if (i >= list.cards.length)
                        {
                            selectedId = CardList.ids[0];
                            break;
                        }
                        if (list.cards[i].selected)
                        {
                            selectedId = CardList.ids[i];
                            break;
                        }
                        ++i;
                    }
                    PacketSender2.sendStringPacket121(selectedId, GameScreen.currentUser, GameScreen.roomId);
                    return;
                }
                break;
            }
            case 19:
            {
                GameScreen.instance.banner.setItems(new String[] { StringTable.getString(239), StringTable.getString(240), StringTable.getString(241) });
                GameScreen.instance.banner.setVisible(true);
                this.state = 1;
                return;
            }
            case 20:
            {
                GameScreen.screenState = 1;
                GameScreen.screenState = 2;
                return;
            }
            case 12:
            {
                if (this.cards != null)
                {
                    this.cards[CardList.selectedIndex].selected = false;
                    if (CardList.selectedIndex == 0)
                    {
                        // Moves up with wrap-around. Java's % keeps the sign, so (0 - 1) % n would
                        // give -1; setting the index to n first gives (n - 1) % n instead, so with
                        // 3 cards, index 0 becomes 2.
                        CardList.selectedIndex = this.cards.length;
                    }
                    CardList.selectedIndex = (CardList.selectedIndex - 1) % this.cards.length;
                    this.cards[CardList.selectedIndex].selected = true;
                    break;
                }
                break;
            }
            case 13:
            {
                if (this.cards != null)
                {
                    this.cards[CardList.selectedIndex].selected = false;
                    // Moves down with wrap-around: with 3 cards, index 2 becomes 3 % 3 = 0.
                    CardList.selectedIndex = (CardList.selectedIndex + 1) % this.cards.length;
                    this.cards[CardList.selectedIndex].selected = true;
                    break;
                }
                break;
            }
        }
    }
    
    public final void paint(final Graphics graphics)
    {
        if (CardList.cardCount == 0)
        {
            final String string = StringTable.getString(232);
            final int stringWidth = TextUtils.metrics.stringWidth(string);
            TextUtils.metrics.drawText(graphics, string, (GameEngine.screenWidth - stringWidth) / 2, GameEngine.screenHeight / 2, 0);
            return;
        }
        for (int i = 0; i < this.cards.length; ++i)
        {
            final PacketReader card = this.cards[i];
            Image barImage = card.image;
            // Bordered cards get a square of side card.height just left of the bar: an outer fill,
            // then an inner fill inset by one pixel.
            if (card.bordered)
            {
                graphics.setColor(2699528);
                graphics.fillRect(card.x - card.height, card.y, card.height, card.height);
                graphics.setColor(6304799);
                graphics.fillRect(card.x - card.height + 1, card.y + 1, card.height - 1, card.height - 2);
            }
            if (card.selected)
            {
                // A selected card repaints that square with another inner colour and swaps the bar
                // to its focus image.
                if (card.bordered)
                {
                    graphics.setColor(2699528);
                    graphics.fillRect(card.x - card.height, card.y, card.height, card.height);
                    graphics.setColor(14741111);
                    graphics.fillRect(card.x - card.height + 1, card.y + 1, card.height - 1, card.height - 2);
                }
                barImage = card.focusImage;
            }
            // left cap, repeated middle tiles, then right cap
            graphics.drawRegion(barImage, 0, 0, card.leftWidth, card.height, 0, card.x, card.y, 20);
            int tileX = card.x + card.leftWidth;
            final int tiles = (card.width - card.leftWidth - card.rightWidth) / card.tileWidth;
            for (int t = 0; t < tiles; ++t)
            {
                graphics.drawRegion(barImage, card.leftWidth, 0, card.tileWidth, card.height, 0, tileX, card.y, 20);
                tileX += card.tileWidth;
            }
            final int rightX = card.x + card.width - card.rightWidth;
            // Anchor 24 is TOP|RIGHT, so this extra middle tile ends exactly where the right cap
            // starts, filling that strip even when width is not a whole number of tiles; anchor 20
            // is TOP|LEFT.
            graphics.drawRegion(barImage, card.leftWidth, 0, card.tileWidth, card.height, 0, rightX, card.y, 24);
            graphics.drawRegion(barImage, card.leftWidth + card.tileWidth, 0, card.rightWidth, card.height, 0, rightX, card.y, 20);
            final Image image;
            // Anchor 3 centres the icon on a point iconOffset / 2 pixels left of and below the
            // bar's top-left corner; 37 / 2 is 18 in integer division.
            if ((image = CardList.cardImages[i]) != null)
            {
                graphics.drawImage(image, this.cards[i].x - this.iconOffset / 2, this.cards[i].y + this.iconOffset / 2, 3);
            }
            final int textX = this.cards[i].x + 5;
            graphics.setColor(CardList.colors[i]);
            graphics.drawString(new StringBuffer().append(this.cards[i].name).append(" - ").toString(), textX, this.cards[i].y + 2, 20);
            final String value = Format.addSeparators(new StringBuffer().append("").append(CardList.values[i]).toString());
            TextUtils.nameFont.drawText(graphics, value, textX + graphics.getFont().stringWidth(new StringBuffer().append(this.cards[i].name).append(" - ").toString()), this.cards[i].y + 6, 0);
            String s = CardList.descriptions[i];
            // Cuts the description one character at a time until it fits four fifths of the bar
            // width; a 198-pixel bar allows 792 / 5 = 158 pixels. An empty string measures 0 and
            // ends the loop.
            while (TextUtils.metrics.stringWidth(s) > (this.cards[i].width << 2) / 5)
            {
                s = s.substring(0, s.length() - 1);
            }
            // The dots are added only when something was cut, and after the fit test, so they may
            // run past that limit.
            if (s.length() < CardList.descriptions[i].length())
            {
                s = new StringBuffer().append(s).append("...").toString();
            }
            TextUtils.metrics.drawText(graphics, s, textX, this.cards[i].y + 2 + TextUtils.metrics.getHeight(), 0);
        }
    }
    
    /**
     * Drops images and bars but keeps the static data, so init must run again before paint while
     * cardCount is above 0.
     */
    public final void release()
    {
        CardList.cardImages = null;
        this.cards = null;
        this.barUnfocus = null;
        this.barFocus = null;
    }
    
    public static void initStatics()
    {
    }
    
    /**
     * Resets all shared card data; with cardCount back at 0, paint shows the empty message and
     * init builds nothing.
     */
    public static void clears()
    {
        CardList.names = null;
        CardList.ids = null;
        CardList.values = null;
        CardList.counts = null;
        CardList.colors = null;
        CardList.cardImages = null;
        CardList.descriptions = null;
        CardList.cardCount = 0;
        CardList.selectedIndex = 0;
    }
}
