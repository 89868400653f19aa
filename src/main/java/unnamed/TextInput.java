/*
 * A one-line text field for phone keypad input. Digit keys 0–9 use multi-tap: repeat presses of
 * one key within typeTimer's 14-tick window cycle through that key's characters in place. Once any
 * letter character code has been seen, codes are inserted directly instead. Type 1 limits input to
 * digits, and type 2 masks the text with '*' in maskedText, briefly revealing the last typed
 * character. Callers send key events to handleKey, call tick once per frame for the multi-tap
 * timer and cursor blink, and call paint; edits refresh maskedText and scrollX through updateMask
 * and updateScroll.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextInput {

    /**
     * Characters for the current letter mode, indexed by keypad digit. It stays null when the
     * field starts in digit mode (type 1) until key 10 selects a letter mode.
     */
    private String[] activeChars = null;
    /**
     * Entry k holds the characters cycled by repeated presses of digit key k, ending with the
     * digit itself. Key 1 cycles punctuation, and upperKeys differs only in letter case.
     */
    private String[] lowerKeys = {
            " 0", ".,?!\"1-()@/:*+<=>;_$%&",
            "abc2", "def3",
            "ghi4", "jkl5",
            "mno6", "pqrs7", "tuv8",
            "wxyz9"
        };
    private String[] upperKeys = {
            " 0", ".,?!\"1-()@/:*+<=>;_$%&",
            "ABC2", "DEF3",
            "GHI4", "JKL5",
            "MNO6", "PQRS7", "TUV8",
            "WXYZ9"};
    private String[] modeLabels = {"abc", "ABC", "123"};
    /**
     * 0 is lowercase, 1 uppercase and 2 digits, matching modeLabels; key code 10 cycles through
     * them.
     */
    private int modeIndex = 0;
    /**
     * The inputType restored when leaving digit mode.
     */
    private int savedType = 0;
    private String text = "";
    private boolean passwordMode = false;
    private String maskedText = "";
    private String displayText = "";
    private int cursorPos = 0;
    private int frameTicks = 0;
    private int maxLength = 255;
    private int scrollX = 0;
    /**
     * Key of the last keypad press, used to tell a repeat press, which cycles the character, from
     * a new one. The negative reset values never equal a key code 0–9, so the next press starts a
     * new character.
     */
    private int lastKey = -1983;
    /**
     * Ticks left in the multi-tap window, set to 14 on each keypad press and counted down by tick.
     * While it is above zero, the password mask also reveals the character before the cursor.
     */
    private int typeTimer = 0;
    private int cycleIndex = 0;
    /**
     * Ticks the cursor stays solid after a cursor move before blinking resumes.
     */
    private int cursorHold = 10;
    private int inputType = 0;
    public int height = 0;
    public int width = 0;
    public int x = 0;
    public int y = 0;
    public boolean focused = false;
    /**
     * Shared by all TextInput objects. Once any field receives a character code from 65 to 122,
     * every field takes the direct-character path until clears() resets it.
     */
    private static boolean alphaMode = false;
    private int clipWidth = 0;
    private int clipHeight = 0;
    public boolean showModeLabel = true;
    private int drawOffset = 0;
    /**
     * Indexes: 0 focused fill, 1 unfocused fill, 2 focused border, 3 unfocused border, 4
     * mode-label background.
     */
    private int[] colors = {16377037, 16777215, 11141130, 328965, 16421120};

    /**
     * h and h2 are not used, and height is always 25. clip_w and clip_h are the clip that paint
     * restores when it finishes.
     */
    public final void setBounds(int x, int y, int w, int h, int h2,
                                int clip_w, int clip_h) {
        this.x = x;
        this.y = y;
        this.width = w;
        this.height = 25;
        this.clipWidth = clip_w;
        this.clipHeight = clip_h;
    }

    public final void activate() {
        focused = true;
    }

    public final void setY(int posY) {
        this.y = posY;
    }

    /**
     * Type 1 starts in digit mode. Type 2 is lowercase text with password masking. The cursor
     * starts after the supplied content.
     */
    public TextInput(String content, int maxLength, int type) {
        if (type != 1) {
            activeChars = lowerKeys;
        }
        text = content;
        this.maxLength = maxLength;
        savedType = type;
        inputType = type;
        if (type == 1) {
            modeIndex = 2;
        }
        if (type == 2) {
            savedType = 0;
            inputType = 0;
            passwordMode = true;
            updateMask();
            displayText = maskedText;
            System.out.println("setpass >> " +
                               displayText + ">>" +
                               maskedText);
        }
        cursorPos = content.length();
    }

    /**
     * Removes the character before the cursor from text and, in password mode, from maskedText at
     * the same index, so both keep the same length.
     */
    private void deleteChar() {
        if (cursorPos > 0 && text.length() > 0) {
            text = text.substring(0, cursorPos - 1) +
                   text.substring(cursorPos, text.length());
            if (passwordMode) {
                maskedText = maskedText.substring(0, cursorPos - 1) +
                             maskedText.substring(cursorPos,
                                                  maskedText.length());
            }
            cursorPos--;
            updateScroll();
        }
    }

    public final void clear() {
        text = "";
        maskedText = "";
        cursorPos = 0;
        scrollX = 0;
        lastKey = -43;
    }

    /**
     * scrollX is a non-positive offset added to the text's x position. visibleWidth is the field
     * width minus 7 pixels of padding on each side and the mode label's width. First, a negative
     * scroll that leaves empty space after the end of the text is pulled back. Then the cursor is
     * kept between 0 and visibleWidth. Example: width 100, label width 20, text width 120 with the
     * cursor at the end gives visibleWidth 66, and scrollX becomes 66 - 120 = -54, so the cursor
     * sits at the right edge.
     */
    private void updateScroll() {
        if (passwordMode) {
            displayText = maskedText;
        } else {
            displayText = text;
        }
        int visibleWidth = width - 7 -
                           TextUtil.measureFont.stringWidth(modeLabels[modeIndex]) -
                           7;
        int totalWidth = TextUtil.measureFont.stringWidth(displayText);
        int cursorOffset = TextUtil.measureFont.stringWidth(displayText.substring(
          0, cursorPos));
        if (scrollX < 0 && totalWidth + scrollX < visibleWidth) {
            scrollX = visibleWidth - totalWidth;
        }
        if (scrollX + cursorOffset <= 0) {
            scrollX = -cursorOffset;
        } else if (scrollX + cursorOffset >= visibleWidth) {
            scrollX = visibleWidth - cursorOffset;
        }
        if (scrollX > 0) {
            scrollX = 0;
        }
    }

    private void insertChar(int charCode) {
        try {
            // Characters beyond maxLength are dropped without notice, and any exception from the
            // substring calls is swallowed.
            if (text.length() < maxLength) {
                String joined = text.substring(0, cursorPos) +
                                (char) charCode;
                if (cursorPos < text.length()) {
                    joined +=
                            text.substring(cursorPos,
                            text.length());
                }
                text = joined;
                cursorPos++;
                updateMask();
                updateScroll();
            }
        } catch (Exception exception) {
            ;
        }
    }

    /**
     * Returns true for the mode key 10, for keys 11 and 18, for deletes, for cursor moves blocked
     * at an edge and for any other unlisted key. Returns false after typed input, after a
     * successful cursor move and for key 19.
     */
    public final boolean handleKey(int keyCode, int charCode) {
        if (keyCode == 10) {
            System.out.println("Mode=" + modeLabels[modeIndex]);
            modeIndex++;
            if (modeIndex >= modeLabels.length) {
                modeIndex = 0;
            }
            // Leaving digit mode restores savedType. Entering it switches to digits only from
            // plain text or password input, and remembers the previous type.
            switch (modeIndex) {
            case 0: {
                inputType = savedType;
                activeChars = lowerKeys;
                break;
            }
            case 1: {
                inputType = savedType;
                activeChars = upperKeys;
                break;
            }
            case 2: {
                if (inputType == 0 || passwordMode) {
                    savedType = inputType;
                    inputType = 1;
                    break;
                }
                break;
            }
            }
            return true;
        }
        if (keyCode == 11) {
            return true;
        }
        if (charCode >= 65 && charCode <= 122) {
            alphaMode = true;
        }
        // Direct character codes are handled here, before the focus check below.
        if (alphaMode) {
            // Code 45 arriving while lastKey still holds 45 replaces the character before the
            // cursor with '_', so a single '-' followed by a second press becomes an underscore.
            // lastKey then gets a value no code matches, so a third press inserts '-' again. In
            // password mode the first press sets typeTimer to 14, so one tick must pass before the
            // second press counts.
            if (charCode == 45) {
                if (charCode == lastKey && typeTimer < 14) {
                    text = text.substring(0, cursorPos - 1) + '_' +
                           text.substring(cursorPos, text.length());
                    displayText = text;
                    updateMask();
                    updateScroll();
                    lastKey = -1984;
                    return false;
                }
                lastKey = 45;
            }
            if (charCode >= 32) {
                if (passwordMode) {
                    typeTimer = 14;
                }
                // Digit-only fields accept only '0' to '9' (codes 48–57) and ignore every other
                // character.
                if (inputType == 1) {
                    if (charCode >= 48 && charCode <= 57) {
                        insertChar(charCode);
                    }
                    return false;
                }
                // Letter modes force the case of the code. In digit mode on a text field, the code
                // is inserted unchanged.
                if (modeIndex == 0) {
                    charCode = (String.valueOf((char) charCode)
                                .toLowerCase()).charAt(0);
                } else if (modeIndex == 1) {
                    charCode = (String.valueOf((char) charCode)
                                .toUpperCase()).charAt(0);
                }
                insertChar(charCode);
                return false;
            }
        }
        if (!focused) {
            return false;
        }
        if (keyCode >= 0 && keyCode <= 9) {
            if (inputType == 0) {
                // A full field with the cursor at the start accepts nothing.
                if (cursorPos == 0 && text.length() == maxLength) {
                    lastKey = -43;
                } else if (keyCode == lastKey) {
                    cycleIndex = (cycleIndex + 1) %
                                 activeChars[keyCode].length();
                    String replaced = text.substring(0,
                            cursorPos - 1) +
                            activeChars[keyCode].charAt(cycleIndex);
                    if (cursorPos < text.length()) {
                        replaced +=
                                text.substring(cursorPos,
                                text.length());
                    }
                    text = replaced;
                    typeTimer = 14;
                    updateMask();
                } else if (text.length() <= maxLength) {
                    cycleIndex = 0;
                    String inserted =
                            text.substring(0,
                            (cursorPos -
                             (text.length() == maxLength ?
                              1 : 0))) +
                            activeChars[keyCode].charAt(cycleIndex);
                    if (cursorPos < text.length()) {
                        inserted +=
                                text.substring(cursorPos,
                                text.length());
                    }
                    text = inserted;
                    typeTimer = 14;
                    // Advances the cursor past an inserted character, including the insert that
                    // fills the field (maxLength 3, "ab" with cursor 2 becomes "abx" with cursor
                    // 3). An overwrite leaves the cursor where it is.
                    if (cursorPos < text.length() &&
                        text.length() < maxLength ||
                        text.length() == maxLength &&
                        cursorPos == text.length() - 1) {
                        cursorPos++;
                    }
                    updateMask();
                    updateScroll();
                }
                lastKey = keyCode;
            } else if (inputType == 1) {
                // Digit fields place the key's own number, following the same insert or overwrite
                // rules as the letter branch.
                if (text.length() <= maxLength) {
                    String numberOnly =
                            text.substring(0,
                            (cursorPos -
                             (text.length() == maxLength ?
                              1 : 0))) +
                            String.valueOf(keyCode);
                    if (cursorPos < text.length()) {
                        numberOnly +=
                                text.substring(cursorPos,
                                text.length());
                    }
                    text = numberOnly;
                    typeTimer = 14;
                    if (cursorPos < text.length() &&
                        text.length() < maxLength ||
                        text.length() == maxLength &&
                        cursorPos == text.length() - 1) {
                        cursorPos++;
                    }
                    updateMask();
                    updateScroll();
                }
            }
        } else {
            if (keyCode == 18) {
                return true;
            }
            // Any non-keypad key ends the current multi-tap sequence.
            cycleIndex = 0;
            lastKey = -43;
            if (keyCode == 14) {
                if (cursorPos <= 0) {
                    return true;
                }
                cursorPos--;
                updateScroll();
                cursorHold = 10;
                return false;
            }
            if (keyCode == 15) {
                if (cursorPos >= text.length()) {
                    return true;
                }
                cursorPos++;
                updateScroll();
                cursorHold = 10;
                return false;
            }
            if (keyCode == 16) {
                deleteChar();
                return true;
            }
            if (keyCode == 20) {
                deleteChar();
                return true;
            }
            if (keyCode == 19) {
                return false;
            }
            // Other keys are recorded in lastKey and return true.
            lastKey = keyCode;
            return true;
        }
        return false;
    }

    /**
     * Draws the fill, the mode label, the border, then the text clipped between the left padding
     * and the label, then the cursor. Finally it resets the clip to clipWidth × clipHeight.
     */
    public final void paint(Graphics g) {
        if (passwordMode) {
            displayText = maskedText;
        } else {
            displayText = text;
        }
        if (focused) {
            g.setColor(colors[0]);
        } else {
            g.setColor(colors[1]);
        }
        g.fillRoundRect(x, y, width, height, 10, 10);
        if (focused && showModeLabel) {
            g.setColor(colors[4]);
            g.fillRect(x + width - 5 -
                       TextUtil.measureFont.stringWidth(modeLabels[modeIndex]), y,
                       TextUtil.measureFont.stringWidth(modeLabels[modeIndex]) + 3,
                       height);
            TextUtil.measureFont.drawString(
              g,
              modeLabels[modeIndex],
              x + width - 5 -
              TextUtil.measureFont.stringWidth(modeLabels[modeIndex]),
              y + (height - TextUtil.measureFont.getHeight()) / 2,
              0);
        }
        if (focused) {
            g.setColor(colors[2]);
        } else {
            g.setColor(colors[3]);
        }
        g.drawRoundRect(x, y, width, height, 10, 10);
        g.setClip(x + 7, y + 2,
                  width - 15 -
                  TextUtil.measureFont.stringWidth(modeLabels[modeIndex]),
                  height - 2);
        drawOffset = scrollX;
        // Unfocused fields hide the label, widen the clip and drop any negative scroll, so the
        // beginning of the text shows.
        if (!focused) {
            if (drawOffset < 0) {
                drawOffset = 0;
            }
            g.setClip(x + 7, y + 2, width - 15, height - 2);
        }
        TextUtil.measureFont.drawString(
          g, displayText, x + 7 + drawOffset,
          y + (height - TextUtil.measureFont.getHeight()) / 2, 0);
        // The 6×2 cursor under the text stays on while cursorHold or typeTimer is running;
        // otherwise it blinks five frames on and five off using frameTicks. It is drawn only when
        // focused, where drawOffset equals scrollX.
        if (focused && (cursorHold > 0 || typeTimer > 0 ||
                        frameTicks / 5 % 2 == 0)) {
            g.setColor(255);
            g.fillRect(7 + scrollX + x +
                       TextUtil.measureFont.stringWidth(displayText.substring(
              0,
              cursorPos)),
                       y + (height + TextUtil.measureFont.getHeight()) / 2, 6,
                       2);
        }
        g.setClip(0, 0, clipWidth, clipHeight);
    }

    /**
     * Builds one '*' per character. While typeTimer is positive, the character before the cursor
     * is shown in clear: "abc" with cursor 3 masks as "**c".
     */
    private void updateMask() {
        if (passwordMode) {
            if (text.equals("")) {
                maskedText = "";
                return;
            }
            maskedText = "";
            for (int i = 0; i < text.length(); i++) {
                maskedText += "*";
            }
            if (typeTimer > 0 && cursorPos > 0) {
                maskedText = maskedText.substring(0, cursorPos - 1) +
                             text.charAt(cursorPos - 1) +
                             maskedText.substring(cursorPos,
                                                  maskedText.length());
            }
        }
    }

    /**
     * Call once per frame. When typeTimer reaches 0, the multi-tap sequence ends and the mask
     * hides the last character again.
     */
    public final void tick() {
        frameTicks++;
        if (typeTimer > 0) {
            typeTimer--;
            if (typeTimer == 0) {
                cycleIndex = 0;
                lastKey = -43;
                updateMask();
            }
        }
        if (cursorHold > 0) {
            cursorHold--;
        }
    }

    public final String getText() {
        return text;
    }

    /**
     * Moves the cursor to the end and leaves scrollX as it was.
     */
    public final void setText(String content) {
        text = content;
        cursorPos = content.length();
        if (passwordMode) {
            updateMask();
            displayText = maskedText;
        }
    }

    public static void initStatics() {
        ;
    }

    /**
     * Resets the shared alphaMode flag; Static.clears calls this with id 2.
     */
    public static void clears() {
        alphaMode = false;
    }

    static {
        // Registers this class under id 2 when it is first loaded, matching case 2 in Static's
        // initStatics and clears.
        Static.regClass(2);
        initStatics();
    }
}
