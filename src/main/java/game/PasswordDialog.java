/*
 * Change-password box with three stacked text inputs for the old, new and repeated password. step
 * holds the focused field (0, 1 or 2), and only that input is active. handleKey passes each key to
 * the active input and then moves focus on keys 12 and 13. onFocus ticks the active input's
 * timers, and getPasswords returns the three texts, trimmed, in that order.
 */
package game;

import javax.microedition.lcdui.Graphics;

public final class PasswordDialog extends OptionBox {
	/**
	 * Starts at 0 to match oldPassword being the only active input after construction.
	 */
	private int step = 0;
	private TextInput oldPassword;
	private TextInput newPassword;
	private TextInput confirmPassword;
	
	public PasswordDialog(String text) {
		super(Layout.leftX - 10, Layout.panelY, 220, 171);
		try {
			oldPassword = new TextInput(text, 20, 2);
			newPassword = new TextInput(text, 20, 2);
			confirmPassword = new TextInput(text, 20, 2);
			this.items.addElement("Đổi mật khẩu");
			this.oldPassword.active = true;
			this.newPassword.active = false;
			this.confirmPassword.active = false;
			// Each input is placed 10 pixels below the one before it, so the three setBounds calls
			// must stay in this order.
			this.oldPassword.setBounds(Layout.halfWidth - 25, this.innerY, 125, 25, 11154176, Layout.screenWidth,
					Layout.screenHeight);
			this.newPassword.setBounds(Layout.halfWidth - 25, this.oldPassword.y + this.oldPassword.height + 10, 125, 25,
					11154176, Layout.screenWidth, Layout.screenHeight);
			this.confirmPassword.setBounds(Layout.halfWidth - 25, this.newPassword.y + this.newPassword.height + 10, 125,
					25, 11154176, Layout.screenWidth, Layout.screenHeight);

		} catch (Exception e) {
			Log.write(e.toString());
		}

	}

	public final void release() {
		oldPassword = null;
		newPassword = null;
		confirmPassword = null;
	}

	public final void onFocus() {
		if (this.oldPassword.active) {
			this.oldPassword.tickTimers();
		}

		if (this.newPassword.active) {
			this.newPassword.tickTimers();
		}

		if (this.confirmPassword.active) {
			this.confirmPassword.tickTimers();
		}

	}

	public final String[] getPasswords() {
		String[] passwords;
		(passwords = new String[3])[0] = this.oldPassword.getText().trim();
		passwords[1] = this.newPassword.getText().trim();
		passwords[2] = this.confirmPassword.getText().trim();
		return passwords;
	}

	/**
	 * Draws a rounded panel under the header, then each label 5 pixels left of its input, followed
	 * by the input itself.
	 */
	protected final void paintExtra(Graphics g) {
		g.setColor(palette[4]);
		g.fillRoundRect(this.x + paddingX, this.y + paddingX + this.headerHeight + 1,
				this.width - 2 * paddingX, this.height - 2 * paddingY - this.headerHeight, 8, 8);
		g.setColor(palette[0]);
		g.drawRoundRect(
				this.x + paddingX, this.y + paddingX + this.headerHeight + 1, this.width - 2 * paddingX,
				this.height - 2 * paddingY - this.headerHeight, 8, 8);
		TextUtils.textFont.drawText(g, "Mật khẩu cũ", this.oldPassword.x - 5, this.oldPassword.y + 5, 2);
		oldPassword.paint(g);
		TextUtils.textFont.drawText(g, "Mật khẩu mới", this.newPassword.x - 5, this.newPassword.y + 5, 2);
		newPassword.paint(g);
		TextUtils.textFont.drawText(g, "Nhập lại", this.confirmPassword.x - 5, this.confirmPassword.y + 5, 2);
		confirmPassword.paint(g);

	}

	/**
	 * The key reaches the active input before focus moves, so keys 12 and 13 are also seen by the
	 * input that had focus.
	 */
	public final void handleKey(int key, int keyAction) {
		if (this.oldPassword.active) {
			this.oldPassword.onKeyPress(key, keyAction);
		}

		if (this.newPassword.active) {
			this.newPassword.onKeyPress(key, keyAction);
		}

		if (this.confirmPassword.active) {
			this.confirmPassword.onKeyPress(key, keyAction);
		}

		switch (key) {
		case 12:
			this.oldPassword.active = false;
			this.newPassword.active = false;
			this.confirmPassword.active = false;
			// Java's % keeps the sign, so (0 - 1) % 3 would give -1 and match no field; mapping 0
			// to 3 wraps it to 2. Backward focus thus goes from old to confirm, then new, then
			// old.
			if (this.step == 0) {
				this.step = 3;
			}

			this.step = (this.step - 1) % 3;
			if (this.step == 0) {
				this.oldPassword.activate();
			}

			if (this.step == 1) {
				this.newPassword.activate();
			}

			if (this.step == 2) {
				this.confirmPassword.activate();
			}

			return;
		case 13:
			this.oldPassword.active = false;
			this.newPassword.active = false;
			this.confirmPassword.active = false;
			// Forward wrap: step 2 goes to 0, back to the old password.
			this.step = (this.step + 1) % 3;
			if (this.step == 0) {
				this.oldPassword.activate();
			}

			if (this.step == 1) {
				this.newPassword.activate();
			}

			if (this.step == 2) {
				this.confirmPassword.activate();
			}

			return;
		default:
		}
	}

}
