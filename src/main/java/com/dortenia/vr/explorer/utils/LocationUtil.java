/*
 * Places items on an arc in front of the viewer. Each column gets an angle spread evenly across
 * ITEM_MAX_ANGLE, x and z come from an ellipse with radii 9 and 8, and each row above the bottom
 * one is raised by 1.8. ITEM_COORD_TABLE is computed once at class load from the default 1-by-4
 * layout, and ITEM_POSITION holds four fixed positions.
 */
package com.dortenia.vr.explorer.utils;

import org.rajawali3d.math.vector.Vector3;

public class LocationUtil {

    public final static float ITEM_RADIUS_X = 9f;
    public final static float ITEM_RADIUS_Z = 8f;
    public static final float ITEM_COORD_Y_SPACE = 1.8f;
    public static final double ITEM_MAX_ANGLE = Math.PI / 7;
    /**
     * These counts are read when the class loads. Changing them later updates neither
     * PAGE_ITEM_COUNT nor ITEM_COORD_TABLE.
     */
    public static int PAGE_ROW_ITEM_COUNT = 1;
    public static int PAGE_COL_ITEM_COUNT = 4;
    public static final int PAGE_ITEM_COUNT = PAGE_ROW_ITEM_COUNT * PAGE_COL_ITEM_COUNT;

    /**
     * This line must stay below the counts it reads. Static fields initialise in textual order, so
     * placed above them it would see zero rows and columns.
     */
    public final static Vector3[][] ITEM_COORD_TABLE = calItemCoordTable();
    public final static Vector3[] ITEM_POSITION = new Vector3[]{
            new Vector3(-2.2, -0.19999999999999996, -6.299423297454589),
            new Vector3(-0.75, -0.19999999999999996, -6.477630377449441),
            new Vector3(0.75, -0.19999999999999996, -6.477630377449441),
            new Vector3(2.2, -0.19999999999999996, -6.299423297454589)
    };

    public static Vector3[][] calItemCoordTable() {
        final Vector3[][] itemCoordTable = new Vector3[PAGE_ROW_ITEM_COUNT][PAGE_COL_ITEM_COUNT];
        // With four columns each step is (π/7)/3, so the angles run from -π/14 to +π/14.
        final double EACH_ITEM_ANGLE = ITEM_MAX_ANGLE / (PAGE_COL_ITEM_COUNT - 1);

        for (int i = 0; i < PAGE_ROW_ITEM_COUNT; i++) {
            for (int j = 0; j < PAGE_COL_ITEM_COUNT; j++) {
                itemCoordTable[i][j] =

                        new Vector3(
                                ITEM_RADIUS_X * Math.sin(-ITEM_MAX_ANGLE / 2
                                        + j * EACH_ITEM_ANGLE),
                                ITEM_COORD_Y_SPACE
                                        * (PAGE_ROW_ITEM_COUNT - i - 1) - 0.8,
                                -ITEM_RADIUS_Z
                                        * Math.cos(-ITEM_MAX_ANGLE / 2 + j
                                        * EACH_ITEM_ANGLE));
                // Each item moves 2.5 toward the viewer and 0.2 down. For column 0, x =
                // 9·sin(-π/14) ≈ -2.00 and z = -8·cos(-π/14) + 2.5 ≈ -5.30.
                itemCoordTable[i][j].add(0, -0.2, 2.5);

                // Every column is raised 0.8 and pushed back 1, and columns 0 and 1 also shift
                // right. Column 0 therefore ends near (-1.70, -0.2, -6.30). Columns past 3 get no
                // adjustment.
                switch (j) {
                    case 0:
                        itemCoordTable[i][j].add(0.3, 0.8, -1);
                        break;
                    case 1:
                        itemCoordTable[i][j].add(0.1, 0.8, -1);
                        break;
                    case 2:
                        itemCoordTable[i][j].add(0, 0.8, -1);
                        break;
                    case 3:
                        itemCoordTable[i][j].add(0, 0.8, -1);
                        break;
                }
            }
        }

        return itemCoordTable;
    }

    /**
     * Gives the same arc for any grid size, with the shift toward the viewer but without the
     * per-column adjustments.
     */
    public static Vector3[][] calItemCoordTable(int page_row_count, int page_col_count) {
        final Vector3[][] itemCoordTable = new Vector3[page_row_count][page_col_count];
        final double EACH_ITEM_ANGLE;
        // The zero-column guard avoids dividing by -1 when there are no columns, and the loops
        // then produce no items.
        if (page_col_count == 0) {
            EACH_ITEM_ANGLE = 0;
        } else {
            EACH_ITEM_ANGLE = ITEM_MAX_ANGLE / (page_col_count - 1);
        }
        for (int i = 0; i < page_row_count; i++) {
            for (int j = 0; j < page_col_count; j++) {
                itemCoordTable[i][j] =

                        new Vector3(
                                ITEM_RADIUS_X * Math.sin(-ITEM_MAX_ANGLE / 2
                                        + j * EACH_ITEM_ANGLE),
                                ITEM_COORD_Y_SPACE
                                        * (page_row_count - i - 1) - 0.8,
                                -ITEM_RADIUS_Z
                                        * Math.cos(-ITEM_MAX_ANGLE / 2 + j
                                        * EACH_ITEM_ANGLE));
                itemCoordTable[i][j].add(0, -0.2, 2.5);

            }
        }

        return itemCoordTable;
    }
}
