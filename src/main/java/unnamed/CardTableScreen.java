/*
 * Runs a card-table screen that keeps the local hand as TileView objects in the static cards
 * array, animates dealing them, paints the table, a per-turn countdown bar and combo tips, and
 * turns key codes into card selection, hint auto-selection and play requests sent through
 * Navigator. setPendingDeal stores the dealt values, initScreen builds the hand from them, and
 * update, called every frame, counts down the pre-deal banner and then steps the deal animation.
 * startGame, restoreBanner and restoreState take in turn updates and restart the countdown through
 * counttime. Much of the state is static and is read by the hint search helpers; initStatics and
 * clears reset it. A card value v splits into type v/4 and stage v%4, combos are classified on
 * types, and comparisons against the table use whole values.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The single instance is held in mr and created lazily by getInstance. Most fields are static, so
 * they outlive any one instance and are reset only by initStatics or clears.
 */
public final class CardTableScreen {

   /**
    * Values of ui_state. handleKey dispatches on them and refreshButtons picks the footer texts
    * from them. initScreen sets ST_DEALCARD, and update returns to ST_NORMAL once the deal
    * animation ends.
    */
   static final int ST_NORMAL = 0, ST_MENU = 1, ST_INPUT = 2, ST_INVITE = 3, ST_CHAT = 4, ST_INPUT_MENU = 5, ST_DEALCARD = 6;

   private static CardTableScreen mr;
   private static Image img_back;
   private static Image img_back_full;
   private static Image img_test;
   /**
    * Number of raised (dimmed) cards, refreshed from getOccupiedCount. It also sizes selectedCards
    * and the array built by selectedCardsCopy, so it has to match the dimmed count before
    * comboKind runs.
    */
   private static int myCards;
   /**
    * Number of live cards at the front of cards. The array itself can be longer (restoreState
    * allocates 13 slots, and removeDealt only compacts), so hand loops stop at size rather than at
    * cards.length.
    */
   private static int size;
   /**
    * Copies of the cards chosen by the last play attempt on key 18. After the play, removeDealt
    * lays them out at the table centre.
    */
   private static TileView[] selectedCards;
   private static TileView[] cards;
   /**
    * Dealt values handed in by setPendingDeal and turned into cards by initScreen. clearHand
    * replaces it with an empty array, and null also yields an empty hand.
    */
   private byte[] mycardindex;
   /**
    * Byte values of the chosen cards, sent to Navigator together with comboType when a play is
    * allowed.
    */
   private byte[] usecard;
   /**
    * Cursor into cards, kept in 0..size-1. Keys 14 and 15 wrap it around, and removeDealt and the
    * failed-play path clamp it when the hand shrinks.
    */
   private int selindex;
   /**
    * Y of the pointer image drawn under the cursor. Only initScreen sets it, and only on screens
    * at least 230 wide.
    */
   private int cardsy;
   public static String currentPlayer;
   /**
    * Code of the last successfully classified selection. Only classifyCombo writes it, and a
    * failed classification leaves the previous value in place.
    */
   private static int comboType;
   /**
    * Combo code of the play now on the table, as given to startGame. isPlayAllowed, the hints, the
    * boss image and the short countdown all compare against it.
    */
   private int lastComboType;
   /**
    * Cards of the last play on the table. Code treats the last element's value as the value to
    * beat.
    */
   private TileView[] seats;
   /**
    * Three frames painted in a row while localTurn is true; only the last one is drawn with the
    * true flag.
    */
   private TileView[] seatViews;
   /**
    * Start time in milliseconds and length in seconds of the current countdown. paint derives the
    * remaining seconds from the two.
    */
   public static long counttimer_start;
   public static long counttimer_default;
   /**
    * While true, a play must contain the lowest card of the hand, and key 20 builds an opening
    * selection around that card.
    */
   private boolean autoplay = false;
   public static boolean pendingNotice;
   /**
    * When true, a play is only checked for being a valid combo and is not compared with seats.
    */
   public static boolean localTurn;
   private boolean wasNotLocalTurn = false;
   /**
    * Next hint strategy that key 20 tries. It moves through 4, 3, 2, 10 and 1 as strategies are
    * used up, and resetState sets it back to 4.
    */
   private int autoIndex = 4;
   /**
    * Seconds left on the countdown, recomputed each paint. The bar is drawn 2 pixels wide per
    * second.
    */
   private int draw_count;
   private String playerName = "";
   private boolean tipview;
   /**
    * One-shot guard so the timeout at zero calls resetState and showSessionInfo once per
    * countdown. counttime re-arms it for the local player.
    */
   private boolean timeoutArmed;
   /**
    * True while the deal animation runs. update sets it when tip_timer reaches zero and clears it
    * after the last card. key handling is blocked while it is set.
    */
   public static boolean startcard;
   /**
    * Index of the card currently flying in the deal animation. mx is its sub-step, 0 or 1.
    */
   private int dealIndex;
   private int mx;
   /**
    * Minimum milliseconds between deal steps, and the time of the last step.
    */
   private long resetconTime;
   private long dealTime;
   private static Image deal_img;
   /**
    * Horizontal spacing between hand and table cards. Only initScreen sets it to 14, on wide
    * screens; otherwise it keeps its default of 0.
    */
   private static int cardw;
   /**
    * Left x of the hand, recomputed by reflash_xx so the hand stays centred as it shrinks or
    * grows.
    */
   private static int X;
   /**
    * Distance of the hand's baseline above the screen bottom; only set on wide screens.
    */
   private static int selCardY;
   /**
    * Requests the no-hint notice. paint shows it only while hintCount is -1 and then clears it
    * after comboTipTime runs out.
    */
   private static boolean ftipview;
   private static boolean hintEnabled;
   /**
    * Counts successful hints while responding. A failed hint drops it from a positive value to 0,
    * and from 0 to -1, which is the state that shows the notice.
    */
   private static int hintCount;
   private static boolean nofree;
   /**
    * Value threshold for hint searches: candidates must exceed it, and -1 admits every value.
    * findHint sets it to the highest value it picked, so the next press looks higher.
    */
   private static int stopcard;
   /**
    * Set to 10 after a responding hint fell back to a combo beater. On the next press the search
    * is skipped and it returns to -1, so the search starts over.
    */
   private static int lastRule;
   /**
    * Run length that the localTurn run hint asks findRun for next. It starts at 3 and grows while
    * the found run could be extended upward.
    */
   private static int serch_num;
   private Random rng = new Random();
   /**
    * Random 0..2 that picks one of the three frames stacked in funnyImage.
    */
   private int funnyFrame = rng.nextInt(3);
   /**
    * Offset of the pointer image. It changes to 10/25 while a card is picked up (highlighted) and
    * back to 0/15 when the card is put down.
    */
   private int sendtypex = 0;
   private int sendtypey = 15;
   private static boolean comboView;
   /**
    * Frames left for the current tip box. The combo tip and the no-hint notice share it, and it
    * refills to 20.
    */
   private int comboTipTime = 20;
   /**
    * Tip kind from comboKind, or 6 for a single card. paint maps 0..6 to strings, and -1 shows
    * nothing.
    */
   private int comboTipKind = -1;
   /**
    * Vertical offset that reflash_xx applies: raised cards move up by it and picked-up cards move
    * down by it.
    */
   private static int fx;
   /**
    * Highest hand index among raised cards, or -1 when none are raised. It marks which card gets
    * the selected flag after a hint.
    */
   private int startindex = -1;
   /**
    * Set when a play is sent and cleared by startGame when the next play is announced.
    */
   public static boolean sendServer_lode;
   private int screenWidth = Core.screen.width;
   private int screenHeight = Core.screen.height;
   private byte ui_state;
   /**
    * Middle footer text while busy. Key 18 is ignored while it is empty.
    */
   private String statusText = "";
   /**
    * Frames left before the deal animation starts. While it is positive, paint shows only the
    * personName banner.
    */
   private static int tip_timer;
   private static boolean tipDraw;
   /**
    * Decimal string shown as the pre-deal banner and, the first time it is painted, added to every
    * slot id. Integer.parseInt requires it to be numeric.
    */
   public static String personName;

   static {
      // Registers the class and sets the static defaults before any instance exists.
      Static.regClass(17);
      initStatics();
   }

   public static CardTableScreen getInstance() {
      if (mr != null) return mr;

      return mr = new CardTableScreen();
   }

