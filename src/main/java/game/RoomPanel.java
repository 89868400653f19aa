package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// This class is used to select the room.
public final class RoomPanel {
    private int x;                      // left edge X of panel
    private int y;                      // top edge Y of panel
    private int width;
    private int height;

    private int itemHeight = 30;        // height of one item
    private int menuItems = 5;          // number item on a panel
    private int scrollOffset = 0;       // scrool current

    private int[] palette;
    private Image symbol = null;        // image symbol
    private int itemSel = 0;            // index item select
    private int row;                    // row current
    private Image greenBall;            // green hint image
    private Image redBall;              // red hint image
    private Image yellowBall;           // yellow hint image

    private ItemTable list;

    private int nType2;                 // number of type 2 rooms
    private int nType1;                 // number of type 1 rooms
    private int nType3;                 // number of rooms of any other type
    private int startY;                 // top Y of the first row
    private String typeTitle;
    private int typeTitleX;


    // Constructor method
    // @param numPlayers: The list of number of players in rooms, one element for
    //						one room
    // @param roomTypes: The list of types of rooms one element for one room
    public RoomPanel(int[] numPlayers, int[] roomTypes, int[] n1, int[] n2) {
        if (GameScreen.roomId == 33) {
            typeTitle = "Ti\u1ebfn L\u00ean";
        } else {
            if (GameScreen.roomId == 37) {
                typeTitle = "Caro";
            } else {
                if (GameScreen.roomId == 333) {
                    typeTitle = "Ba C\u00e2y";//bacay
                } else {
                    if (GameScreen.roomId == 39) {
                        typeTitle = "Ti\u1ebfn L\u00ean \u0110\u1ebfm L\u00e1";
                    } else {
                        typeTitle = StringTable.getString(0x9d);
                    }
                }
            }
        }

        try {
            // Create the hint icon
            redBall = Image.createImage("/card/room-red.png");
            greenBall = Image.createImage("/card/room-green.png");
            yellowBall = Image.createImage("/card/room-yellow.png");
            // Create the symbol icon
            symbol = Image.createImage("/symbol.png");

        } catch (Exception e) {
            // Log error
            Log.write(e.toString());
        }
        // Create the ItemList
        list = new ItemTable(this);
        // Get color schemes
        palette = Layout.palette;
        // Compute the dimension of menu
        height = itemHeight * menuItems + 20;
        width = 180;
        // Compute the top-left corner of menu
        x = (Layout.screenWidth >> 1) - (width >> 1) - 20;
        y = (Layout.screenHeight >> 1) - (height >> 1) + 20;
        // Compute the title and row positions
        typeTitleX = x + (width + 33 >> 2);
        startY = y - 7;
        // Add room to the menu
        nType3 = 0;
        nType2 = 0;
        nType1 = 0;
        for (int i = 0; i < numPlayers.length; i++) {
            int m = n1[i];
            int num = n2[i];
            int color = 1;
            if (m * 100 < num * 40) {
                color = 0;
            } else {
                if (m * 100 > num * 70) {
                    color = 2;
                }
            }
            if (roomTypes[i] == 1) {
                nType1++;
                list.addLink(1, i + 100, new StringBuffer().append(
                        StringTable.getString(0x9e)).append(" ").append(
                        Integer.toString(i + 1)).toString(), numPlayers[i],
                        roomTypes[i], n1[i], n2[i], color);
            } else {
                if (roomTypes[i] == 2) {
                    nType2++;
                    list.addLink(2, i + 200, new StringBuffer().append(
                            StringTable.getString(0x9e)).append(" ").append(
                            Integer.toString(i + 1)).toString(), numPlayers[i],
                            roomTypes[i], n1[i], n2[i], color);
                } else {
                    nType3++;
                    list.addLink(3, i + 300, new StringBuffer().append(
                            StringTable.getString(0x9e)).append(" ").append(
                            Integer.toString(i + 1)).toString(), numPlayers[i],
                            roomTypes[i], n1[i], n2[i], color);
                }
            }
        }
        // Add group room to the menu
        if (nType1 > 0) {
            list.addGroup(1, StringTable.getString(0xa0));
        }
        // Add group room to the menu
        if (nType2 > 0) {
            list.addGroup(2, StringTable.getString(0xa1));
        }
        // Add group room to the menu
        if (nType3 > 0) {
            list.addGroup(3, StringTable.getString(0x9f));
        }
        // Refresh table
        list.refreshVisible();
    }

    // Release memory
    public final void release() {
        palette = null;
        symbol = null;
        greenBall = null;
        redBall = null;
        yellowBall = null;
    }

