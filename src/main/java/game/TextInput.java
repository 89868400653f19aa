/*
 * Provides a one-line text field that takes input two ways: phone-keypad multi-tap, where digit
 * key codes cycle through letters, and direct character codes that switch on a keyboard path once
 * a letter arrives. A mode key cycles lowercase, uppercase and digits-only entry. Password fields
 * show stars but reveal the newest character while the tap window is open. updateScroll shifts the
 * text so the caret stays in view, and paint draws the box, the mode label, the clipped text and a
 * blinking caret. tickTimers must be called once per frame; otherwise the tap window never closes
 * and the same key keeps cycling the same character.
 */
package game;

import javax.microedition.lcdui.Graphics;

public final class TextInput {

	/**
	 * Letters for multi-tap, indexed by digit key. A digits-only field starts with this null until
	 * the mode key picks a table.
	 */
	private String hints[] = null;
	private String hintsLowerCase[] = {
		" 0", ".,?!\"1-()@/:*+<=>;_$%&"			, "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9"


	};
	private String hintsUpperCase[] = {
		" 0", ".,?!\"1-()@/:*+<=>;_$%&"				, "ABC2", "DEF3", "GHI4", "JKL5", "MNO6", "PQRS7", "TUV8", "WXYZ9"



	};

	private String modeStrings[] = {
		"abc", "ABC", "123"
	};

	private int mode = 0;
	/**
	 * The inputKind to restore when the mode key leaves 123 mode.
	 */
	private int visualSet =0;
	private String text = "";
	private boolean isPass = false;
	private String maskedText = "";
	private String displayText = "";

	private int caret = 0;
	private int tick = 0;
	private int maxLength = 255;
	private int scroll = 0;
	/**
	 * The previous key, or a negative sentinel that matches no key, so the next tap starts a new
	 * character.
	 */
	private int lastKey = -1983;
	/**
	 * Ticks left in the multi-tap window, set to 14 by a tap. While it is above zero, the same
	 * digit cycles letters and a password shows its newest character.
	 */
	private int cursorTimer = 0;
	private int keyIndex = 0;
	/**
	 * Keeps the caret solid for 10 ticks after it moves.
	 */
	private int blinkTimer = 10;
	private int inputKind = 0;

	public int height = 0;
	public int width = 0;
	public int x = 0;
	public int y = 0;
	public boolean active = false;
	/**
	 * Static, so once any field gets a letter code, every field takes the keyboard path until
	 * clears runs.
	 */
	private static boolean shiftOn;	

	
	private int clipWidth =0;
	private int clipHeight = 0;
	public boolean showModeLabel = true;
	/**
	 * Height is fixed at 25 whatever height2 is. The clip size given here is restored at the end
	 * of every paint.
	 */
	public void setBounds(int x2, int y2, int width2, int height2, int fontWidth, int clipWidth2, int clipHeight2) {
		x=x2;
		y=y2;
		this.width = width2;
		height = 25;
		clipWidth = clipWidth2;
		clipHeight = clipHeight2;
	}


	public void activate() {
		active = true;
	}


	public void setY(int y2) {
		this.y = y2;
		
	}
	

	private int drawOffset=0;
	private int colors[] = {0xF9E4CD, 0xFFFFFF, 0xAA000A, 0x050505, 0xFA9100};

	static
	{
		Static.regClass(2);
		initStatics();
	}

	public static void initStatics()
	{
		// no-op
	}

	/**
	 * inputKind 1 means digits only and starts in 123 mode. Kind 2 is a password that then behaves
	 * as kind 0. The mask is built while caret is still 0, so it is all stars.
	 */
	public TextInput(String text, int maxLength, int inputKind) {
		if (inputKind!=1) hints = hintsLowerCase;
		this.text = text;
		this.maxLength = maxLength;
		visualSet =inputKind;
		this.inputKind=inputKind;
		if (inputKind==1) mode=2;

		if (inputKind==2) {
			visualSet =0;
			this.inputKind=0;
			isPass = true;

			updateMask();
			displayText=maskedText;
			System.out.println("setpass "+ maskedText+" >> " +displayText+">>"+maskedText);
		}
		caret = text.length();
	}

	/**
	 * Removes the character before the caret, and the same position in the mask, so both strings
	 * keep the same length.
	 */
	private void deleteChar() {
		if (caret > 0 && text.length() > 0)
		{
			text = text.substring(0, caret - 1) + text.substring(caret, text.length());
			if (isPass==true) maskedText=maskedText.substring(0, caret - 1) + maskedText.substring(caret, maskedText.length());
			caret--;
			updateScroll();
		}
	}

	public void clear() {
		text = "";
		caret = 0;
		scroll = 0;
		lastKey = -43;
		updateMask();
	}

