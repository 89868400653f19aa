/*
 * Drives a wandering widget that moves in random directions for random lengths of time and draws a
 * progress bar, an optional status tooltip and one of three countdown labels above its sprite.
 * update is called once per tick with a FarmConfig that reports blocked sides. It moves x or y by
 * speed, sets spriteRow, and sets state to 1 when moving up or 2 when moving down, the flags that
 * PlotRegistry.sortSprites reads to restore depth order. The flags byte controls both the tooltip
 * text and the bar width through refreshIcon. setImage must run before paint can draw the sprite,
 * because the frame size comes from the image.
 */
package game;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final public class FarmPlot extends BaseWidget {
	public static byte kindA;
	public static byte kindB;
	public static byte kindC;
	public static byte kindD ;
	
	private int slot;
	private int value;
	private byte variant;
	private byte moveDir ;
	private byte prevDir ;
	private byte speed;
	private byte flags;
	private byte moving;
	private int timeLeft;      
	private int timerB;
	private int timerC  ;      
	
	private Tooltip icon;
	private Image image = null;
	private byte spriteRow;
	
	private static short[] pauseIntervals;
	private byte pauseIndex;
	private byte frameIndex;
	private long lastPauseTime;
	private boolean pickNewDir;
	private String timeText;        
	private String timerBText;
	private String timerCText   ;
	
	private static Random rng;
	private int drawX;
	private int drawY;
	private int barWidth;
	private int stepCounter = 0;
	
	static {
		// initStatics fills the kind constants, the pause table and the random source, which update
		// reads on every call.
		Static.regClass(3);
		initStatics();
	}
	
	public FarmPlot(Image img,int id, int x, int y, int width, int height, byte type,int state, int price) {
		// The base size is always 20 by 30; the img, width, height and state arguments are not
		// used, and setImage later replaces the size with the frame size.
		super (x, y, 20, 30);
		
		this.image = null;
		this.slot = id;
		this.value= price;
		this.variant = type;
		speed = 1;
		this.timeLeft=100;
		timeText = formatTime(timeLeft);
		icon = new Tooltip();
		icon.disableTimeout((short) -1);
		
	}

	public final void release(){
		timerBText = null;
		timerCText   = null;
		timeText = null;
		
		icon = null;
		image= null;
	}
	
	
	public final void update(FarmConfig check){
		
		// A new pause length is drawn when a move was blocked or when the current one has run out;
		// for example, index 2 waits 3000 ms before the next change.
		if(pickNewDir || (System.currentTimeMillis() - lastPauseTime) >  (long)pauseIntervals[pauseIndex]){
			lastPauseTime = System.currentTimeMillis();
			pauseIndex = (byte) (Math.abs(rng.nextInt()) % pauseIntervals.length);
			pickNewDir = true;
		}
		
		
		if(pickNewDir) {
			prevDir = moveDir;
			// Directions are 0 left, 1 right, 2 up (y decreases), 3 down and 4 stand still. A
			// repeat of the previous direction is bumped to the next value, so 4 wraps to 0.
			moveDir = (byte) (Math.abs(rng.nextInt()) % 5);
			if(moveDir == prevDir) {
				moveDir = (byte) ((prevDir + 1) % 5);
			}
			
			if(moveDir == 4) {
				moving = 0;
			}else {
				moving = 1;
			}
			
			pickNewDir = false; 
		}
		
		// A step is taken only if the config reports no block on that side. The clamps depend on
		// variant: variant 3 never goes left of x 537 and never below y 192.
		if(moveDir == 0 && !check.isLeftBlocked(x, y, height)){
			x -= speed;
			spriteRow = 2;
			if(x < 537 && 3 == variant) x = 537;
		}else if(moveDir == 1 && !check.isRightBlocked(x, y, width, height)){
			x += speed;
			spriteRow = 0;
			// The clamp at x 264 applies to every variant except 3 and 4.
			if(x > 264 && 4 != variant && 3 != variant) x = 264;
		}else if(moveDir == 2 && !check.isUpBlocked(x, y, width,height)){
			y -= speed;
			state = 1;
		}else if(moveDir == 3 && !check.isDownBlocked(x, y, width, height)){
			y += speed;
			state = 2;
			if(y > 192 && 3 == variant) y = 192;
			else if(y > 216 && 4 != variant) y = 216;
		}else if(moveDir != 4){
			pickNewDir = true;
		}
		
		// While moving, the walk frame toggles between 0 and 1 once every 7 calls. When standing,
		// it is held at 0.
		if(moving != 0){
			if(++stepCounter > 6){
				stepCounter = 0;
				frameIndex = (byte) ((frameIndex + 1) % 2);
				return;
			}
		}
		if(moving == 0)
			frameIndex = 0;
	}
	
	private void refreshIcon(){
		if(this.flags != 0){
			icon.setVisible(true);
			
			// The text is chosen by priority 0x04, then 0x08, then 0x02. When only 0x01 is set,
			// string 79 is shown.
			icon.setText(StringTable.getString((flags & 0x04)==0x04 ? 80 : (flags &0x08)==0x08 ?  81 : (flags & 0x02)==0x02 ? 82 : 79));
		}else{
			icon.setVisible(false);
		}
		
		barWidth =  this.width * discountPercent(flags) / 100;
	}
	
	public final void paint(Graphics g, int xOfst, int yOfst) {
		drawX = x + xOfst;
		drawY = y + yOfst;
		
		this.icon.paint(g, drawX + (width >> 1) , drawY-20);
		
		// A reddish full-width track is drawn first, then the fill of barWidth pixels over it,
		// then a black outline one pixel higher.
		g.setColor(0x00DB7C7C);
		g.fillRect(drawX, drawY-13, width, 3);
		g.setColor(0x00CDFF07);
		g.fillRect(drawX, drawY-13, barWidth, 3);
		g.setColor(0x00000000);
		g.drawRect(drawX, drawY-14, width, 3);
		g.setColor(0x00CDFF07);

		// Only the first positive timer among timeLeft, timerB and timerC is drawn, each with its
		// own font and height.
		if(timeLeft > 0){
			TextUtils.nameFont.drawText(g, timeText , drawX + (width >> 1), drawY-9, Graphics.HCENTER);
		}else if(timerB > 0){
			TextUtils.textFont.drawText(g, timerBText , drawX + (width >> 1), drawY-15, Graphics.HCENTER);
		}else if(timerC > 0){
			TextUtils.metrics.drawText(g, timerCText, drawX + (width >> 1), drawY-15, Graphics.HCENTER);
		}
		
		if(image != null){
			// The frame is read 24 pixels into the image, offset by frameIndex frames. spriteRow
			// is the MIDP transform, so 2 mirrors the frame for leftward motion. Anchor 20 is
			// TOP|LEFT, and variant 1 is drawn 5 pixels lower.
			if(variant == 1) g.drawRegion(image, 24+frameIndex*this.width, 0, this.width, this.height, spriteRow,  x+xOfst, y+yOfst+5, 20);
			else g.drawRegion(image, 24+frameIndex*this.width, 0, this.width, this.height, spriteRow,  x+xOfst, y+yOfst, 20);
		}
	}
	   
	public final void setImage(Image i) {
		image = i;
		
		// The image holds a 24-pixel block followed by two frames; for example, an image 88 pixels
		// wide gives 32-pixel frames. The image must not be null.
		this.width = (this.image.getWidth()-24)>>1;
		this.height= this.image.getHeight();
		
		this.barWidth =  this.width * discountPercent(flags) / 100;
	}
	  
	  
	public final byte getKind() {
		return variant;
	}

	public final int getIndex() {
		return slot;
	}

	public final  int getState() {
		return this.timeLeft;
	}
	public final  void setTimeLeft(int time) {
		this.timeLeft = time;
		this.timeText = formatTime(this.timeLeft);
	}
	

	public final void setTimerB(int time) {
		this.timerB = time;
		timerBText = formatTime(this.timerB);
		
	}
	
	public final void setTimerC(int time) {
		this.timerC = time;
		timerCText = formatTime(this.timerC);
		
	}
	
	public final int getFlags() {
		return flags;
	}
	
	public final void setFlags(byte f) {
		flags = f;
		refreshIcon();
	}
	
	private void clearBits(byte mask){
		flags &= ~mask;
		refreshIcon();
	}
	
	public final void clearKind(byte kind){
		// Maps kind constants to bits: A to 0x01, B to 0x04, C to 0x08 and D to 0x02. Any other
		// value changes nothing.
		if(kind == FarmPlot.kindA){
			clearBits((byte) 0x01);
		}else if(kind == FarmPlot.kindB){
			clearBits((byte) 0x04);
		}else if(kind ==  FarmPlot.kindC){
			clearBits((byte)0x08);
		}else if(kind ==  FarmPlot.kindD){
			clearBits((byte)0x02);
		}
	}
	
	private static int discountPercent(byte flags){
		int perc = 100;
		
		// Flag 0x01 lowers the base to 75, and each of 0x04, 0x08 and 0x02 takes away 25. So 0x05
		// gives 50, 0x0E gives 25, and all four bits give 0.
		if(flags != 0){
			if((flags & 0x01 )==0x01)
				perc = 75;
			
			if((flags & 0x04) == 0x04)
				perc -= 25;
			if((flags & 0x08) == 0x08)
				perc -= 25;
			if((flags & 0x02 )==0x02)
				perc -= 25;
		}
		return perc;
	}
	
	/**
	 * Formats a value as m:ss, or as a count followed by string 370 once value / 60 / 24 is above zero.
	 */
	private static String formatTime(int second){
		if(second <0)
			return "";
		
		int s = second % 60; 
		int m = second / 60;
		// hour is the count of whole days, so 1500 seconds gives m 25 and shows "25:00", 90000
		// seconds shows "1" followed by string 370. 125 seconds gives "2:05".
		int hour = m/60/24;
		String s1="";
		if(hour >0){
			s1= hour+StringTable.getString(370);
			return s1;
		}else if(s<10){
			s1 = m+":0"+s;
		}else {
			s1 = m+":"+s;
		}
		return s1;
		
	}
	
	public final int getImageId(){
		return this.value;
	}
	
	public static void initStatics() {
		kindA = 1;
		kindB = 2;
		kindC = 3;
		kindD = 4;
		pauseIntervals = new short[]{1000, 2000, 3000, 4000, 5000, 5500};
		rng = new Random();
	}
	
	public static void clears() {
		kindA = 0;
		kindB = 0;
		kindC = 0;
		kindD = 0;
		pauseIntervals = null;
		rng = null;
	}
}
