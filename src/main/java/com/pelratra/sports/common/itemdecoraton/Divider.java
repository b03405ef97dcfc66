/*
 * Holds one SideLine per edge of an item, and each SideLine carries a line's visibility, colour,
 * width and end paddings. Nothing here changes after construction, and SideLine's fields are
 * final.
 */
package com.pelratra.sports.common.itemdecoraton;

/**
 * The four lines BaseItemDecoration draws around one item; made by DividerBuilder.
 */
public class Divider {

    /**
     * Package-private, so classes in this package can read the lines directly as well as through
     * the getters.
     */
    SideLine leftSideLine;
    SideLine topSideLine;
    SideLine rightSideLine;
    SideLine bottomSideLine;

    /**
     * Package-private, so outside code gets a Divider only from DividerBuilder.create(), which
     * puts a no-line SideLine on every side left unset; built that way, no getter returns null.
     */
    Divider(SideLine leftSideLine, SideLine topSideLine, SideLine rightSideLine, SideLine bottomSideLine) {
        this.leftSideLine = leftSideLine;
        this.topSideLine = topSideLine;
        this.rightSideLine = rightSideLine;
        this.bottomSideLine = bottomSideLine;
    }

    public SideLine getLeftSideLine() {
        return leftSideLine;
    }

    public SideLine getTopSideLine() {
        return topSideLine;
    }

    public SideLine getRightSideLine() {
        return rightSideLine;
    }

    public SideLine getBottomSideLine() {
        return bottomSideLine;
    }

    /**
     * One side's line: whether it is drawn, its colour, its width and how far each end is pulled
     * in, all in pixels.
     */
    public static class SideLine {

        private final boolean isHave;
        private final int color;
        private final int widthPx;
        private final int startPaddingPx;
        private final int endPaddingPx;

        public SideLine(boolean isHave, int color, int widthPx, int startPaddingPx, int endPaddingPx) {
            this.isHave = isHave;
            this.color = color;
            this.widthPx = widthPx;
            this.startPaddingPx = startPaddingPx;
            this.endPaddingPx = endPaddingPx;
        }

        public boolean isHave() {
            return isHave;
        }

        public int getColor() {
            return color;
        }

        public int getWidthPx() {
            return widthPx;
        }

        public int getStartPaddingPx() {
            return startPaddingPx;
        }

        public int getEndPaddingPx() {
            return endPaddingPx;
        }
    }
}
