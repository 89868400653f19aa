/*
 * Loads a tile map from a binary resource, precomputes each cell's source rectangle in the tile
 * sheet, and paints the map with optional cloud and background layers. The camera keeps a current
 * position (viewX, viewY) and a target (targetX, targetY). The scroll and centre methods move only
 * the target, and updateScroll eases the current position toward it each frame. Offsets are 0 or
 * negative when the map is larger than the view; when the map fits, it is centred at a positive
 * offset. Collision probes go through isTileBlocked.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MapView
{
	private  int stepSize;
	private  int maxSpeed;
	private  int tileShift;
	private  int tileUnit;
	private  int scrollSpeed;
	public int mapWidth;
	public int mapHeight;
	private boolean lockCenter;
	public boolean smoothScroll;
	private boolean paused;
	private int viewX;
	private int viewY;
	private int targetX;
	private int targetY;
	private int offsetX;
	private  int offsetY;
	private int viewWidth;
	private int viewHeight;
	private Image panelImage;
	private boolean fitsWidth;
	private boolean fitsHeight;
	private boolean pendingFlag;
	public short tileWidth;
	public short tileHeight;
	/**
	 * mapData is static, so every MapView instance shares the grid of the one loaded last, and
	 * clears nulls it for all of them.
	 */
	private static int[][] mapData;
	private  int mapColumns;
	private  int mapRows;
	private int pixelWidth;
	private int pixelHeight;
	private int tilesPerRow;
	private Image tileSheet;
	private int[] blockedTiles;
	private boolean hasCloud;
	private Image cloudImage;
	private int cloudOffset;
	private int cloudRepeat;
	private int cloudWidth;
	private int clipWidth;
	private int clipHeight;
	private boolean drawBackground;

	public final void setDrawBackground(boolean drawBg)
	{
		drawBackground = drawBg;
	}

	private Image backgroundImage;
	private  int bgOffset;
	private  int tileRow;
	private  int tileCol;
	private Point[][] tileCells;

	public MapView(String mapFile, String mapImage, String cloudImg)
	{
		stepSize = 3;
		maxSpeed = 30;
		tileShift = 3;
		// tileUnit is 8 here, which is used by the smooth easing in updateScroll.
		tileUnit = 1 << tileShift;
		scrollSpeed = 3;
		mapWidth = 0;
		mapHeight = 0;
		lockCenter = false;
		smoothScroll = false;
		paused = false;
		viewX = 0;
		viewY = 0;
		targetX = 0;
		targetY = 0;
		offsetX = 0;
		offsetY = 0;
		viewWidth = 0;
		viewHeight = 0;
		panelImage = null;
		fitsWidth = false;
		fitsHeight = false;
		pendingFlag = false;
		tileWidth = 0;
		tileHeight = 0;
		mapColumns = 0;
		mapRows = 0;
		pixelWidth = 0;
		pixelHeight = 0;
		tilesPerRow = 0;
		tileSheet = null;
		blockedTiles = null;
		hasCloud = false;
		cloudImage = null;
		cloudOffset = 0;
		cloudRepeat = 0;
		cloudWidth = 0;
		clipWidth = 0;
		clipHeight = 0;
		drawBackground = true;
		backgroundImage = null;
		bgOffset = 0;
		tileRow = 0;
		tileCol = 0;
		tileCells = null;
		try
		{
			loadMap(mapFile);
			if (tileSheet == null)
			{
				tileSheet = Image.createImage(mapImage);
			}
			mapRows = mapData.length;
			mapColumns = mapData[0].length;
			pixelWidth = mapColumns * tileWidth;
			pixelHeight = mapRows * tileHeight;
			tilesPerRow = tileSheet.getWidth() / tileWidth;
			tileSheet.getHeight();
			mapWidth = pixelWidth;
			mapHeight = pixelHeight;
			buildTileCells();
			try
			{
				// This image load has its own catch, so a missing background leaves
				// backgroundImage null while the map still loads.
				backgroundImage = Image.createImage("/mapobj/maybg.png");
			}
			catch (Exception e)
			{
				Log.log(e.toString());
			}
			if (cloudImg.length() > 0)
			{
				hasCloud = true;
				cloudImage = Image.createImage(cloudImg);
				cloudWidth = cloudImage.getWidth();
				// The number of cloud copies covers the map width, adding one more copy when the
				// remainder exceeds 1 px. For example, 500 px of map and a 240 px cloud give 2
				// copies, and the 20 px remainder makes it 3.
				cloudRepeat = pixelWidth / cloudWidth;
				if (pixelWidth % cloudWidth > 1)
				{
					++cloudRepeat;
				}
				return;
			}
			hasCloud = false;
		}
		catch (Exception e)
		{
			Log.log(e.toString());
		}
	}

	// layout: columns, rows, tile id count, tile ids, tile width, tile height, then rows * columns tiles
	private void loadMap(String mapName) throws IOException
	{
		InputStream mapStream = "".getClass().getResourceAsStream(mapName);
		if (mapStream == null)
		{
			System.out.println(mapName + " : File MAP can't found ");
			mapData = null;
		}
		else
		{
			try
			{
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				byte[] data;
				int ch;
				while ((ch = mapStream.read()) != -1)
				{
					buffer.write(ch);
				}
				data = buffer.toByteArray();
				// Header fields are signed bytes, so counts and ids above 127 would read as
				// negative.
				byte cols = data[0];
				byte rows = data[1];
				byte blockedTileCount = data[2];
				// pos ends at 2 plus the id count, so the tile size sits just past the ids and the
				// tile grid starts at pos + 3.
				int pos = 2;
				int i = 0;
				int j = 0;
				if (blockedTileCount > 0)
				{
					blockedTiles = new int[blockedTileCount];
					i = 0;
					while (i < blockedTileCount)
					{
						blockedTiles[i] = data[i + 3];
						++pos;
						++i;
					}
				}
				tileWidth = (short) data[pos + 1];
				tileHeight = (short) data[pos + 2];
				mapData = new int[rows][cols];
				pos += 3;
				for (i = 0; i < rows; i++)
				{
					for (j = 0; j < cols; j++)
					{
						mapData[i][j] = data[pos];
						pos++;
					}
				}
				buffer.close();
			}
			finally
			{
				if (mapStream != null)
				{
					mapStream.close();
				}
			}
		}
	}

	public final boolean isTileBlocked(int x, int y)
	{
		// Sets the tileRow and tileCol fields as a side effect, for any caller that reads them
		// afterward.
		tileRow = y / tileHeight;
		tileCol = x / tileWidth;
		// Cells off the map, including any negative coordinate, report true.
		if (tileRow > mapRows - 1 || tileCol > mapColumns - 1 || x < 0 || y < 0)
		{
			return true;
		}
		for (int i = 0; blockedTiles != null && i < blockedTiles.length; i++)
		{
			// A cell whose id appears in blockedTiles reports false; every other id reports true.
			if (mapData[tileRow][tileCol] == blockedTiles[i])
			{
				return false;
			}
		}
		return true;
	}

	public final boolean isBlockedLeft(int x, int y, int h)
	{
		return isTileBlocked(x - 4, y + h);
	}

	public final boolean isBlockedRight(int x, int y, int w, int h)
	{
		return isTileBlocked(x + w + 4, y + h);
	}

	public final boolean isBlockedAbove(int x, int y, int w, int h)
	{
		// Probes two points 4 px above the bottom edge, at the left edge and 4 px inside the right
		// edge. The result is true if either probe is true.
		return isTileBlocked(x, y + h - 4) || isTileBlocked(x + w - 4, y + h - 4);
	}

	public final boolean isBlockedBelow(int x, int y, int w, int h)
	{
		return isTileBlocked(x, y + h + 4) || isTileBlocked(x + w - 4, y + h + 4);
	}

	public final int getTileHeight()
	{
		return tileHeight;
	}

	public final int getTileWidth()
	{
		return tileWidth;
	}

	/**
	 * setViewport must run before centerView or any scroll, since viewWidth and viewHeight start
	 * at 0. Because viewWidth is 0 on the first call, the rescroll branch is skipped.
	 */
	public final void setViewport(int startX, int startY, int viewW, int viewH, int clipW, int clipH)
	{
		clipWidth = clipW;
		clipHeight = clipH;
		if (mapWidth <= viewW)
		{
			// Shift binds looser than minus, so this is (viewW - mapWidth) / 2. A 160 px map in a
			// 240 px view gives viewX = 40.
			viewX = viewW - mapWidth >> 1;
			targetX = viewX;
		}
		else if (viewWidth != 0)
		{
			viewWidth = viewW;
			scrollHorizontal(offsetX);
		}
		if (mapHeight <= viewH)
		{
			viewY = viewH - mapHeight >> 1;
			targetY = viewY;
		}
		else if (viewHeight != 0)
		{
			viewHeight = viewH;
			scrollVertical(offsetY);
		}
		fitsWidth = mapWidth <= viewW;
		fitsHeight = mapHeight <= viewH;
		offsetX = 0;
		offsetY = 0;
		viewWidth = viewW;
		viewHeight = viewH;
	}

	public final void centerView(int x, int y)
	{
		// Sets an absolute target: -targetX cancels the old target before the shift is added. For
		// a view 240 wide and x 400, the target becomes -280, then scrollHorizontal clamps it to
		// the map edge.
		int overflowX = x - (viewWidth >> 1);
		int shiftX = overflowX <= 0 ? 0 : -overflowX;
		int overflowY = y - (viewHeight >> 1);
		int shiftY = overflowY <= 0 ? 0 : -overflowY;
		if (mapWidth > viewWidth)
		{
			scrollHorizontal(-targetX + shiftX);
		}
		if (mapHeight > viewHeight)
		{
			scrollVertical(-targetY + shiftY);
		}
		if (hasCloud)
		{
			cloudOffset = getScreenX();
		}
	}

	public final void snapToCenter()
	{
		// Passes the full pixelHeight as y, so the view aims at the map's bottom edge while
		// centring horizontally.
		centerView(pixelWidth >> 1, pixelHeight);
		while (!fitsWidth && viewX < targetX)
		{
			viewX += scrollSpeed;
		}
		// These loops jump immediately instead of animating. Stepping by 3 can overshoot, so for
		// example 0 toward -10 ends at -12.
		while (!fitsWidth && viewX > targetX)
		{
			viewX -= scrollSpeed;
		}
		while (!fitsHeight && viewY < targetY)
		{
			viewY += scrollSpeed;
		}
		while (!fitsHeight && viewY > targetY)
		{
			viewY -= scrollSpeed;
		}
	}

	public final void moveViewTo(int x, int y)
	{
		Log.log("ViewX=" + targetX + "  ViewY=" + targetY);
		centerView(x, y);
		while (!fitsWidth && viewX < targetX)
		{
			viewX += scrollSpeed;
		}
		while (!fitsWidth && viewX > targetX)
		{
			viewX -= scrollSpeed;
		}
		while (!fitsHeight && viewY < targetY)
		{
			viewY += scrollSpeed;
		}
		while (!fitsHeight && viewY > targetY)
		{
			viewY -= scrollSpeed;
		}
		Log.log("CmX=" + viewX + "  CmY=" + viewY);
	}

	public final boolean canScrollUp()
	{
		// True when the view is at its top edge (offset 0), or when the map fits and is centred at
		// a positive offset.
		return viewY + offsetY == 0 || getScreenY() > 0;
	}

	public final boolean canScrollDown()
	{
		// The bottom edge is reached once the hidden height plus the clip height covers mapHeight.
		return NamedValue.abs(viewY + offsetY) + clipHeight >= mapHeight || getScreenY() > 0;
	}

	public final boolean canScrollLeft()
	{
		return viewX + offsetX == 0 || getScreenX() > 0;
	}

	public final boolean canScrollRight()
	{
		return NamedValue.abs(viewX + offsetX) + clipWidth >= mapWidth || getScreenX() > 0;
	}

	public final void moveLeft()
	{
		// While the view is not at its left edge, the cloud drifts by 1 px and the background by 2
		// px.
		if (hasCloud && !canScrollLeft())
		{
			--cloudOffset;
			bgOffset += 2;
		}
		if (!fitsWidth)
		{
			// A positive delta raises targetX toward 0, which brings the map's left side into
			// view.
			scrollHorizontal(stepSize);
		}
	}

	public final void moveRight()
	{
		if (hasCloud && !canScrollRight())
		{
			++cloudOffset;
		}
		if (!fitsWidth)
		{
			scrollHorizontal(-stepSize);
		}
	}

	public final void scrollDown()
	{
		if (!fitsHeight)
		{
			scrollVertical(stepSize);
		}
	}

	public final void scrollUp()
	{
		if (!fitsHeight)
		{
			scrollVertical(-stepSize);
		}
	}

	public final void updateScroll()
	{

		if (drawBackground)
		{
			--bgOffset;
			// The background slides left 1 px per call and wraps from just past -clipWidth back to
			// clipWidth.
			if (bgOffset < -clipWidth)
			{
				bgOffset = clipWidth;
			}
		}
		if (smoothScroll)
		{
			if (!fitsWidth)
			{
				if (viewX < targetX)
				{
					// Moves about an eighth of the gap plus one pixel, so it never stalls. For
					// example, a gap of 100 gives a step of (100 + 8) >> 3 = 13.
					viewX += (targetX - viewX + tileUnit) >> tileShift;
				}
				else if (viewX > targetX)
				{
					viewX -= (viewX - targetX + tileUnit) >> tileShift;
				}
			}
			if (!fitsHeight)
			{
				if (viewY < targetY)
				{
					viewY += (targetY - viewY + tileUnit) >> tileShift;
				}
				else if (viewY > targetY)
				{
					viewY -= (viewY - targetY + tileUnit) >> tileShift;
				}
			}
		}
		else
		{
			if (!fitsWidth)
			{
				if (viewX < targetX)
				{
					// In linear mode the view steps scrollSpeed px, clamped so it lands exactly on
					// the target.
					viewX += scrollSpeed;
					if (viewX > targetX)
					{
						viewX = targetX;
					}
				}
				else if (viewX > targetX)
				{
					viewX -= scrollSpeed;
					if (viewX < targetX)
					{
						viewX = targetX;
					}
				}
			}
			if (!fitsHeight)
			{
				if (viewY < targetY)
				{
					viewY += scrollSpeed;
					if (viewY > targetY)
					{
						viewY = targetY;
					}
				}
				else if (viewY > targetY)
				{
					viewY -= scrollSpeed;
					if (viewY < targetY)
					{
						viewY = targetY;
					}
				}
			}
		}
	}

	public final int getScreenX()
	{
		return viewX + offsetX;
	}

	public final int getScreenY()
	{
		return viewY + offsetY;
	}

	private void scrollVertical(int delta)
	{
		// The target is clamped to between -(mapHeight - viewHeight) and 0. A 400 px map in a 300
		// px view allows -100 to 0.
		int newY = targetY + delta;
		if (newY > 0)
		{
			newY = 0;
		}
		else if (newY < -(mapHeight - viewHeight))
		{
			newY = -(mapHeight - viewHeight);
		}
		targetY = newY;
	}

	private void scrollHorizontal(int delta)
	{
		int newX = targetX + delta;
		if (newX > 0)
		{
			newX = 0;
		}
		else if (newX < -(mapWidth - viewWidth))
		{
			newX = -(mapWidth - viewWidth);
		}
		targetX = newX;
	}

	private void buildTileCells()
	{
		int col = 0;
		tileCells = null;
		tileCells = new Point[mapData.length][mapData[0].length];
		for (int row = 0; row < mapRows; ++row)
		{
			for (col = 0; col < mapColumns; ++col)
			{
				// Tile id 0 marks an empty cell; (-1, -1) tells paint to skip it.
				if (mapData[row][col] == 0)
				{
					tileCells[row][col] = new Point(-1, -1);
				}
				else
				{
					int srcY;
					int srcX;
					// Ids are 1-based and laid out row-major in the sheet. With 8 tiles per row
					// and 16 px tiles, id 3 maps to (32, 0) and id 11 maps to (32, 16).
					if (mapData[row][col] <= tilesPerRow)
					{
						srcX = (mapData[row][col] - 1) * tileWidth;
						srcY = 0;
					}
					else
					{
						int sheetCol;
						int sheetRow;
						// A multiple of tilesPerRow is the last tile of the previous sheet row.
						// For example, id 16 maps to row 1, column 7.
						if (mapData[row][col] % tilesPerRow == 0)
						{
							sheetRow = mapData[row][col] / tilesPerRow - 1;
							sheetCol = tilesPerRow - 1;
						}
						else
						{
							sheetRow = mapData[row][col] / tilesPerRow;
							sheetCol = mapData[row][col] % tilesPerRow - 1;
						}
						srcY = sheetRow * tileHeight;
						srcX = sheetCol * tileWidth;
					}
					tileCells[row][col] = new Point(srcX, srcY);
				}
			}
			System.out.println("");
		}
	}

	public final void paint(Graphics g)
	{
		int row = 0;
		int col = 0;
		// Everything below is clipped to the clip size given to setViewport.
		g.setClip(0, 0, clipWidth, clipHeight);
		if (hasCloud)
		{

			for (int i = 0; i < cloudRepeat; i++)
				g.drawImage(cloudImage, i * cloudWidth + getScreenX() + cloudOffset, getScreenY(), 20);

		}
		if (drawBackground)
		{
			// The background is drawn only while the map has scrolled no more than 50 px upward.
			if ((getScreenY() >= -50) && (backgroundImage != null))
				g.drawImage(backgroundImage, 0 + bgOffset, 0 + getScreenY() + 10, 0);
		}
		for (row = 0; row < mapRows; row++)
		{
			for (col = 0; col < mapColumns; col++)
			{
				// Every non-empty cell is drawn, and Graphics clipping discards the ones outside
				// the view.
				if ((tileCells[row][col].posX >= 0) && (tileCells[row][col].posY >= 0))
					g.drawRegion(tileSheet, tileCells[row][col].posX, tileCells[row][col].posY, tileWidth,
							tileHeight, 0, viewX + offsetX + col * tileWidth, viewY + offsetY + row * tileHeight,
							20);
			}
		}

	}
	/**
	 * Drops the image references, so paint needs tileSheet reloaded before it can draw tiles
	 * again.
	 */
	public final void releaseImages(){
		if (drawBackground)
			backgroundImage = null;
		if (hasCloud)
			cloudImage = null;
		tileSheet = null;
	}
	static{
		Static.regClass(11);
		initStatics();
}
	public MapView() {		
	}
	public static void initStatics(){
	}
	public static void clears() {
		mapData = null;
	}
}
