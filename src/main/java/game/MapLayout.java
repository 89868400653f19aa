/*
 * Holds the data of the map being entered or shown, all static. SelectMapScreen puts the chosen
 * map id in tick, GameScreen2.enterMap fills the pending transition (inTransition, mapName,
 * mapInfo, mapImage, spawnX, spawnY) and onEnter reads it back. loadMap(id) reads the map's
 * layout file, /map/<4-digit id>.txt, into the tables that MarkerLayer (spots, zones), PlotRegistry
 * (image layers, objects, name labels), GameScreen2 (tv and name plates, NPCs) and FarmManager
 * (silo, tank) consume; each consumer drops its part through a release method. A missing file
 * leaves a map with no objects, which opens and can be walked.
 *
 * Layout file: UTF-8 text, one record per line, fields split by spaces, '#' starts a comment,
 * '_' in a text stands for a space, all numbers are map pixels:
 *   layer PATH                      image layer 0, 1, 2 in order (IconSprite types 0/1, 1, 2)
 *   spot I X Y TYPE LABEL [W H]     marker I (the zone number the map's handler gets), TYPE is
 *                                   its visibility byte, W H a hit box instead of the marker shadow
 *   region X Y W H                  a hit box MarkerLayer.findHitBox tests
 *   back|mid|door SX SY SW SH TYPE X Y [X Y ...]
 *                                   an object cut at (SX,SY,SW,SH) from the layers, drawn at each X Y
 *   name TEXT X Y [X Y ...]         a name label at each X Y
 *   npc TYPE X Y                    an NPC drawn from /NPC/TYPE.png
 *   tv X Y | plate X Y | silo X Y | tank X Y
 */
package game;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Vector;

public final class MapLayout {
    // Map chosen on the world map (SelectMapScreen) and current map id of GameScreen2.
    public static int tick;
    // Area to preselect on the world map, -1 for none.
    public static int pendingMap;
    // Map before a shop room (700/800/900), where its exit leads back.
    public static int currentMap;
    public static boolean inTransition;
    public static boolean fixedCamera;
    public static String mapName;
    public static String mapInfo;
    public static String mapImage;
    public static int spawnX;
    public static int spawnY;
    // Settings "showway" and "showName".
    public static int stepX;
    public static int stepY;
    // Nick of the logged-in user.
    public static String titleText;

    public static String[] labels;
    public static Point[] spots;
    public static byte[] spotTypes;
    public static String[] spotLabels;
    public static Rect[] spotHitboxes;
    public static Rect[] regions;
    public static Rect[] terminalRects;
    public static int[][][] terminalPoints;
    public static int[] terminalTypes;
    public static Rect[] platformRects;
    public static int[][][] platformPoints;
    public static int[] platformTypes;
    public static Rect[] doorRects;
    public static int[][][] doorPoints;
    public static int[] doorTypes;
    public static String[] npcNames;
    public static int[][][] extraPoints;
    public static Point tvSpot;
    public static Point nameSpot;
    public static Point siloPos;
    public static Point tankPos;
    public static NpcManager worldLayer;

    static {
        Static.regClass(14);
        initStatics();
    }

    public static void loadMap(int mapId) {
        Vector layers = new Vector(), spotRows = new Vector(), regionRows = new Vector(), npcRows = new Vector();
        Vector backRows = new Vector(), midRows = new Vector(), doorRows = new Vector(), nameRows = new Vector();
        int spotCount = 0;
        tvSpot = null;
        nameSpot = null;
        siloPos = null;
        tankPos = null;
        String[] lines = readLines("/map/" + TextUtils.padNumber(mapId, 4) + ".txt");
        for (int i = 0; i < lines.length; i++) {
            String[] f = fields(lines[i]);
            if (f.length == 0 || f[0].startsWith("#")) {
                continue;
            }
            String kind = f[0];
            if (kind.equals("layer")) {
                layers.addElement(f[1]);
            } else if (kind.equals("spot")) {
                spotRows.addElement(f);
                spotCount = Math.max(spotCount, Integer.parseInt(f[1]) + 1);
            } else if (kind.equals("region")) {
                regionRows.addElement(rect(f, 1));
            } else if (kind.equals("back")) {
                backRows.addElement(f);
            } else if (kind.equals("mid")) {
                midRows.addElement(f);
            } else if (kind.equals("door")) {
                doorRows.addElement(f);
            } else if (kind.equals("name")) {
                nameRows.addElement(f);
            } else if (kind.equals("npc")) {
                npcRows.addElement(new int[] {Integer.parseInt(f[1]), Integer.parseInt(f[2]), Integer.parseInt(f[3])});
            } else if (kind.equals("tv")) {
                tvSpot = point(f);
            } else if (kind.equals("plate")) {
                nameSpot = point(f);
            } else if (kind.equals("silo")) {
                siloPos = point(f);
            } else if (kind.equals("tank")) {
                tankPos = point(f);
            }
        }
        labels = new String[layers.size()];
        layers.copyInto(labels);
        spots = new Point[spotCount];
        spotTypes = new byte[spotCount];
        spotLabels = new String[spotCount];
        spotHitboxes = new Rect[spotCount];
        for (int i = 0; i < spotRows.size(); i++) {
            String[] f = (String[]) spotRows.elementAt(i);
            int n = Integer.parseInt(f[1]);
            spots[n] = new Point(Integer.parseInt(f[2]), Integer.parseInt(f[3]));
            spotTypes[n] = (byte) Integer.parseInt(f[4]);
            spotLabels[n] = f[5].replace('_', ' ');
            if (f.length > 7) {
                spotHitboxes[n] = new Rect(0, 0, Integer.parseInt(f[6]), Integer.parseInt(f[7]));
            }
        }
        regions = new Rect[regionRows.size()];
        regionRows.copyInto(regions);
        terminalRects = new Rect[backRows.size()];
        terminalTypes = new int[backRows.size()];
        terminalPoints = objects(backRows, terminalRects, terminalTypes);
        platformRects = new Rect[midRows.size()];
        platformTypes = new int[midRows.size()];
        platformPoints = objects(midRows, platformRects, platformTypes);
        doorRects = new Rect[doorRows.size()];
        doorTypes = new int[doorRows.size()];
        doorPoints = objects(doorRows, doorRects, doorTypes);
        npcNames = new String[nameRows.size()];
        extraPoints = new int[nameRows.size()][][];
        for (int i = 0; i < nameRows.size(); i++) {
            String[] f = (String[]) nameRows.elementAt(i);
            npcNames[i] = f[1].replace('_', ' ');
            extraPoints[i] = points(f, 2);
        }
        int[][] npcs = new int[npcRows.size()][];
        npcRows.copyInto(npcs);
        worldLayer = new NpcManager(npcs, npcs.length);
    }

