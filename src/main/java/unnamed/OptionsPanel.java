/*
 * Shows a panel of labelled options, each with its current choice in brackets on the right. Each
 * row's choice is stored as an index into that row's list of choices. The constructor loads the
 * stored values for the first two rows. Up and Down move a row cursor, and Left and Right cycle
 * the chosen value. saveOptions writes the first two values back to storage.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class OptionsPanel extends OptionSelector {

    /**
     * Index of the current choice for each row, into optionChoices[row]. There are five entries,
     * and only the first two are loaded and saved.
     */
    public int[] optionValues = null;
    private String[][] optionChoices = null;
    private int selectedRow = 0;

    public OptionsPanel() {
        super(Constants.screenWidth, Constants.screenHeight - 40, 160, 100);

        setItems(Constants.itemNames);
        expanded = false;
        optionChoices = Constants.optionChoices;
        // All rows start at choice 0, so a row with no stored value shows its first choice.
        optionValues = new int[] { 0, 0, 0, 0, 0 };
        try {
            int showName = RecordStorage.readInt("showName");
            int showway = RecordStorage.readInt("showway");
            // A read result of -1 counts as "nothing stored" and keeps the default 0.
            if (showName != -1)
                optionValues[0] = showName;
            if (showway != -1)
                optionValues[1] = showway;

        } catch (Exception e) {
            // If reading fails, the error is logged and the remaining values stay at their
            // defaults.
            Log.write(e.toString());
        }

    }

    public final void release() {
        super.release();
        optionValues = null;
        optionChoices = null;
    }

    public final void paint(Graphics g) {
        super.paint(g);
    }

    protected final void paintOverlay(Graphics g) {
        // The highlight bar is drawn only while the panel is collapsed. Its top is selectedRow
        // font heights below textY, so row 2 with a 12 px font sits 24 px down.
        if (!expanded) {
            g.setColor(palette[4]);
            g.fillRoundRect(textX, textY + selectedRow
                    * TextUtil.measureFont.getHeight(), (width - 2 * paddingX)
                    - 2 * paddingY, 18, 5, 5);
        }

        for (int i = 0; i < Constants.optionLabels.length; i++) {
            if (i == selectedRow) {
                // The selected row uses plainFont and the other rows use measureFont. The label
                // starts near the left edge, and "(", the choice and ")" sit 52, 35 and 18 px in
                // from the right edge.
                TextUtil.plainFont.drawText(g, Constants.optionLabels[i], textX
                        + paddingY + 5, textY + i
                        * TextUtil.measureFont.getHeight(), 0);
                TextUtil.plainFont.drawText(g, "(", posX + width - 52, textY + i
                        * TextUtil.measureFont.getHeight(), 1);
                TextUtil.plainFont.drawText(g, optionChoices[i][optionValues[i]], posX
                        + width - 35, textY + i
                        * TextUtil.measureFont.getHeight(), 1);
                TextUtil.plainFont.drawText(g, ")", posX + width - 18, textY + i
                        * TextUtil.measureFont.getHeight(), 1);
            } else {
                TextUtil.measureFont.drawText(g, Constants.optionLabels[i], textX
                        + paddingY + 5, textY + i
                        * TextUtil.measureFont.getHeight(), 0);
                TextUtil.measureFont.drawText(g, "(", posX + width - 52, textY + i
                        * TextUtil.measureFont.getHeight(), 1);
                TextUtil.measureFont.drawText(g, optionChoices[i][optionValues[i]], posX
                        + width - 35, textY + i
                        * TextUtil.measureFont.getHeight(), 1);
                TextUtil.measureFont.drawText(g, ")", posX + width - 18, textY + i
                        * TextUtil.measureFont.getHeight(), 1);

            }
        }
    }

    public final void saveOptions() {
        // Only indices 0 and 1 are written, so rows 2 to 4 return to choice 0 the next time the
        // panel is constructed.
        for (int i = 0; i < optionValues.length; i++) {
            int optionVal = optionValues[i];

            if (i == 0)
                RecordStorage.writeInt("showName", optionVal);
            if (i == 1)
                RecordStorage.writeInt("showway", optionVal);
        }
    }

    protected final void handleOtherKey(int key) {

        switch (key) {
        case 12: // Up
            // Moving up from row 0 wraps to the last row.
            if (selectedRow <= 0) {
                selectedRow = optionChoices.length - 1;
            } else {
                selectedRow--;
            }
            break;
        case 13: // Down
            // Moving down wraps with a modulo: with 5 labels, row 4 goes back to 0.
            selectedRow = (selectedRow + 1) % Constants.optionLabels.length;
            break;
        case 14: // Left: decrement option
            // Decrementing from choice 0 wraps to the last choice: with 3 choices, 0 becomes 2.
            if (optionValues[selectedRow] == 0) {
                optionValues[selectedRow] = Constants.optionChoices[selectedRow].length - 1;
            } else {
                optionValues[selectedRow]--;
            }
            break;
        case 15: // Right: increment option
            // Incrementing wraps with a modulo: with 3 choices, 2 becomes 0.
            optionValues[selectedRow] = (optionValues[selectedRow] + 1)
                    % Constants.optionChoices[selectedRow].length;
            break;
        }
    }
}
