/*
 * Keeps one slot per map spot with a position, a visibility byte, a label and tap bounds, filled
 * from MapLayout tables, plus a packed list of region hit boxes. The map constructor builds
 * through rebuild, after which MapLayout releases its hitbox and region tables; the no-arg
 * constructor leaves ten empty slots for addMarker. Paint passes draw slots by visibility or all
 * at once, and two finders map a point to a slot or region index.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MarkerLayer {
    /**
     * At 0 or below only a 16x16 symbol is drawn; above 0 a shadow, a bobbing symbol and the label
     * are drawn.
     */
    public int labelMode;
    /**
     * A slot at (-1,-1) is empty and skipped by every paint pass.
     */
    private Point[] positions;
    /**
     * Copied from MapLayout.spotTypes; above 0 the slot is drawn by paintActive, otherwise by
     * paintInactive.
     */
    private byte[] visibility;
    private String[] labels;
    private int count;
    
    private Image symbolImage;
    private Image shadowImage;

    /**
     * Cycles 0, 1, 2 and is shared by all markers, so they bob together.
     */
    private int bobOffset;
    private Rect[] bounds;
    /**
     * The first hitCount entries are the non-null map regions.
     */
    private Rect[] hitBoxes;

    private int drawX;
    private int drawY;

    private int hitCount;
    private int frameTicks;

    /**
     * hitCount is not reset here, so the packed region list relies on the constructor having set
     * it to 0.
     */
    private void rebuild(int mapIndex) {
        MapLayout.loadMap(mapIndex);

        // One slot per spot plus a spare at the end, which keeps its defaults unless addMarker
        // fills it.
        allocate(MapLayout.spots.length + 1);

        for (int i = 0; i < MapLayout.spots.length; i++) {
            if (MapLayout.spots[i] != null) this.visibility[i] = MapLayout.spotTypes[i];
            
            // Spots without a hitbox get bounds centred on the shadow, one further up and left,
            // keeping the default size; with a 20x10 shadow a spot at (100,50) gives (89,44) sized
            // 24x14.
            if(MapLayout.spotHitboxes[i]==null){
            	if(MapLayout.spots[i]==null) continue;
	            Point spot = MapLayout.spots[i];
	            int wayId = i;
	            String name = MapLayout.spotLabels[i];
	            if(wayId < 0) return;
	            positions[wayId].x = spot.x;
	            positions[wayId].y = spot.y;
	            labels[wayId] = name;
	            bounds[wayId].x = spot.x - (shadowImage.getWidth() >> 1) - 1;
	            bounds[wayId].y = spot.y - (shadowImage.getHeight() >> 1) - 1;
	            count++;
            }
        }
        
        // Spots with a hitbox get bounds of the hitbox size centred on the spot: a 30x20 hitbox at
        // (100,50) gives (85,40,30,20). spots[i] is read without a null check, so each hitbox
        // needs a matching spot.
        for (int i = 0; i < MapLayout.spotHitboxes.length; i++) {
            if(MapLayout.spotHitboxes[i]==null) continue;
            Point spot = MapLayout.spots[i];
            int width = MapLayout.spotHitboxes[i].width;
            int height = MapLayout.spotHitboxes[i].height;
            String name = MapLayout.spotLabels[i];
            int wayId = i;
            
            if(wayId < 0) return;
	            positions[wayId].x = spot.x;
	            positions[wayId].y = spot.y;
	            labels[wayId] = name;
	            bounds[wayId].x = spot.x - (width >> 1);
	            bounds[wayId].y = spot.y - (height >> 1);
	            bounds[wayId].width = width;
	            bounds[wayId].height = height;
	            count++;
        }
        
        if (MapLayout.regions != null) {
            int n = MapLayout.regions.length;
            this.hitBoxes = new Rect[n];
            int i; for(i = 0; i < n; i++) this.hitBoxes[i] = new Rect(0, 0, 0, 0);
            
            // keep only the non-null regions, packed at the front
            Rect[] regions = MapLayout.regions;
            for(i = 0; i < regions.length; i++) {
	            if(regions[i] == null) continue;
	            this.hitBoxes[this.hitCount] = regions[i];
	            this.hitCount++;
            }
        }
        // Released only after both passes and the packing have read these tables.
        MapLayout.releaseSpotHitboxes();
        MapLayout.releaseRegions();
    }



    /**
     * The default bounds are sized from the shadow image, so both images are loaded before the
     * loop.
     */
    private void allocate(int size) {
        positions = new Point[size];
        visibility = new byte[size];
        labels = new String[size];
        bounds = new Rect[size];
        count = 0;
        try {
            symbolImage = Image.createImage("/symbol.png");
            shadowImage = Image.createImage("/obj/shadow.png");
        } catch (Exception e) {
            System.out.print("IMAGE NOT FOUND");
        }
        for (int i = 0; i < size; i++) {
            positions[i] = new Point(-1, -1);
            visibility[i] = 0;
            labels[i] = ".";
            bounds[i] = new Rect(-1, -1, shadowImage.getWidth() + 4, shadowImage.getHeight() + 4);
        }
    }

    public MarkerLayer(int mapIndex) {
        labelMode = 0;
        hitCount = 0;
        frameTicks = 0;
        drawX = 0;
        drawY = 0;
        bobOffset = 0;
        symbolImage = null;
        shadowImage = null;
        count = 0;
        rebuild(mapIndex);
    }

    /**
     * Ten empty slots for addMarker; hitBoxes stays unset and hitCount 0, so findHitBox returns
     * -1.
     */
    public MarkerLayer() {
        labelMode = 0;
        hitCount = 0;
        frameTicks = 0;
        drawX = 0;
        drawY = 0;
        bobOffset = 0;
        symbolImage = null;
        shadowImage = null;
        count = 0;
        allocate(10);
    }

    /**
     * After this, paintShadows returns early because it checks positions for null.
     */
    public final void release() {
        for (int i = 0; i < positions.length; i++)
        {
            positions[i] = null;
            bounds[i] = null;
        }
        positions = null;
        labels = null;
        bounds = null;
        symbolImage = null;
        shadowImage = null;
        MapLayout.releaseSpots();
    }

    /**
     * Tests the point offset by (11,29) against the packed boxes and returns the first packed
     * index that contains it, not the region's original index, or -1; for x=40, y=60 the test
     * point is (51,89).
     */
    public final int findHitBox(int x, int y, int w, int h) {
        for (int i = 0; i < hitCount; i++)
        {
            if(hitBoxes[i].contains(x+11,y+34-5)) return i;
        }
        return -1;
    }

    /**
     * Negative ids are ignored; visibility stays as it was, 0 by default, so the marker is drawn
     * by paintInactive.
     */
    public final void addMarker(int wayId, int x, int y, String name) {
    	if(wayId < 0) return;
            positions[wayId].x = x;
            positions[wayId].y = y;
            labels[wayId] = name;

            bounds[wayId].x = x - (shadowImage.getWidth() >> 1) - 1;
            bounds[wayId].y = y - (shadowImage.getHeight() >> 1) - 1;

            count++;
    }

    /**
     * Scans every slot, empty ones included, and returns the first whose bounds contain the point
     * offset by (11,34), which is the way id, or -1.
     */
    public final int findMarkerAt(int x, int y, int w, int h) {
        for(int i=0; i< positions.length; ++i)
        {
        	if(bounds[i].contains(x+11,y+34)) return i;
        }
        return -1;
    }

    /**
     * Anchor 3 centres each image on the point. In label mode the symbol sits 20 above the marker
     * and the label 40 above, both shifted by the bob offset.
     */
    public final void paintActive(Graphics g, int ox, int oy) {
        for (int i = 0; i < this.positions.length; i++) {
            this.drawX = this.positions[i].x;
            this.drawY = this.positions[i].y;
            if ((this.drawX >= 0) && (this.drawY >= 0) && (this.visibility[i] > 0)) {
                this.drawX += ox;
                this.drawY += oy;
                if (this.labelMode <= 0) {
                    g.drawRegion(this.symbolImage, 64, 0, 16, 16, 0, this.drawX, this.drawY, 3);
                }
                else {
                	// The counter advances once per labelled marker drawn, so more markers on
                	// screen make the bob step sooner.
                	if(everyNTicks(8)) 
                         this.bobOffset = ((this.bobOffset + 1) % 3);
                    g.drawImage(this.shadowImage, this.drawX, this.drawY, 3);
                    g.drawRegion(this.symbolImage, 48, 0, 16, 16, 0, this.drawX, this.drawY + this.bobOffset - 20, 3);
                    TextUtils.nameFont.drawText(g, this.labels[i], this.drawX, this.drawY + this.bobOffset - 40, 1);
                }
            }
        }
    }

    public final void paintInactive(Graphics g, int ox, int oy) {
        for (int i = 0; i < this.positions.length; i++) {
            this.drawX = this.positions[i].x;
            this.drawY = this.positions[i].y;
            if ((this.drawX >= 0) && (this.drawY >= 0) && (this.visibility[i] <= 0)) {
                this.drawX += ox;
                this.drawY += oy;
                if (this.labelMode <= 0){
                	g.drawRegion(this.symbolImage, 64, 0, 16, 16, 0, this.drawX, this.drawY, 3);
                }
                else {
                	if(everyNTicks(8)) 
                         this.bobOffset = ((this.bobOffset + 1) % 3);
                    g.drawImage(this.shadowImage, this.drawX, this.drawY, 3);
                    g.drawRegion(this.symbolImage, 48, 0, 16, 16, 0, this.drawX, this.drawY + this.bobOffset - 20, 3);
                    TextUtils.nameFont.drawText(g, this.labels[i], this.drawX, this.drawY + this.bobOffset - 40, 1);
                }
            }
        }
    }

    /**
     * Draws every placed slot in label style whatever labelMode and visibility are; the label here
     * does not bob.
     */
    public final void paintShadows(Graphics g, int ox, int oy) {
    	if(positions == null)return;
        for(int i = 0; i< positions.length; ++i) {
            this.drawX = this.positions[i].x;
            this.drawY = this.positions[i].y;
            if ((this.drawX >= 0) && (this.drawY >= 0)) {
                this.drawX += ox;
                this.drawY += oy;
                // Steps the bob on every fourth marker drawn, twice the rate of the other passes.
                if(everyNTicks(4)) 
                    this.bobOffset = ((this.bobOffset + 1) % 3);
                g.drawImage(this.shadowImage, this.drawX, this.drawY, 3);
                g.drawRegion(this.symbolImage, 48, 0, 16, 16, 0, this.drawX, this.drawY + this.bobOffset - 20, 3);
                TextUtils.nameFont.drawText(g, this.labels[i], this.drawX, this.drawY - 40, 1);
            }
        }
    }
    
    /**
     * Returns true when the shared counter reaches exactly number, then resets it to 0, so calls
     * from all paint passes advance the same count.
     */
    private boolean everyNTicks(int number){
    	++this.frameTicks;
	    if(this.frameTicks == number){
	        this.frameTicks = 0;
	        return true;
	    }
	    return false;
    }
}