    // Marker I, or the map's origin when the layout has no marker I.
    public static Point getSpot(int index) {
        if (spots != null && index >= 0 && index < spots.length && spots[index] != null) {
            return spots[index];
        }
        return new Point(0, 0);
    }

    // Hours 6:00 to 17:59 are day.
    public static boolean isDaytime() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return hour >= 6 && hour < 18;
    }

    // The night variant of an image is the same name with "2" before the extension, as
    // /map/bando.png and /map/bando2.png on the world map.
    public static String selectImageVariant(String path) {
        int dot = path.lastIndexOf('.');
        if (isDaytime() || dot < 0) {
            return path;
        }
        return path.substring(0, dot) + "2" + path.substring(dot);
    }

    // GameScreen2 takes the NPCs over.
    public static void detachWorldLayer() {
        worldLayer = null;
    }

    public static void releaseSpots() {
        spots = null;
        spotTypes = null;
        spotLabels = null;
    }

    public static void releaseSpotHitboxes() {
        spotHitboxes = null;
    }

    public static void releaseRegions() {
        regions = null;
    }

    // PlotRegistry has built its sprites.
    public static void releaseObjects() {
        labels = null;
        terminalRects = null;
        terminalPoints = null;
        terminalTypes = null;
        platformRects = null;
        platformPoints = null;
        platformTypes = null;
        doorRects = null;
        doorPoints = null;
        doorTypes = null;
        npcNames = null;
        extraPoints = null;
    }

    private static int[][][] objects(Vector rows, Rect[] rects, int[] types) {
        int[][][] pts = new int[rows.size()][][];
        for (int i = 0; i < rows.size(); i++) {
            String[] f = (String[]) rows.elementAt(i);
            rects[i] = rect(f, 1);
            types[i] = Integer.parseInt(f[5]);
            pts[i] = points(f, 6);
        }
        return pts;
    }

    private static int[][] points(String[] f, int from) {
        int[][] pts = new int[(f.length - from) / 2][];
        for (int p = 0; p < pts.length; p++) {
            pts[p] = new int[] {Integer.parseInt(f[from + 2 * p]), Integer.parseInt(f[from + 2 * p + 1])};
        }
        return pts;
    }

    private static Rect rect(String[] f, int from) {
        return new Rect(Integer.parseInt(f[from]), Integer.parseInt(f[from + 1]), Integer.parseInt(f[from + 2]), Integer.parseInt(f[from + 3]));
    }

    private static Point point(String[] f) {
        return new Point(Integer.parseInt(f[1]), Integer.parseInt(f[2]));
    }

    private static String[] fields(String line) {
        Vector v = new Vector();
        int start = -1;
        for (int i = 0; i <= line.length(); i++) {
            boolean blank = i == line.length() || line.charAt(i) <= ' ';
            if (blank && start >= 0) {
                v.addElement(line.substring(start, i));
                start = -1;
            } else if (!blank && start < 0) {
                if (line.charAt(i) == '#') {
                    break;
                }
                start = i;
            }
        }
        String[] f = new String[v.size()];
        v.copyInto(f);
        return f;
    }

    private static String[] readLines(String path) {
        Vector v = new Vector();
        try {
            InputStream in = "".getClass().getResourceAsStream(path);
            if (in != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                int b;
                while ((b = in.read()) != -1) {
                    out.write(b);
                }
                in.close();
                String text = new String(out.toByteArray(), "UTF-8");
                int start = 0;
                for (int i = 0; i <= text.length(); i++) {
                    if (i == text.length() || text.charAt(i) == '\n') {
                        v.addElement(text.substring(start, i));
                        start = i + 1;
                    }
                }
            }
        } catch (Exception e) {
            Log.write(path + ": " + e.toString());
        }
        String[] lines = new String[v.size()];
        v.copyInto(lines);
        return lines;
    }

    public static void initStatics() {
        tick = 0;
        pendingMap = -1;
        stepX = 1;
        stepY = 1;
        titleText = "";
    }

    public static void clears() {
        titleText = null;
        mapName = null;
        mapInfo = null;
        mapImage = null;
        releaseSpots();
        releaseSpotHitboxes();
        releaseRegions();
        releaseObjects();
        tvSpot = null;
        nameSpot = null;
        siloPos = null;
        tankPos = null;
        worldLayer = null;
    }
}
