/*
 * Loads a tile map, its tileset and background images, and acts as a scrolling camera that draws
 * the map inside a clip area. The constructor parses the map through loadMap, works out pixel
 * sizes, and precomputes each cell's tileset source position in tileCells, so paint only copies
 * regions. setViewport must run before any camera use: it stores the clip and view sizes and
 * decides per axis whether the map fits or may scroll. Camera methods move only targetViewX and
 * targetViewY; updateScroll, resetCamera and followTarget bring viewX and viewY to them.
 */
package game;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FarmConfig {
    // Buoc cuon camera
    private int panStep;
    private int panDelay;
    /**
     * halfTile is set in the constructor to 1 << tileShift, which is 8 with the default shift of
     * 3. updateScroll adds it before shifting, so every eased step moves at least one pixel.
     */
    private int tileShift;
    private int halfTile;

    private int moveStep;
    // Kich thuoc ban do
    public int mapPixelWidth = 0;
    public int mapPixelHeight = 0;

    // Truc di chuyen
    private boolean movingX = false;

    // Co cuon muot
    public boolean following = false;
    private boolean pendingMove = false;

    // Toa do
    private int viewX = 0;
    /**
     * viewX and viewY are the screen position of the map's top-left corner. When the map is larger
     * than the view they range from -(map size - view size) up to 0; when it fits they hold the
     * positive centring margin.
     */
    private int viewY = 0;

    // Muc tieu
    private int targetViewX = 0;
    /**
     * Camera methods write only these targets, always clamped through clampViewX and clampViewY,
     * while viewX and viewY follow them later.
     */
    private int targetViewY = 0;

    // Do lech toa do
    private int offsetX = 0;
    /**
     * Added to the view positions in getViewX, getViewY, paint and the scroll checks. setViewport
     * resets both to 0, and no method here sets any other value.
     */
    private int offsetY = 0;

    // Kich thuoc ban do hien thi
    private int viewWidth = 0;
    private int viewHeight = 0;

    // Anh nen chung
    private Image bgImage = null;

    // Dong bo vi tri
    private boolean reachedX = false;
    private boolean reachedY = false;

    private boolean smoothScroll = false;

    // Quan ly tile
    public short tileWidth = 0;
    public short tileHeight = 0;

    // Ban do tile
    private static int[][] tileMap = null;

    // Kich thuoc anh
    private int colCount = 0;
    private int rowCount = 0;
    private int pixelWidth = 0;
    private int pixelHeight = 0;

    // Tile
    private int tilesPerRow = 0;
    private Image tileset = null;

    // Danh sach tile dac biet
    private int[] blockedTiles = null;

    // Kich thuoc cat
    private int clipW = 0;
    private int clipH = 0;

    // Ve
    private boolean showBackdrop;
    private Image backdropImage = null;
    private int backdropX = 0;

    private int tileRow = 0;
    private int tileCol = 0;

    // Tile hien tai
    private Point[][] tileCells = null;

    // Parallax
    private boolean hasParallax = false;

    private Image parallaxImage = null;
    private int parallaxOffset = 0;
    private int parallaxRepeats = 0;
    private int parallaxWidth = 0;

    static {
        Static.regClass(11);
        initStatics();
    }

    public final void setShowBackdrop(boolean visible) {
        // Bat tat nen
        this.showBackdrop = visible;
    }

    public FarmConfig(String mapPath, String tilesetPath, String backdropPath) {
        // Gia tri mac dinh
        this.panStep = 3;
        this.panDelay = 30;
        this.tileShift = 3;
        this.halfTile = 1 << this.tileShift;
        this.moveStep = 3;
        this.showBackdrop = true;

        // If the map resource is missing, loadMap leaves tileMap null and the length read below
        // throws. The catch at the end logs it, and the remaining sizes and images keep their
        // defaults.
        try {
            // Nap file ban do (ghi vao tileMap + tileWidth/tileHeight + blockedTiles)
            this.loadMap(mapPath);

            // Neu loadMap chua gan tileset thi nap tileset theo url
            if (this.tileset == null) {
                this.tileset = Image.createImage(tilesetPath);
            }

            // Lay so dong/cot cua ban do tu tileMap (map 2D)
            this.rowCount = this.tileMap.length;     // so phan tu theo huong doc
            // The column count comes from row 0, so the map needs at least one row; all rows share
            // one length because loadMap allocates them together.
            this.colCount = this.tileMap[0].length;  // so phan tu theo huong ngang

            // Tinh kich thuoc ban do theo pixel (cot * rong o / dong * cao o)
            this.pixelWidth = this.colCount * this.tileWidth;
            // Pixel sizes are cell counts times tile size; for example, 30 columns of 16 pixels
            // give 480. The tilesPerRow division that follows drops a partial tile, so a
            // 100-pixel-wide sheet of 16-pixel tiles holds 6 per row.
            this.pixelHeight = this.rowCount * this.tileHeight;

            // Tinh so o tile tren 1 dong trong anh tileset
            this.tilesPerRow = this.tileset.getWidth() / this.tileWidth;

            // Bo qua chieu cao (khong dung)
            this.tileset.getHeight();

            // Luu kich thuoc ban do de tinh camera
            this.mapPixelWidth = this.pixelWidth;
            this.mapPixelHeight = this.pixelHeight;

            // Tao mang toa do tile nguon de ve nhanh
            this.buildTileCells();

            // The backdrop path is fixed and does not depend on backdropPath. A missing image is
            // only logged, and paint skips a null backdrop.
            try {
                // Nap anh nen ban do
                this.backdropImage = Image.createImage("/mapobj/maybg.png");
            } catch (Exception backdropError) {
                // Loi nap nen thi ghi log chi tiet
                Log.write(backdropError.toString());
            }

            // Kiem tra co duong dan background khong
            if (backdropPath.length() > 0) {
                // Bat parallax
                this.hasParallax = true;

                // Nap anh parallax
                this.parallaxImage = Image.createImage(backdropPath);

                // Lay chieu ngang anh background
                this.parallaxWidth = this.parallaxImage.getWidth();

                // Tinh so lan lap de phu kin ban do
                this.parallaxRepeats = this.pixelWidth / this.parallaxWidth;
                // Copies of the parallax image cover the map width, with one extra copy only for a
                // remainder above 1 pixel. A 500-pixel map with a 240-pixel image gives 2 copies
                // plus 1 for the 20-pixel rest, so 3.
                if (this.pixelWidth % this.parallaxWidth > 1) {
                    this.parallaxRepeats++;
                }
            } else {
                // Khong dung parallax
                this.hasParallax = false;
            }

        } catch (Exception loadError) {
            // Ghi log loi
            Log.write(loadError.toString());
        }
    }

    /**
     * Reads the whole resource into memory through the String class's getResourceAsStream, where a
     * leading / means the jar root, and then parses it. Byte 0 is the column count and byte 1 the
     * row count. Byte 2 is a count N followed by N tile ids. Tile width and height come next, then
     * rows * cols tile ids row by row. With N = 2 the ids sit at 3 and 4, width at 5, height at 6,
     * and the grid starts at 7. Every value is a signed byte, so anything above 127 comes out
     * negative.
     */
    private void loadMap(String fileName) throws IOException {
        // Mo file map tu resource (trong jar)
        InputStream inputStream = "".getClass().getResourceAsStream(fileName);

        // Neu khong tim thay file
        if (inputStream == null) {
            // Ghi chu loi ra he thong
            System.out.println(fileName + " : File MAP can't found ");
            // Bien map tra ve null
            this.tileMap = null;
            // Thoat ham khong doc tiep
        } else {
            try {
                // Buffer chua toan bo du lieu map
                ByteArrayOutputStream outBuffer = new ByteArrayOutputStream();

                int data = 0;
                // Doc tung byte cho den khi het stream
                while ((data = inputStream.read()) != -1) {
                    // Day byte vao buffer
                    outBuffer.write(data);
                }

                // Chuyen buffer thanh mang byte
                byte[] mapData = outBuffer.toByteArray();

                // Byte dau: so cot map
                int colCount = mapData[0];
                // Byte thu hai: so dong map
                int rowCount = mapData[1];
                // Byte thu ba: so tile trong danh sach
                int blockedCount = mapData[2];

                // dataIndex always points at the last byte consumed. That is why width and height
                // are read at dataIndex + 1 and + 2 and the grid starts at dataIndex + 3.
                int dataIndex = 2;

                // Neu co tile trong danh sach
                if (blockedCount > 0) {
                    this.blockedTiles = new int[blockedCount];
                    // Doc tung tile tiep theo vao mang
                    for (int i = 0; i < blockedCount; i++) {
                        this.blockedTiles[i] = mapData[i + 3];
                        dataIndex++;
                    }
                }

                // Tiep theo 2 byte la tile width + height
                this.tileWidth = (short) mapData[dataIndex + 1];
                this.tileHeight = (short) mapData[dataIndex + 2];

                // Tao mang map [rowCount][colCount]
                this.tileMap = new int[rowCount][colCount];

                // Tang index de tro sang vung du lieu map
                dataIndex += 3;
                // Vong for ngoai: doc theo dong
                for (int i = 0; i < rowCount; i++) {
                    // Vong trong : doc theo cot
                    for (int j = 0; j < colCount; j++) {
                        // Gan tile id vao toa do map
                        this.tileMap[i][j] = mapData[dataIndex];
                        dataIndex++;
                    }
                }

                // Dong buffer
                outBuffer.close();
            } finally {
                // Dong stream
                if (inputStream != null) {
                    inputStream.close();
                }
            }
        }
    }

    /**
     * Maps a pixel point to a grid cell by integer division and stores the cell in tileRow and
     * tileCol as a side effect. Points past the last row or column, or left of or above the map,
     * return true. The x and y sign tests are needed because division truncates toward zero: x =
     * -5 would otherwise land in column 0. Inside the map, the method returns false when the
     * cell's id appears in blockedTiles and true otherwise. With 16-pixel tiles, point (40, 20)
     * checks row 1, column 2.
     */
    public final boolean isBlocked(int x, int y) {
        // Tinh dong tile
        this.tileRow = y / this.tileHeight;
        // Tinh cot tile
        this.tileCol = x / this.tileWidth;

        // Neu toa do ngoai bien map thi coi la bi chan
        if (this.tileRow <= this.rowCount - 1
                && this.tileCol <= this.colCount - 1
                && x >= 0
                && y >= 0) {
            // Duyet danh sach tile
            for (int i = 0; this.blockedTiles != null && i < this.blockedTiles.length; i++) {
                // Neu tile hien tai nam trong danh sach thi tra false
                if (this.tileMap[this.tileRow][this.tileCol] != this.blockedTiles[i]) {
                    continue;
                }
                return false;
            }
            // Khong thuoc danh sach thi tra true
            return true;
        } else {
            // Vuot bien map thi chan
            return true;
        }
    }

    /**
     * Probes a single point 4 pixels left of x, at height y + left.
     */
    public final boolean isLeftBlocked(int x, int y, int left) {
        // Kiem tra ben trai tai toa do x-4
        return this.isBlocked(x - 4, y + left);
    }

    /**
     * Probes a single point 4 pixels past the right edge, at y + height.
     */
    public final boolean isRightBlocked(int x, int y, int width, int height) {
        // Kiem tra ben phai tu mep phai cong 4
        return this.isBlocked(x + width + 4, y + height);
    }

    /**
     * Probes the left and right points (x and x + width - 4) at 4 pixels above y + height, and is
     * true if either probe is.
     */
    public final boolean isUpBlocked(int x, int y, int width, int height) {
        // Kiem tra goc trai va phai tai y + height - 4
        return this.isBlocked(x, y + height - 4) || this.isBlocked(x + width - 4, y + height - 4);
    }

    /**
     * Uses the same two x positions as isBlockedBottom, but probes 4 pixels below y + height.
     */
    public final boolean isDownBlocked(int x, int y, int width, int height) {
        // Kiem tra goc trai va phai tai y + height + 4
        return this.isBlocked(x, y + height + 4) || this.isBlocked(x + width - 4, y + height + 4);
    }

    public final int getTileHeight() {
        // Tra chieu cao mot o
        return this.tileHeight;
    }

    public final int getTileWidth() {
        // Tra chieu rong mot o
        return this.tileWidth;
    }

    /**
     * Per axis, a map no larger than the view is centred with a positive offset: a 200-pixel map
     * in a 240-pixel view gives targetViewX and viewX 20. A larger map keeps its target. On any
     * call after the first, when viewWidth is already non-zero, that target is re-clamped against
     * the new width, which is stored before the clamp. reachedX and reachedY record which axes
     * fit, and the movement methods skip those axes.
     */
    public final void setViewport(int wholeViewX, int wholeViewY, int wholeViewWidth, int wholeViewHeight, int clipX, int clipY) {
        // Luu kich thuoc cat man hinh
        this.clipW = clipX;
        this.clipH = clipY;

        if (this.mapPixelWidth <= wholeViewWidth) {
            // Neu ban do hep hon man hinh thi can giua
            this.targetViewX = (wholeViewWidth - this.mapPixelWidth) >> 1;
            this.viewX = this.targetViewX;
        } else if (this.viewWidth != 0) {
            // Cap nhat kich thuoc moi
            this.viewWidth = wholeViewWidth;
            // Kep trong bien
            this.clampViewX(this.offsetX);
        }

        if (this.mapPixelHeight <= wholeViewHeight) {
            // Neu map thap hon man hinh thi can giua doc
            this.targetViewY = (wholeViewHeight - this.mapPixelHeight) >> 1;
            this.viewY = this.targetViewY;
        } else if (this.viewHeight != 0) {
            // Cap nhat chieu cao toi da
            this.viewHeight = wholeViewHeight;
            // Kep tam nhin trong khung
            this.clampViewY(this.offsetY);
        }

        // Neu map nho hon dong bo X luon
        this.reachedX = this.mapPixelWidth <= wholeViewWidth;
        // Neu map nho hon dong bo Y luon
        this.reachedY = this.mapPixelHeight <= wholeViewHeight;

        // Reset do lech
        this.offsetX = 0;
        this.offsetY = 0;

        // Gan chieu rong khung hien tai
        this.viewWidth = wholeViewWidth;
        // Gan chieu cao khung hien tai
        this.viewHeight = wholeViewHeight;
    }

    /**
     * Passing -targetViewX + targetLeft to clampViewX cancels the current target, so the new
     * target is targetLeft clamped to the map. With a 240 view and a 480 map, x = 300 gives
     * offsetLeft 180 and a target of -180. x = 450 gives -330, which is clamped to -240. Any x up
     * to 120 gives 0.
     */
    public final void centerOn(int x, int y) {
        // Do lech so voi nua khung theo X
        int offsetLeft = x - (this.viewWidth >> 1);
        // Do lech so voi nua khung theo Y
        int offsetTop = y - (this.viewHeight >> 1);

        int targetLeft = 0;
        if (offsetLeft <= 0) {
            // Khong lech thi muc tieu la 0
            targetLeft = 0;
        } else {
            // Dao dau
            targetLeft = -offsetLeft;
        }

        int targetTop = 0;
        if (offsetTop <= 0) {
            // Khong lech thi muc tieu la 0
            targetTop = 0;
        } else {
            // Dao dau
            targetTop = -offsetTop;
        }

        // Chi cuon khi map rong hon khung
        if (this.mapPixelWidth > this.viewWidth) {
            // Kep trong bien
            this.clampViewX(-this.targetViewX + targetLeft);
        }
        // Chi cuon khi map cao hon khung
        if (this.mapPixelHeight > this.viewHeight) {
            this.clampViewY(-this.targetViewY + targetTop);
        }
        // Parallax bam theo camera
        if (this.hasParallax) {
            // The offset is replaced by getViewX on every call, discarding the nudges made by
            // moveLeft and moveRight.
            this.parallaxOffset = this.getCameraX();
        }
    }

    // Dua camera ve giua ngang, day ban do
    public final void centerCamera() {
        // Aims at (pixelWidth / 2, pixelHeight): a 480x320 map in a 240x160 view gets target X
        // -120 and target Y -160. Each of the loops below runs once, stepping by moveStep, so the
        // view can stop up to moveStep - 1 pixels past its target. From 0 toward -100 it stops at
        // -102, and a later non-following updateScroll sets it onto -100.
        this.centerOn(this.pixelWidth >> 1, this.pixelHeight);
        // Dich dan X ve muc tieu
        while (!this.reachedX && this.viewX < this.targetViewX) {
            this.viewX += this.moveStep;
        }
        while (!this.reachedX && this.viewX > this.targetViewX) {
            this.viewX -= this.moveStep;
        }
        // Dich dan Y ve muc tieu
        while (!this.reachedY && this.viewY < this.targetViewY) {
            this.viewY += this.moveStep;
        }
        while (!this.reachedY && this.viewY > this.targetViewY) {
            this.viewY -= this.moveStep;
        }
    }

    // Bam theo toa do
    public final void setCameraPos(int x, int y) {
        // The first log line shows the targets from before centring, and the second shows the view
        // position after the step loops.
        Log.write(
                new StringBuffer(String.valueOf("ViewX=")).append(this.targetViewX).append("  ViewY=").append(this.targetViewY).toString());

        // Canh giua theo toa do dau vao
        this.centerOn(x, y);

        while (!this.reachedX && this.viewX < this.targetViewX) {
            this.viewX += this.moveStep;
        }
        while (!this.reachedX && this.viewX > this.targetViewX) {
            this.viewX -= this.moveStep;
        }
        while (!this.reachedY && this.viewY < this.targetViewY) {
            this.viewY += this.moveStep;
        }
        while (!this.reachedY && this.viewY > this.targetViewY) {
            this.viewY -= this.moveStep;
        }

        Log.write(new StringBuffer(String.valueOf("CmX=")).append(this.viewX).append("  CmY=").append(this.viewY).toString());
    }

    // Kiem tra trang thai cuon len
    public final boolean canScrollUp() {
        // Both tests read the same sum, so this is false exactly when viewY + offsetY is negative.
        int forwardMinY = this.viewY + this.offsetY;
        if (forwardMinY != 0 && this.getCameraY() <= 0) {
            return false;
        }
        return true;
    }

    // Kiem tra trang thai cuon xuong
    public final boolean canScrollDown() {
        // False only when the position is not positive and IntLabel.abs of it plus clipH is below
        // mapPixelHeight. A position above 0 always gives true.
        int forwardMaxY = IntLabel.abs(this.viewY + this.offsetY) + this.clipH;
        if (forwardMaxY < this.mapPixelHeight && this.getCameraY() <= 0) {
            return false;
        }
        return true;
    }

    // Kiem tra trang thai cuon trai
    public final boolean canScrollLeft() {
        // As in canScrollUp, false exactly when viewX + offsetX is negative. moveLeft uses this to
        // decide whether the parallax and backdrop shift.
        int forwardMinX = this.viewX + this.offsetX;
        if (forwardMinX != 0 && this.getCameraX() <= 0) {
            return false;
        }
        return true;
    }


    // Kiem tra trang thai cuon phai
    public final boolean canScrollRight() {
        // Mirrors canScrollDown along X, using clipW and mapPixelWidth.
        int forwardMaxX = IntLabel.abs(this.viewX + this.offsetX) + this.clipW;
        if (forwardMaxX < this.mapPixelWidth && this.getCameraX() <= 0) {
            return false;
        }
        return true;
    }

    public final void scrollLeft() {
        // Neu co parallax thi dich parallax va nen
        if (this.hasParallax && !this.canScrollLeft()) {
            // backdropX moves right by 2 while parallaxOffset moves by 1, and the next centerOn
            // overwrites parallaxOffset.
            this.parallaxOffset--;
            this.backdropX += 2;
        }

        // Neu map nho hon khung thi khong dich
        if (this.reachedX) {
            return;
        }
        // A positive delta raises the target toward 0. With panStep 3, a target of -2 becomes 1
        // and is clamped to 0.
        this.clampViewX(this.panStep);
    }

    public final void scrollRight() {
        // Neu co parallax thi dich parallax
        if (this.hasParallax && !this.canScrollRight()) {
            this.parallaxOffset++;
        }

        // Neu map nho hon khung thi khong dich
        if (this.reachedX) {
            return;
        }
        // A negative delta lowers the target toward -(mapPixelWidth - viewWidth). With a 480 map
        // and a 240 view, -239 becomes -242 and is clamped to -240.
        this.clampViewX(-this.panStep);
    }

    public final void scrollUp() {
        // Neu map thap hon khung thi khong dich
        if (this.reachedY) {
            return;
        }
        // moveDown raises targetViewY by panStep toward 0 and moveUp lowers it; both go through
        // clampViewY.
        this.clampViewY(this.panStep);
    }

    public final void scrollDown() {
        // Neu map thap hon khung thi khong dich
        if (this.reachedY) {
            return;
        }
        this.clampViewY(-this.panStep);
    }

    // Cap nhat camera moi khung hinh
    public final void update() {
        // backdropX slides left one pixel per frame and wraps once it drops below -clipW, so with
        // clipW 240 it cycles from 240 down to -240.
        if (this.showBackdrop) {
            // Nen di chuyen qua trai theo tung khung hinh
            this.backdropX--;
            if (this.backdropX < -this.clipW) {
                // Dat lai vi tri de tao vong lap
                this.backdropX = this.clipW;
            }
        }

        if (this.following) {

            // Dich dan ve muc tieu theo ti le khoang cach
            if (!this.reachedX) {
                if (this.viewX < this.targetViewX) {
                    // The shift binds looser than + and -, so each step is (distance + halfTile)
                    // >> tileShift, one eighth of the distance plus one with the defaults. At 100
                    // pixels away the view moves 13; at 1 pixel it moves exactly 1, so it never
                    // passes the target.
                    this.viewX += this.targetViewX - this.viewX + this.halfTile >> this.tileShift;
                } else if (this.viewX > this.targetViewX) {
                    this.viewX -= this.viewX - this.targetViewX + this.halfTile >> this.tileShift;
                }
            }

            // Tương tự trục Y
            if (!this.reachedY) {
                if (this.viewY < this.targetViewY) {
                    this.viewY += this.targetViewY - this.viewY + this.halfTile >> this.tileShift;
                    return;
                }

                if (this.viewY > this.targetViewY) {
                    this.viewY -= this.viewY - this.targetViewY + this.halfTile >> this.tileShift;
                    return;
                } else {
                    return;
                }

            }
        } else {
            if (!this.reachedX) {
                // Dich X theo buoc co dinh
                if (this.viewX < this.targetViewX) {
                    this.viewX += this.moveStep;
                    if (this.viewX > this.targetViewX) {
                        this.viewX = this.targetViewX;
                    }
                } else if (this.viewX > this.targetViewX) {
                    // Fixed steps are capped at the target: from -98 toward -100 the step gives
                    // -101, which is set back to -100.
                    this.viewX -= this.moveStep;
                    if (this.viewX < this.targetViewX) {
                        this.viewX = this.targetViewX;
                    }
                }

            }

            // Dich Y theo buoc co dinh
            if (!this.reachedY) {
                if (this.viewY < this.targetViewY) {
                    this.viewY += this.moveStep;
                    if (this.viewY > this.targetViewY) {
                        this.viewY = this.targetViewY;
                        return;
                    }

                } else if (this.viewY > this.targetViewY) {
                    this.viewY -= this.moveStep;
                    if (this.viewY < this.targetViewY) {
                        this.viewY = this.targetViewY;
                        return;
                    }

                }
            }

        }
    }

    // Tra ve toa do theo X, cong do lech
    public final int getCameraX() {
        return this.viewX + this.offsetX;
    }

    // Tra ve toa do theo Y, cong do lech
    public final int getCameraY() {
        return this.viewY + this.offsetY;
    }

    // Kep muc tieu Y trong bien ban do
    private void clampViewY(int delta) {
        // Tinh vi tri tam nhin muc tieu
        int newTargetViewY = this.targetViewY + delta;

        // The allowed range is -(mapPixelHeight - viewHeight) to 0. With a 320 map in a 160 view,
        // a target of -170 is set to -160.
        if (newTargetViewY > 0) {
            // Khong cho nhin len tren qua muc bien
            this.targetViewY = 0;
            return;
        } else if (newTargetViewY >= -(this.mapPixelHeight - this.viewHeight)) {
            this.targetViewY = newTargetViewY;
            return;
        } else {
            // Khong vuot qua bien duoi cua ban do
            this.targetViewY = this.mapPixelHeight - this.viewHeight;
            this.targetViewY = -this.targetViewY;
            return;
        }

    }

    // Kep muc tieu X trong bien ban do
    private void clampViewX(int deltaX) {
        // Tinh vi tri tam nhin theo truc X truoc khi kep
        int newTargetViewX = this.targetViewX + deltaX;

        // Uses the same range rule as clampViewY, applied along X with a single assignment at the
        // end.
        if (newTargetViewX > 0) {
            // Khong cho nhin sang ben trai qua muc bien
            newTargetViewX = 0;
        } else if (newTargetViewX < -(this.mapPixelWidth - this.viewWidth)) {
            // Khong vuot qua bien ben phai cua ban do
            newTargetViewX = -(this.mapPixelWidth - this.viewWidth);
        }

        // Luu gia tri cuoi cung vao bien muc tieu
        this.targetViewX = newTargetViewX;
    }

    // Xay dung toa do nguon cua tung o trong tileMap
    private void buildTileCells() {
        // Reset tileCells truoc khi tao moi
        this.tileCells = null;
        // Rebuilt from tileMap each time; the grid is allocated from tileMap's own dimensions, and
        // the loops use rowCount and colCount.
        this.tileCells = new Point[this.tileMap.length][this.tileMap[0].length];

        for (int i = 0; i < this.rowCount; i++) {
            for (int j = 0; j < this.colCount; j++) {

                // Id 0 marks an empty cell; the (-1, -1) pair makes paint skip it.
                if (this.tileMap[i][j] == 0) {
                    // Tile trong thi gan toa do -1, -1
                    this.tileCells[i][j] = new Point(-1, -1);

                } else {
                    // Bien toa do cat trong tileset
                    int sourceX = 0;
                    int sourceY = 0;

                    // Ids count from 1, left to right and row by row through the tileset. With 8
                    // tiles per row and 16-pixel tiles, id 3 maps to (32, 0) and id 8 to (112, 0).
                    if (this.tileMap[i][j] <= this.tilesPerRow) {
                        // Tile nam tren cung hang
                        sourceY = 0;
                        sourceX = (this.tileMap[i][j] - 1) * this.tileWidth;

                    } else {
                        // Tinh vi tri theo hang cot tren tileset
                        if (this.tileMap[i][j] % this.tilesPerRow == 0) {
                            // An exact multiple needs this branch because % gives 0: id 16 maps to
                            // row 1, column 7, so (112, 16), while id 11 takes the other branch to
                            // row 1, column 2, so (32, 16).
                            sourceY = this.tileMap[i][j] / this.tilesPerRow - 1;
                            sourceX = this.tilesPerRow - 1;
                        } else {
                            sourceY = this.tileMap[i][j] / this.tilesPerRow;
                            sourceX = this.tileMap[i][j] % this.tilesPerRow - 1;
                        }

                        sourceY *= this.tileHeight;
                        sourceX *= this.tileWidth;

                    }

                    // Luu cap toa do tile-nguon
                    this.tileCells[i][j] = new Point(sourceX, sourceY);
                }
            }
            System.out.println("");

        }
    }

    /**
     * Draws the parallax, then the backdrop, then the tiles, so tiles cover the background. Every
     * cell is drawn each frame at viewX + offsetX + column * tileWidth; the clip set first
     * discards anything outside clipW by clipH.
     */
    public final void paint(Graphics g) {
        // Dat vung cat de chi ve trong khung
        g.setClip(0, 0, this.clipW, this.clipH);

        if (this.hasParallax) {
            // Ve lap anh parallax theo chieu ngang
            for (int i = 0; i < this.parallaxRepeats; i++) {
                g.drawImage(this.parallaxImage, i * this.parallaxWidth + this.getCameraX() + this.parallaxOffset, this.getCameraY(), Graphics.TOP | Graphics.LEFT);
            }
        }

        // Neu duoc bat thi ve anh nen
        if (this.showBackdrop && this.getCameraY() >= -50 && this.backdropImage != null) {
            // Drawn only while the map's top edge is at most 50 pixels above the clip's top, and
            // placed 10 pixels below that edge.
            g.drawImage(this.backdropImage, this.backdropX, 0 + this.getCameraY() + 10, 0);
        }

        for (int i = 0; i < this.rowCount; i++) {
            for (int j = 0; j < this.colCount; j++) {
                if (this.tileCells[i][j].x < 0 || this.tileCells[i][j].y < 0) {
                    continue;
                } else {
                    // Ve tile hop le
                    g.drawRegion(this.tileset, this.tileCells[i][j].x, this.tileCells[i][j].y, this.tileWidth, this.tileHeight, 0,
                            this.viewX + this.offsetX + j * this.tileWidth, this.viewY + this.offsetY + i * this.tileHeight, Graphics.TOP | Graphics.LEFT);
                }

            }
        }

    }

    /**
     * paint reads tileset for every tile, so paint must not be called after this.
     */
    public final void release() {
        if (this.showBackdrop) {
            this.backdropImage = null;
        }

        if (this.hasParallax) {
            this.parallaxImage = null;
        }

        this.tileset = null;
    }

    /**
     * Leaves every field at its declared default: no map is loaded, and panStep, moveStep,
     * tileShift and halfTile stay 0.
     */
    public FarmConfig() {}

    public static void initStatics() {}

    /**
     * tileMap is static, so every FarmConfig shares the map loaded last, and this nulls it for all
     * instances; initStatics, run by the static block after Static.regClass(11), does nothing.
     */
    public static void clears() {
        tileMap = null;
    }

}
