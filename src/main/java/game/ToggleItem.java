/*
 * Menu option built with true as the superclass flag that keeps a checked state given at
 * construction.
 */
package game;

public final class ToggleItem extends MenuOption{
    
	boolean checked = false;	
	
	public ToggleItem(RoomPanel panel, int x, int y, String label, boolean isSelected, boolean checked) {                
		super(panel,x, y, label, true);
		this.checked = checked;        
	}
        
       
	
}
