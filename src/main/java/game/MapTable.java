/*
 * The map table: one row per map id the client enters, {4-digit map id, tile map .dat, tileset
 * .png, background image}. GameScreen2 finds a row by comparing column 0 with
 * TextUtils.padNumber(mapId, 4) and passes columns 1..3 to FarmConfig (the background through
 * MapLayout.selectImageVariant). The names follow /map/sinhthai.dat and
 * /mapobj/congvien/bgcongvien.png, which LoginScreen loads: an area's sub-maps carry the area
 * name with a number, and share the area's background.
 */
package game;

public final class MapTable {
    public static String[][] mapData = {
        {"0000", "/map/congvien.dat", "/map/congvien.png", "/mapobj/congvien/bgcongvien.png"},
        {"0001", "/map/congvien1.dat", "/map/congvien1.png", "/mapobj/congvien/bgcongvien.png"},
        {"0002", "/map/congvien2.dat", "/map/congvien2.png", "/mapobj/congvien/bgcongvien.png"},
        {"0003", "/map/congvien3.dat", "/map/congvien3.png", "/mapobj/congvien/bgcongvien.png"},
        {"0004", "/map/congvien4.dat", "/map/congvien4.png", "/mapobj/congvien/bgcongvien.png"},
        {"0100", "/map/vip.dat", "/map/vip.png", "/mapobj/vip/bgvip.png"},
        {"0200", "/map/sinhthai.dat", "/map/sinhthai.png", "/mapobj/sinhthai/bgsinhthai.png"},
        {"0201", "/map/sinhthai1.dat", "/map/sinhthai1.png", "/mapobj/sinhthai/bgsinhthai.png"},
        {"0202", "/map/sinhthai2.dat", "/map/sinhthai2.png", "/mapobj/sinhthai/bgsinhthai.png"},
        {"0203", "/map/sinhthai3.dat", "/map/sinhthai3.png", "/mapobj/sinhthai/bgsinhthai.png"},
        {"0204", "/map/sinhthai4.dat", "/map/sinhthai4.png", "/mapobj/sinhthai/bgsinhthai.png"},
        {"0300", "/map/giaitri.dat", "/map/giaitri.png", "/mapobj/giaitri/bggiaitri.png"},
        {"0301", "/map/giaitri1.dat", "/map/giaitri1.png", "/mapobj/giaitri/bggiaitri.png"},
        {"0500", "/map/nongtrai.dat", "/map/nongtrai.png", "/mapobj/nongtrai/bgnongtrai.png"},
        {"0501", "/map/nongtrai1.dat", "/map/nongtrai1.png", "/mapobj/nongtrai/bgnongtrai.png"},
        {"0700", "/map/cuahang1.dat", "/map/cuahang1.png", "/mapobj/cuahang/bgcuahang.png"},
        {"0800", "/map/cuahang2.dat", "/map/cuahang2.png", "/mapobj/cuahang/bgcuahang.png"},
        {"0900", "/map/cuahang3.dat", "/map/cuahang3.png", "/mapobj/cuahang/bgcuahang.png"}
    };

    // The bus frame in /mapobj/objGame.png: LoginScreen cuts the same region (0, 128, 193, 72)
    // and both screens draw it bottom-anchored (36) at the foot of the map.
    public static Rect regionD = new Rect(0, 128, 193, 72);
}