   /**
    * Prepares the screen for a new hand. The footer is blanked through ST_DEALCARD, images are
    * borrowed from GameScreen, and the layout is set for wide screens. When GameScreen.isBusy is
    * false, the screen returns to normal with no hand. Otherwise cards is built from mycardindex:
    * value 37 gives type 9 and stage 1. The last card is flagged selected, and tip_timer is
    * restarted so that update runs the banner and then the deal.
    */
   public final void initScreen() {
      ui_state = ST_DEALCARD;
      refreshButtons();
      GameScreen.dirty = false;
      try {
         if (img_back == null) {
            img_back = GameScreen.cardBackImage;
         }
         if (img_back_full == null) {
            img_back_full = GameScreen.cardBackImage1;
         }
         if (deal_img == null) {
            deal_img = GameScreen.card1Image;
         }
         // Layout values are only set from 230 pixels up; narrower screens keep cardw and selCardY
         // at their defaults.
         if (this.screenWidth >= 230) {
            TileView.iconOffsetX = 5;
            TileView.iconOffsetY = 10;
            TileView.labelOffsetX = 5;
            TileView.labelOffsetY = 20;
            cardw = 14;
            this.cardsy = Core.screen.height - 80;
            selCardY = 90;
         }

         // Centres a full 13-card hand, 12 gaps wide. With width 240, card width 30 and cardw 14:
         // (240-198)/2 = 21.
         X = (this.screenWidth - (img_back.getWidth() + cardw * 12)) / 2;
         if (img_test == null) {
            img_test = GameScreen.handImage;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
      this.seatViews = new TileView[3];
      for (int i = 0; i < this.seatViews.length; ++i) {
         this.seatViews[i] = new TileView();
         if (this.screenWidth >= 230) {
            this.seatViews[i].setPosition(this.screenWidth / 2 - 50 + i * 10, (Core.screen.height - 140) / 2 + 10);
         }
      }
      // Without a game in progress no hand is built, and the screen shows only the idle footer.
      if (!GameScreen.isBusy) {
         ui_state = ST_NORMAL;
         refreshButtons();
         return;
      }
      // myCards is zeroed first, so selectedCards and seats start out as empty arrays.
      myCards = 0;
      draw_count = 15;
      size = mycardindex != null ? mycardindex.length : 0;
      cards = new TileView[size];
      selectedCards = new TileView[myCards];
      seats = new TileView[myCards];
      for (int i = 0; i < myCards; ++i) {
         seats[i] = new TileView();
      }
      for (int i = 0; i < size; ++i) {
         cards[i] = new TileView();
         cards[i].itemIndex = mycardindex[i];
         cards[i].cardType = (byte) (this.mycardindex[i] / 4);
         cards[i].cardStage = (byte) (this.mycardindex[i] % 4);
         // Initial x centres the current size. reflash_xx below recomputes the same spacing with
         // the vertical offsets applied.
         int cxx = (this.screenWidth - (img_back.getWidth() + cardw * (size - 1))) / 2 + i * cardw;
         if (this.screenWidth > 128) {
            cards[i].setPosition(cxx, Core.screen.height - 100);
         }
         if (i == size - 1) cards[i].selected = true;
      }
      this.selindex = 0;
      reflash_xx();
      // Restarts the 40-frame banner countdown. tipDraw and personName are cleared so that a new
      // banner adjusts the slot ids once.
      tip_timer = 40;
      tipDraw = false;
      personName = null;
   }

   /**
    * Places every live card at X + cardw*i on the baseline at screen height minus selCardY. Raised
    * cards sit fx higher and picked-up cards fx lower: with height 320, selCardY 90 and fx 20,
    * that is y 230, 210 and 250. This overrides any posY changes the key handlers made, and it
    * finishes by refreshing the selected flags.
    */
   private void reflash_xx() {
      X = (this.screenWidth - (img_back.getWidth() + cardw * (size - 1))) / 2;
      for (int i = 0; i < size; ++i) {
         int yy = 0;
         if (cards[i].dimmed) yy = -fx; else if (cards[i].highlighted) yy = fx;
         if (this.screenWidth > 128) {
            cards[i].setPosition(X + cardw * i, Core.screen.height - selCardY + yy);
         }
      }
      updateCardFlags();
   }

   /**
    * Draws, in order: the player slots; then, while busy, either the pre-deal banner or the deal
    * animation, both of which return early; then table cards, the hand, the countdown bar, the
    * cursor pointer, tips, and a result or funny overlay.
    */
   public final void paint(Graphics g) {
      for (int i = 0; i < GameScreen.playerCount; ++i) {
         PageManager.pageSlots[i].paint(g);
      }
      if (GameScreen.isBusy) {
         // The banner's y is anchorY - 40 + tip_timer/2, so it rises 20 pixels as tip_timer counts
         // from 40 to 0.
         if (tip_timer > 0) {
            int startx = this.screenWidth >> 1;
            int starty = PageManager.pageSlots[0].anchorY - 40 + tip_timer / 2;
            g.setColor(0xFFF000);
            if (personName != null) {
               // tipDraw makes the id adjustment happen once per banner, although paint runs every
               // frame.
               if (!tipDraw) {
                  tipDraw = true;
                  int nv = Integer.parseInt(personName);
                  for (int i = 0; i < GameScreen.playerCount; ++i) {
                     long value = PageManager.pageSlots[i].getId();
                     PageManager.pageSlots[i].setId(value + nv);
                  }
               }
               g.drawString(personName, startx, starty, Graphics.HCENTER | Graphics.BOTTOM);
            }
            return;
         }
         // During the deal, the card back stays drawn at the deal box and a second copy moves
         // toward the target card.
         if (startcard) {
            int boxx = this.screenWidth / 2 - 50;
            int boxy = (Core.screen.height - 140) / 2;
            g.drawImage(deal_img, boxx, boxy, Graphics.TOP | Graphics.LEFT);
            if (dealIndex < size) {
               // the flying card moves a third of the way per step
               int i = boxx + (cards[dealIndex].posX - boxx) * (this.mx + 1) / 3;
               // mx is only 0 or 1, so the flying card is drawn at one and two thirds of the way.
               // From box x 70 to target x 21: 70 + (-49)/3 = 54, then 70 + (-98)/3 = 38.
               int j = boxy + (cards[dealIndex].posY - boxy) * (this.mx + 1) / 3;
               g.drawImage(deal_img, i, j, Graphics.TOP | Graphics.LEFT);
            }
            // Cards already dealt are painted behind the flying one. The dealIndex < size test
            // means none are drawn on the step after the last card.
            for (int k = 0; k < dealIndex; ++k) {
               if (!cards[k].flagUnused && dealIndex < size) {
                  cards[k].paint(g);
               }
            }
            return;
         }
      }
      if (seats != null && seats.length != 0) {
         try {
            for (int i = 0; i < seats.length; ++i) {
               if (seats[i] != null) {
                  seats[i].paint(g);
               }
            }
            // The seat frames appear only on the local player's turn.
            if (localTurn) {
               for (int i = 0; i < seatViews.length; ++i) {
                  if (seatViews[i] != null) {
                     if (i == seatViews.length - 1) {
                        seatViews[i].paintFrame(g, true);
                        continue;
                     }
                     seatViews[i].paintFrame(g, false);
                  }
               }
            }
            if (seats != null) {
               int lastValue = seats[seats.length - 1].itemIndex;
               // Shows bossImage when the table holds combo 4 ending in value 0x3B, or combo 3
               // ending above 0x3B. counttime uses the same test to cut the countdown to 3
               // seconds.
               if (lastComboType == 4 && lastValue == 0x3B || lastComboType == 3
                       && lastValue > 0x3B) {
                  // In landscape the image sits half a card height below the table row's top;
                  // otherwise it sits 5 pixels above it.
                  if (this.screenWidth > Core.screen.height)
                     g.drawImage(GameScreen.bossImage, this.screenWidth / 2, seats[0].posY + (TileView.getImageHeight() >> 1), Graphics.HCENTER | Graphics.BOTTOM);
                  else
                     g.drawImage(GameScreen.bossImage, this.screenWidth / 2, seats[0].posY - 5, Graphics.HCENTER | Graphics.BOTTOM);
               }
            }
         } catch (NullPointerException e) {
            e.printStackTrace();
         }
      }
      if (GameScreen.isBusy) {
         for (int i = 0; i < size; ++i) {
            // Cards that removeDealt flagged as played are skipped even if they are still
            // referenced in the array.
            if (!cards[i].flagUnused) {
               cards[i].paint(g);
            }
         }
         // The countdown is only computed and drawn when the local player is the current player.
         if (currentPlayer != null && GameScreen2.playerName.equals(currentPlayer)) {
            if (tipview) {
               long curTime = System.currentTimeMillis();
               // Remaining time is the countdown length minus whole elapsed seconds. With a
               // 20-second length and 7.5 seconds elapsed, second is 7 and draw_count is 13.
               int second = (int) ((curTime - counttimer_start) / 1000L);
               draw_count = (int) (counttimer_default - second);
               // The timeout fires only on a frame where the remaining time is exactly 0, and
               // timeoutArmed keeps it to once per countdown.
               if (draw_count == 0 && timeoutArmed) {
                  timeoutArmed = false;
                  resetState();
                  GameScreen.showSessionInfo();
               }
            }
            if (currentPlayer != null && GameScreen2.playerName.equals(currentPlayer)) {
               g.setColor(0xFFFFFF);
               g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE));
               int boxw = 0, boxx = 0, boxy = 0, boxh = 0;

               if (draw_count >= 0) {
                  try {
                     // The bar sits to the right of the first slot's card image. Its 42x6
                     // background fits the 2-pixels-per-second fill of a 20-second count plus a
                     // 1-pixel border.
                     boxx = PageManager.pageSlots[0].anchorX + PageManager.pageSlots[0].cardImage.getWidth() + 3;
                     boxy = PageManager.pageSlots[0].anchorY - 32 - 6;
                     boxw = 42;
                     boxh = 6;
                     g.setColor(0x56402A);
                     g.fillRect(boxx, boxy, 42, 6);

                     g.setColor(0x008800);
                     boxx++;
                     boxy++;
                     boxw = draw_count << 1;
                     boxh = 4;
                  } catch (Exception exc) {
                  }
                  try {
                     // Tiles loadingBarImage across the fill width. With a tile 8 wide and boxw
                     // 26, three whole tiles are drawn, then a 2-pixel-wide remainder.
                     for (; boxw / GameScreen.loadingBarImage.getWidth() > 0; boxx += GameScreen.loadingBarImage.getWidth()) {
                        g.drawRegion(GameScreen.loadingBarImage, 0, 0, GameScreen.loadingBarImage.getWidth(), boxh, 0, boxx, boxy, Graphics.TOP | Graphics.LEFT);
                        boxw -= GameScreen.loadingBarImage.getWidth();
                     }
                     g.drawRegion(GameScreen.loadingBarImage, 0, 0, boxw, boxh, 0, boxx, boxy, Graphics.TOP | Graphics.LEFT);
                  } catch (Exception e) {
                     g.fillRect(boxx, boxy, boxw, boxh);
                  }
                  g.setColor(0xFFFFFF);
               }
            }
         }
         if (size > 0) {
            // The pointer follows the cursor at cardw per index, shifted by the picked-up offset.
            g.drawImage(img_test, X + selindex * cardw - sendtypex, cardsy + sendtypey, 0);
         }
         // The combo tip shows only to the current player. A kind outside 0..6 draws nothing and
         // leaves the timer untouched.
         if (comboView && GameScreen2.playerName.equals(currentPlayer)) {
            String aaa = null;
            switch (comboTipKind) {
               case 0:
                  aaa = Strings.getString(177);
                  break;
               case 1:
                  aaa = Strings.getString(175);
                  break;
               case 2:
                  aaa = Strings.getString(176);
                  break;
               case 3:
                  aaa = Strings.getString(178);
                  break;
               case 4:
                  aaa = Strings.getString(182);
                  break;
               case 5:
                  aaa = Strings.getString(181);
                  break;
               case 6:
                  aaa = Strings.getString(179);
                  break;
               default:
                  break;
            }

            if (aaa != null) {
               int ho = Core.screen.height / 2;
               int wo = (this.screenWidth - TextUtil.measureFont.stringWidth(aaa)) / 2;
               g.setColor(0);
               int ovW = TextUtil.measureFont.stringWidth(new StringBuffer().append(aaa).append(" ").toString());
               int ovH = TextUtil.measureFont.lineHeight();
               // The text box has a 1-pixel black border and is sized to the text plus one space,
               // centred 18 pixels above mid-screen.
               g.fillRect(wo - 1, ho - 20 + 2 - 1, ovW + 2, ovH + 2);
               g.setColor(0xffffff);
               g.fillRect(wo, ho - 20 + 2, ovW, ovH);
               TextUtil.measureFont.drawText(g, aaa, wo, ho - 20 + 2, 0);
               // The tip stays for 21 frames: the counter runs from 20 to 0, and the frame that
               // finds it at 0 refills it and hides the tip.
               if (comboTipTime > 0) {
                  comboTipTime--;
               } else {
                  comboTipTime = 20;
                  comboView = false;
               }
            }
         }

         // The no-hint notice appears only after two hint failures in a row, when hintCount has
         // reached -1.
         if (ftipview && hintCount == -1) {
            String aat = Strings.getString(185);
            int ho = Core.screen.height / 2;
            int wo = (this.screenWidth - TextUtil.measureFont.stringWidth(aat)) / 2;
            g.setColor(0);
            int ovW = TextUtil.measureFont.stringWidth(new StringBuffer().append(aat).append(" ").toString());
            int ovH = TextUtil.measureFont.lineHeight();
            g.fillRect(wo - 1, ho - 20 + 2 - 1, ovW + 2, ovH + 2);
            g.setColor(0xffffff);
            g.fillRect(wo, ho - 20 + 2, ovW, ovH);
            TextUtil.measureFont.drawText(g, aat, wo + 1, ho - 20 + 2, 0);
            if (comboTipTime > 0) {
               comboTipTime--;
            } else {
               comboTipTime = 20;
               ftipview = false;
            }
         }
      }
      // resultImage's top half holds 7 rows, each height/2/7 pixels high. Index 7 or more draws
      // row 7 with row index below it. With height 280 the rows are 20 high, so index 9 draws
      // source y 140 at screen y 45 and source y 180 at y 65.
      if (PlayerLabel.refreshPending) {
         int index = PlayerLabel.pendingValue;
         if (index >= 7) {
            g.drawRegion(GameScreen.resultImage, 0, (GameScreen.resultImage.getHeight() / 2 / 7) * 7, GameScreen.resultImage.getWidth(), GameScreen.resultImage.getHeight() / 2 / 7, 0, this.screenWidth >> 1, 45, Graphics.TOP | Graphics.HCENTER);
            g.drawRegion(GameScreen.resultImage, 0, (GameScreen.resultImage.getHeight() / 2 / 7) * index, GameScreen.resultImage.getWidth(), GameScreen.resultImage.getHeight() / 2 / 7, 0, this.screenWidth >> 1, 45 + GameScreen.resultImage.getHeight() / 2 / 7, Graphics.TOP | Graphics.HCENTER);
         } else {
            g.drawRegion(GameScreen.resultImage, 0, (GameScreen.resultImage.getHeight() / 2 / 7) * index, GameScreen.resultImage.getWidth(), GameScreen.resultImage.getHeight() / 2 / 7, 0, this.screenWidth >> 1, 45, Graphics.TOP | Graphics.HCENTER);
         }
      } else if ((lastComboType == 11 || lastComboType == 10 || lastComboType == 12) && !localTurn && wasNotLocalTurn) {
         g.drawRegion(GameScreen.funnyImage, 0, funnyFrame * GameScreen.funnyImage.getHeight() / 3, GameScreen.funnyImage.getWidth(), GameScreen.funnyImage.getHeight() / 3, 0, this.screenWidth >> 1, 64, Graphics.HCENTER | Graphics.BOTTOM);
      }
   }