	/**
	 * scroll is a pixel offset that is never positive. Example: width 200 and a 20-pixel mode
	 * label leave 166 usable pixels; a 300-pixel text with the caret at its end sets scroll to
	 * -134, which puts the caret at the right edge.
	 */
	private void updateScroll()
	{
		if (isPass==true) displayText = maskedText;
		else displayText = text;
		int usableWidth = (((width - 7)  - TextUtils.metrics.stringWidth(modeStrings[mode])) - 7);
		int textWidth = TextUtils.metrics.stringWidth(displayText);
		int cursorPos = TextUtils.metrics.stringWidth(displayText.substring(0, caret));

		// If deleting left empty space on the right, the text moves back so its end meets the
		// edge.
		if (scroll < 0 && (textWidth + scroll) < usableWidth)
		{
			scroll = usableWidth - textWidth;
		}
		if (cursorPos + scroll <= 0)
		{
			scroll = -cursorPos;
		}
		else if (cursorPos + scroll >= usableWidth)
		{
			scroll = usableWidth - cursorPos;
		}

		if (scroll > 0) scroll = 0;
	}

	/**
	 * At maxLength the character is dropped silently, and any exception is swallowed.
	 */
	private void insertChar(int code) {
		try {
			if (text.length() < maxLength)
			{
				String newText = text.substring(0, caret) + (char) code;
				if (caret < text.length()) newText += text.substring(caret, text.length());
				text = newText;
				caret++;
				updateMask();
				updateScroll();
			}
		} catch (Exception e) {

		}

	}


	public boolean onKeyPress(int keyCode, int keys) {

		// Key 10 cycles abc, ABC, 123. Entering 123 from a text or password field switches to
		// digits only and saves the old kind; leaving 123 restores it with the matching letter
		// table.
		if (keyCode == 10) {
			System.out.println("Mode="+modeStrings[mode]);
			mode++;
			if (mode >= modeStrings.length) mode = 0;
			int t=mode; //abc=0 ABC=1 123=2
			 if (t==0) {inputKind =visualSet;hints = hintsLowerCase;}
			 else if (t==1) {inputKind =visualSet;hints = hintsUpperCase;}
			 else if (t==2) {
				 if (inputKind==0||isPass==true) {visualSet=inputKind; inputKind=1;}

			 }
			mode=t;
			return true;
		}
		if (keyCode == 11) return true;
		// A letter code in keys switches on the direct-character path below.
		if (keys >= 65 && keys <= 122) shiftOn=true;// para control de _ y capitalize



		if (shiftOn==true) {
			// pressing '-' twice in quick succession types '_'
			if(keys == '-') {
				// A '-' right after another '-' (while cursorTimer is below 14) replaces the one
				// before the caret with '_'. The new sentinel makes a third '-' insert normally.
				if (keys == lastKey && cursorTimer < 14)
				{
					text=text.substring(0, caret - 1)+'_'+text.substring(caret, text.length());
					displayText = text;
					updateMask();
					updateScroll();
					lastKey = -1984;
					return false;
				}
				lastKey = '-';
			}

			// Printable codes are inserted directly. A digits-only field drops everything but
			// digits, and modes 0 and 1 force the letter case.
			if (keys >= 32)	
			{

				if(isPass) cursorTimer=14;   // para que o caracter esteja sempre visivel
				if (inputKind==1) { // apenas numerico
					if (keys>='0'&&keys<='9') {
						insertChar(keys);
					}
					return false;
				}

				if(mode == 0){
					String t=""+(char)keys;
					t=t.toLowerCase();
					keys=t.charAt(0);
				}
				else if (mode == 1){
					String t=""+(char)keys;
					t=t.toUpperCase();
					keys=t.charAt(0);
				}


				insertChar(keys);

				return false;
			}

		}

		// An inactive field ignores keypad keys.
		if (active==false) return false;
		{
			if ((keyCode>=0)&&(keyCode<=9)) {

				if(inputKind==0){
					char[] keys2 = hints[keyCode].toCharArray();
					// A full field with the caret at the start has no character to overwrite, so
					// only the tap memory is cleared.
					if (caret == 0 && text.length() == maxLength)
					{
						lastKey = -43;
					}
					else if (keyCode == lastKey)
					{
						// The same key inside the window replaces the character before the caret
						// with the next letter. Example: pressing key 2 five times gives a, b, c,
						// 2, then a again.
						keyIndex = (keyIndex + 1) % keys2.length;
						String newT=text.substring(0, caret - 1) + keys2[keyIndex];
						if (caret < text.length()) newT +=text.substring(caret, text.length());
						text=newT;
						cursorTimer = 14;
						updateMask();
					}
					else if(text.length()<=maxLength)
					{
						keyIndex = 0;
						// When the field is full, the new letter overwrites the one before the
						// caret instead of making the text longer.
						String newT = text.substring(0, caret - (text.length() == maxLength ? 1 : 0)) + keys2[keyIndex];
						if (caret < text.length()) newT += text.substring(caret, text.length());
						text = newT;
						cursorTimer = 14;
						if (String.valueOf(text).length() < maxLength && caret < text.length() || String.valueOf(text).length() == maxLength && caret == text.length() - 1) caret++;
						updateMask();
						updateScroll();
					}
					lastKey = keyCode;
				}
				else if(inputKind==1)
				{ //numerico

					if(text.length()<=maxLength && (caret > 0 || text.length() < maxLength))
					{
						// keyCode is the digit itself, appended as decimal text.
						String newT = text.substring(0, caret - (text.length() == maxLength ? 1 : 0)) + keyCode;
						if (caret < text.length()) newT += text.substring(caret, text.length());
						text = newT;
						cursorTimer = 14;
						if (String.valueOf(text).length() < maxLength && caret < text.length() || String.valueOf(text).length() == maxLength && caret == text.length() - 1) caret++;
						updateMask();
						updateScroll();
					}
				}
			}
			else
			{

				if (keyCode == 18)
				{
					return true;
				}

				// Any non-digit key except 18 ends the tap cycle, so the next digit starts a new
				// character.
				keyIndex = 0;
				lastKey = -43;

				// Keys 14 and 15 move the caret left and right, stopping at the ends, and restart
				// the blink hold.
				if (keyCode == 14)
				{
					if (caret <= 0) return true;
					caret--;
					updateScroll();
					blinkTimer = 10;

				} else if (keyCode== 15)
				{
					if (caret >= text.length()) return true;
					caret++;
					updateScroll();
					blinkTimer = 10;
				}	

				else if (keyCode==16)
				{
					deleteChar();	
					return true;
				}
				else if (keyCode==20)
				{
					deleteChar();	
					return true;
				}
				else if (keyCode==19)
				{
					return false;
				}			

				else
				{
					lastKey = keyCode;
					return true;

				}

			}
		}
		return false;
	}

