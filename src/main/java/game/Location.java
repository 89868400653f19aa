/*
 * Stores the terrain code as x and the way id as y; the screen and label arguments are dropped.
 */
package game;

public final class Location
{
    public int x;
    public int y;
    
    public Location(EventListScreen screen, int terrainCode, String label, int wayId)
    {
        this.x = terrainCode;
        this.y = wayId;
    }
}
