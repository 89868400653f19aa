package game;

import game.Core.GameEngine;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CaroBoard {

  public static long turnTime;

  public byte[] cells;              // 400 ô bàn cờ
  private int animSize;              // animation open board
  private int cursor;                 // vị trí con trỏ (0..399)

  private int lastIndex;             // nước đi cuối cùng (highlight) (-1 = chưa có)
  private int lineStart, lineEnd;          // start/end indices of 5+ streak (-1 = chưa có)

  private static int introFrames;    // số frame còn lại hiển thị message mở bài
  private static boolean messageShown; // message đã được handle (money adjusted)
  private static boolean animating;  // animation open board đang chạy

  private byte state;    // trạng thái menu (0 = bàn cờ, 1 = banner, 2 = soạn tin, 6 = inviteMenu, 7 = chatPanel, 8 = chatTypeMenu, 9 = loading)

  public static long turnStartMillis;      // millis when current turn started
  private static int remainingSeconds;        // remaining seconds for current turn
  private static boolean moveSent;                 // true = đã gửi nước, chờ server xử lý
  public static String message;    // số tiền hiển thị lúc mở bài (chuỗi số)
  public static boolean restored;  // true = bỏ qua intro, vào bàn cờ ngay

  private static Image[] stoneImages;      // [0]=cr0 (mine), [1]=cr1 (opponent)
  public static CaroBoard instance;

  // Getter singleton (lazy)
  public static CaroBoard getInstance() {
    if (instance == null) instance = new CaroBoard();
    return instance;
  }

  // Release singleton instance
  static void releaseInstance() {
    if (stoneImages != null) stoneImages = null;
    if (instance != null) instance = null;
  }

  // Khởi tạo game Gomoku: reset board, load stone images
  public final void init() {
    // Con trỏ bắt đầu giữa bàn cờ (0..399)
    cursor = 200;
    lastIndex = -1;
    lineStart = lineEnd = -1;  // chưa có line
    
    // Init 400 cells to -1 (empty)
    cells = new byte[400];
    for (int i = 0; i < 400; i++) cells[i] = (byte)-1;

    // Load stone images
    stoneImages = new Image[2];
    try {
      stoneImages[0] = Image.createImage("/caro/cr0.png");  // mine
      stoneImages[1] = Image.createImage("/caro/cr1.png");  // opponent
    } catch (Exception e) {}

    // Nếu là restore: không intro, state 0
    // Nếu không restore: state 9 (LOADING) rồi chạy intro
    if (restored) {
      state = 0;   // bàn cờ bình thường
      setSoftKeyLabels();  // sync bottomTexts
      animating = false;  // không animation mở bài
    } else {
      state = 9;   // chặn input
      setSoftKeyLabels();  // bottomTexts={"","",""}
      introFrames = 40;  // số frame hiển thị intro
      messageShown = false;
      message = null;
    }
  }

  final void update() {
    // Decrement intro frames; kết thúc → bắt đầu animation mở bài
    if (introFrames > 0) {
      if (--introFrames <= 0) {
        animating = true;
        animSize = 0;  // bắt đầu animation mở bàn cờ từ 0
      }
    }
    
    // Animation mở bàn cờ: animSize 0 → 180
    if (animating) {
      animSize += 10;
      if (animSize > 180) {
        animSize = 180;
        animating = false;
        turnStartMillis = System.currentTimeMillis();  // bắt đầu timer sau khi mở bàn
        // Mỗi lượt 20 giây
        turnTime = 20L;
        state = 0;  // bàn cờ bình thường
        setSoftKeyLabels();  // sync bottomTexts ngay (không phải đợi key handler)
      }
      return;  // chặn input khi đang animation mở
    }
    
    long elapsed = System.currentTimeMillis() - turnStartMillis;
    int elapsed_sec = (int)(elapsed / 1000);
    remainingSeconds = (int)(turnTime - elapsed_sec);
    
    // Tự động đi khi hết giờ ở lượt của mình
    if (GameScreen2.myName.equals(GameScreen.lastSessionId) && remainingSeconds == 0 && !moveSent) {
      // Chọn ngẫu nhiên một ô trống
      Random r = new Random();
      int randomIdx = r.nextInt(400);
      int tries = 0;
      while (tries < 400 && cells[randomIdx] != (byte)-1) {
        randomIdx = (randomIdx + 1) % 400;
        tries++;
      }
      if (tries < 400) {
        cursor = randomIdx;
        
        // Tự động gửi nước đi
        GameScreen.lastSessionId = "";
        PacketSender2.getInstance().sendStringPacket309(GameScreen.currentUser, GameScreen.currentBet, cursor);
      }
    }
  }

  // Paint: bàn cờ + stones + cursor + highlight
  public final void paint(Graphics g) {
    // Draw player huds (always visible during game)
    for (int i = 0; i < GameScreen.playerCount; i++) {
      Dialog.seats[i].draw(g);
    }
    
    // Intro message mở bài: hiện text vàng; lần đầu thì cộng tiền
    if (GameScreen.inBetMode) {
      if (introFrames > 0) {
        g.setColor(0xFFF000);
        int yText = Dialog.seats[0].anchorY - 40 + (introFrames / 2);
        if (message != null) {
          // Handle earnings only once per intro
          if (!messageShown) {
            messageShown = true;
            int earnings = Integer.parseInt(message);
            int pi = 0;
            while (pi < GameScreen.playerCount) {
              long amt = Dialog.seats[pi].getUserId();
              Dialog.seats[pi].setUserId(amt + earnings);
              pi++;
            }
          }
          g.drawString(message, (GameEngine.screenWidth >> 1), yText, 33);
        }
        return;
      }
      
      // Animation mở bàn cờ: vẽ bàn cờ lớn dần
      if (animating) {
        int x = GameEngine.screenWidth - 180 >> 1;
        int y = (GameEngine.screenHeight >= 320) ? 18 + (GameEngine.screenHeight - 18 - 180 - 32 - 20 >> 1) : 18 + (GameEngine.screenHeight - 18 - 180 - 20 >> 1);
        g.translate(x, y);
        
        // Background trắng
        g.setColor(0xFFFFFF);
        g.fillRect(-2, -2, animSize + 4, animSize + 4);
        g.setColor(0xBFDAE4);
        g.drawRect(-2, -2, animSize + 4, animSize + 4);
        
        // Vẽ lưới đơn giản (line mở dần)
        for (int i = 0; i < (animSize / 9) * 3 + 1; i++) {
          g.setColor(i % 3 == 0 ? 0xA7C7D4 : 0xEEF8FC);
          g.fillRect(0, i * 3, animSize, 1);
        }
        for (int i = 0; i < (animSize / 9) + 1; i++) {
          g.setColor(0xA7C7D4);
          g.fillRect(i * 9, 0, 1, animSize);
        }
        
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        return;
      }
    }
    
    // Vẽ bàn cờ ở giữa
    int boardX = GameEngine.screenWidth - 180 >> 1;
    int boardY = (GameEngine.screenHeight >= 320) ? 18 + (GameEngine.screenHeight - 18 - 180 - 32 - 20 >> 1) : 18 + (GameEngine.screenHeight - 18 - 180 - 20 >> 1);
    
    // Dời gốc tọa độ tới boardX,boardY → vẽ local 0..180
    g.translate(boardX, boardY);
    
    // Cạnh bàn cờ (2px border)
    g.setColor(0xFFFFFF);
    g.fillRect(-2, -2, 180 + 4, 180 + 4);
    g.setColor(0xBFDAE4);
    g.drawRect(-2, -2, 180 + 4, 180 + 4);

    // Vẽ lưới bàn cờ (ô 9px = 180/20)
    for (int i = 0; i < 61; i++) {
      g.setColor(i % 3 == 0 ? 0xA7C7D4 : 0xEEF8FC);
      g.fillRect(0, i * 3, 180, 1);  // horizontal
    }
    for (int j = 0; j < 21; j++) {
      g.setColor(0xA7C7D4);
      g.fillRect(j * 9, 0, 1, 180);  // vertical
    }

    // Highlight nước đi cuối
    int li;
    if (lastIndex != -1) {
      g.setColor(0xFFD482);
      li = lastIndex % 20;
      int lj = lastIndex / 20;
      g.fillRect(li * 9 + 1, lj * 9 + 1, 8, 8);
    }

    // Kẻ đường thắng (5+ quân liên tiếp)
    int x1, x2, y2;
    if (lineStart != -1) {
      g.setColor(0xC22622);  // đỏ đậm dễ nhìn
      x1 = lineStart % 20 * 9 + 4 + 1;
      int y1 = lineStart / 20 * 9 + 4 + 1;
      x2 = lineEnd % 20 * 9 + 4 + 1;
      y2 = lineEnd / 20 * 9 + 4 + 1;
      g.drawLine(x1, y1, x2, y2);
    }

    // Vẽ stone: mine = cr0, opponent = cr1 (căn giữa ô)
    for (int i = 0; i < 400; i++) {
      byte c = cells[i];
      if (c != (byte)-1) {
        int x = (i % 20) * 9;
        int y = (i / 20) * 9;
        g.drawImage(stoneImages[c], x + 4 + 1, y + 4 + 1, 3);  // center
      }
    }

    // Cursor (đỏ = lượt mình, xanh = lượt đối thủ)
    if (GameScreen.lastSessionId != null) {
      int cx = cursor % 20;
      int cy = cursor / 20;
      g.setColor(GameScreen.lastSessionId.equals(GameScreen2.myName) ? 0xFF0000 : 0x00AA00);
      g.drawRect(cx * 9, cy * 9, 9, 9);
    }

    g.translate(-g.getTranslateX(), -g.getTranslateY());
    
    // Timer bar: chỉ vẽ khi đến lượt mình
    if (!GameScreen.inBetMode) return;
    if (GameScreen.lastSessionId == null || !GameScreen2.myName.equals(GameScreen.lastSessionId)) return;
    
    g.setColor(0xFFFFFF);
    int barX = 0, barY = 0, barW = 0, barH = 0;
    // Only draw timer if remainingSeconds >= 0
    if (remainingSeconds >= 0) {
        // Vị trí timer bar cạnh HUD người chơi đầu tiên
        try {
          if (GameEngine.screenHeight < 320) {
            barX = Dialog.seats[0].anchorX + 42/2 - 42/2 + 3;
          } else {
            barX = Dialog.seats[0].anchorX + Dialog.seats[0].cardImage.getWidth() + 3;
          }
          barY = Dialog.seats[0].anchorY - 32 - 3*2;  // -6px total
          barW = 42;
          barH = 6;
          g.setColor(0x56402A);
          g.fillRect(barX, barY, barW, barH);
          g.setColor(0x008800);

          // Phần còn lại: 2px mỗi giây
          barX += 1;
          barY += 1;
          barW = remainingSeconds * 2;
          barH = 4;
        } catch (Exception e) {}
        // Bar fill: dùng loadingBarImage, lỗi thì vẽ rect
        try {
          while (barW / GameScreen.loadingBarImage.getWidth() > 0) {
            g.drawRegion(GameScreen.loadingBarImage, 0, 0, GameScreen.loadingBarImage.getWidth(), barH, 0, barX, barY, 0x14);
            barW-=GameScreen.loadingBarImage.getWidth();barX+=GameScreen.loadingBarImage.getWidth();
          }
          g.drawRegion(GameScreen.loadingBarImage,0,0,barW,barH,0,barX,barY,0x14);
        } catch (Exception e) {
          g.fillRect(barX, barY, barW, barH);
        }
        g.setColor(0xFFFFFF);
    }
  }

  final void setSoftKeyLabels() {
    switch (state) {
      case 9: {
        // Loading: không có key
        GameScreen.instance.bottomTexts[0] = "";
        GameScreen.instance.bottomTexts[1] = "";
        GameScreen.instance.bottomTexts[2] = "";
        break;
      }
      case 0: {
        // Board: đủ 3 bottomTexts
        GameScreen.instance.bottomTexts[0] = StringTable.getString(10);
        GameScreen.instance.bottomTexts[1] = StringTable.getString(183);
        GameScreen.instance.bottomTexts[2] = StringTable.getString(195);
        break;
      }
      case 1: {
        // Chat select menu — nút giữa rỗng
        GameScreen.instance.bottomTexts[0] = StringTable.getString(  15);
        GameScreen.instance.bottomTexts[1] = "";
        GameScreen.instance.bottomTexts[2] = StringTable.getString(  14);
        break;
      }
      case 2: {
        GameScreen.instance.bottomTexts[0] = StringTable.getString(10);
        GameScreen.instance.bottomTexts[1] = StringTable.getString( 201);
        GameScreen.instance.bottomTexts[2] = StringTable.getString(12);
        break;
      }
      case 3: {
        GameScreen.instance.bottomTexts[0] = StringTable.getString( 14);
        GameScreen.instance.bottomTexts[1] = StringTable.getString( 197);
        GameScreen.instance.bottomTexts[2] = StringTable.getString( 12);
        break;
      }
      case 5: {
        GameScreen.instance.bottomTexts[0] = StringTable.getString(  14);
        GameScreen.instance.bottomTexts[1] = StringTable.getString( 2);
        GameScreen.instance.bottomTexts[2] = StringTable.getString(  12);
        break;
      }
      case 7: {
        // Chat panel nhập — nút giữa rỗng
        GameScreen.instance.bottomTexts[0] = StringTable.getString( 15);
        GameScreen.instance.bottomTexts[1] = "";
        GameScreen.instance.bottomTexts[2] = StringTable.getString(  14);
        break;
      }
      case 6: {
        GameScreen.instance.bottomTexts[0] = StringTable.getString(  15);
        GameScreen.instance.bottomTexts[1] = "";
        GameScreen.instance.bottomTexts[2] = StringTable.getString(  14);
        break;
      }
      case 8: {
        GameScreen.instance.bottomTexts[0] = StringTable.getString( 15);
        GameScreen.instance.bottomTexts[1] = "";
        GameScreen.instance.bottomTexts[2] = StringTable.getString( 14);
        break;
      }
      case 4: {
        GameScreen.instance.bottomTexts[0] = StringTable.getString(  15);
        GameScreen.instance.bottomTexts[1] = "";
        GameScreen.instance.bottomTexts[2] = StringTable.getString(  14);
        break;
      }
    }
  }

  // Keys: UP/DOWN/LEFT/RIGHT move cursor, FIRE đặt stone
  final void handleKey(int k) {
        if (state == 1) {
            GameScreen.instance.banner.handleKey(k);
            if (k == 19 || k == 18) {
                GameScreen.instance.banner.setVisible(false);
                int rel = GameScreen.instance.banner.getSelectedText().equals(StringTable.getString(192)) ? 1 : 0;
                if (rel != 0) {
                    GameScreen.instance.chatPanel.visible = true;
                    state = 7;
                }
                rel = GameScreen.instance.banner.getSelectedText().equals(StringTable.getString(193)) ? 1 : 0;
                if (rel != 0) {
                    GameScreen.instance.inputVisible = true;
                    GameEngine.instance.markLayoutClean();
                    if (GameScreen.instance.inputDialog == null) {
                        GameScreen.instance.inputDialog = new TextInput2("", 0, true);
                    }
                    state = 2;
                }
                rel = GameScreen.instance.banner.getSelectedText().equals(StringTable.getString(271)) ? 1 : 0;
                if (rel != 0) {
                    String[] items = new String[GameScreen.playerCount - 1];
                    int n = 0;
                    for (int i = 0; i < GameScreen.playerCount; i++) {
                        if (Dialog.names[i] != null && !Dialog.names[i].equals(GameScreen2.myName)) {
                            items[n] = Dialog.names[i];
                            n++;
                        }
                    }
                    GameScreen.instance.banner.setItems(items);
                    GameScreen.instance.banner.setVisible(true);
                    state = 6;
                }
            }
            if (k == 20) {
                GameScreen.instance.banner.setVisible(false);
                state = 0;
            }
            return;
        }

        if (state == 7) {
            GameScreen.instance.chatPanel.handleKey(k);
            if (k == 19 || k == 18) {
                GameScreen.instance.chatPanel.visible = false;
                GameScreen.instance.inputVisible = true;
                GameEngine.instance.markLayoutClean();
                if (GameScreen.instance.inputDialog == null) {
                    GameScreen.instance.inputDialog = new TextInput2(GameScreen.instance.chatPanel.getLabel(), 0, true);
                } else {
                    GameScreen.instance.inputDialog.setText(GameScreen.instance.chatPanel.getLabel());
                }
                state = 2;
            }
            if (k == 20) {
                GameScreen.instance.chatPanel.visible = false;
                if (GameScreen.instance.inputDialog != null) {
                    state = 2;
                } else {
                    state = 0;
                }
            }
            return;
        }

        if (state == 6) {
            GameScreen.instance.banner.handleKey(k);
            if (k == 19 || k == 18) {
                GameScreen.instance.banner.setVisible(false);
                PacketSender2.getInstance().sendStringPacket401(GameScreen.instance.banner.getSelectedText());
                state = 0;
            }
            if (k == 20) {
                GameScreen.instance.banner.setVisible(false);
                state = 0;
            }
            return;
        }

        if (state == 2) {
            GameScreen.instance.inputDialog.handleKey(k, KeyCodes.lastChar);
            if (k == 18) {
                String text = GameScreen.instance.inputDialog.getText();
                if (text.length() > 0) {
                    PacketSender2.getInstance().sendStringTriplePacket308(GameScreen.currentUser, GameScreen2.myName, text, GameScreen.roomId);
                }
                GameScreen.instance.inputVisible = false;
                state = 0;
                GameScreen.instance.inputDialog = null;
            }
            if (k == 19) {
                GameScreen.instance.banner.setItems(new String[]{
                    StringTable.getString(192), StringTable.getString(224)});
                GameScreen.instance.banner.setVisible(true);
                state = 8;
            }
            return;
        }

        if (state == 8) {
            GameScreen.instance.banner.handleKey(k);
            if (k == 19 || k == 18) {
                GameScreen.instance.banner.setVisible(false);
                if (GameScreen.instance.banner.getSelectedIndex() == 0) {
                    GameScreen.instance.chatPanel.visible = true;
                    state = 7;
                }
                if (GameScreen.instance.banner.getSelectedIndex() == 1) {
                    GameScreen.instance.inputVisible = false;
                    state = 0;
                    GameScreen.instance.inputDialog = null;
                }
            }
            if (k == 20) {
                GameScreen.instance.banner.setVisible(false);
                state = 2;
            }
            return;
        }

        if (state == 0) {
            switch (k) {
                case 12:
                    cursor -= 20;
                    if (cursor < 0) cursor += 400;
                    break;
                case 13:
                    cursor += 20;
                    if (cursor > 399) cursor -= 400;
                    break;
                case 14:
                    cursor--;
                    if (cursor < 0) { cursor = 19; break; }
                    if (cursor % 20 == 19) { cursor += 20; break; }
                    break;
                case 15:
                    cursor++;
                    if (cursor % 20 == 0) { cursor -= 20; break; }
                    break;
                case 18:
                    if (GameScreen2.myName.equals(GameScreen.lastSessionId)) {
                        if (cells[cursor] != -1) return;
                        moveSent = true;
                        GameScreen.lastSessionId = "";
                        PacketSender2.getInstance().sendStringPacket309(
                            GameScreen.currentUser, GameScreen.currentBet, cursor);
                    }
                    break;
                case 19:
                    GameScreen.instance.banner.setItems(new String[]{
                        StringTable.getString(192), StringTable.getString(193)});
                    if (GameScreen.playerCount > 1) {
                        GameScreen.instance.banner.addText(StringTable.getString(271));
                    }
                    GameScreen.instance.banner.setVisible(true);
                    state = 1;
                    break;
                case 20:
                    GameScreen.instance.showMessage(StringTable.getString(1), true);
                    if (GameScreen.gameRunning) {
                        GameScreen.instance.startRound();
                    }
                    break;
                default:
                    GameScreen.instance.inputVisible = true;
                    GameEngine.instance.markLayoutClean();
                    if (GameScreen.instance.inputDialog == null) {
                        GameScreen.instance.inputDialog = new TextInput2("", 0, true);
                    }
                    state = 2;
                    break;
            }
        }
    }

  // Server xác nhận nước đi; turnOwner next (session string)
  public final void applyMove(String ownerSession, int idx, String msgTurnOwner) {
    moveSent = false;
    GameScreen.lastSessionId = msgTurnOwner;  // session = nhận từ server
    turnTime = 20L;  // reset timer 20s
    turnStartMillis = System.currentTimeMillis();  // reset start time ngay sau reset turnTime
    lastIndex = idx;
    if (GameScreen2.myName.equals(ownerSession)) {
      cells[idx] = 0;
    }
    else {
      cells[idx] = 1;
    }
  }

  private static void sendMessage(String winner, String reward) {
    String amt = winner + "|" + reward;
    GameScreen.instance.popup.showText(amt, false);
  }

  public final void applyResult(int moveCount, String[] players, long[] balanceNews, long[] winAmt, int newCount, String[] allMatchSession) {
    state = 9;  // loading tạm thời
    setSoftKeyLabels();
    // Tìm đường thắng đi qua nước đi cuối (ngang, dọc, hai đường chéo)
    if (lastIndex >= 0) {
      int idx = lastIndex;
      int col = idx % 20;
      int row = idx / 20;
      byte color = cells[idx];
      int left = col, right = col, top = row, bot = row;
      while (left >= 0 && cells[left + row * 20] == color) left--;
      while (right <= 19 && cells[right + row * 20] == color) right++;
      if (right - left >= 6) { lineStart = (left+1) + row*20; lineEnd = (right-1) + row*20; }
      else {
        while (top >= 0 && cells[col + top * 20] == color) top--;
        while (bot <= 19 && cells[col + bot * 20] == color) bot++;
        if (bot - top >= 6) { lineStart = col + (top+1)*20; lineEnd = col + (bot-1)*20; }
        else {
          int dx1 = col, dy1 = row, dk1 = 0;
          while (dx1 >= 0 && dy1 - dk1 >= 0 && cells[dx1 + (dy1 - dk1)*20] == color) { dx1--; dk1++; }
          int dx2 = col, dy2 = row, dk2 = 0;
          while (dx2 <= 19 && dy2 + dk2 <= 19 && cells[dx2 + (dy2 + dk2)*20] == color) { dx2++; dk2++; }
          if (dx2 - dx1 >= 6) {
            lineStart = dx1+1 + (dy1-(dk1-1))*20;
            lineEnd = dx2-1 + (dy2+(dk2-1))*20;
          }
          else {
            int dx3 = col, dy3 = row, dk3 = 0;
            while (dx3 >= 0 && dy3 + dk3 <= 19 && cells[dx3 + (dy3 + dk3)*20] == color) { dx3--; dk3++; }
            int dx4 = col, dy4 = row, dk4 = 0;
            while (dx4 <= 19 && dy4 - dk4 >= 0 && cells[dx4 + (dy4 - dk4)*20] == color) { dx4++; dk4++; }
            if (dx4 - dx3 >= 6) {
              lineStart = dx3+1 + (dy3+(dk3-1))*20;
              lineEnd = dx4-1 + (dy4-(dk4-1))*20;
            }
          }
        }
      }
    }

    // Cập nhật tiền thắng/thua cho HUD và danh sách người chơi
    for (int i = 0; i < GameScreen.playerCount; i++) {
      for (int j = 0; j < moveCount; j++) {
        if (Dialog.seats[i] != null && Dialog.seats[i].name.equals(players[j])) {
          Dialog.seats[i].setUserId(winAmt[j]);
          Dialog.seats[i].setHighlighted(false);
        }
        if (Dialog.names[i] != null && Dialog.names[i].equals(players[j])) {
          Dialog.userIds[i] = winAmt[j];
        }
      }
    }

    // Tìm vị trí của mình trong danh sách kết quả
    int ownBalance = -1;
    for (int i = 0; i < moveCount; i++) {
      if (GameScreen2.myName.equals(players[i])) { ownBalance = i; break; }
    }
    long larger = (ownBalance >= 0) ? balanceNews[ownBalance] : 0L;
    String winOrLose = (larger >= 0) ? StringTable.getString(209)
                                       : StringTable.getString(210);
    // Chờ hơn 2s rồi hiện kết quả
    long startAnimation = System.currentTimeMillis();
    boolean animating = true;
    while (animating) {
      long now = System.currentTimeMillis();
      int elapsed2 = (int)((now - startAnimation) / 1000);
      if (elapsed2 > 2) {
        // Hiện kết quả theo vị trí của mình
        switch (ownBalance) {
          case 0: {
            CaroBoard.getInstance();
            sendMessage(players[ownBalance] + " " + StringTable.getString(243), winOrLose + larger);
            animating = false;
          } break;
          case 1: {
            CaroBoard.getInstance();
            sendMessage(players[ownBalance] + " " + StringTable.getString(244), winOrLose + larger);
            animating = false;
          } break;
          default:
            animating = false;
        }
      }
    }
    // Giữ dữ liệu của những người chơi còn trong danh sách mới
    long[] savedBalances = new long[newCount];
    int[] newSeats = new int[newCount];
    int[] newStatus = new int[newCount];
    int[] newSeatPos = new int[newCount];
    boolean[] newReady = new boolean[newCount];
    boolean[] oldExists = new boolean[GameScreen.playerCount];
    Format.fill(oldExists, true);
    
    for (int i = 0; i < newCount; i++) {
      for (int j = 0; j < GameScreen.playerCount; j++) {
        if (Dialog.names[j].equals(allMatchSession[i])) {
          oldExists[j] = false;
          savedBalances[i] = Dialog.userIds[j];
          newSeats[i] = Dialog.levels[j];
          newStatus[i] = Dialog.positions[j];
          newSeatPos[i] = Dialog.statuses[j];
          newReady[i] = Dialog.pendingFlags[j];
          break;
        }
      }
    }
    // Shift up for players that left
    for (int i = 0; i < GameScreen.playerCount; i++) {
      if (!oldExists[i]) continue;
      // Shift the user [i] out - move i+1..n-1 down by 1
      for (int k = i; k < GameScreen.playerCount-1; k++) {
        Dialog.names[k] = Dialog.names[k+1];
        Dialog.userIds[k] = Dialog.userIds[k+1];
        Dialog.levels[k] = Dialog.levels[k+1];
        Dialog.positions[k] = Dialog.positions[k+1];
        Dialog.statuses[k] = Dialog.statuses[k+1];
        Dialog.pendingFlags[k] = Dialog.pendingFlags[k+1];
      }
    }
    
    // Chờ hơn 4s
    long clock = System.currentTimeMillis();
    boolean loop3 = true;
    while (loop3) {
      long now = System.currentTimeMillis();
      int elapsed3 = (int)((now - clock) / 1000);
      if (elapsed3 > 4) break;
    }
    
    // Áp dụng danh sách người chơi mới
    GameScreen.playerCount = newCount;
    Dialog.names = allMatchSession;
    Dialog.userIds = savedBalances;
    Dialog.levels = newSeats;
    Dialog.positions = newStatus;
    Dialog.statuses = newSeatPos;
    Dialog.pendingFlags = newReady;
    
    // Reset PlayerTag state
    PlayerTag.pending = false;
    
    GameScreen.instance.startBetting();
    // Reset state
    state = 0;
  }

  public static void initStatics() {
    restored = false;
    messageShown = false;
    message = null;
  }

  public static void clears() {
    instance = null;
    turnTime = 0L;
    stoneImages = null;
    moveSent = false;
    animating = false;
    restored = false;
    introFrames = 0;
    messageShown = false;
    message = null;
    turnStartMillis = 0L;
    remainingSeconds = 0;
  }

  static {
    Static.regClass(39);
    initStatics();
  }
}
