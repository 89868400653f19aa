/*
 * Loads a map's object markers from LevelLoader into parallel arrays of positions, states, labels
 * and hit rectangles. It reports which marker or action zone a player position falls in, and draws
 * the markers. The map constructor runs sync, which calls allocate before filling slots; the
 * no-argument constructor only allocates ten unplaced slots. The three draw methods share the
 * drawX, drawY, frame and tick fields, so calling several of them in one frame advances one common
 * bounce animation. After clear, only drawLabels returns early; the other methods still need the
 * arrays.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Holds the object markers of a map and their hit areas, and draws them.
 */
public final class MarkerOverlay {
	/**
	 * A positive value selects the bouncing hint style in drawActive and drawInactive; zero or
	 * less draws the plain symbol. No method in this class changes it.
	 */
	public int hintTimer = 0;
	
	private Point[] positions;
	/**
	 * Per slot, a positive value routes the marker to drawActive, and zero or less routes it to
	 * drawInactive.
	 */
	private byte[] states;
	private String[] labels;
	
	private int count = 0;
 
	/**
	 * Marker hit areas checked by findSlot. allocate fills them with shadow-sized boxes, and put
	 * resizes them.
	 */
	private Rect[] rects;
	
	private Image symbolImage = null;
	private Image shadowImage = null;
	
	/**
	 * Action zones packed to the front of the array; findHit checks only the first hitCount
	 * entries.
	 */
	private Rect[] hitRects;
	private int hitCount = 0;
	private int tick = 0;
	
	private void sync(int mapId) {
		LevelLoader.initLevel(mapId);
		
		// One slot more than the object count, so the extra last slot stays at (-1, -1) and the
		// draw methods skip it.
		allocate(LevelLoader.objectPositions.length + 1);
		
		for (int i = 0; i < LevelLoader.objectPositions.length; i++) {
			if (LevelLoader.objectPositions[i] != null) {
				// States are copied only for non-null objects; null entries keep the 0 set by
				// allocate.
				states[i] = LevelLoader.objectFlags[i];
			}
			
			// Objects without a hit box get a shadow-sized rectangle centred on them through
			// place. Objects with a hit box are handled in the next loop with their own size.
			if ((LevelLoader.objectHitBoxes[i] == null) && (LevelLoader.objectPositions[i] != null)) {
				place(i,
					LevelLoader.objectPositions[i].posX,
					LevelLoader.objectPositions[i].posY,
					LevelLoader.objectLabels[i]);
			}
		}
		
		for (int i = 0; i < LevelLoader.objectHitBoxes.length; i++) {
			if (LevelLoader.objectHitBoxes[i] != null) {
				int labelWidth = LevelLoader.objectHitBoxes[i].width;
				int labelHeight = LevelLoader.objectHitBoxes[i].height;
				
				// Requires that an object with a hit box also has a position; the rectangle takes
				// the hit box's width and height, centred on that position.
				put(LevelLoader.objectPositions[i].posX,
					LevelLoader.objectPositions[i].posY,
					labelWidth, labelHeight,
					LevelLoader.objectLabels[i], i);
			}
		}
		
		if (LevelLoader.actionZones != null) {
			int len = LevelLoader.actionZones.length;
			hitRects = new Rect[len];
			for (int i = 0; i < hitRects.length; i++) {
				// Slots past hitCount stay empty rectangles. For example, zones {A, null, B} give
				// hitRects {A, B, empty} and hitCount 2.
				hitRects[i] = new Rect(0, 0, 0, 0);
			}
			
			// Compact the non-null zones to the front
			for (int i = 0; i < len; i++) {
				if (LevelLoader.actionZones[i] != null) {
					hitRects[hitCount] = LevelLoader.actionZones[i];
					hitCount++;
				}
			}
		}
		
		// Released only after the data is copied; hitRects keeps references to the zone objects
		// themselves.
		LevelLoader.releaseHitBoxes();
		LevelLoader.releaseActionZones();
	}
	
