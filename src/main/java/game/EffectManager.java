/*
 * Keeps one shared banner that scrolls a message from right to left across the top 20 pixels of
 * the screen. show places the message at the right edge. paint both moves it one pixel and draws
 * it, so the scroll speed follows the paint rate.
 */
package game;

import javax.microedition.lcdui.Graphics;

import game.Core.GameEngine;

/**
 * Scrolling message banner.
 */

final public class EffectManager {
    private static  EffectManager instance;
    private int scrollX =0;
    private String message ="";
    private byte state =0;
    private int frames =0;
    private int textWidth =0;

    static {
    	Static.regClass(4);
    	initStatics();
    }

    /**
     * Get instance.
     * @return instance
     */
    public static EffectManager getInstance(){
    	if(instance ==null)
    		instance = new EffectManager();
    	return instance;
    }
    /**
     * Reset.
     */
    public final void reset(){
    	this.state =  0;
    	this.scrollX =0;
    	this.frames =0;
    	this.message = "";
    }
    /**
     * Starts scrolling a string.
     * @param string string to show
     */
    public final void show(final String string){
    	this.scrollX =GameEngine.screenWidth;
    	this.state = 1;
    	this.frames =0;
    	this.message= string;
    	textWidth = TextUtils.textFont.stringWidth(string);
    }
    
    /**
     * Paint.
     * @param g graphics
     */
    public final void paint(Graphics g){
    	if( this.state == 1){
			this.scrollX--;
			// The pass ends when the text's right edge reaches x 10. On a 240-pixel screen, a
			// 100-pixel message takes 330 paint calls, and because the count is checked at 1 the
			// banner stops after a single pass.
			if(this.scrollX + textWidth <= 10){
				this.frames++;
				this.scrollX =GameEngine.screenWidth;
				if(this.frames ==1)
					this.state = 0;
			}
		}
    	if( this.state == 1){
    		g.setColor( 0x00A8DBEF );
    		g.fillRect( 0, 0, GameEngine.screenWidth, 20 );
    		g.setColor( 0x00C6EEFD );
    		g.drawLine( 0, 19, GameEngine.screenWidth, 19 );
    		g.setColor( 0x002D8DBD );
    		g.drawLine( 0, 20, GameEngine.screenWidth, 20 );
    		
    		TextUtils.metrics.drawText(g,this.message , this.scrollX , 2, 0x00);
    	}
    }

    public static void initStatics() {
    	// Clearing the instance makes the next getInstance build a new banner with its fields at
    	// their defaults.
    	instance = null;
    }

    public static void clears() {
    	instance = null;
    }
}
