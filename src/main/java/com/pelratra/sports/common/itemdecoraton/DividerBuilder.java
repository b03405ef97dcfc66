package com.pelratra.sports.common.itemdecoraton;

/**
 * Sets up the lines of one item's Divider; a side that is not set has no line.
 */
public class DividerBuilder {

    private Divider.SideLine leftSideLine;
    private Divider.SideLine topSideLine;
    private Divider.SideLine rightSideLine;
    private Divider.SideLine bottomSideLine;

    /**
     * @param isHave         whether the line is drawn (and its width reserved)
     * @param color          the line's colour (an ARGB value)
     * @param widthPx        the line's width
     * @param startPaddingPx how far the start end is pulled in (0 or less: it runs on past the corner)
     * @param endPaddingPx   the same for the other end
     */
    public DividerBuilder setLeftSideLine(boolean isHave, int color, int widthPx, int startPaddingPx, int endPaddingPx) {
        this.leftSideLine = new Divider.SideLine(isHave, color, widthPx, startPaddingPx, endPaddingPx);
        return this;
    }

    /**
     * As {@link #setLeftSideLine}, for the top line.
     */
    public DividerBuilder setTopSideLine(boolean isHave, int color, int widthPx, int startPaddingPx, int endPaddingPx) {
        this.topSideLine = new Divider.SideLine(isHave, color, widthPx, startPaddingPx, endPaddingPx);
        return this;
    }

    /**
     * As {@link #setLeftSideLine}, for the right line.
     */
    public DividerBuilder setRightSideLine(boolean isHave, int color, int widthPx, int startPaddingPx, int endPaddingPx) {
        this.rightSideLine = new Divider.SideLine(isHave, color, widthPx, startPaddingPx, endPaddingPx);
        return this;
    }

    /**
     * As {@link #setLeftSideLine}, for the bottom line.
     */
    public DividerBuilder setBottomSideLine(boolean isHave, int color, int widthPx, int startPaddingPx, int endPaddingPx) {
        this.bottomSideLine = new Divider.SideLine(isHave, color, widthPx, startPaddingPx, endPaddingPx);
        return this;
    }

    public Divider create() {
        Divider.SideLine none = new Divider.SideLine(false, 0, 0, 0, 0);
        return new Divider(leftSideLine != null ? leftSideLine : none,
                topSideLine != null ? topSideLine : none,
                rightSideLine != null ? rightSideLine : none,
                bottomSideLine != null ? bottomSideLine : none);
    }
}
