/*
 * Shows a form of three text fields, for the old, new and repeated password, inside a rounded
 * panel. handleKey passes each key to the focused field, then key codes 12 and 13 move focus
 * backward or forward with wraparound, and onShow ticks the focused field. getValues returns the
 * trimmed texts, and release nulls the fields, so it must be the last call.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class PasswordChangeForm extends OptionSelector {
    /**
     * Index of the focused field: 0 old, 1 new, 2 confirm; handleKey keeps it in step with the
     * focused flags.
     */
    private int selectedIndex2;
    private InputField oldPasswordField;
    private InputField newPasswordField;
    private InputField confirmPasswordField;

    public PasswordChangeForm(String title) {
        super(Layout.screenWidth - 10, Layout.screenHeight, 220, 171);
        selectedIndex2 = 0;
        // If any step throws, the error is only logged and later fields stay null, so onShow,
        // handleKey, getValues and paintOverlay would fail on them.
        try {
            this.oldPasswordField = new InputField(title, 20, 2);
            this.newPasswordField = new InputField(title, 20, 2);
            this.confirmPasswordField = new InputField(title, 20, 2);
            items.addElement("Đổi mật khẩu");
            // Only the first field starts focused, matching selectedIndex2 of 0.
            this.oldPasswordField.focused = true;
            this.newPasswordField.focused = false;
            this.confirmPasswordField.focused = false;
            this.oldPasswordField.setBounds(Layout.centerX - 25, this.textY, 125, 25,
                    11154176, Layout.fieldBorder, Layout.fieldPadding);
            // Each field's y comes from the previous field's y plus height plus 10, read after
            // that field's setBounds call, so these three calls must keep this order.
            this.newPasswordField.setBounds(Layout.centerX - 25,
                    this.oldPasswordField.y + this.oldPasswordField.height + 10, 125, 25,
                    11154176, Layout.fieldBorder, Layout.fieldPadding);
            this.confirmPasswordField.setBounds(Layout.centerX - 25,
                    this.newPasswordField.y + this.newPasswordField.height + 10, 125, 25,
                    11154176, Layout.fieldBorder, Layout.fieldPadding);
        } catch (Exception e) {
            Log.error(e.toString());
        }
    }

    public final void release() {
        this.oldPasswordField = null;
        this.newPasswordField = null;
        this.confirmPasswordField = null;
    }

    public final void onShow() {
        if (this.oldPasswordField.focused) {
            this.oldPasswordField.tick();
        }
        if (this.newPasswordField.focused) {
            this.newPasswordField.tick();
        }
        if (this.confirmPasswordField.focused) {
            this.confirmPasswordField.tick();
        }
    }

    /**
     * Order is old, new, confirm, with surrounding spaces removed from each.
     */
    public final String[] getValues() {
        return new String[] {
                this.oldPasswordField.getText().trim(),
                this.newPasswordField.getText().trim(),
                this.confirmPasswordField.getText().trim()
        };
    }

    protected final void paintOverlay(Graphics g) {
        g.setColor(palette[4]);
        // The panel starts one pixel below the inherited item row height and is first filled, then
        // outlined with the same rounded rectangle.
        g.fillRoundRect(((Widget2) this).posX + paddingX,
                ((Widget2) this).posY + paddingX + itemHeight + 1, width - 2 * paddingX,
                height - 2 * paddingY - itemHeight, 8, 8);
        g.setColor(palette[0]);
        g.drawRoundRect(((Widget2) this).posX + paddingX,
                ((Widget2) this).posY + paddingX + itemHeight + 1, width - 2 * paddingX,
                height - 2 * paddingY - itemHeight, 8, 8);
        // Each label sits 5 pixels left of and 5 below its field's top-left corner.
        TextUtil.plainFont.drawText(g, "Mật khẩu cũ", this.oldPasswordField.x - 5,
                this.oldPasswordField.y + 5, 2);
        this.oldPasswordField.paint(g);
        TextUtil.plainFont.drawText(g, "Mật khẩu mới", this.newPasswordField.x - 5,
                this.newPasswordField.y + 5, 2);
        this.newPasswordField.paint(g);
        TextUtil.plainFont.drawText(g, "Nhập lại", this.confirmPasswordField.x - 5,
                this.confirmPasswordField.y + 5, 2);
        this.confirmPasswordField.paint(g);
    }

    public final void handleKey(int keyCode, int param2) {
        // The key reaches the focused field before any focus change, so key codes 12 and 13 are
        // also passed to the field about to lose focus.
        if (this.oldPasswordField.focused) {
            this.oldPasswordField.handleKey(keyCode, param2);
        }
        if (this.newPasswordField.focused) {
            this.newPasswordField.handleKey(keyCode, param2);
        }
        if (this.confirmPasswordField.focused) {
            this.confirmPasswordField.handleKey(keyCode, param2);
        }
        switch (keyCode) {
            case 12:
                this.oldPasswordField.focused = false;
                this.newPasswordField.focused = false;
                this.confirmPasswordField.focused = false;
                // Wraps backward: 0 becomes 3, then (3 - 1) % 3 gives 2, the confirm field; from 2
                // it gives 1, and from 1 it gives 0.
                if (this.selectedIndex2 == 0) {
                    this.selectedIndex2 = 3;
                }
                this.selectedIndex2 = (this.selectedIndex2 - 1) % 3;
                if (this.selectedIndex2 == 0) {
                    this.oldPasswordField.activate();
                }
                if (this.selectedIndex2 == 1) {
                    this.newPasswordField.activate();
                }
                if (this.selectedIndex2 == 2) {
                    this.confirmPasswordField.activate();
                }
                break;
            case 13:
                this.oldPasswordField.focused = false;
                this.newPasswordField.focused = false;
                this.confirmPasswordField.focused = false;
                // Wraps forward: from 2, (2 + 1) % 3 gives 0, the old-password field.
                this.selectedIndex2 = (this.selectedIndex2 + 1) % 3;
                if (this.selectedIndex2 == 0) {
                    this.oldPasswordField.activate();
                }
                if (this.selectedIndex2 == 1) {
                    this.newPasswordField.activate();
                }
                if (this.selectedIndex2 == 2) {
                    this.confirmPasswordField.activate();
                    break;
                }
                break;
        }
    }
}
