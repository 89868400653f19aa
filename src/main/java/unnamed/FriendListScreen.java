/*
 * Draws a scrolling friend list inside a BaseScreen panel placed at the footer position from
 * Constants. It shows up to five ListEntry rows starting at scrollIndex. handleKey moves cursorRow
 * and scrollIndex, paintOverlay clamps the cursor to the visible rows, and getSelectedId maps
 * cursor plus scroll back to an entry's index.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FriendListScreen extends BaseScreen{
	private int scrollIndex=0;
	public Vector  friends=null;
	private Image onlineIcon;
	private Image offlineIcon;
	private Image stateIcons=null; 
	private int cursorRow=0;

	public FriendListScreen()
	{
		// The panel origin is read from Constants here, so Constants.initLayout must have run
		// first.
		super(Constants.footerX, Constants.footerBottomY, 220, 210);
		addItem("Bạn bè");
	
		try
		{
			Image symbols=Image.createImage("/symbol.png");
			friends=new Vector();
			// Both status icons are 13x16 cells cut from one sheet, at x 0 and x 18.
			onlineIcon=Image.createImage(symbols, 0, 0, 13,16, 0);
			offlineIcon=Image.createImage(symbols, 18, 0 ,13,16, 0);
			stateIcons=Image.createImage("/StateFace.png");
		}
		catch (Exception e)
		{
			Log.log(e.toString());
		}
	}
	public final void release()
	{
		super.release();
		friends = null;
		onlineIcon = null;
		offlineIcon = null;
		
	}
	/**
	 * Scans the whole list, so if several entries share the id, the last one is removed. It then
	 * sends key 12 to pull the cursor up one row, so the cursor does not point past the shortened
	 * list.
	 */
	public final void  removeFriend(int _id)
	{
		int idx=-1;
		ListEntry ent = null;
		for(int i =0;i < friends.size();i++)
		{
			 ent = (ListEntry)friends.elementAt(i);
			 if(ent.index==_id)
				 idx = i;
	    }

		if(idx >=0)
		    friends.removeElementAt(idx);

		handleKey(12);
	}

	protected final void paintOverlay(Graphics g)
	{
		// Five rows are visible (0 to 4), and each row is 34 px tall. handleKey can push cursorRow
		// to 5, and this clamps it back.
		if(cursorRow>=4)
			cursorRow =4;
		if (!friends.isEmpty())
		{

			g.setColor(colors[3]);
			g.fillRoundRect(textX, textY + cursorRow * 34, panelWidth - 2 * marginLeft - 2*marginRight + 2,
					34, 5, 5);
		}
		int idx=0;
		for (int i = scrollIndex; i < scrollIndex + 5; i++)
		{
			if (i < friends.size())
				if (friends.elementAt(i) != null)
				{
					ListEntry iName = (ListEntry) friends.elementAt(i);
					// Entries whose count is 0 get onlineIcon; any other count gets offlineIcon.
					if (iName.count == 0)
						g.drawImage(onlineIcon, textX + 5, textY + idx * 34 + 8, 0);
					else
						g.drawImage(offlineIcon, textX + 5, textY + idx * 34 + 8, 0);
					TextUtil.measureFont.drawText(g, iName.title, Constants.footerLeftX, textY + idx
							* 34 + 8, 0);
					// The active flag picks the left or right 18x18 cell of StateFace.png.
					if( ((ListEntry)friends.elementAt(i)).active )
					  g.drawRegion(stateIcons, 0, 0, 18, 18,0, Constants.footerRightX,  textY + idx
		              * 34 + 8, 0);
					else
				      g.drawRegion(stateIcons, 0 + 18, 0, 18, 18,0, Constants.footerRightX,  textY + idx
					     * 34 + 8, 0);

					idx++;
				}
		}
		if(friends.isEmpty())
			TextUtil.measureFont.drawText(g, "          Không có bạn !", textX, textY, 0);
	}
	public final int getSelectedId()
	{
		int id=-1;
		if (!friends.isEmpty())
		{
			// This matches the clamping in paintOverlay: row 5 means the last visible row, so one
			// is subtracted. With scrollIndex 1 and cursorRow 5, element 5 is chosen. An empty
			// list returns -1.
			if (cursorRow == 5)
				id=((ListEntry)friends.elementAt(cursorRow + scrollIndex-1)).index;
			else
				id=((ListEntry)friends.elementAt(cursorRow + scrollIndex)).index;
                 
		}
		return id;
	}
	public final void handleKey(int key)
	{
		switch (key)
		{
			case 12:				 
				cursorRow--;
				// Moving above row 0 scrolls the window up by one. Both values are then clamped at
				// 0.
				if(cursorRow<0)scrollIndex--;
				if(cursorRow<0) cursorRow=0;
				if(scrollIndex<0) scrollIndex=0;
				break;
			case 13:
				if (!friends.isEmpty())
				{
					
					// The modulo wraps the cursor to the top on short lists. For example, with 3
					// friends the rows go 0, 1, 2, 0.
					cursorRow = (cursorRow + 1) % friends.size();
					if (cursorRow > 4)	scrollIndex++;	
					// Undoes a scroll that would leave fewer than five rows. With 7 friends,
					// scrollIndex stops at 2.
					if(scrollIndex+5>friends.size()&&friends.size()>5)scrollIndex--;
				}
		      break;
			case 14:break;
			case 15:break;
			default:break;
		}

	}
}
