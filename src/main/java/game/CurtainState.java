/*
 * Plays a closing transition: each update grows black bars from the top and bottom by 10 pixels.
 * Once each bar passes half the screen height, it changes to state 4.
 */
package game;

import javax.microedition.lcdui.Graphics;
import game.Core.GameEngine;
import game.Core.GameState;

public final class CurtainState extends GameState
{
	private int height;
	private int width;
	private int h1;

	public final void onEnter()
	{
		this.height = 0;
		this.width = GameEngine.screenWidth;
		this.h1 = GameEngine.screenHeight >> 1;
	}

	public final void onUpdate()
	{
		this.height += 10;
		if (this.height > this.h1)
		{
			this.changeState((short)4);
		}
	}

	public final void onPaint(final Graphics g)
	{
		g.setColor(0);
		g.fillRect(0, 0, this.width, this.height);
		g.fillRect(0, GameEngine.screenHeight - this.height, this.width, this.height);
	}

	public final void onExit()
	{
		this.height = 0;
	}
}
