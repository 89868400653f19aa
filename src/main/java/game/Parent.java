/*
 * Shows the player's friends as a scrolling window of at most five rows, 34 pixels each, inside a
 * BaseScreen panel. friends holds ItemInfo entries. topIndex is the index of the first visible
 * entry and selectedRow is the highlighted row inside the window, so the chosen entry is
 * friends[topIndex + selectedRow]. handleKey moves the selection with keys 12 and 13. paintExtra
 * clamps selectedRow back to 4 and draws the window, and getSelectedId and removeFriend read and
 * change the list through the same two indices.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Parent extends OptionBox {
    // ===== Layout / state =====
    private int topIndex = 0;
    /**
     * Created inside the constructor's try block only after symbol.png loads, so a failed image
     * load leaves it null; release also sets it to null.
     */
    public Vector friends = null;

    // ===== Resource =====
    private Image onlineIcon;
    private Image offlineIcon;

    // ===== ảnh trạng thái =====
    private Image stateFace = null;

    // ===== điều hướng =====
    private int selectedRow = 0;

    // ===== Khởi tạo chi tiết =====
    public Parent() {
        // x = iconX, y = iconRowY, width = 220, height = 210
        super(Layout.iconX, Layout.iconRowY, 220, 210);

        // ===== Tiêu đề =====
        addItem("Bạn bè");

        // Both 13x16 icons are cut from one sheet, at x 0 and x 18. stateFace is later drawn as
        // two 18x18 frames side by side. Any failure is logged and the rest of the block is
        // skipped.
        try {
            // Ảnh gốc chứa các icon
            Image sourceIcon = Image.createImage("/symbol.png");

            // Vector lưu danh sách bạn bè
            friends = new Vector();

            // Online
            onlineIcon = Image.createImage(sourceIcon, 0, 0, 13, 16, 0);
            // Offline
            offlineIcon = Image.createImage(sourceIcon, 18, 0, 13, 16, 0);

            // ảnh trạng thái
            stateFace = Image.createImage("/StateFace.png");

        } catch (java.lang.Exception errorTrace) {
            Log.write(errorTrace.toString());
        }
    }

    // ===== cleanup + giải phóng ảnh + giải phóng list =====
    public final void release() {
        // gọi base để cleanup UI tab
        super.release();

        // giải phóng danh sách
        friends = null;

        // giải phóng ảnh
        onlineIcon = null;
        offlineIcon = null;
    }

    // ===== xoá 1 bạn bè khỏi danh sách theo id =====
    public final void removeFriend(int friendId) {
        // vị trí cần xoá trong vector
        int removeIndex = -1;

        // The scan does not stop at the first match. With duplicate ids the last match is the one
        // removed, and only one entry goes per call.
        for (int i = 0; i < friends.size(); i++) {
            // lấy từng entry
            ItemInfo entry = (ItemInfo)friends.elementAt(i);

            // trùng id -> đánh dấu để xoá
            if (entry.id == friendId) {
                removeIndex = i;
            }
        }

        // nếu tìm được thì xoá
        if (removeIndex >= 0) {
            // Key 12 then moves the highlight up one row, or scrolls the window up when already at
            // row 0. For example, with three friends and row 2 selected, removing the third leaves
            // row 1, the new last entry.
            friends.removeElementAt(removeIndex);

            // giữ cửa sổ trong phạm vi danh sách: cửa sổ lùi lên thay cho dòng chọn
            if (topIndex > 0 && topIndex + 5 > friends.size()) {
                topIndex--;
            } else {
                // lùi lựa chọn lên một dòng
                handleKey(12); // UP
            }
        }
    }

    // ===== vẽ danh sách bạn bè: icon + tên + trạng thái + text rỗng =====
    protected final void paintExtra(Graphics graphic) {
        // chặn dòng chọn tối đa là 4
        if (selectedRow >= 5) {
            // handleKey can leave selectedRow at 5 after a scroll down. Clamping it before the
            // highlight is drawn keeps the highlight on the fifth visible row, at innerY + 4 * 34
            // = innerY + 136.
            selectedRow = 4;
        }

        // vẽ highlight trước để không đè text
        if (!friends.isEmpty()) {
            // màu highlight lấy từ bảng màu thứ 3
            graphic.setColor(palette[3]);

            // vẽ highlight bo tròn
            graphic.fillRoundRect(
                    innerX,
                    innerY + selectedRow * 34,
                    width - 2 * paddingX - 2 * paddingY + 2,
                    34,
                    5,
                    5
            );
        }

        // ===== vẽ danh sách bạn bè đang hiển thị theo trượt =====
        // row chỉ tăng khi có entry được vẽ
        for (int row = 0, i = topIndex; i < topIndex + 5; i++) {
            // nếu vượt số lượng thì thoát
            if (i >= friends.size()) {
                // Stops once the window runs past the end of the list, so fewer than five rows can
                // be drawn. row counts only drawn entries, so a skipped null entry leaves no gap.
                break;
            }

            // lấy entry tại i
            ItemInfo entry = (ItemInfo)friends.elementAt(i);

            // entry null thì bỏ qua
            if (entry == null) {
                continue;
            }

            // entry có level==0 thì coi là online
            if (entry.level == 0) {
                // icon online
                graphic.drawImage(onlineIcon, innerX + 5, innerY + row * 34 + 8, 0);
            } else {
                // icon offline
                graphic.drawImage(offlineIcon, innerX + 5, innerY + row * 34 + 8, 0);
            }

            // tên bạn
            TextUtils.metrics.drawText(graphic, entry.name, Layout.iconTextX, innerY + row * 34 + 8, 0);

            // ảnh trạng thái theo enabled
            if (entry.enabled) {
                // trạng thái 1
                graphic.drawRegion(stateFace, 0, 0, 18, 18, 0, Layout.iconEndX, innerY + row * 34 + 8, 0);
            } else {
                // trạng thái 2
                graphic.drawRegion(stateFace, 18, 0, 18, 18, 0, Layout.iconEndX, innerY + row * 34 + 8, 0);
            }

            row++;
        }

        // nếu rỗng thì vẽ thông báo
        if (friends.isEmpty()) {
            TextUtils.metrics.drawText(graphic, "          Không có bạn !", this.innerX, this.innerY, 0);
        }
    }

    // ===== lấy id của bạn đang được chọn =====
    public final int getSelectedIndex() {
        // mặc định fallback -1
        int selectedId = -1;

        // có danh sách mới xử lý
        if (!friends.isEmpty()) {
            // selectedRow can still be 5 if no paint has clamped it since the last scroll.
            // Subtracting one then reads the entry that row 4 shows after the clamp: topIndex 1
            // and row 5 give index 5, the same as row 4 with topIndex 1.
            if (selectedRow == 5) {
                // nếu selectedRow=5 thì lùi lại 1
                selectedId = ((ItemInfo)friends.elementAt(selectedRow + topIndex - 1)).id;
            } else {
                // còn lại dùng topIndex + selectedRow
                selectedId = ((ItemInfo)friends.elementAt(selectedRow + topIndex)).id;
            }
        }

        // trả về
        return selectedId;
    }

    // ===== xử lý phím điều hướng UP/DOWN, LEFT/RIGHT bỏ qua =====
    public final void handleKey(int key) {
        switch (key) {
            // UP
            case 12:
                // lùi 1 dòng
                selectedRow--;

                // Moving up from row 0 scrolls instead: topIndex drops by one and selectedRow goes
                // back to 0. At the very top both stay 0.
                if (selectedRow < 0) {
                    // nếu vượt đầu thì trượt list lên
                    topIndex--;
                }

                if (selectedRow < 0) {
                    // chặn không âm
                    selectedRow = 0;
                }

                if (topIndex < 0) {
                    // chặn topIndex âm
                    topIndex = 0;
                }
                break;

            // DOWN
            case 13:
                // phải có danh sách
                if (!friends.isEmpty()) {
                    // xoay vòng theo số lượng
                    selectedRow = (selectedRow + 1) % friends.size();

                    // The modulo above wraps the row to 0 only when it reaches the list size,
                    // which can happen only with five or fewer friends; with three friends, row 2
                    // goes to 0. In longer lists the row climbs to 5, which scrolls the window.
                    if (selectedRow > 4) {
                        // trượt list xuống nếu đang vượt dòng cuối
                        topIndex++;
                    }

                    // nếu (topIndex + 5 > số lượng) và số lượng > 5 thì lùi lại
                    if (topIndex + 5 > friends.size() && friends.size() > 5) {
                        // lùi lại 1
                        topIndex--;
                    }
                }
                // The step back keeps the window inside the list: with seven friends topIndex can
                // reach 2, showing entries 2 to 6, but a step to 3 is undone.
                break;
            // Keys 14 and 15, like any other key, return without changing any state.
            case 14:     //LEFT
                // không đụng cột, bỏ qua
                return;
            case 15:
                // không đụng cột, bỏ qua
                return;
            default:
                return;
        }
    }
}