    // Method paint all drawable item
    // @param g : Graphics
    public final void paint(Graphics g) {
        g.setColor(palette[3]);
        g.fillRoundRect(x, y - 40, width + 40, height + 20, 20, 20);
        g.setColor(palette[0]);
        g.drawRoundRect(x, y - 40, width + 40, height + 20, 20, 20);

        g.setColor(palette[2]);
        g.fillRoundRect(x + 3, y - 37, width + 34 >> 1, height - 6, 15, 15);
        g.setColor(palette[0]);
        g.drawRoundRect(x + 3, y - 37, width + 34 >> 1, height - 6, 15, 15);

        g.setColor(palette[2]);
        g.fillRoundRect(x + 3, y - 17, width + 34, height - 6, 15, 15);
        g.setColor(0xa35100);
        g.drawRoundRect(x + 3, y - 17, width + 34, height - 6, 15, 15);

        g.setColor(palette[2]);
        g.fillRoundRect(x + 4, y - 24, width + 33 >> 1, 19, 15, 15);

        TextUtils.textFont.drawText(g, typeTitle, typeTitleX, y - 35, 1);
        // Keep the selection inside the visible rows
        if (itemSel >= menuItems - 1) {
            itemSel = menuItems - 1;
        }
        // Draw the selection for current chosen item
        g.setColor(palette[3]);
        g.fillRoundRect(x + 4, y - 15 + itemSel * itemHeight, width + 33,
                itemHeight, 0, 0);
        row = 0;
        // Draw the items in ItemList
        for (int index = scrollOffset; index < scrollOffset + menuItems; index++) {
            if ((long) index < (long) list.visible.length) {
                if (list.visible[index] != null) {
                    MenuOption menuItem = list.visible[index];
                    if (menuItem.selected) {
                        g.drawRegion(symbol, 32, 0, 16, 16, 0, x + 15, startY
                                + row * itemHeight, 0);
                        TextUtils.metrics.drawText(g,
                                list.visible[index].label, x + 35,
                                startY + row * itemHeight, 0);
                    } else {
                        Image color = greenBall;
                        if (((LabelItem) list.visible[index]).itemIndex == 1) {
                            color = yellowBall;
                        } else {
                            if (((LabelItem) list.visible[index]).itemIndex == 2) {
                                color = redBall;
                            }
                        }
                        g.drawImage(color, x + 170, startY + 1 + row
                                * itemHeight, 0);
                        g.drawRegion(symbol, 16, 0, 16, 16, 0, x + 25, startY
                                + row * itemHeight, 0);
                        TextUtils.metrics.drawText(g,
                                list.visible[index].label,
                                x + 45, startY + row * itemHeight, 0);
                    }
                    row++;
                }
            }
        }
    }

    // This method compute the index of current chosen item
    private int currentIndex() {
        if (itemSel == menuItems) {
            return itemSel + scrollOffset - 1;

        }
        return itemSel + scrollOffset;
    }

    // Return the id of current chosen item
    public final int getCurrentId() {
        if (itemSel == menuItems) {
            return ((LabelItem) list.visible[itemSel + scrollOffset - 1]).column;
        }
        return ((LabelItem) list.visible[itemSel + scrollOffset]).column;
    }

    // Return the size of current chosen item
    public final int currentSize() {
        if (itemSel == menuItems) {
            return ((LabelItem) list.visible[itemSel + scrollOffset - 1]).row;
        }
        return ((LabelItem) list.visible[itemSel + scrollOffset]).row;
    }

    //This method return if current chosen item is a group heading
    public final boolean isCurrentHeader() {
        if (itemSel == menuItems) {
            return list.visible[itemSel + scrollOffset - 1].selected;
        }
        return list.visible[itemSel + scrollOffset].selected;
    }

    // Process when keys are pressed
    public final void handleKey(int keyCode) {
        switch (keyCode) {
            // Up key
            case 12:
                itemSel--;
                if (itemSel < 0) {
                    scrollOffset--;
                }
                if (itemSel < 0) {
                    itemSel = 0;
                }
                if (scrollOffset < 0) {
                    scrollOffset = 0;
                }
                break;
            // Down key
            case 13:
                itemSel = (itemSel + 1) % list.visible.length;
                if (itemSel > menuItems - 1) {
                    scrollOffset++;
                }
                if (scrollOffset + menuItems > list.visible.length
                        && list.visible.length > menuItems) {
                    scrollOffset--;
                }
                break;
            // Left key
            case 14:
                if (list.visible[currentIndex()].selected) {
                    if (list.countLinks(currentIndex()) > 0) {
                        list.toggleGroup(currentIndex());
                    }
                }
                break;
            // Right key
            case 15:
            case 18:
                if (list.visible[currentIndex()].selected) {
                    if (list.countLinks(currentIndex()) > 0) {
                        list.toggleGroup(currentIndex());
                    }
                }
                if (itemSel == menuItems - 1) {
                    scrollOffset++;
                    itemSel--;
                }
                break;
        }
    }

    // Form the room code for joining a game: the game prefix followed by the
    // zero padded room number
    // @param roomCode: The room number
    // @param gameId: The index of current chosen game
    public static String formatCode(int roomCode, int gameId) {
        String roomString = "";
        if (gameId == 33) //game tien len
        {
            roomString = "TL00";
        } else {
            if (gameId == 37) // game caro
            {
                roomString = "CA00";
            } else {
                if (gameId == 333) // game ba cay
                {
                    roomString = "BC00";
                } else {
                    if (gameId == 39) //game tien len dem la
                    {
                        roomString = "DL00";
                    }
                }
            }
        }
        //pad with zero
        if (roomCode < 10) {
            roomString = roomString + "0";
        }
        // append the room number
        roomString = roomString + Integer.toString(roomCode);
        return roomString;
    }
}