   /**
    * Called once per frame. It counts tip_timer down to start the deal, then steps the animation:
    * two steps per card, so a 13-card hand takes 28 steps before dealIndex passes size.
    */
   public final void update() {
      if (tip_timer > 0) {
         tip_timer--;
         if (tip_timer <= 0) {
            startcard = true;
            dealIndex = 0;
            mx = 0;
            // Only 5 ms between steps, so in practice the animation advances about once per frame.
            resetconTime = 5L;
            dealTime = System.currentTimeMillis();
         }
      }
      if (startcard) {
         long nowxx = System.currentTimeMillis();
         if ((nowxx - dealTime) >= resetconTime) {
            dealTime = nowxx;
            // mx alternates 0 and 1, and the next card starts only when mx wraps back to 0.
            mx = (mx + 1) % 2;
            if (mx == 0) {
               dealIndex++;
               // dealIndex is allowed to reach size for one extra step before the deal ends. The
               // game then becomes interactive with a 20-second countdown for
               // GameScreen.lastMessage.
               if (dealIndex > size) {
                  startcard = false;
                  dealIndex = 0;
                  GameScreen.dirty = true;
                  counttime(20L, GameScreen.lastMessage);
                  ui_state = ST_NORMAL;
                  refreshButtons();
               }
            }
         }
      }
   }

   /**
    * Starts a countdown of i seconds and sets the status text for the player named. Only the local
    * player gets the timeout armed and a status string that depends on whether any cards are
    * raised; anyone else gets an empty status.
    */
   public final void counttime(long i, String name) {
      // Cuts the wait to 3 seconds under the same table condition that shows bossImage, but only
      // while it is not the local turn and autoplay is off.
      if (!localTurn && !this.autoplay && this.seats != null && this.seats.length > 0) {
         int lastValue = this.seats[this.seats.length - 1].itemIndex;
         if (this.lastComboType == 4 && lastValue == 0x3B
                 || this.lastComboType == 3 && lastValue > 0x3B) i = 3L;
      }
      // In screen state 3, setStatusText also refreshes the footer; otherwise only the field is
      // written.
      if (GameScreen.screenState == 3) {
         if (GameScreen2.playerName.equals(name)) {
            this.tipview = true;
            this.timeoutArmed = true;
            if (myCards > 0) this.setStatusText(Strings.getString(183));
            else this.setStatusText(Strings.getString(184));
         } else this.setStatusText("");
      } else {
         if (GameScreen2.playerName.equals(name)) {
            this.tipview = true;
            this.timeoutArmed = true;
            if (myCards > 0) this.statusText = Strings.getString(183);
            else this.statusText = Strings.getString(184);
         } else this.statusText = "";
      }
      // The timer restarts for every call, whoever the named player is.
      counttimer_default = i;
      counttimer_start = System.currentTimeMillis();
   }

