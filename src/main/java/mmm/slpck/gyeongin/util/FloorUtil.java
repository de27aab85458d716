package mmm.slpck.gyeongin.util;

/**
 * Shelf rectangles on the floor map (drawable floor_2), in the map image's own units
 * (1500 x 842); LibraryMapView scales them with the image. Shelves are numbered from 1 and stand
 * in rows of 25, left to right, rows top to bottom, so shelves 1 to 75 lie inside the image.
 */
public class FloorUtil {

    private static final int SHELVES_PER_ROW = 25;

    private static final float LEFT = 150f;         // 첫 서가의 x
    private static final float TOP = 100f;          // 첫 줄의 y
    private static final float STEP_X = 50f;        // 서가 간격
    private static final float STEP_Y = 220f;       // 줄 간격
    private static final float SHELF_W = 30f;
    private static final float SHELF_H = 180f;

    public static float getBookShelfX(int shelfNo) {
        // Example: shelf 27 gives (26 % 25) = 1, so x = 150 + 50 = 200, and row 26 / 25 = 1, so y
        // = 100 + 220 = 320.
        return LEFT + ((shelfNo - 1) % SHELVES_PER_ROW) * STEP_X;
    }

    public static float getBookShelfY(int shelfNo) {
        return TOP + ((shelfNo - 1) / SHELVES_PER_ROW) * STEP_Y;
    }

    public static float getBookShelfW(int shelfNo) {
        // Every shelf has the same size, so shelfNo is not used here or in getBookShelfH.
        return SHELF_W;
    }

    public static float getBookShelfH(int shelfNo) {
        return SHELF_H;
    }
}
