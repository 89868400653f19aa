/*
 * Keeps a cursor over the settings rows and, for each row, an index into that row's option labels.
 * Key codes either move the cursor or cycle the current row's index, and paintExtra draws each row
 * as its label followed by the chosen option in brackets. The constructor loads the first two
 * indices from RecordStorage, and reset writes them back under the same keys. release nulls
 * selections and choices, so reset, paintExtra and onKey are expected to run before it.
 */
package game;

import javax.microedition.lcdui.Graphics;

/**
 * Settings screen: cycles through the options of each setting.
 */
public final class SettingsScreen extends OptionBox {
    /**
     * Holds one option index per setting, five entries in all, each starting at 0.
     */
    public int[] selections = null;
    private String[][] choices = null;   // options per setting
    private int cursor = 0;                 // current selected setting

    public SettingsScreen() {
        super(Layout.leftX, Layout.panelY - 40, 160, 100);
        setItems(Layout.settingsLabels);
        editing = false;
        choices = Layout.toggleLabels;
        selections = new int[] {0, 0, 0, 0, 0};
        try {
            int stored1 = RecordStorage.readInt("showName");
            int stored2 = RecordStorage.readInt("showway");
            // A readInt result of -1 is treated as nothing stored, so the default 0 stays.
            if (stored1 != -1) selections[0] = stored1;
            if (stored2 != -1) selections[1] = stored2;
        } catch (Exception e) {
            Log.write(e.toString());
        }
    }

    public final void release() {
        super.release();
        selections = null;
        choices = null;
    }

    /**
     * Only indices 0 and 1 are written, under the keys the constructor reads, so the other
     * settings are not stored.
     */
    public final void reset() {
        for (int i = 0; i < selections.length; i++) {
            int val = selections[i];
            if (i == 0) {
                RecordStorage.writeInt("showName", val);
            }
            if (i == 1) {
                RecordStorage.writeInt("showway", val);
            }
        }
    }

    public final void paint(Graphics g) {
        super.paint(g);
    }

    protected final void paintExtra(Graphics g) {
        // The highlight bar is drawn only when not editing, at a top offset of cursor times the
        // line height.
        if (!editing) {
            g.setColor(palette[4]);
            g.fillRoundRect(innerX, innerY + cursor * TextUtils.metrics.getHeight(),
                width - 2 * paddingX - 2 * paddingY, 18, 5, 5);
        }
        for (int i = 0; i < Layout.labels.length; i++) {
            // The cursor row is drawn with textFont and the other rows with metrics, and the
            // option column is anchored to the right edge.
            if (i == cursor) {
                TextUtils.textFont.drawText(g, Layout.labels[i],
                    innerX + paddingY + 5, innerY + i * TextUtils.metrics.getHeight(), 0);
                TextUtils.textFont.drawText(g, "(",
                    x + width - 52, innerY + i * TextUtils.metrics.getHeight(), 1);
                TextUtils.textFont.drawText(g, choices[i][selections[i]],
                    x + width - 35, innerY + i * TextUtils.metrics.getHeight(), 1);
                TextUtils.textFont.drawText(g, ")",
                    x + width - 18, innerY + i * TextUtils.metrics.getHeight(), 1);
            } else {
                TextUtils.metrics.drawText(g, Layout.labels[i],
                    innerX + paddingY + 5, innerY + i * TextUtils.metrics.getHeight(), 0);
                TextUtils.metrics.drawText(g, "(",
                    x + width - 52, innerY + i * TextUtils.metrics.getHeight(), 1);
                TextUtils.metrics.drawText(g, choices[i][selections[i]],
                    x + width - 35, innerY + i * TextUtils.metrics.getHeight(), 1);
                TextUtils.metrics.drawText(g, ")",
                    x + width - 18, innerY + i * TextUtils.metrics.getHeight(), 1);
            }
        }
    }

    protected final void onKey(int keyCode) {
        switch (keyCode) {
            case 12: // previous setting
                // The cursor wraps, so from row 0 it moves to the last row.
                if (cursor <= 0) {
                    cursor = choices.length - 1;
                } else {
                    cursor--;
                }
                break;
            case 13: // next setting
                // With 5 labels, cursor 4 becomes (4+1)%5 = 0.
                cursor = (cursor + 1) % Layout.labels.length;
                break;
            case 14: { // previous option
                // The option index wraps, so from 0 it moves to the last option of the current
                // row.
                if (selections[cursor] == 0) {
                    selections[cursor] = Layout.toggleLabels[cursor].length - 1;
                } else {
                    selections[cursor]--;
                }
                break;
            }
            case 15: // next option
                // With two options, index 1 becomes (1+1)%2 = 0, so a two-option row simply
                // toggles.
                selections[cursor] = (selections[cursor] + 1) % Layout.toggleLabels[cursor].length;
                break;
        }
    }
}
