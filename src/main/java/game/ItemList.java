/*
 * Keeps a Vector of entries that are read back and painted as Card objects, in insertion order.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class ItemList {
	public String[] labels; 
	public static int count;
	protected Vector items = new Vector();
	private boolean locked = false;
	
	static {
		Static.regClass(5);
		initStatics();
	}
	
	/**
	 * lay so luong
	 * @return
	 */
	public final int size(){
		return items.size();
	}
	/**
	 * getItem
	 * @param int: index
	 * @return Item
	 */
	public final Card get(int i){
		// Every element must be a Card, or the cast throws. An index outside 0 to size()-1 also
		// throws.
		return (Card)items.elementAt(i);
	}
	
	public void clear() {
		items.removeAllElements();
	}
	/***
	 * paint 
	 * @param Graphics : g
	 * @return void
	 */
	public void paint(Graphics g) {
		int i = 0;
		while(i < this.items.size()){
			Card item = (Card)this.items.elementAt(i);
			item.paint(g);
			i++;
		}
	}
	
	public static void initStatics() {
		count = 0;
	}
	
	public static void clears() {
		count = 0;
	}
}
