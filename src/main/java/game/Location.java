package game;

public final class Location
{
    public int terrainCode;
    public int wayId;
    
    public Location(EventListScreen screen, int terrainCode, String label, int wayId)
    {
        this.terrainCode = terrainCode;
        this.wayId = wayId;
    }
}
