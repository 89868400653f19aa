/*
 * Exposes the base screen size as an interface constant.
 */
package game;

public interface LayoutConstants {

    /** Kích thước màn hình gốc: {chiều rộng (ngang được), chiều cao (dọc)} */
    int[] defaultSize = {240, 320};
}