	private void allocate(int capacity) {
		positions = new Point[capacity];
		states = new byte[capacity];
		
		labels = new String[capacity];
		rects = new Rect[capacity];
		count = 0;
		
		try {
			// On failure only a message is printed, so shadowImage stays null even though the
			// rectangle sizing below reads its size.
			symbolImage = Image.createImage("/symbol.png");
			shadowImage = Image.createImage("/obj/shadow.png");
		} catch (Exception exc) {
			System.out.print("IMAGE NOT FOUND");
		}
		
		for (int i = 0; i < positions.length; i++) {
			positions[i] = new Point(-1, -1);
			states[i] = 0;
			labels[i] = ".";
			
			// The default hit area is the shadow plus 4 on each axis, with its origin at (-1, -1)
			// until place or put moves it.
			rects[i] = new Rect(-1, -1, 
								shadowImage.getWidth() + 4,
								shadowImage.getHeight() + 4);
		}
	}
	
	public MarkerOverlay(int mapId) {
		sync(mapId);
	}
	
	public MarkerOverlay() {
		allocate(10);
	}
	
	public final void clear() {
		for (int i = 0; i < positions.length; i++) {
			positions[i] = null;
			rects[i] = null;
		}
		
		positions = null;
		labels = null;
		rects = null;
		
		symbolImage = null;
		shadowImage = null;
		
		LevelLoader.releaseObjects();
	}
	
	/**
	 * Tests a point 11 right of and 29 below (34 - 5) the given position against the packed zones.
	 * For example, position (100, 50) tests (111, 79). Returns the first matching zone index, or
	 * -1.
	 */
	public final int findHit(int posX, int posY, int dpadX, int dpadY) {
		for (int i = 0; i < hitCount; i++) {
			if (hitRects[i].contains((posX + 11),
									 (posY + 34 - 5))) {
				return i;
			}
		}
		return -1;
	}
	
	public final int findSlot(int posX, int posY, int dpadX, int dpadY) {
		// Scans every slot, including unplaced ones, with a point 11 right and 34 down, five lower
		// than findHit; returns the first hit, or -1.
		for (int i = 0; i < positions.length; i++) {
			if (rects[i].contains((posX + 11),
								  (posY + 34))) {
				return i;
			}
		}
		
		return -1;
	}
	
	private int drawX = 0;
	private int drawY = 0;
	
	private int frame = 0;
	
	public final void place(int index, int posX, int posY, String label) {
		// Negative indexes are ignored.
		if (index < 0) return;
		
		positions[index].posX = posX;
		positions[index].posY = posY;
		labels[index] = label;
		
		// Keeps the size from allocate and centres the box on the marker. A 20-wide shadow at x
		// 100 gives left 100 - 10 - 1 = 89, so the 24-wide box spans 89 to 113.
		rects[index].left = (posX - (shadowImage.getWidth() >> 1)) - 1;
		rects[index].top = (posY - (shadowImage.getHeight() >> 1)) - 1;
		
		count++;
	}
	
	private void put(int posX, int posY, int width, int height, String label, int index) {
		if (index < 0) return;
		
		positions[index].posX = posX;
		positions[index].posY = posY;
		labels[index] = label;
		
		// Centres a box of the given size; width 30 at x 100 gives left 85.
		rects[index].left = (posX - (width >> 1));
		rects[index].top = (posY - (height >> 1));
		
		rects[index].width = width;
		rects[index].height = height;
		
		count++;
	}
	