	public void paint(Graphics g) {

		if (isPass==true) displayText = maskedText;	
		else displayText = text;

		if (active==true) g.setColor(colors[0]);
		else g.setColor(colors[1]);
		g.fillRoundRect(x, y, width, height,10,10);

		if (active && showModeLabel) {
			g.setColor(colors[4]);
			g.fillRect((x + width)-5-TextUtils.metrics.stringWidth(modeStrings[mode]), y, TextUtils.metrics.stringWidth(modeStrings[mode])+3, height);
			TextUtils.metrics.drawText(g, modeStrings[mode], x + width-5-TextUtils.metrics.stringWidth(modeStrings[mode]), y + (height - TextUtils.metrics.getHeight()) / 2, 0);
		}

		if (active==true) g.setColor(colors[2]);
		else g.setColor(colors[3]);
		g.drawRoundRect(x, y, width, height,10,10);


		g.setClip(x+7, y+2, width-15-TextUtils.metrics.stringWidth(modeStrings[mode]), height - 2);
		drawOffset=scroll;
		// An inactive field shows its text from the start with no mode label, so the clip widens.
		if (active==false){
			if (drawOffset<0) drawOffset=0;
			g.setClip(x+7, y+2, width-15, height - 2);
		}
		
		TextUtils.metrics.drawText(g, displayText, x + 7 +  drawOffset, y + (height - TextUtils.metrics.getHeight()) / 2, 0);

		// The caret shows solidly after a recent tap or move; otherwise it is on for 5 ticks and
		// off for 5.
		if (active && (cursorTimer > 0 || blinkTimer > 0 || tick / 5 % 2 == 0)) {
			g.setColor(0xff);
			g.fillRect( 7+scroll + x  +   TextUtils.metrics.stringWidth(displayText.substring(0, caret)),y + (height + TextUtils.metrics.getHeight()) / 2, 6, 2);
		}

		g.setClip(0, 0, clipWidth, clipHeight);
	}


	private void updateMask() {
		if (isPass==false) return;
		if (text.equals("")==true) maskedText="";
		else
		{
			maskedText="";
			for (int i=0;i<text.length();i++)
			{
				maskedText+="*";
			}
			// Example: text "abc" with the caret at 3 and the window open gives "**c".
			if (cursorTimer>0 && caret>0) maskedText=maskedText.substring(0, caret - 1)+text.charAt(caret - 1) + maskedText.substring(caret, maskedText.length());

		}
	}

	public void tickTimers() {
		tick++;
		if (cursorTimer > 0)
		{
			cursorTimer--;
			// When the window closes, the tap cycle ends and the last password character is hidden
			// again.
			if (cursorTimer == 0)
			{
				keyIndex = 0;
				lastKey = -43;
				updateMask();
			}
		}
		if (blinkTimer > 0) blinkTimer--;
	}


	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text=text;
		caret = text.length();
		if (isPass==true) {
			updateMask();
			displayText=maskedText;
		}
	}

	/**
	 * Returns every field to the keypad path.
	 */
	public static void clears()
	{
		shiftOn=false;	
	}
}
