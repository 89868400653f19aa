/*
 * Serves as a single registry for one map's image layers and objects. load builds fixed arrays of
 * background and middle IconSprites and a growable sprite list from MapLayout's tables, then calls
 * MapLayout.releaseObjects. The sprite list is kept ordered by bottom edge (y + height), so
 * drawing in index order paints lower sprites over the ones behind them. sortSprites restores that
 * order after widgets move, using the state flags they set. unload drops everything and sets the
 * counts to zero.
 */
package game;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PlotRegistry{
	Image layerOne = null;
	Image layerTwo = null;
	Image layerThree = null;
	
	private BaseWidget[] sprites;
	private short spriteCount;
	
	private IconSprite[] backObjects;
	private IconSprite[] midObjects;
	private short backCount;
	private short midCount;
	
	private PlotRegistry (){
		backCount = 0;
		midCount = 0;
		spriteCount =0; 
		this.layerOne = null;
		this.layerTwo = null;
		this.layerThree = null;
	}
	private static PlotRegistry instance;
	
	static {
		Static.regClass(7);
		initStatics();
	}
	
	/**
	 * get instance mapdata
	 * @return instance
	 */
	public static synchronized PlotRegistry getInstance(){
		if(instance == null)
			instance = new PlotRegistry();
		return instance;
	}
	
	/**
	 * load map data and object of map.
	 */
	public final  void init(){
		// backObjects, midObjects and sprites start with 30 slots each and grow by 10 slots when
		// full.
		sprites = new BaseWidget[30];
		
		backObjects= new IconSprite[30];
		midObjects = new IconSprite[30];
		
		int i, p;
		
		/**
		 * load map images.
		 */
		try {
			for (i=0; (i<MapLayout.labels.length); i++) {
				// Entries one character long or shorter are skipped and leave their layer null. An
				// IOException stops the loop, so the later layers stay null.
				if (MapLayout.labels[i].length() <= 1) {
					continue;
				}
				
				if (i == 0) {
					this.layerOne = Image.createImage(MapLayout.labels[0]);	
				}
				
				if (i == 1) {
					this.layerTwo = Image.createImage(MapLayout.labels[1]);
				}
				 
				if (i == 2) {
					this.layerThree = Image.createImage(MapLayout.labels[2]);
				}
			}
		} catch (IOException ioexception) {}
		

		if (MapLayout.terminalRects != null) {
			for (i=0; i<MapLayout.terminalRects.length; i++) {
				if (MapLayout.terminalRects[i] != null) {
					for (p=0; p<MapLayout.terminalPoints[i].length; p++) {
						if (this.backCount == this.backObjects.length) {
							this.backObjects = grown(this.backObjects);
						}
						// Index i pairs a rect, its list of points and its type, and one
						// IconSprite is made for each point.
						this.backObjects[this.backCount++] = new IconSprite(this, MapLayout.terminalRects[i], MapLayout.terminalPoints[i][p][0], MapLayout.terminalPoints[i][p][1], MapLayout.terminalTypes[i]);
					}
				}
			}
		}
		
		if (MapLayout.platformRects != null) {
			for (i=0; i<MapLayout.platformRects.length; i++) {
				if (MapLayout.platformRects[i] != null) {
					for (p=0; p<MapLayout.platformPoints[i].length; p++) {
						if (this.midCount == this.midObjects.length) {
							this.midObjects = grown(this.midObjects);
						}
						this.midObjects[this.midCount++] =new IconSprite(this, MapLayout.platformRects[i], MapLayout.platformPoints[i][p][0], MapLayout.platformPoints[i][p][1], MapLayout.platformTypes[i]);
					}
				}
			}
		}
		Log.write("MAPLAYER","BEHIND OBJ");
		if (MapLayout.doorRects != null) {
			for (i=0; i<MapLayout.doorRects.length; i++) {
				if (MapLayout.doorPoints[i] == null) {
					continue;
				}
				
				for (p=0; p<MapLayout.doorPoints[i].length; p++) {
					if (MapLayout.doorRects[i] != null) {
						// Doors and name labels go through addSprite so they join the depth order,
						// unlike background and middle objects.
						this.add(new IconSprite(this, MapLayout.doorRects[i], MapLayout.doorPoints[i][p][0], MapLayout.doorPoints[i][p][1], MapLayout.doorTypes[i]));
					}
				}
			}
		}
		
		if (MapLayout.npcNames != null) {
			for (i=0; i<MapLayout.npcNames.length; i++) {
				if (MapLayout.extraPoints[i] == null) {
					continue;
				}
				
				for (p=0; p<MapLayout.extraPoints[i].length; p++) {
					if (MapLayout.npcNames[i] != null) {
						this.add(new TextLabel(MapLayout.npcNames[i], MapLayout.extraPoints[i][p][0], MapLayout.extraPoints[i][p][1], 1,40));
					}
				}
			}
		}
		MapLayout.releaseObjects();
	}
	
	/**
	 * Release memory for variable, function of map data.
	 */
	public final void release(){
			
		this.layerOne = null;
		this.layerTwo = null;
		this.layerThree = null;
		
		this.backObjects = null;
		this.midObjects = null;
		
		this.sprites = null;
		
		backCount = 0;
		midCount = 0;
		spriteCount = 0;
		
	}
	
	// A full list of map objects grows by 10 slots.
	private static IconSprite[] grown(IconSprite[] objects) {
		IconSprite[] grown = new IconSprite[objects.length + 10];
		System.arraycopy(objects, 0, grown, 0, objects.length);
		return grown;
	}

	/**
	 * Inserts a sprite keeping the list ordered by bottom edge.
	 * @param sprite sprite to add
	 */
	public final  void add(BaseWidget sprite){
		if(sprite == null)
			return;
		if(spriteCount == 0){
			sprites[0] = sprite;
			spriteCount ++;
			return;
		}
		
		// When the list is full it grows by 10 slots.
		if(spriteCount == sprites.length){
			BaseWidget[] old = new BaseWidget[spriteCount + 10];
			System.arraycopy(sprites, 0, old, 0, sprites.length);
			sprites = null;
			sprites = old;
		}
		for(int i = 0; i<spriteCount; i++){
			// The new sprite goes before the first sprite whose bottom is at or below its own.
			// With bottoms 40, 60 and 80, a new sprite with bottom 60 lands at index 1, ahead of
			// the existing 60.
			if(sprite.y + sprite.height <= sprites[i].y + sprites[i].height){
				for(int j = spriteCount - 1; j >=i ; j--){
					sprites[j+1] = sprites[j];
				}
				sprites[i] = sprite;
				spriteCount ++;
				return;
			}
		}
		sprites[spriteCount] = sprite;
		spriteCount ++;
	}
	
	/**
	 * remove object
	 * @param sprite sprite to remove
	 */
	public final synchronized void unregister(BaseWidget sprite){
			for (int i = 0; i < spriteCount; i++) {
			// Only the first match found by equals is removed. Later entries shift left, the freed
			// slot is set to null, and a sprite that is absent changes nothing.
			if(sprite.equals(sprites[i])){
				for (int j = i; j < spriteCount - 1; j++) {
					sprites[j] = sprites[j+1];
				}
				spriteCount --;
				sprites[spriteCount] = null;
				break;
			}
		}
	}
	
	/**
	 * Find sprite.
	 * @param x x
	 * @param y y
	 * @return the sprite at x, y or null
	 */
	public final BaseWidget get(int x, int y){
		for(int i = 0; i<spriteCount; i++){
			// Matches on the exact top-left position and returns the first such sprite in depth
			// order.
			if(sprites[i].x == x && sprites[i].y == y)
				return sprites[i];
		}
		return null;
	}
	
	/**
	 * Moves sprites flagged with state 1 up and state 2 down the order, then clears the flag.
	 */
	public final  void update(){
		for(int i=0; i<spriteCount; ){
			// A sprite that moved up is swapped toward the front whenever an earlier sprite has a
			// larger bottom. Its flag is then cleared, and i moves on.
			if(sprites[i].state == 1){
				int max = i;
				for(int j=i-1; j>=0; j--){
					if((sprites[max].y + sprites[max].height) < (sprites[j].y+sprites[j].height)){
						BaseWidget sp = sprites[max];
						sprites[max] = sprites[j];
						sprites[j] = sp;
						max = (short) j;
					}
				}
				sprites[max].state = 0;
				i++;
				continue;
			}
			
			// A sprite that moved down is swapped toward the back. i is not advanced, so the
			// sprite swapped into index i is checked next. For bottoms 70 (flag 2), 60 and 80, the
			// result is 60, 70, 80.
			if(sprites[i].state == 2){
				int max = i;
				for(int j=i+1; j<spriteCount; j++){
					if((sprites[max].y + sprites[max].height) > (sprites[j].y + sprites[j].height)){
						BaseWidget sp = sprites[max];
						sprites[max] = sprites[j];
						sprites[j] = sp;
						max = (short) j;
					}
				}
				sprites[max].state = 0;
				continue;
			}
			i++;
		}
	}
	
	/**
	 * draw back image.
	 * @param g graphics
	 * @param vtx x offset
	 * @param vty y offset
	 */
	public final void paintBack(Graphics g, int vtx, int vty){
		for(int i=0; i<backCount; i++){
			backObjects[i].paint(g, vtx, vty);
		}
	}
	
	/**
	 * draw midle.
	 * @param g graphics
	 * @param vx x offset
	 * @param vy y offset
	 */
	public final void paintFront(Graphics g, int vx, int vy){
		for(int i=0; i<midCount; i++){
			midObjects[i].paint(g, vx, vy);
		}
	}
	
	/**
	 * draw sprite.
	 * @param g graphics
	 * @param vx x offset
	 * @param vy y offset
	 */
	 public final void paintOverlay(Graphics g, int vx, int vy){
		 for(int i=0; i<spriteCount; i++){
			sprites[i].paint(g, vx, vy);
		}
	 }
	 
	 public static void initStatics() {
	 }
	 
	 public static void clears() {
		 // The next getInstance builds a new registry with empty counts and null arrays, so load
		 // must run before any sprite is added.
		 instance = null;
	 }
}