	/**
	 * Draws the markers whose state is positive; with the hint timer running they
	 * bounce above a shadow and show their label.
	 */
	public final void drawActive(Graphics g, int offsetX, int offsetY) {
		// The coordinate check skips slots still at (-1, -1), and also any marker placed at a
		// negative coordinate.
		for (int i = 0; i < positions.length; i++) {
			drawX = positions[i].posX;
			drawY = positions[i].posY;
			
			if ((drawX >= 0) && (drawY >= 0) && (states[i] > 0)) {
				drawX += offsetX;
				drawY += offsetY;
				
				if (hintTimer <= 0) {
					g.drawRegion(symbolImage, 64, 0,
								              16, 16, 
								              Sprite.TRANS_NONE, drawX, drawY, 
								              (Graphics.HCENTER | Graphics.VCENTER));
				} else {
					// tickEvery runs once per drawn marker, so with 4 hinted markers the frame
					// advances about every 2 draw calls rather than every 8.
					if (tickEvery(8)) {
						frame = (frame + 1) % 3;
					}
					
					g.drawImage(shadowImage, drawX, drawY, (Graphics.HCENTER | Graphics.VCENTER));
						
					// The 16x16 region at x 48 bounces 20 above the shadow with a 0 to 2 frame
					// offset, and the label sits 40 above; the plain style uses the region at x
					// 64.
					g.drawRegion(symbolImage, 48, 0, 
										      16, 16, 
										      Sprite.TRANS_NONE, drawX, drawY + frame - 20, 
										      (Graphics.HCENTER | Graphics.VCENTER));
					
					TextUtil.boldFont.drawText(g, labels[i], drawX, drawY + frame - 40, 1);
				}
			}
		}
	}
	
	/**
	 * Draws the markers whose state is zero or less; with the hint timer running they
	 * bounce above a shadow and show their label.
	 */
	public final void drawInactive(Graphics g, int offsetX, int offsetY) {
		for (int i = 0; i < positions.length; i++) {
			drawX = positions[i].posX;
			drawY = positions[i].posY;

			if ((drawX >= 0) && (drawY >= 0)) {
				// Mirrors drawActive for states of zero or less, which includes placed slots that
				// were never given a state.
				if (states[i] <= 0) {
					drawX += offsetX;
					drawY += offsetY;
					
					if (hintTimer <= 0) {
						g.drawRegion(symbolImage, 64, 0,
									 			  16, 16, 
									 			  Sprite.TRANS_NONE, drawX, drawY, 
									 			  (Graphics.HCENTER | Graphics.VCENTER));
					} else {
						if (tickEvery(8)) {
							frame = (frame + 1) % 3;
						}
						
						g.drawImage(shadowImage, drawX, drawY, (Graphics.HCENTER | Graphics.VCENTER));
							
						g.drawRegion(symbolImage, 48, 0, 
											      16, 16, 
											      Sprite.TRANS_NONE, drawX, drawY + frame - 20, 
											      (Graphics.HCENTER | Graphics.VCENTER));
						
						TextUtil.boldFont.drawText(g, labels[i], drawX, drawY + frame - 40, 1);
					}
				}
			}
		}
	}
	
	/**
	 * Draws every placed marker with its shadow and label.
	 */
	public final void drawLabels(Graphics g, int offsetX, int offsetY) {
		// Returns at once after clear, which sets positions to null.
		if (positions == null) return;
		
		for (int i = 0; i < positions.length; i++) {
			drawX = positions[i].posX;
			drawY = positions[i].posY;
			
			if ((drawX >= 0) && (drawY >= 0)) {
				drawX += offsetX;
				drawY += offsetY;

				// Advances every 4 ticks, twice as fast as the hint style. The label here ignores
				// the frame and stays fixed 40 above.
				if (tickEvery(4)) {
					frame = (frame + 1) % 3;
				}
				
				g.drawImage(shadowImage, drawX, drawY, (Graphics.HCENTER | Graphics.VCENTER));
					
				g.drawRegion(symbolImage, 48, 0, 
									      16, 16, 
									      Sprite.TRANS_NONE, drawX, drawY + frame - 20, 
									      (Graphics.HCENTER | Graphics.VCENTER));
				
				TextUtil.boldFont.drawText(g, labels[i], drawX, drawY - 40, 1);
			}
		}
	}
	
	/**
	 * Counts calls and returns true on every ticks-th call, resetting the count; with 8 it fires
	 * on calls 8, 16, 24. The counter is shared, so mixing 4 and 8 shifts when each fires.
	 */
	private boolean tickEvery(int ticks) {
		tick++;
		
		if (tick >= ticks) {
			tick = 0;
			return true;
		}
		
		return false;
	}
}
