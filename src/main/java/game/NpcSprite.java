/*
 * Drives a non-player character that walks a loop of waypoints, animates two sprite frames and
 * shows a speech bubble that reacts to the player. update runs once per game tick: it advances the
 * frame counter, steps the hitbox toward the current waypoint, then runs a small dialog state
 * machine against the player's box. render draws the current frame and bubble at the hitbox,
 * shifted by the camera offset. Text comes from the static dialogLines table, which initStatics
 * must have filled before any constructor runs.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class NpcSprite {
   /**
    * Pairs of {x, y}; entry 0 is the spawn point, and with two or more entries the NPC patrols
    * them in order, wrapping back to the first.
    */
   private int[][] waypoints;
   private byte npcType;
   private boolean talking;
   /**
    * Dialog state: 0 waiting for the player, 1 greeting shown, 2 reply shown while the player
    * stays near.
    */
   private byte dialogState;
   private Tooltip bubble;
   private Rect hitbox;
   private String idleText;
   private String[] replies;
   private Image sprite;
   private byte frameIndex = 0;
   /**
    * Transform passed to drawRegion: 0 draws the frame as stored, 2 (TRANS_MIRROR) mirrors it
    * while walking toward smaller x.
    */
   private byte flip = 0;
   /**
    * True while walking between waypoints, which selects frameSeqB over frameSeqA; cleared when
    * the next waypoint is picked.
    */
   private boolean multiPoint;
   private boolean moving;
   private int waypointIndex;
   private static byte[] frameSeqA = new byte[]{0, 1};
   private static byte[] frameSeqB = new byte[]{0, 1};
   private byte replyIndex;
   private long lastSwitchTime;
   private static String[] dialogLines;
   private byte tickCount = 0;
   private short idleTicks;
   private boolean greetFirst = true;
   private boolean hasText = true;
   private int seqPos;
   private byte waypointTick = 0;
   /**
    * Static, so all NPCs share it: the last NPC whose box met the player sets it from the player's
    * gender.
    */
   private static String currentSpeaker = "";

   static {
      Static.regClass(19);
      initStatics();
   }

   public NpcSprite(byte npcType, Image sprite, int[][] waypoints) {
      this(npcType, sprite, waypoints, 2);
   }

   private NpcSprite(byte npcType, Image sprite, int[][] waypoints, int variant) {
      this.npcType = npcType;
      this.sprite = sprite;
      this.talking = false;
      this.dialogState = 0;
      // Each type owns two consecutive slots, idle text at 2*type and reply at 2*type+1; type 4
      // reads slots 8 and 9, so 2*type+1 must stay inside dialogLines.
      this.idleText = dialogLines[npcType << 1];
      this.replies = new String[]{dialogLines[(npcType << 1) + 1]};
      this.bubble = new Tooltip();
      this.bubble.setText(this.idleText);
      // An empty idle text turns off bubble drawing for good, since nothing sets hasText back to
      // true.
      if (this.idleText.equals("")) {
         this.hasText = false;
      }

      // The sheet holds two frames side by side, so the box is half the image wide and full
      // height, with its corner at the first waypoint.
      this.hitbox = new Rect(waypoints[0][0], waypoints[0][1], sprite == null ? 0 : sprite.getWidth() / 2, sprite == null ? 0 : sprite.getHeight());
      this.hitbox.x = waypoints[0][0];
      this.hitbox.y = waypoints[0][1];
      this.waypoints = waypoints;
      this.multiPoint = this.waypoints.length > 1;
   }

   public final void update(Avatar2 player) {
      boolean elapsed;
      // tickCount counts calls 1 to 10 and wraps, so the frame changes on every tenth update.
      if(elapsed = ++this.tickCount == 10) {
         this.tickCount = 0;
      }

      if(elapsed) {
         if(this.multiPoint) {
            ++this.seqPos;
            this.seqPos %= frameSeqB.length;
            this.frameIndex = frameSeqB[this.seqPos];
         } else {
            ++this.seqPos;
            this.seqPos %= frameSeqA.length;
            this.frameIndex = frameSeqA[this.seqPos];
         }
      }

      this.bubble.checkTimeout();
      // Each axis still more than 2 pixels off the target moves 2 pixels per call, so diagonal
      // paths step both axes at once; moving stays true only when both axes are within range.
      if(this.waypoints.length >= 2) {
         this.moving = true;
         if(Math.abs(this.hitbox.x - this.waypoints[this.waypointIndex][0]) > 2) {
            if(this.waypoints[this.waypointIndex][0] - this.hitbox.x > 0) {
               this.hitbox.x += 2;
               this.flip = 0;
            } else {
               this.hitbox.x -= 2;
               this.flip = 2;
            }

            this.multiPoint = true;
            this.moving = false;
         }

         if(Math.abs(this.hitbox.y - this.waypoints[this.waypointIndex][1]) > 2) {
            this.hitbox.y += this.waypoints[this.waypointIndex][1] - this.hitbox.y > 0?2:-2;
            this.multiPoint = true;
            this.moving = false;
         }

         if(this.moving) {
            // At a waypoint the NPC waits 100 updates, counted in waypointTick, before targeting
            // the next one.
            if(elapsed = ++this.waypointTick == 100) {
               this.waypointTick = 0;
            }

            if(elapsed) {
               this.waypointIndex = (this.waypointIndex + 1) % this.waypoints.length;
               this.multiPoint = false;
            }
         }
      }

      // Type 99 ignores the player and re-shows its reply every 5 seconds; replies holds one
      // entry, so replyIndex stays 0.
      if(this.npcType == 99) {
         if(System.currentTimeMillis() - this.lastSwitchTime > 5000L) {
            this.bubble.setVisible(true);
            this.replyIndex = (byte)((this.replyIndex + 1) % this.replies.length);
            this.bubble.setText(this.replies[this.replyIndex]);
            this.lastSwitchTime = System.currentTimeMillis();
         }

      } else {
         if(this.dialogState == 0) {
            // The player is treated as a 22 by 34 box at its position.
            if(this.hitbox.overlaps(player.getX(), player.getY(), 22, 34)) {
               if(player.getGender() == 0) {
                  currentSpeaker = "Anh";
               } else {
                  currentSpeaker = "Chị";
               }

               // Only the first encounter greets; once state 1 clears greetFirst, later encounters
               // go straight to the reply.
               if(this.greetFirst) {
                  this.bubble.setVisible(true);
                  this.bubble.setText("Chào " + currentSpeaker);
                  this.dialogState = 1;
                  this.idleTicks = 0;
               } else {
                  this.bubble.setVisible(true);
                  this.bubble.setText(currentSpeaker + " " + this.replies[0]);
                  this.dialogState = 2;
                  this.idleTicks = 0;
               }
            } else if(++this.idleTicks > 100) {
               this.bubble.setVisible(true);
               this.idleTicks = 0;
            }
         } else if(this.dialogState == 1) {
            // The greeting stays for 20 updates before the reply replaces it.
            if(++this.idleTicks > 20) {
               this.bubble.setVisible(true);
               this.bubble.setText(currentSpeaker + " " + this.replies[0]);
               this.dialogState = 2;
               this.idleTicks = 0;
               this.greetFirst = false;
            }
         } else if(this.dialogState == 2) {
            if(this.hitbox.overlaps(player.getX(), player.getY(), 22, 34)) {
               // While the player stays, the reply is re-shown every 150 updates; leaving restores
               // the idle text and returns to state 0.
               if(++this.idleTicks > 150) {
                  this.bubble.setVisible(true);
                  this.idleTicks = 0;
               }
            } else {
               this.bubble.setText(this.idleText);
               this.dialogState = 0;
               this.idleTicks = 0;
            }
         }

      }
   }

   public final void paint(Graphics g, int offsetX, int offsetY) {
      if(this.sprite != null) {
         // Source x is frameIndex times the half-sheet width, picking the left or right frame;
         // anchor 20 is TOP|LEFT, so the hitbox corner is the frame's top-left.
         g.drawRegion(this.sprite, this.frameIndex * this.hitbox.width, 0, this.hitbox.width, this.hitbox.height, this.flip, this.hitbox.x + offsetX, this.hitbox.y + offsetY, 20);
         if(this.hasText) {
            this.bubble.paint(g, this.hitbox.x + offsetX, this.hitbox.y + offsetY);
         }
      }
   }

   public final int getDepth() {
      return this.hitbox.y;
   }

   /**
    * Plain flag for callers; update and render never read it.
    */
   public final boolean isActive() {
      return this.talking;
   }

   public final void setActive(boolean talking) {
      this.talking = talking;
   }

   /**
    * After this, initStatics must run again before a new NpcSprite is built, because the
    * constructor indexes dialogLines.
    */
   public static void clears() {
      currentSpeaker = null;
      dialogLines = null;
      frameSeqA = null;
      frameSeqB = null;
   }

   public static void initStatics() {
      currentSpeaker = "";
      dialogLines = new String[]{"", "", "Zé số đây!|Zé số chiều sổ đây !!",
            "ơi! Mua giùm em zé số..!", "Đói bụng quá @_@ !!!",
            "ơi! Cho xin zài đồng....",
            "Thú nuôi đây|Sở hữu thú cưng|dễ thương",
            " nè!",
            "Mua dụng cụ câu cá đi|Cần câu ,mồi, vé vv.. ",
            "ơi!|mua cần câu không?",
            "Chuyển tiền, rút tiền|tại đây", "", "", "", "", "", "", "", "", "",
            "Vòng xoay may mắn", "", "Đặt cược đê !!!", "",
            "Xem vòng đua", "",
            "Thu mua cá đây|Ai có cá lại đây bán",
            "ơi|có cá bán không?"};
      // Both sequences alternate frames 0 and 1.
      frameSeqA = new byte[]{(byte)0, (byte)1};
      frameSeqB = new byte[]{(byte)0, (byte)1};
   }
}
