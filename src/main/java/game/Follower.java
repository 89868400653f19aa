/*
 * Models a pet that trails its owner Avatar by replaying the owner's recent positions, and wanders
 * between two nearby points when left alone. Owner positions are sampled into the trail buffer;
 * once enough pile up, the pet chases them oldest first, consuming each pair it reaches. After
 * three resting seconds it switches to a wander state that reuses the same buffer for two turn
 * points, and any owner action sends it back to following. update must run each tick for movement
 * and animation; render draws a shadow and the current frame cut from a horizontal strip.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Follower {
   /**
    * Per type, then per animState, a list of column indices into the sprite strip; index 0 is an
    * empty placeholder so types 1 to 4 index directly.
    */
   private static byte[][][] petFrames;
   private Rect hitbox = null;
   /**
    * Behaviour state: 0 resting near the owner, 1 chasing the trail, 3 wandering between two
    * points.
    */
   private byte state = 0;
   /**
    * Flat x,y pairs, 30 in all; pair 0 is the oldest point and pathIndex marks the newest. A (0,0)
    * pair in slot 0 is read as an empty trail.
    */
   private int[] trail;
   private byte pathIndex;
   private int loopIndex;
   /**
    * Number of nextFrame calls each animation frame is held: 6, or 3 for types 2 and 3.
    */
   private byte loopLength;
   private int frameIndex;
   private byte petType;
   private Image shadowImage;
   private Image shadowSprite;
   private int moveStep;
   private byte dirFlag;
   /**
    * Added to the owner's recorded y while chasing: -30 for type 3, otherwise 20.
    */
   private byte offsetY;
   private byte[][] frames;
   private int seqIndex;
   private byte animState;
   private boolean chasing;
   private int ownerX;
   private int ownerY;
   private long lastMoveTime;
   private long lastTurnTime;
   private boolean active;
   private boolean leaving;
   private int energy;
   private static String[] petNames;
   private String petName;
   private byte animTicks;
   private byte waitTicks;
   private Avatar2 owner;
   /**
    * Which wander point, at offset 0 or 2, the pet heads for in state 3.
    */
   private byte trailOffset;
   /**
    * Number of updates the type 2 pause animation (animState 2) lasts.
    */
   private static byte followDelay;
   /**
    * pathIndex value at which chasing begins; 20 means eleven pairs are buffered.
    */
   private static byte maxWaitTicks;

   static {
      Static.regClass(20);
      initStatics();
   }

   /**
    * Frame width is the image width divided by columns, so columns must match the strip's frame
    * count; any failure while loading is only logged, leaving the later fields at defaults.
    */
   private Follower(Avatar2 owner, byte type, int speed, int columns, boolean reserved) {
      this.trail = new int[60];
      this.pathIndex = 0;
      this.loopIndex = 0;
      this.loopLength = 6;
      this.frameIndex = 0;
      this.seqIndex = 0;
      this.chasing = false;
      this.animTicks = 0;
      this.waitTicks = 0;
      this.owner = null;

      try {
         String path;
         switch(type) {
         case 1:
            path = "/obj/pet_rabbit.png";
            break;
         case 2:
            path = "/obj/pet_dog.png";
            break;
         case 3:
            path = "/obj/pet_butterfly.png";
            break;
         case 4:
            path = "/obj/pet_panda.png";
            break;
         default:
            path = null;
         }

         this.shadowImage = Image.createImage(path);
         this.shadowSprite = loadShadow(type);
         this.hitbox = new Rect(0, 0, this.shadowImage.getWidth() / columns, this.shadowImage.getHeight());
         this.petType = type;
         this.frames = petFrames[type];
         this.moveStep = 3;
         this.active = false;
         this.petName = type < petNames.length?petNames[type]:"";
         this.energy = 100;
         this.owner = owner;
         this.leaving = false;
         if(type == 3) {
            this.offsetY = (byte)-30;
            this.loopLength = 3;
         } else {
            if(type == 2) {
               this.loopLength = 3;
            }

            this.offsetY = (byte)20;
         }

         this.lastMoveTime = System.currentTimeMillis();
      } catch (Exception e) {
         Log.write(" CAN NOT CREATE NEW PET ----> NOT EXIST - " + e.toString());
      }
   }

   /**
    * Types 1 and 2 share one shadow, type 4 has its own, and type 3 or a load failure gives null,
    * which render skips.
    */
   private static Image loadShadow(byte type) {
      try {
         switch(type) {
         case 1:
         case 2:
            return Image.createImage("/obj/shadow_dog.png");
         case 3:
         default:
            return null;
         case 4:
            return Image.createImage("/obj/shadow.png");
         }
      } catch (Exception e) {
         return null;
      }
   }

   /**
    * Columns per type are 8, 8, 2 and 5; any other type throws instead of building a pet.
    */
   public static Follower create(Avatar2 owner, byte type) {
      switch(type) {
      case 1:
         return new Follower(owner, type, 3, 8, false);
      case 2:
         return new Follower(owner, type, 3, 8, false);
      case 3:
         return new Follower(owner, type, 3, 2, false);
      case 4:
         return new Follower(owner, type, 3, 5, false);
      default:
         throw new NullPointerException("CAN NOT CREATE PET!");
      }
   }

   public final void setPosition(int x, int y) {
      this.hitbox.x = x;
      this.hitbox.y = y;
   }

   /**
    * Activating clears the trail so points left from before are not chased.
    */
   public final void setVisible(boolean active) {
      this.active = active;
      if(this.active) {
         this.resetTrail();
         this.reset();
      }

   }

   public final void setImage(Image image) {
      this.shadowImage = image;
   }

   public final Image getImage() {
      return this.shadowImage;
   }

   public final int getPosX() {
      return this.hitbox.x;
   }

   public final int getPosY() {
      return this.hitbox.y;
   }

   public final int getWidth() {
      return this.hitbox.width;
   }

   public final int getHeight() {
      return this.hitbox.height;
   }

   public final byte getType() {
      return this.petType;
   }

   public final int getEnergy() {
      return this.energy;
   }

   public final byte getState() {
      return this.state;
   }

   /**
    * Plays the running frames in place, for a racer picked or shown on the results.
    */
   public final void select() {
      this.animState = 1;
   }

   public final String getName() {
      return this.petName;
   }

   public final void init() {
      this.leaving = true;
   }

   public final void setAnimation(int speed) {
      this.moveStep = speed;
   }

   private void resetTrail() {
      this.pathIndex = 0;

      for(this.loopIndex = 0; this.loopIndex < this.trail.length; ++this.loopIndex) {
         this.trail[this.loopIndex] = 0;
      }

   }

   /**
    * Steps toward smaller x with transform 0; moveLeft below steps toward larger x with transform
    * 2, which mirrors the frame.
    */
   public final void moveRight() {
      this.dirFlag = 0;
      this.animState = 1;
      this.hitbox.x -= this.moveStep;
   }

   private void moveUp() {
      this.animState = 1;
      this.hitbox.y -= this.moveStep;
   }

   public final void move() {
      this.dirFlag = 2;
      this.animState = 1;
      this.hitbox.x += this.moveStep;
   }

   private void moveDown() {
      this.animState = 1;
      this.hitbox.y += this.moveStep;
   }

   public final void reset() {
      this.animState = 0;
      this.state = 0;
   }

   /**
    * Wraps seqIndex first in case animState just switched to a shorter list, then advances one
    * step every loopLength calls. For type 1 resting, ten entries held six calls each make a
    * 60-update cycle.
    */
   private int nextFrame() {
      if(this.seqIndex >= this.frames[this.animState].length) {
         this.seqIndex = 0;
      }

      byte delay = this.loopLength;
      boolean advance;
      if(advance = ++this.animTicks >= delay) {
         this.animTicks = 0;
      }

      if(advance) {
         this.seqIndex = (this.seqIndex + 1) % this.frames[this.animState].length;
      }

      return this.frames[this.animState][this.seqIndex];
   }

   public final void update() {
      // A leaving pet stops moving but keeps animating.
      if(!this.leaving) {
         if(this.owner == null) {
            return;
         }

         if(!this.active) {
            return;
         }

         Avatar2 avatar = this.owner;
         this.ownerX = avatar.getX();
         this.ownerY = avatar.getY();
         // In state 3 the trail holds wander points, so recording stops; any owner actionType
         // other than 0 sends the pet back to resting with a cleared trail.
         if(this.state != 0 && this.state != 1) {
            if(avatar.actionType != 0) {
               this.state = 0;
               this.resetTrail();
            }
         } else if(this.trail[0] == 0 && this.trail[1] == 0) {
            this.trail[this.pathIndex] = this.ownerX;
            this.trail[this.pathIndex + 1] = this.ownerY;
         } else if(this.trail[this.pathIndex] != this.ownerX && this.ownerX % 2 == 0 || this.trail[this.pathIndex + 1] != this.ownerY && this.ownerY % 2 == 0) {
            if(this.pathIndex < 60 && this.pathIndex + 2 < this.trail.length) {
               this.pathIndex += 2;
               this.trail[this.pathIndex] = this.ownerX;
               this.trail[this.pathIndex + 1] = this.ownerY;
            }
         }

         if(this.state == 0 || this.state == 1) {
            // Chasing starts at eleven buffered pairs and stops only once the trail drains back to
            // a single pair at index 0.
            if(this.pathIndex >= maxWaitTicks) {
               this.chasing = true;
               this.state = 1;
            } else if(this.pathIndex == 0) {
               this.chasing = false;
            }

            if(this.chasing) {
               // Closes x first, then y against the point plus offsetY, one axis per call with a
               // 2-pixel dead zone.
               if(this.trail[0] < this.hitbox.x - 2) {
                  this.moveRight();
               } else if(this.trail[0] > this.hitbox.x + 2) {
                  this.move();
               } else if(this.trail[1] + this.offsetY < this.hitbox.y - 2) {
                  this.moveUp();
               } else if(this.trail[1] + this.offsetY > this.hitbox.y + 2) {
                  this.moveDown();
               }

               // Within 4 pixels on both axes the oldest pair is consumed: the buffer shifts left
               // one pair and pathIndex drops by 2, so with pathIndex 20 the pair at 2 moves to 0
               // and pathIndex becomes 18.
               if(Math.abs(this.hitbox.x - this.trail[0]) <= 4 && Math.abs(this.hitbox.y - (this.trail[1] + this.offsetY)) <= 4) {
                  for(this.loopIndex = 0; this.loopIndex < 58; ++this.loopIndex) {
                     this.trail[this.loopIndex] = this.trail[this.loopIndex + 2];
                  }

                  this.pathIndex -= 2;
               }
            } else if(this.state == 0) {
               // After 3 seconds of rest, two wander points are written: the current spot and one
               // 20 pixels toward larger x (35 for type 3).
               if(System.currentTimeMillis() - this.lastMoveTime > 3000L) {
                  this.state = 3;
                  int startX = this.hitbox.x;
                  int startY = this.hitbox.y;
                  int distance;
                  if(this.petType == 3) {
                     distance = 35;
                  } else {
                     distance = 20;
                  }

                  this.pathIndex = 0;
                  this.trail[this.pathIndex] = startX;
                  this.trail[this.pathIndex + 1] = startY;
                  this.pathIndex += 2;
                  this.trail[this.pathIndex] = startX + distance;
                  this.trail[this.pathIndex + 1] = startY;
                  this.lastMoveTime = System.currentTimeMillis();
                  this.lastTurnTime = System.currentTimeMillis();
               }
            } else {
               this.reset();
               this.lastMoveTime = System.currentTimeMillis();
            }
         } else if(this.state == 3) {
            // While standing, type 2 pauses every 5 seconds to play animState 2 for followDelay
            // updates and does not move meanwhile.
            if(this.petType == 2) {
               boolean done;
               if(this.animState == 0 && System.currentTimeMillis() - this.lastTurnTime > 5000L) {
                  this.animState = 2;
                  this.lastTurnTime = System.currentTimeMillis();
                  this.frameIndex = this.nextFrame();
                  return;
               }

               if(this.animState == 2) {
                  byte delay = followDelay;
                  if(done = ++this.waitTicks >= delay) {
                     this.waitTicks = 0;
                  }

                  if(done) {
                     this.animState = 0;
                  }

                  this.frameIndex = this.nextFrame();
                  return;
               }
            }

            // Wander points are compared with raw y, without offsetY, because they were taken from
            // the pet's own box.
            if(this.trail[this.trailOffset] < this.hitbox.x - 2) {
               this.moveRight();
            } else if(this.trail[this.trailOffset] > this.hitbox.x + 2) {
               this.move();
            } else if(this.trail[this.trailOffset + 1] < this.hitbox.y - 2) {
               this.moveUp();
            } else if(this.trail[this.trailOffset + 1] > this.hitbox.y + 2) {
               this.moveDown();
            } else {
               // At a point the pet rests 3 seconds, then flips trailOffset between 0 and 2 to
               // head for the other point.
               this.animState = 0;
               if(System.currentTimeMillis() - this.lastMoveTime > 3000L) {
                  this.trailOffset = (byte)(this.trailOffset + 2);
                  if(this.trailOffset >= 4) {
                     this.trailOffset = 0;
                  }

                  this.lastMoveTime = System.currentTimeMillis();
               }
            }
         }

         this.frameIndex = this.nextFrame();
      } else {
         this.frameIndex = this.nextFrame();
      }
   }

   public final void paint(Graphics g, int offsetX, int offsetY) {
      if(this.active) {
         try {
            if(this.shadowSprite != null) {
               // The shadow is centred (anchor 3, HCENTER|VCENTER) under the frame, 3 pixels above
               // its bottom edge.
               g.drawImage(this.shadowSprite, (this.hitbox.width >> 1) + this.hitbox.x + offsetX, this.hitbox.y + this.hitbox.height + offsetY - 3, 3);
            }

            // The source column is frameIndex times the frame width, and dirFlag is the drawRegion
            // transform, so 2 mirrors.
            g.drawRegion(this.shadowImage, this.frameIndex * this.hitbox.width, 0, this.hitbox.width, this.hitbox.height, this.dirFlag, offsetX + this.hitbox.x, offsetY + this.hitbox.y, 20);
         } catch (NullPointerException e) {
            e.printStackTrace();
         }

      }
   }

   /**
    * initStatics must run again before create, because the constructor reads petFrames and
    * petNames.
    */
   public static void clears() {
      petNames = null;
      petFrames = null;
      followDelay = 0;
      maxWaitTicks = 0;
   }

   public static void initStatics() {
      petNames = new String[]{"", "Thỏ", "Chó", "Bướm", "Panda"};
      // Type 2's third list is the single frame shown during its pause animation.
      petFrames = new byte[][][]{new byte[0][], {{(byte)0, (byte)0, (byte)1, (byte)1, (byte)1, (byte)1, (byte)1, (byte)1, (byte)1, (byte)1}, {(byte)2, (byte)3}, {(byte)1, (byte)1}}, {{(byte)1, (byte)2, (byte)3}, {(byte)5, (byte)6, (byte)7}, {(byte)4}}, {{(byte)0, (byte)1}, {(byte)0, (byte)1}, {(byte)0, (byte)1}}, {{(byte)3, (byte)3, (byte)4, (byte)4, (byte)4, (byte)4, (byte)4, (byte)4, (byte)4, (byte)4}, {(byte)0, (byte)1, (byte)0, (byte)2}, {(byte)1, (byte)1}}};
      followDelay = (byte)3;
      maxWaitTicks = (byte)20;
   }
}