   /**
    * Handles key codes by ui_state. Each overlay state (menu, chat, invite, input, input menu)
    * consumes the key and returns. Key 19 or 18 confirms and 20 cancels there. ST_NORMAL edits the
    * hand, plays, opens the menu or runs hints.
    */
   public final void handleKey(int key) {
      if (ui_state == ST_MENU) {
         GameScreen.instance.overlay.handleKey(key);
         if (key == 19 || key == 18) {
            GameScreen.instance.overlay.setVisible(false);

            // Menu items are matched by their localized text, so the choice does not depend on
            // item order.
            if (GameScreen.instance.overlay.getSelectedItem().equals(Strings.getString(192))) {
               GameScreen.instance.chatPanel.visible = true;
               ui_state = ST_CHAT;
            }
            if (GameScreen.instance.overlay.getSelectedItem().equals(Strings.getString(193))) {
               GameScreen.instance.hasInput = true;
               Core.screen.flusher.flush();
               if (GameScreen.instance.inputDialog == null) {
                  GameScreen.instance.inputDialog = new TextBox("", 0, true);
               }
               ui_state = ST_INPUT;
            }
            if (GameScreen.instance.overlay.getSelectedItem().equals(Strings.getString(271))) {
               // The invite list has room for every player but the local one; null names and the
               // local name are skipped.
               String[] plist = new String[GameScreen.playerCount - 1];
               int index = 0;
               for (int i = 0; i < GameScreen.playerCount; ++i) {
                  if (PageManager.pageNames[i] == null) continue;
                  if (PageManager.pageNames[i].equals(GameScreen2.playerName)) {
                     continue;
                  }
                  plist[index] = PageManager.pageNames[i];
                  index++;
               }
               GameScreen.instance.overlay.setItems(plist);
               GameScreen.instance.overlay.setVisible(true);
               ui_state = ST_INVITE;
            }
            if (GameScreen.instance.overlay.getSelectedItem().equals(Strings.getString(195))) {
               // The last menu item shows the result while a game is running and otherwise
               // navigates with the room, player and game type.
               if (GameScreen.isBusy) {
                  GameScreen.instance.showResult();
               } else {
                  Navigator.reset();
                  Navigator.navigate(GameScreen.roomName, GameScreen2.playerName, GameScreen.gameType);
               }
               ui_state = ST_NORMAL;
            }
         }
         if (key == 20) {
            GameScreen.instance.overlay.setVisible(false);
            ui_state = ST_NORMAL;
         }
         return;
      } else if (ui_state == ST_CHAT) {
         GameScreen.instance.chatPanel.handleKey(key);
         if (key == 19 || key == 18) {
            GameScreen.instance.chatPanel.visible = false;
            GameScreen.instance.hasInput = true;
            Core.screen.flusher.flush();
            if (GameScreen.instance.inputDialog == null) {
               // Confirming a chat entry prefills the input dialog with the chosen name, reusing
               // the dialog if it exists.
               GameScreen.instance.inputDialog = new TextBox(GameScreen.instance.chatPanel.getSelectedName(), 0, true);
            } else GameScreen.instance.inputDialog.setText(GameScreen.instance.chatPanel.getSelectedName());
            ui_state = ST_INPUT;
         }
         if (key == 20) {
            GameScreen.instance.chatPanel.visible = false;
            // Cancelling chat returns to text input if a dialog is still open.
            if (GameScreen.instance.inputDialog == null) ui_state = ST_NORMAL;
            else ui_state = ST_INPUT;
         }
         return;
      } else if (ui_state == ST_INVITE) {
         GameScreen.instance.overlay.handleKey(key);
         if (key == 19 || key == 18) {
            GameScreen.instance.overlay.setVisible(false);
            Navigator.reset();
            Navigator.navigate(GameScreen.instance.overlay.getSelectedItem());
            ui_state = ST_NORMAL;
         }
         if (key == 20) {
            GameScreen.instance.overlay.setVisible(false);
            ui_state = ST_NORMAL;
         }
         return;
      } else if (ui_state == ST_INPUT) {
         // Key 18 sends the text only when it is non-empty, and always discards the dialog. Key 19
         // opens a two-item menu over the input.
         GameScreen.instance.inputDialog.handleKey(key, KeyMap.lastChar);
         if (key == 18) {
            String text = GameScreen.instance.inputDialog.getText();
            if (text.length() > 0) {
               Navigator.reset();
               Navigator.navigate(GameScreen.roomName, GameScreen2.playerName, text, GameScreen.gameType);
            }
            GameScreen.instance.hasInput = false;
            ui_state = ST_NORMAL;
            GameScreen.instance.inputDialog = null;
         }
         if (key == 19) {
            GameScreen.instance.overlay.setItems(new String[]{Strings.getString(192), Strings.getString(224)});
            GameScreen.instance.overlay.setVisible(true);
            ui_state = ST_INPUT_MENU;
         }
         return;
      } else if (ui_state == ST_INPUT_MENU) {
         GameScreen.instance.overlay.handleKey(key);
         if (key == 19 || key == 18) {
            GameScreen.instance.overlay.setVisible(false);
            // Index 0 reopens chat and index 1 discards the dialog; cancelling returns to the
            // dialog.
            if (GameScreen.instance.overlay.getSelectedIndex() == 0) {
               GameScreen.instance.chatPanel.visible = true;
               ui_state = ST_CHAT;
            }
            if (GameScreen.instance.overlay.getSelectedIndex() == 1) {
               GameScreen.instance.hasInput = false;
               ui_state = ST_NORMAL;
               GameScreen.instance.inputDialog = null;
            }
         }
         if (key == 20) {
            GameScreen.instance.overlay.setVisible(false);
            ui_state = ST_INPUT;

         }
         return;
      } else if (ui_state == ST_NORMAL) {
         // Keys are ignored while cards are still being dealt.
         if (startcard) return;

         switch (key) {
            case 12:
               if (!GameScreen.isBusy || size == 0) return;
               // Key 12 on a picked-up card puts it down. Otherwise it raises the card 20 pixels,
               // updates startindex and sets the tip: comboKind for several cards, 6 for one.
               if (cards[selindex].highlighted) {
                  cards[selindex].highlighted = false;
                  cards[selindex].posY -= 10;
                  img_test = GameScreen.handImage;
                  sendtypex = 0;
                  sendtypey = 15;
                  return;
               }
               comboTipTime = 20;
               // Raising an already raised card does nothing but refresh the flags.
               if (!cards[selindex].dimmed) {
                  cards[selindex].dimmed = true;
                  cards[selindex].posY -= 20;
                  if (selindex > startindex) {
                     startindex = selindex;
                  }
                  if (GameScreen2.playerName.equals(currentPlayer)) {
                     setStatusText(Strings.getString(183));
                  }
                  myCards = getOccupiedCount();
                  if (myCards > 1) {
                     comboTipKind = comboKind();
                  } else if (myCards == 1) {
                     comboTipKind = 6;
                  } else {
                     comboView = false;
                  }
                  comboView = true;
               }
               updateCardFlags();
               return;
            case 13:
               if (!GameScreen.isBusy || size == 0) return;
               // Key 13 lowers a raised card. If it was the rightmost raised card, the scan from
               // the right finds the new rightmost and gives it the selected flag. If no raised
               // card remains, the tip is hidden.
               if (cards[selindex].dimmed) {
                  cards[selindex].dimmed = false;
                  cards[selindex].posY += 20;
                  if (selindex != size - 1) {
                     cards[selindex].selected = false;
                  }
                  if (selindex == startindex) {
                     startindex = -1;
                     for (int i = size - 1; i >= 0; i--) {
                        if (cards[i].dimmed) {
                           cards[i].selected = true;
                           startindex = i;
                           break;
                        }
                     }
                  }
                  myCards = getOccupiedCount();
                  if (myCards > 1) {
                     comboTipKind = comboKind();
                     comboView = true;
                  } else if (myCards == 1) {
                     comboTipKind = 6;
                     comboView = true;
                  } else {
                     comboView = false;
                     startindex = -1;
                     comboTipTime = 20;
                  }
               } else if (!cards[selindex].highlighted) {
                  cards[selindex].highlighted = true;
                  cards[selindex].posY += 10;
                  img_test = GameScreen.moveHandImage;
                  sendtypex = 10;
                  sendtypey = 25;
               }
               updateCardFlags();
               if (GameScreen2.playerName.equals(currentPlayer)) {
                  if (myCards > 0) setStatusText(Strings.getString(183));
                  else setStatusText(Strings.getString(184));
               }
               break;
            case 14:
               if (!GameScreen.isBusy || size == 0) return;
               // Keys 14 and 15 move a picked-up card by swapping the value fields of neighbouring
               // objects, so positions stay put and only the faces change. Without a picked-up
               // card, the cursor moves and wraps around: left of 0 is size-1.
               if (cards[selindex].highlighted) {
                  // a picked-up card swaps places with its left neighbour
                  if (selindex > 0) {
                     cards[selindex].highlighted = false;
                     cards[selindex].posY -= 10;
                     TileView tmp = new TileView();
                     tmp.itemIndex = cards[selindex].itemIndex;
                     cards[selindex].itemIndex = cards[selindex - 1].itemIndex;
                     cards[selindex - 1].itemIndex = tmp.itemIndex;
                     tmp.cardStage = cards[selindex].cardStage;
                     cards[selindex].cardStage = cards[selindex - 1].cardStage;
                     cards[selindex - 1].cardStage = tmp.cardStage;
                     tmp.cardType = cards[selindex].cardType;
                     cards[selindex].cardType = cards[selindex - 1].cardType;
                     cards[selindex - 1].cardType = tmp.cardType;
                     selindex--;
                     cards[selindex].highlighted = true;
                     cards[selindex].posY += 10;
                  }
                  return;
               }
               --selindex;
               if (selindex < 0) selindex = size - 1;
               break;
            case 15:
               if (!GameScreen.isBusy || size == 0) return;
               if (cards[selindex].highlighted) {
                  // a picked-up card swaps places with its right neighbour
                  if (selindex < size - 1) {
                     cards[selindex].highlighted = false;
                     cards[selindex].posY -= 10;
                     TileView tmp = new TileView();
                     tmp.itemIndex = cards[selindex].itemIndex;
                     cards[selindex].itemIndex = cards[selindex + 1].itemIndex;
                     cards[selindex + 1].itemIndex = tmp.itemIndex;
                     tmp.cardStage = cards[selindex].cardStage;
                     cards[selindex].cardStage = cards[selindex + 1].cardStage;
                     cards[selindex + 1].cardStage = tmp.cardStage;
                     tmp.cardType = cards[selindex].cardType;
                     cards[selindex].cardType = cards[selindex + 1].cardType;
                     cards[selindex + 1].cardType = tmp.cardType;
                     selindex++;
                     cards[selindex].highlighted = true;
                     cards[selindex].posY += 10;
                  }
                  return;
               }
               ++selindex;
               if (selindex > size - 1) {
                  selindex = 0;
               }
               break;
            case 18:
               // Key 18 plays the raised cards. It is ignored while the status text is empty, and
               // a picked-up card is only put down. Only the current player can play, and with
               // nothing raised an alert or message is shown depending on localTurn.
               if (statusText.equals("")) return;
               if (cards[selindex].highlighted) {
                  cards[selindex].highlighted = false;
                  cards[selindex].posY -= 10;
                  img_test = GameScreen.handImage;
                  sendtypex = 0;
                  sendtypey = 15;
                  return;
               }
               if (GameScreen2.playerName.equals(currentPlayer)) {
                  myCards = getOccupiedCount();
                  if (myCards == 0) {
                     if (!localTurn) {
                        GameScreen.instance.showAlert(Strings.getString(214), false);
                        return;
                     }
                     GameScreen.instance.showMessage(Strings.getString(365), false);
                     return;
                  }
                  // selectedCards gets copies of the raised cards in hand order, and usecard
                  // receives their values only when isPlayAllowed accepts them.
                  selectedCards = new TileView[myCards];
                  usecard = new byte[myCards];
                  int index = 0;
                  for (int i = 0; i < size; i++) {
                     if (cards[i].dimmed) {
                        selectedCards[index] = new TileView();
                        selectedCards[index].itemIndex = cards[i].itemIndex;
                        selectedCards[index].cardType = cards[i].cardType;
                        selectedCards[index].cardStage = cards[i].cardStage;
                        index++;
                     }
                  }
                  if (isPlayAllowed(selectedCards)) {
                     for (int i = 0; i < myCards; i++) {
                        usecard[i] = (byte) selectedCards[i].itemIndex;
                     }
                     sendServer_lode = true;
                     // comboType was set by classifyCombo inside isPlayAllowed and is sent as the
                     // play's code.
                     Navigator.navigate(GameScreen.roomName, GameScreen.betAmount, comboType, usecard, GameScreen.gameType);
                  } else {
                     // A rejected play lowers every card, clears the hint state and lays the hand
                     // out again.
                     for (int i = 0; i < size; i++) {
                        if (cards[i].dimmed) {
                           cards[i].dimmed = false;
                        }
                     }
                     myCards = 0;
                     setStatusText(Strings.getString(184));
                     resetState();
                     reflash_xx();
                     if (selindex >= size)
                        selindex = size - 1;
                  }
                  updateCardFlags();
                  return;
               }
               break;
            case 19:
               // Key 19 opens the game menu only while busy, and adds the invite item only with
               // more than one player.
               if (GameScreen.isBusy) {
                  GameScreen.instance.overlay.setItems(new String[]{Strings.getString(192), Strings.getString(193)});
                  if (GameScreen.playerCount > 1) {
                     GameScreen.instance.overlay.addItem(Strings.getString(271));
                  }
                  GameScreen.instance.overlay.addItem(Strings.getString(195));
                  GameScreen.instance.overlay.setVisible(true);
                  ui_state = ST_MENU;
                  return;
               }
               break;
            case 20:
               // Key 20 while idle shows a message and navigates with the room, player and game
               // type. While busy it runs the hint: raised cards are lowered first, then one of
               // three strategies runs depending on autoplay and localTurn.
               if (!GameScreen.isBusy) {
                  GameScreen.instance.showMessage(Strings.getString(1), true);
                  Navigator.reset();
                  Navigator.navigate(GameScreen.roomName, GameScreen2.playerName, GameScreen.gameType);
                  return;
               }
               if (hintEnabled) {
                  startindex = -1;
                  for (int i = 0; i < size; i++) {
                     if (cards[i].dimmed) {
                        cards[i].posY += 20;
                        cards[i].dimmed = false;
                        cards[i].selected = i == size - 1;
                     }
                  }
                  if (GameScreen2.playerName.equals(currentPlayer)) {
                     if (autoplay) {
                        // the opening play has to contain the lowest card
                        int[] types = ranksOfHand();
                        int lowest = sortInPlace(types)[0];
                        int place_single = -1;
                        for (int i = 0; i < size; i++) {
                           if (types[i] == lowest) {
                              place_single = i;
                           }
                        }
                        int[] select = null;
                        // a strategy that finds nothing falls through to the next one
                        switch (autoIndex) {
                           case 4: {
                              // Builds a run from the lowest type by taking the first value of
                              // each next type in sorted order. Values 12,13,17,21,29 have types
                              // 3,3,4,5,7, so it picks 12, 17 and 21 and stops at type 6. Fewer
                              // than three picks discard it.
                              int type = lowest / 4;
                              int index = 0;
                              select = new int[13];
                              for (int i = 0; i < select.length; i++) {
                                 select[i] = -1;
                              }
                              for (int i = 0; i < size && index < 13; i++) {
                                 if (types[i] / 4 == type) {
                                    type++;
                                    select[index++] = i;
                                 }
                              }
                              autoIndex = 3;
                              if (index > 2) {
                                 break;
                              }
                              select = null;
                           }
                           case 3:
                              // Three of the lowest type when the hand holds more than two. The
                              // last match wins the third slot, so with four of that type the
                              // fourth card is used.
                              if (maxCount(types, lowest / 4) > 2) {
                                 select = new int[]{place_single, -1, -1};
                                 for (int i = 0; i < size; i++) {
                                    if (i != place_single && types[i] / 4 == lowest / 4) {
                                       if (select[1] == -1) {
                                          select[1] = i;
                                       } else {
                                          select[2] = i;
                                       }
                                    }
                                 }
                              }
                              autoIndex = 2;
                              if (select != null) {
                                 break;
                              }
                           case 2:
                              // A pair of the lowest type: the lowest card plus the next-lowest
                              // value of the same type.
                              if (maxCount(types, lowest / 4) > 1) {
                                 select = new int[]{place_single, -1};
                                 for (int i = 0; i < size; i++) {
                                    if (i != place_single && types[i] / 4 == lowest / 4
                                            && (select[1] == -1 || types[i] < types[select[1]])) {
                                       select[1] = i;
                                    }
                                 }
                              }
                              autoIndex = 10;
                              if (select != null) {
                                 break;
                              }
                           case 10:
                              // A combo hint counts only if it includes the lowest card; otherwise
                              // the single lowest card is offered and the cycle restarts at 4.
                              if ((select = findComboHint(types, 10, -1)) != null) {
                                 int i = 0;
                                 for (; i < select.length; i++) {
                                    if (select[i] == place_single) {
                                       break;
                                    }
                                 }
                                 autoIndex = 1;
                                 if (i == select.length) {
                                    select = new int[]{place_single};
                                    autoIndex = 4;
                                 }
                                 break;
                              }
                           case 1:
                              select = new int[]{place_single};
                              autoIndex = 4;
                              break;
                           default:
                              break;
                        }
                        // Marks cards by value, stopping at the first unfilled -1 slot of the
                        // triple or pair arrays.
                        for (int i = 0; i < select.length; i++) {
                           if (select[i] != -1) {
                              for (int j = 0; j < size; j++) {
                                 if (cards[j].itemIndex == types[select[i]]) {
                                    cards[j].dimmed = true;
                                    cards[j].posY -= 20;
                                    if (j > startindex) {
                                       startindex = j;
                                    }
                                    break;
                                 }
                              }
                           } else {
                              break;
                           }
                        }
                        cards[startindex].selected = true;
                        setStatusText(Strings.getString(183));
                        updateCombo();
                        return;
                     }
                     else if (localTurn) {
                        int[] types = ranksOfHand();
                        int[] select = null;
                        // a strategy that finds nothing falls through to the next one
                        switch (autoIndex) {
                           case 4:
                              // Asks for runs of growing length above stopcard. A run whose top
                              // card has no card of the next type (values 60 and up do not count)
                              // is kept. stopcard moves to its top and the length drops back to 3,
                              // so the next press looks for a higher run.
                              while (serch_num <= size && (select = findRun(types, stopcard, serch_num++)) != null) {
                                 int w = select[0];
                                 int i = 0;
                                 for (; i < types.length; i++) {
                                    if (types[i] < 60 && types[i] / 4 == types[w] / 4 + 1) {
                                       break;
                                    }
                                 }
                                 if (i == types.length) {
                                    stopcard = types[w];
                                    serch_num = 3;
                                    break;
                                 }
                              }
                              if (select != null) {
                                 break;
                              }
                              // No run left: the threshold is cleared and the search falls through
                              // to combos, then triples, pairs and singles.
                              stopcard = -1;
                              serch_num = 3;
                              autoIndex = 10;
                           case 10:
                              select = findComboHint(types, 10, -1);
                              autoIndex = 3;
                              if (select != null) {
                                 break;
                              }
                           case 3:
                              // findHint raises stopcard to the highest value it picked, so
                              // repeated presses step through higher triples before autoIndex
                              // moves on.
                              select = findHint(types, 3, stopcard, 0);
                              if (select != null) {
                                 break;
                              }
                              autoIndex = 2;
                           case 2:
                              select = findHint(types, 2, stopcard, 0);
                              if (select != null) {
                                 break;
                              }
                              autoIndex = 1;
                           case 1:
                              select = findHint(types, 1, stopcard, 0);
                              // When even a single fails, the status text changes and the next
                              // press starts again with runs.
                              if (select == null) {
                                 setStatusText(Strings.getString(184));
                                 autoIndex = 4;
                              }
                              break;
                           default:
                              break;
                        }
                        if (select != null) {
                           for (int i = 0; i < select.length; i++) {
                              int index = select[i];
                              cards[index].dimmed = true;
                              cards[index].posY -= 20;
                              if (index > startindex) {
                                 startindex = index;
                              }
                           }
                           cards[startindex].selected = true;
                           setStatusText(Strings.getString(183));
                           updateCombo();
                        }
                        return;
                     } else {
                        int[] types = ranksOfHand();
                        // Responding to the table: the threshold starts at the table's last value,
                        // and the search uses the table's combo code and card count. The fallback
                        // to a combo beater applies only when that value is above 0x3B and fewer
                        // than three cards were played.
                        int effectiveStopcard = seats[seats.length - 1].itemIndex;
                        if (stopcard == -1) stopcard = effectiveStopcard;
                        int[] select = null;
                        if (lastRule != 10) {
                           select = findHint(
                                    types, lastComboType,
                                    stopcard,
                                    seats.length);
                           if (select == null
                                    && effectiveStopcard > 0x3B
                                    && seats.length < 3) {
                              select = findComboHint(
                                       types, lastComboType,
                                       effectiveStopcard);
                              if (select != null) lastRule = 10;
                           }
                        } else lastRule = -1;
                        if (select != null) {
                           for (int i = 0; i < select.length; i++) {
                              int index = select[i];
                              cards[index].dimmed = true;
                              cards[index].posY -= 20;
                              if (index > startindex) {
                                 startindex = index;
                              }
                           }
                           cards[startindex].selected = true;
                           setStatusText(Strings.getString(183));
                           hintCount++;
                           updateCombo();
                        } else {
                           // After a failed search the threshold returns to the table value, so
                           // the next press starts from the lowest beater again.
                           stopcard = effectiveStopcard;
                           setStatusText(Strings.getString(184));
                           for (int i = 0; i < size; i++) {
                              if (cards[i].dimmed) {
                                 cards[i].dimmed = false;
                                 cards[i].posY += 20;
                              }
                           }
                           // Moves 1+ to 0 and 0 to -1; -1 is what makes paint show the no-hint
                           // notice.
                           if (hintCount > 0)
                              hintCount = 0;
                           else if (hintCount == 0)
                              hintCount = -1;
                        }
                        ftipview = true;
                     }
                  }
                  return;
               }
               break;
            default:
               GameScreen.instance.hasInput = true;
               Core.screen.flusher.flush();
               if (GameScreen.instance.inputDialog == null) {
                  GameScreen.instance.inputDialog = new TextBox("", 0, true);
               }
               ui_state = ST_INPUT;
               break;
         }
      }
   }

   /**
    * Sorts the types in place and sets comboType when they form a valid combo: 1 for one card; 2
    * for two equal types; 3 or 11 for three or four equal types; 4 for 3 to 12 consecutive types;
    * 10 or 12 for 6 or 8 cards forming two equal runs. A run is tried first wherever a length
    * allows both. Empty or longer input is rejected.
    */
   private static boolean classifyCombo(int[] select) {
      sortInPlace(select);
      boolean box;
      switch (select.length) {
         case 1:
            comboType = 1;
            box = true;
            break;
         case 2:
            box = isPair(select);
            if (box) comboType = 2;
            break;
         case 3:
            box = isRun(select);
            if (box) {
               comboType = 4;
               break;
            }
            box = isTriple(select);
            if (box) comboType = 3;
            break;
         case 4:
            box = isRun(select);
            if (box) {
               comboType = 4;
               break;
            }
            box = isQuad(select);
            if (box) comboType = 11;
            break;
         case 5:
            box = isRun(select);
            if (box) comboType = 4;
            break;
         case 6:
            box = isRun(select);
            if (box) {
               comboType = 4;
               break;
            }
            box = isPairSequence(select);
            if (box) comboType = 10;
            break;
         case 7:
            box = isRun(select);
            if (box) comboType = 4;
            break;
         case 8:
            box = isRun(select);
            if (box) {
               comboType = 4;
               break;
            }
            box = isPairSequence(select);
            if (box) comboType = 12;
            break;
         case 9:
            box = isRun(select);
            if (box) comboType = 4;
            break;
         case 10:
            box = isRun(select);
            if (box) comboType = 4;
            break;
         case 11:
            box = isRun(select);
            if (box) comboType = 4;
            break;
         case 12:
            box = isRun(select);
            if (box) comboType = 4;
            break;
         default:
            box = false;
            break;
      }
      return box;
   }

   /**
    * Decides whether the selection may be played, working on card types. Only the current player
    * can play. Under autoplay the selection must contain the hand's lowest value and be a valid
    * combo, and success turns autoplay off. Otherwise a valid combo is enough on the local turn.
    * In response it must also beat seats, and any exception counts as a refusal.
    */
   private boolean isPlayAllowed(TileView[] select) {
      boolean result = false;
      try {
         int[] sb = new int[select.length];
         for (int i = 0; i < select.length; i++)
            sb[i] = select[i].cardType;
         if (GameScreen2.playerName.equals(currentPlayer)) {
            // With autoplay on and the lowest card missing, neither branch runs and the play is
            // refused.
            if (autoplay && minRank(select) == minRank(cards)) {
               result = classifyCombo(sb);
               if (result)
                  autoplay = false;
            } else if (!autoplay) {
               result = classifyCombo(sb);
               if (result && !localTurn) {
                  TileView[] source = selectedCards;
                  TileView[] dest = seats;
                  int srcCombo = comboType;
                  int destCombo = lastComboType;
                  result = false;
                  // Same code needs the same card count and a higher top value. A pair of values
                  // 24 and 25 against a table pair ending in 22 passes, since 25 > 22.
                  if (srcCombo == destCombo) {
                     int srcMax = source[0].itemIndex;
                     for (int i = 1; i < source.length; i++) {
                        if (source[i].itemIndex > srcMax)
                           srcMax = source[i].itemIndex;
                     }
                     if (source.length == dest.length) {
                        if (srcMax > dest[dest.length - 1].itemIndex) {
                           result = true;
                        }
                     }
                  } else if (dest[dest.length - 1].cardType == 15) {
                     if (dest.length == 1
                            && (srcCombo == 10 || srcCombo == 11 || srcCombo == 12)) {
                        result = true;
                     } else if (dest.length == 2
                            && (srcCombo == 11 || srcCombo == 12)) {
                        result = true;
                     }
                  } else if (destCombo == 10
                         && (srcCombo == 12 || srcCombo == 11)) {
                     result = true;
                  } else if (destCombo == 11
                         && srcCombo == 12) {
                     result = true;
                  }
               }
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
      return result;
   }

   /**
    * Lowest value (not type) over the whole array it is given; an empty array gives 0.
    */
   private static int minRank(TileView[] table) {
      if (table.length == 0) {
         return 0;
      }
      int min = table[0].itemIndex;
      for (int i = 0; i < table.length; i++) {
         if (min > table[i].itemIndex) {
            min = table[i].itemIndex;
         }
      }
      return min;
   }

   /**
    * Expects sorted types. It splits them into even and odd positions, and both halves must be
    * runs starting at the same type: 4,4,5,5,6,6 gives 4,5,6 twice. Since isRun needs three
    * entries, fewer than six cards never pass.
    */
   private static boolean isPairSequence(int[] types) {
      boolean result = false;
      if (types.length % 2 == 0) {
         int[] tmp1 = new int[types.length >> 1];
         int[] tmp2 = new int[types.length >> 1];
         for (int i = 0; i < tmp1.length; i++) {
            tmp1[i] = types[i << 1];
            tmp2[i] = types[1 + (i << 1)];
         }
         result = (isRun(tmp1) && isRun(tmp2));
         if (result) {
            result = result && (tmp1[0] == tmp2[0]);
         }
      }
      return result;
   }

   /**
    * Expects ascending input of at least three entries, each one more than the last, with the top
    * not type 15: 6,7,8 passes and 13,14,15 does not.
    */
   private static boolean isRun(int[] types) {
      if (types.length < 3) return false;
      boolean result = true;
      if (types[types.length - 1] == 15) {
         result = false;
      } else {
         for (int i = 0; i < types.length - 1; i++) {
            if (types[i + 1] - 1 != types[i])
               return false;
         }
      }
      return result;
   }

   /**
    * Builds a new array, so the caller's values are not reordered by the sort.
    */
   private static boolean isConsecutiveTriple(
           int a, int b, int c) {
      int[] types = new int[]{a, b, c};
      types = sortInPlace(types);
      return isRun(types);
   }

   /**
    * Index of the smallest value strictly above last, or -1. For values {9, 30, 14} and last 10 it
    * returns 2.
    */
   private static int findNextAbove(int[] types, int last) {
      int resIndex = -1;
      for (int i = 0; i < types.length; i++) {
         if (types[i] > last
                 && (resIndex == -1 || types[i] < types[resIndex])) {
            resIndex = i;
         }
      }
      return resIndex;
   }

   /**
    * Looks for a run of i consecutive types whose top card is above fill and below 60. Tops are
    * tried in rising value order, and below each top the lowest value of each lower type is taken.
    * The result lists the top first. For hand 16,21,26 (types 4,5,6) with i 3, tops 16 and 21 lack
    * lower types, and 26 yields indices 2,1,0.
    */
   private static int[] findRun(int[] types, int fill, int i) {
      if (types.length < i) return null;
      int current = findNextAbove(types, fill);
      while (current != -1 && types[current] < 60) {
         int[] candidate = new int[i];
         int pos = 1;
         candidate[0] = current;
         int sc = types[current] / 4;
         for (int k = sc - 1; k > sc - i; k--) {
            int min = -1;
            for (int j = 0; j < types.length; j++) {
               if (types[j] / 4 == k) {
                  if (min == -1 || types[j] < types[min]) {
                     min = j;
                  }
               }
            }
            if (min >= 0) {
               candidate[pos++] = min;
            }
         }
         if (pos == i) return candidate;
         current = findNextAbove(types, types[current]);
      }
      return null;
   }

   /**
    * Counts cards whose type equals element; callers pass a type, not a value.
    */
   private static int maxCount(int[] types, int element) {
      int sum = 0;
      for (int i = 0; i < types.length; i++) {
         if (types[i] / 4 == element)
            sum++;
      }
      return sum;
   }

   /**
    * Searches every set of four indices in index order for four consecutive types that each have
    * at least two cards in the hand, and returns eight indices: the first two cards of each type
    * in hand order. Combinations are skipped unless the threshold is above 0x3B, the code is 10 or
    * 11, or the code is 12 and one of the four values is above the threshold.
    */
   private static int[] findQuadHint(
           int[] types, int comboType, int i) {
      for (int l = 0; l < types.length - 3; l++) {
         for (int s = l + 1; s < types.length - 2; s++) {
            for (int s2 = s + 1; s2 < types.length - 1; s2++) {
               for (int s3 = s2 + 1; s3 < types.length; s3++) {
                  if (!(i > 0x3B
                         || comboType == 10
                         || comboType == 11
                         || comboType == 12 && (types[l] > i
                                || types[s] > i
                                || types[s2] > i
                                || types[s3] > i))) {
                     continue;
                  }
                  int[] tmp = new int[]{
                     types[l] / 4, types[s] / 4,
                     types[s2] / 4, types[s3] / 4};
                  tmp = sortInPlace(tmp);
                  if (isRun(tmp)) {
                     if (maxCount(types, types[l] / 4) <= 1) {
                        continue;
                     }
                     if (maxCount(types, types[s] / 4) <= 1) {
                        continue;
                     }
                     if (maxCount(types, types[s2] / 4) <= 1) {
                        continue;
                     }
                     if (maxCount(types, types[s3] / 4) <= 1) {
                        continue;
                     }
                     int[] candidate = new int[8];
                     int index = 0;
                     int n1 = 0;
                     int n2 = 0;
                     int n3 = 0;
                     int n4 = 0;
                     for (int k = 0; k < types.length; k++) {
                        if (types[k] / 4 == types[l] / 4
                               && n1 < 2) {
                           candidate[index++] = k;
                           n1++;
                        }
                        if (types[k] / 4 == types[s] / 4
                               && n2 < 2) {
                           candidate[index++] = k;
                           n2++;
                        }
                        if (types[k] / 4 == types[s2] / 4
                               && n3 < 2) {
                           candidate[index++] = k;
                           n3++;
                        }
                        if (types[k] / 4 == types[s3] / 4
                               && n4 < 2) {
                           candidate[index++] = k;
                           n4++;
                        }
                     }
                     return candidate;
                  }
               }
            }
         }
      }
      return null;
   }

   /**
    * Finds the first card, in array order, that passes the filter and whose type has four cards.
    * It collects indices of that type from that card onward into a four-slot array.
    */
   private static int[] findQuadOfRank(
           int[] types, int comboType, int i) {
      for (int j = 0; j < types.length; j++) {
         if ((i > 0x3B
                || comboType == 10
                || comboType == 11
                && types[j] > i)
                && maxCount(types, types[j] / 4) == 4) {
            int[] tmp = new int[4];
            int index = 0;
            for (int k = j; k < types.length; k++) {
               if (types[k] / 4 == types[j] / 4) {
                  tmp[index++] = k;
               }
            }
            return tmp;
         }
      }
      return null;
   }

   /**
    * Finds a special combination that can answer code comboType above threshold i. For codes 1 and
    * 10 it tries eight cards from findQuadHint, then six cards forming three consecutive paired
    * types, then four of a type. Codes 2 and 11 try four of a type and then findQuadHint, and code
    * 12 tries only findQuadHint. Other codes give null. stopcard is left alone.
    */
   private static int[] findComboHint(
           int[] types, int comboType, int i) {
      switch (comboType) {
         case 1:
         case 10: {
            int[] chosen = findQuadHint(types, comboType, i);
            if (chosen == null) {
               outer:
               {
                  for (int j = 0; j < types.length - 2; j++) {
                     for (int k = j + 1; k < types.length - 1; k++) {
                        for (int s = k + 1; s < types.length; s++) {
                           // At least one of the three cards must exceed the threshold, unless the
                           // threshold itself is above 0x3B.
                           if (i > 0x3B
                                  || types[j] > i
                                  || types[k] > i
                                  || types[s] > i) {
                              if (isConsecutiveTriple(
                                     types[j] / 4,
                                     types[k] / 4,
                                     types[s] / 4)
                                     && maxCount(
                                     types,
                                     types[j] / 4) > 1
                                     && maxCount(
                                     types,
                                     types[k] / 4) > 1
                                     && maxCount(
                                     types,
                                     types[s] / 4) > 1) {
                                 // Takes the first two cards of each of the three types in hand
                                 // order, giving six indices.
                                 int[] tmp = new int[6];
                                 int index = 0;
                                 int n1 = 0;
                                 int n2 = 0;
                                 int n3 = 0;
                                 for (int w = 0; w < types.length; w++) {
                                    if (types[w] / 4 == types[j] / 4
                                           && n1 < 2) {
                                       tmp[index] = w;
                                       index++;
                                       n1++;
                                    }
                                    if (types[w] / 4 == types[k] / 4
                                           && n2 < 2) {
                                       tmp[index] = w;
                                       index++;
                                       n2++;
                                    }
                                    if (types[w] / 4 == types[s] / 4
                                           && n3 < 2) {
                                       tmp[index] = w;
                                       index++;
                                       n3++;
                                    }
                                 }
                                 chosen = tmp;
                                 break outer;
                              }
                           }
                        }
                     }
                  }
               }
            }
            if (chosen == null) {
               chosen = findQuadOfRank(types, comboType, i);
            }
            return chosen;
         }
         case 2:
         case 11: {
            int[] chosen = findQuadOfRank(
                    types,
                    comboType, i);
            if (chosen == null) {
               break;
            }
            return chosen;
         }
         case 12:
            break;
         default:
            return null;
      }
      return findQuadHint(types, comboType, i);
   }

   /**
    * Picks a hint of code type above lastcard, as indices into cardvalue. count is only used for
    * runs. On success, stopcard becomes the highest chosen value; otherwise it becomes -1. Combo
    * codes 10 to 12 return early and leave stopcard unchanged.
    */
   private static int[] findHint(
          int[] cardvalue, int type, int lastcard, int count) {
      int[] resArray = null;
      switch (type) {
         case 1: {
            int stopVal = lastcard;
            int[] valArray = cardvalue;
            int result = -1;
            int min = -1;
            // A single is the lowest value above lastcard that passes a grouping test. A lone type
            // is taken unless it makes three consecutive types with some other type that has one
            // card. A type with two cards is taken only if it makes three consecutive types with
            // two lone types, and one with three cards only with two types of two or more. Four is
            // never taken. If nothing passes, the plain lowest above lastcard is used.
            for (int i = 0; i < valArray.length; i++) {
               if (valArray[i] <= stopVal) {
                  continue;
               }
               if (min == -1 || valArray[i] < valArray[min]) min = i;
               if (result == -1 || valArray[i] < valArray[result]) {
                  int tmp = result;
                  switch (maxCount(valArray, valArray[i] / 4)) {
                     case 1:
                        result = i;
                        for (int j = 0; j < valArray.length; j++) {
                           for (int k = 0; k < valArray.length; k++) {
                              if (!isConsecutiveTriple(
                                     valArray[i] / 4,
                                     valArray[j] / 4,
                                     valArray[k] / 4)) {
                                 continue;
                              }
                              if (maxCount(valArray, valArray[j] / 4) != 1
                                     && maxCount(valArray, valArray[k] / 4) != 1) {
                                 continue;
                              }
                              result = tmp;
                           }
                        }
                        break;
                     case 2:
                        for (int j = 0; j < valArray.length; j++) {
                           for (int k = 0; k < valArray.length; k++) {
                              if (!isConsecutiveTriple(
                                     valArray[i] / 4,
                                     valArray[j] / 4,
                                     valArray[k] / 4)) {
                                 continue;
                              }
                              if (maxCount(valArray, valArray[j] / 4) != 1
                                     || maxCount(valArray, valArray[k] / 4) != 1) {
                                 continue;
                              }
                              result = i;
                           }
                        }
                        break;
                     case 3:
                        for (int j = 0; j < valArray.length; j++) {
                           for (int k = 0; k < valArray.length; k++) {
                              if (!isConsecutiveTriple(
                                     valArray[i] / 4,
                                     valArray[j] / 4,
                                     valArray[k] / 4)) {
                                 continue;
                              }
                              if (maxCount(valArray, valArray[j] / 4) <= 1
                                     || maxCount(valArray, valArray[k] / 4) <= 1) {
                                 continue;
                              }
                              result = i;
                           }
                        }
                        break;
                     default:
                        break;
                  }
               }
            }
            // When the grouping rules reject everything, the plain lowest card above lastcard is
            // returned.
            if (result == -1) result = min;
            resArray = result != -1 ? new int[]{
                  result} : null;
            break;
         }
         case 2: {
            int stopVal = lastcard;
            int[] valArray = cardvalue;
            int index = -1;
            int[] result = null;
            // A pair is the lowest value above lastcard whose type has two or more cards, plus the
            // lowest other value of that type, which may lie below lastcard. With lastcard 21 and
            // values 20, 22 and 23 of one type, it gives 22 with 20.
            for (int i = 0; i < valArray.length; i++) {
               if (maxCount(valArray, valArray[i] / 4) <= 1) {
                  continue;
               }
               if (valArray[i] <= stopVal) {
                  continue;
               }
               if (index == -1 || valArray[i] < valArray[index]) {
                  index = i;
               }
            }
            if (index != -1) {
               result = new int[]{index, -1};
               for (int i = 0; i < valArray.length; i++) {
                  if (i == index) continue;
                  if (valArray[i] / 4 != valArray[index] / 4) {
                     continue;
                  }
                  if (result[1] == -1 || valArray[i] < valArray[result[1]]) {
                     result[1] = i;
                  }
               }
            }
            resArray = result;
            break;
         }
         case 3: {
            int stopVal = lastcard;
            int[] valArray = cardvalue;
            int index = -1;
            int[] result = null;
            // A triple is the lowest value above lastcard whose type has three or more cards. The
            // other two slots take the first and the last other card of that type.
            for (int i = 0; i < valArray.length; i++) {
               if (maxCount(valArray, valArray[i] / 4) <= 2) {
                  continue;
               }
               if (valArray[i] <= stopVal) {
                  continue;
               }
               if (index == -1 || valArray[i] < valArray[index]) {
                  index = i;
               }
            }
            if (index != -1) {
               result =
                      new int[]{index, -1, -1};
               for (int i = 0; i < valArray.length; i++) {
                  if (i == index) continue;
                  if (valArray[i] / 4 != valArray[index] / 4) {
                     continue;
                  }
                  if (result[1] == -1) {
                     result[1] = i;
                  } else result[2] = i;
               }
            }
            resArray = result;
            break;
         }
         case 4:
            // Runs need exactly count cards, which is the table's card count when responding.
            resArray = findRun(cardvalue, lastcard, count);
            break;
         case 10:
         case 11:
         case 12:
            resArray = findComboHint(
                    cardvalue, type,
                    lastcard);
            if (resArray != null) return resArray;
            break;
         default:
            break;
      }
      if (resArray != null) {
         stopcard = cardvalue[resArray[0]];
         for (int i = 0; i < resArray.length; i++) {
            if (cardvalue[resArray[i]] > stopcard) {
               stopcard = cardvalue[resArray[i]];
            }
         }
      } else {
         stopcard = -1;
      }
      return resArray;
   }

   /**
    * Puts the hint search back at its starting point: runs first, no threshold, length 3, no hint
    * count, no fallback flag.
    */
   private void resetState() {
      autoIndex = 4;
      stopcard = -1;
      serch_num = 3;
      hintCount = 0;
      lastRule = -1;
   }

   /**
    * Returns the hand's values (not types) in a new array, so callers may sort it without
    * reordering cards.
    */
   private static int[] ranksOfHand() {
      int[] convertList = new int[size];
      for (int i = 0; i < size; i++)
         convertList[i] = cards[i].itemIndex;
      return convertList;
   }

   /**
    * Recounts the raised cards and sets the tip kind the same way key 12 does: comboKind for
    * several cards, 6 for one.
    */
   private void updateCombo() {
      myCards = getOccupiedCount();
      if (myCards > 1) {
         comboTipKind = comboKind();
      } else if (myCards == 1) {
         comboTipKind = 6;
      } else {
         comboView = false;
         comboTipTime = 20;
      }
      comboView = true;
   }

   /**
    * Selection sort, ascending, that changes the given array and returns it: {7, 3, 5} becomes {3,
    * 5, 7}.
    */
   private static int[] sortInPlace(int[] a) {
      int[] result = a;
      for (int i = 0; i < a.length - 1; i++) {
         int j = i;
         for (int k = i + 1; k < a.length; k++) {
            if (a[k] < a[j]) j = k;
         }
         int tmp = a[j];
         a[j] = a[i];
         a[i] = tmp;
      }
      return result;
   }

   /**
    * True only for exactly four equal entries; order does not matter.
    */
   private static boolean isQuad(int[] a) {
      boolean result = false;
      if (a.length == 4) {
         if (a[0] == a[1]) {
            result = a[2] == a[3];
            if (result) {
               result = a[0] == a[2];
            }
         }
      }
      return result;
   }

   private static boolean isPair(int[] a) {
      if (a.length == 2) {
         if (a[0] == a[1]) return true;
      }
      return false;
   }

   private static boolean isTriple(int[] youcard) {
      if (youcard.length == 3) {
         if (youcard[0] == youcard[1]) {
            if (youcard[1] == youcard[2]) return true;
         }
      }
      return false;
   }

   /**
    * Maps the raised cards' types to a tip kind: 3 for a run, 0 or 2 for a paired run of 8 or 6
    * cards, 4 triple, 1 four of a type, 5 pair, otherwise -1. sb and types are the same array, so
    * every test sees the sorted types.
    */
   private static int comboKind() {
      TileView[] tmp = selectedCardsCopy();
      int[] types = new int[tmp.length];
      for (int i = 0; i < tmp.length; i++)
         types[i] = tmp[i].cardType;
      int[] sb = types;
      sortInPlace(types);
      if (isRun(sb)) return 3;
      if (isPairSequence(sb)) {
         if (myCards == 8) {
            return 0;
         }
         if (myCards == 6) {
            return 2;
         }
      }
      if (isTriple(sb)) return 4;
      if (isQuad(sb)) return 1;
      if (isPair(sb)) return 5;
      return -1;
   }

   /**
    * Counts raised cards among the first size entries.
    */
   private static int getOccupiedCount() {
      int count = 0;
      for (int i = 0; i < size; i++) {
         if (cards[i].dimmed) count++;
      }
      return count;
   }

   /**
    * Copies the raised cards into an array of myCards slots. The catch swallows index errors, so
    * raised cards beyond myCards are left out.
    */
   private static TileView[] selectedCardsCopy() {
      int i = 0;
      TileView[] copy = new TileView[myCards];
      for (int j = 0; j < size; j++) {
         try {
            if (cards[j].dimmed) {
               copy[i] = new TileView();
               copy[i].itemIndex = cards[j].itemIndex;
               copy[i].cardType = cards[j].cardType;
               copy[i].cardStage = cards[j].cardStage;
               i++;
            }
         } catch (Exception exc) {
         }
      }
      return copy;
   }

   /**
    * Removes the played values in b from the hand. Matching cards are flagged unused and the rest
    * are compacted to the front in order. size drops by b.length, so each value in b is expected
    * once in the hand. Hand 5, 9, 12, 30 minus {9, 30} leaves 5 and 12 with size 2. Entries from
    * size onward keep their old references. It then lays out selectedCards at the table centre and
    * resets selection and hint state.
    */
   private void removeDealt(byte[] b) {
      int index = 0;
      byte array[] = b;
      for (int i = 0; i < size; i++) {
         int l = 0;
         for (; l < array.length; l++) {
            if (cards[i].itemIndex == array[l]) {
               cards[i].flagUnused = true;
               break;
            }
         }
         if (l == array.length) {
            cards[index++] = cards[i];
         }
      }
      size -= b.length;
      // The new last card gets the selected flag, and the cursor is clamped once the hand has been
      // laid out again.
      if (size > 0) cards[size - 1].selected = true;
      for (int i = 0; i < selectedCards.length; i++) {
         int cxx = (this.screenWidth - (img_back.getWidth() + cardw * (selectedCards.length - 1))) / 2 + i * cardw;
         if (this.screenWidth >= 230) {
            selectedCards[i].setPosition(cxx, (Core.screen.height - 140) / 2);
         }
         if (i == selectedCards.length - 1) {
            selectedCards[i].selected = true;
         }
      }
      startindex = -1;
      myCards = 0;
      resetState();
      reflash_xx();
      if (selindex >= size)
         selindex = size - 1;
   }

   /**
    * Stores the middle footer text and rebuilds all three footer entries for the current state.
    */
   public final void setStatusText(String text_) {
      this.statusText = text_;
      refreshButtons();
   }

   /**
    * Sets each card's selected flag when it is raised or last, either in the array or in the live
    * hand. A null slot ends the pass and flags the card before it.
    */
   private static void updateCardFlags() {
      if (cards == null) {
         return;
      }
      for (int i = 0; i < cards.length; i++) {
         if (cards[i] == null && i > 0) {
            cards[i - 1].selected = true;
            return;
         }
         cards[i].selected = cards[i].dimmed || i == cards.length - 1 || i == size - 1;
      }
      if (size > 0) {
         cards[size - 1].selected = true;
      }
   }

   /**
    * Applies an announced play. name played the values in readCards as combo type, and nowPlayer
    * moves next. The local player's own cards leave the hand, seats is rebuilt centred on the
    * table, and the countdown restarts for nowPlayer. wasNotLocalTurn records the previous
    * localTurn before it is overwritten, for the funny overlay.
    */
   public final void startGame(String name, int type, byte[] readCards, String nowPlayer, boolean localTurn_) {
      sendServer_lode = false;
      wasNotLocalTurn = !CardTableScreen.localTurn;
      CardTableScreen.localTurn = localTurn_;
      CardTableScreen.currentPlayer = nowPlayer;
      // Only the local player's plays shrink the hand. removeDealt relies on selectedCards from
      // the preceding key 18 play.
      if (name.equals(GameScreen2.playerName)) {
         removeDealt(readCards);
      }
      GameScreen.lastMessage = nowPlayer;
      lastComboType = type;


      autoplay = false;
      seats = new TileView[readCards.length];
      int W, w;
      W = img_back.getWidth();
      w = cardw;
      for (int i = 0; i < readCards.length; i++) {
         seats[i] = new TileView();
         seats[i].itemIndex = readCards[i];
         seats[i].cardType = readCards[i] / 4;
         seats[i].cardStage = readCards[i] % 4;
         seats[i].posX = (this.screenWidth - (W + w * (readCards.length - 1))) / 2 + i * w;
         if (this.screenWidth >= 230) {
            seats[i].posY = (this.screenHeight - 140) / 2 - 10;
         }
         if (i == readCards.length - 1) seats[i].selected = true;
      }
      // On the local turn the other slots' highlights are cleared.
      if (CardTableScreen.localTurn) {
         pendingNotice = false;
         for (int i = 0; i < GameScreen.playerCount; i++) {
            PageManager.pageSlots[i].setHighlighted(false);
         }
      }
      counttime(20L, nowPlayer);

   }

   /**
    * Changes the turn without a play. On the local turn all slot highlights are cleared; otherwise
    * the slot whose name equals name is highlighted. The countdown restarts, and exceptions are
    * only printed.
    */
   public final void restoreBanner(String name, String nowPlayer, boolean localTurn_) {
      try {
         CardTableScreen.localTurn = localTurn_;
         CardTableScreen.currentPlayer = nowPlayer;
         GameScreen.lastMessage = nowPlayer;
         this.playerName = name;
         if (autoplay) autoplay = false;
         if (CardTableScreen.localTurn) {
            pendingNotice = false;
            for (int i = 0; i < GameScreen.playerCount; i++) {
               if (PageManager.pageSlots[i] != null) {
                  PageManager.pageSlots[i].setHighlighted(false);
               }
            }
         } else {
            for (int i = 0; i < GameScreen.playerCount; i++) {
               if (PageManager.pageSlots[i] != null && (PageManager.pageSlots[i].name).equals(this.playerName)) {
                  PageManager.pageSlots[i].setHighlighted(true);
               }
            }
         }
         counttime(20L, nowPlayer);
      } catch (Exception e) {
         e.printStackTrace();
      }
      Runtime.getRuntime().gc();
   }

   /**
    * Joins the parts with a bar and shows them as a message: "a", "3", "10" gives "a|3|10", and a
    * null winCount gives "a|10".
    */
   public static void sendResult(String name, String winCount, String score) {
      String url = name;
      if (winCount != null) {
         url += "|" + winCount;
      }
      url = url + "|" + score;
      GameScreen.instance.showMessage(url, false);
   }

   /**
    * Empties the dealt values so that the next initScreen builds no cards, and clears the table's
    * combo code.
    */
   public final void clearHand() {
      lastComboType = 0;
      mycardindex = new byte[0];
   }

   /**
    * Reconciles the hand with a resent list of selCount_ values. Surplus cards not in the list are
    * removed through removeDealt. An empty hand is rebuilt in a 13-slot array and skips the banner
    * and deal. A partial hand gets the missing values appended. The countdown length is playType_
    * seconds, and only the current player's countdown is restarted.
    */
   public final void restoreState(boolean localTurn_, boolean autoplay_, String currentPlayer_, int playType_, int selCount_, byte[] selectedCards_) {
      ui_state = ST_NORMAL;
      refreshButtons();
      CardTableScreen.localTurn = localTurn_;
      this.autoplay = autoplay_;
      CardTableScreen.currentPlayer = currentPlayer_;
      if (size > selCount_) {
         int t = 0;
         // cv collects cards whose value is absent from the list; those are the ones removed.
         byte[] cv = new byte[size - selCount_];
         for (byte i = 0; i < size; i++) {
            int pp = 0;
            for (; pp < selCount_; pp++) {
               if (cards[i].itemIndex == selectedCards_[pp]) {
                  break;
               }
            }
            if (pp == selCount_) {
               cv[t++] = (byte) cards[i].itemIndex;
            }
         }
         removeDealt(cv);
      } else if (size < selCount_) {
         if (cards == null || size == 0) {
            cards = new TileView[13];
            for (int i = 0; i < selCount_; i++) {
               cards[i] = new TileView();
               cards[i].itemIndex = selectedCards_[i];
               cards[i].cardType = selectedCards_[i] / 4;
               cards[i].cardStage = selectedCards_[i] % 4;
               cards[i].dimmed = false;
               cards[i].flagUnused = false;
               if (i == selCount_ - 1) {
                  cards[i].selected = true;
               }
            }
            GameScreen.isBusy = true;
            // -1 keeps update from starting the deal animation, since the hand is already in
            // place.
            tip_timer = -1;
         } else {
            int m = size;
            for (int i = 0; i < selCount_; i++) {
               int p = 0;
               for (; p < size; p++) {
                  if (cards[p].itemIndex == selectedCards_[i])
                     break;
               }
               if (p == size) {
                  cards[m] = new TileView();
                  cards[m].itemIndex = selectedCards_[i];
                  cards[m].cardType = selectedCards_[i] / 4;
                  cards[m].cardStage = selectedCards_[i] % 4;
                  cards[m].dimmed = false;
                  cards[m].flagUnused = false;
                  m++;
               }
            }
         }
         // size is set only after the new cards exist, so reflash_xx lays out exactly the
         // selCount_ cards.
         size = selCount_;
         reflash_xx();
      }
      if (GameScreen2.playerName.equals(currentPlayer_)) {
         counttime(playType_, currentPlayer_);
      }
      GameScreen.instance.showMessage(Strings.getString(225), false);
   }

   /**
    * Stores the hand to deal for the next initScreen and marks it the local turn.
    */
   public final void setPendingDeal(byte[] dealtBytes_, boolean autoplay_, String nextPlayerName) {
      this.autoplay = autoplay_;
      this.mycardindex = dealtBytes_;
      CardTableScreen.currentPlayer = nextPlayerName;
      localTurn = true;
      pendingNotice = false;
   }

   /**
    * Fills the three footer texts from ui_state. The idle state shows only the right entry. While
    * busy, the right entry appears only for the current player, and the middle one shows
    * statusText. Overlay states share one set, and dealing blanks all three.
    */
   final void refreshButtons() {
      switch (ui_state) {
         default:
            return;
         case ST_NORMAL:
            if (!GameScreen.isBusy) {
               GameScreen.instance.footerTexts[0] = "";
               GameScreen.instance.footerTexts[1] = "";
               GameScreen.instance.footerTexts[2] = Strings.getString(14);
               return;
            } else {
               GameScreen.instance.footerTexts[0] = Strings.getString(10);
               GameScreen.instance.footerTexts[1] = this.statusText;
               if (GameScreen2.playerName.equals(currentPlayer)) {
                  GameScreen.instance.footerTexts[2] = Strings.getString(186);
                  return;
               } else {
                  GameScreen.instance.footerTexts[2] = "";
                  return;
               }
            }
         case ST_MENU:
         case ST_INPUT_MENU:
         case ST_INVITE:
         case ST_CHAT:
            GameScreen.instance.footerTexts[0] = Strings.getString(15);
            GameScreen.instance.footerTexts[1] = "";
            GameScreen.instance.footerTexts[2] = Strings.getString(14);

            return;
         case ST_INPUT:
            GameScreen.instance.footerTexts[0] = Strings.getString(10);
            GameScreen.instance.footerTexts[1] = Strings.getString(201);
            GameScreen.instance.footerTexts[2] = Strings.getString(12);
            return;
         case ST_DEALCARD:
            GameScreen.instance.footerTexts[0] = "";
            GameScreen.instance.footerTexts[1] = "";
            GameScreen.instance.footerTexts[2] = "";
            break;
      }
   }

   /**
    * Drops three image references; initScreen reloads any that are null from GameScreen.
    */
   static void releaseImages() {
      if (img_back != null) {
         img_back = null;
      }
      if (img_back_full != null) {
         img_back_full = null;
      }
      if (img_test != null) {
         img_test = null;
      }
   }

   /**
    * Sets the static defaults. Hints are enabled and the search state matches resetState.
    */
   public static void initStatics() {
      mr = null;
      pendingNotice = false;
      localTurn = false;
      ftipview = false;
      hintEnabled = true;
      hintCount = 0;
      nofree = false;
      stopcard = -1;
      lastRule = -1;
      serch_num = 3;
      comboView = false;
      fx = 20;
      tip_timer = 40;
      tipDraw = false;
      personName = null;
   }

   /**
    * Zeroes all static state. Unlike initStatics, it leaves hints disabled and stopcard, lastRule
    * and serch_num at 0, so initStatics has to run again before hints behave as designed.
    */
   public static void clears() {
      mr = null;
      img_back = null;
      img_back_full = null;
      img_test = null;
      myCards = 0;
      size = 0;
      selectedCards = null;
      cards = null;
      currentPlayer = null;
      comboType = 0;
      counttimer_start = 0L;
      counttimer_default = 0L;
      pendingNotice = false;
      localTurn = false;
      startcard = false;
      deal_img = null;
      cardw = 0;
      X = 0;
      selCardY = 0;
      ftipview = false;
      hintEnabled = false;
      hintCount = 0;
      nofree = false;
      stopcard = 0;
      lastRule = 0;
      serch_num = 0;
      comboView = false;
      fx = 0;
      sendServer_lode = false;
      tip_timer = 0;
      tipDraw = false;
      personName = null;
   }

}
