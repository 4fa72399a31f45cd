/*
 * Draws a bordered, paged text window centred at a fixed x on a 320 by 240 clip area.
 * loadResources reads tile and corner sizes from frame set 1 and must run before configure, which
 * divides by the tile sizes while it wraps the text and works out the line layout and tile counts.
 * drawWindow paints the backdrop, the tiled borders, the corners, the lines from scrollIndex on
 * and two blinking arrows. scroll moves scrollIndex a page at a time, and tick advances the
 * frameCounter that times the arrow blink.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ScrollableTextBox extends BaseWidget {

    private boolean centred = true;

    /**
     * Static, so every instance shares one backdrop colour.
     */
    private static int backdropColor = 0x121B22;
    private int arrowColor = 0xFEE29A;
    private int centerX = 0;
    private int centerY = 0;
    private int width = 0;
    private int height = 0;

    private boolean started = false;
    private int textX = 0;
    private int textY = 0;
    private int textWidth = 0;
    private int listHeight = 0;
    private int visibleLines = 0;
    private int margin = 0;
    private int arrowSize = 0;
    private int lineHeight = 0;
    private int lineGap = 2;
    private int tileCountX = 0;
    private int tileCountY = 0;
    private int scrollIndex = 0;
    private String[] lines = null;
    private int lineCount = 0;

    private FrameSet frames;

    public int topInset;
    private int topTileWidth;

    public int bottomInset;
    private int bottomTileWidth;

    private int leftBorderWidth;
    private int leftTileHeight;

    private int rightBorderWidth;
    private int rightTileHeight;

    private int topLeftCornerWidth;
    private int topLeftCornerHeight;

    /**
     * Sets margin to 7 and arrowSize to 4; the no-argument constructor leaves both at 0, which
     * widens the text column and shrinks the arrows.
     */
    public ScrollableTextBox(byte type) {
        super(1);
        fontId = 1;
        lineHeight = Engine.getFontHeight(fontId);
        margin = 7;
        arrowSize = 4;
    }

    public ScrollableTextBox() {
    }

    public final void configure(String text, int x, int y, int width, int height, int margin, int textHeight, boolean hasLeftBorder) {
        started = false;
        fontId = 1;
        lineHeight = Engine.getFontHeight(fontId);
        lineGap = 2;
        // The text column is the 281-pixel box less both borders, the margin and 3 pixels, e.g.
        // 281 - (10 + 10) - 7 - 3 = 251 with 10-pixel borders.
        textWidth = (281 - (leftBorderWidth + rightBorderWidth)) - this.margin - 3;
        listHeight = height - (topInset + bottomInset);
        lines = Engine.wrapText(text, textWidth, fontId, 200);
        this.lineCount = lines.length;
        centerX = 160;
        centerY = y;
        this.width = 281;
        this.height = height;
        // The box's left edge is 160 - 140 = 20, so text starts 3 pixels inside the left border.
        textX = (centerX - 140) + (leftBorderWidth + 3);
        // The extra tile covers the remainder, e.g. 281 / 16 = 17 tiles plus one gives 288 pixels
        // for a 281-pixel edge.
        tileCountX = (this.width / topTileWidth) + 1;
        tileCountY = (this.height / leftTileHeight) + 1;
        scrollIndex = 0;
        // Whole rows only, e.g. listHeight 100 with a 14-pixel font and gap 2 gives 100 / 16 = 6
        // lines.
        visibleLines = listHeight / (Engine.getFontHeight(fontId) + lineGap);
        // Centres the leftover space, e.g. (100 - 96) / 2 = 2, so textY = centerY - 50 + 2.
        textY = centerY - (listHeight / 2) + ((listHeight - (visibleLines * (Engine.getFontHeight(fontId) + lineGap))) / 2);
        centred = true;
    }

    public final void tick() {
        frameCounter++;
    }

    public final void loadResources() {
        frames = Engine.loadFrameSet(1, true, true);
        topTileWidth = frames.getFrameWidth(4);
        topInset = frames.getFrameHeight(4);
        bottomTileWidth = frames.getFrameWidth(5);
        bottomInset = frames.getFrameHeight(5);
        leftBorderWidth = frames.getFrameWidth(6);
        leftTileHeight = frames.getFrameHeight(6);
        rightBorderWidth = frames.getFrameWidth(7);
        rightTileHeight = frames.getFrameHeight(7);
        topLeftCornerWidth = frames.getFrameWidth(0);
        topLeftCornerHeight = frames.getFrameHeight(0);
    }

    public final void drawWindow(Graphics graphics) {
        int savedFontStyle;
        
        graphics.setColor(backdropColor);
        // Extends 2 pixels under each border so no gap shows between fill and frame.
        graphics.fillRect(centerX - width / 2 + leftBorderWidth - 2,
                centerY - height / 2 + topInset - 2,
                (width - leftBorderWidth - rightBorderWidth) + 4,
                (height - topInset - bottomInset) + 4);

        // Trims half a corner width from each side so the edge tiles stop short of the corners.
        Engine.setClip(graphics, centerX - width / 2 + topLeftCornerWidth / 2, centerY - height / 2, width - topLeftCornerWidth, height, true, Engine.clipMode);
        for (int col = 0; col < tileCountX; col++) {
            frames.drawFrame(graphics, 4, centerX - width / 2 + col * topTileWidth, centerY - height / 2, 0, 0, 0);
            frames.drawFrame(graphics, 5, centerX - width / 2 + col * bottomTileWidth, centerY + height / 2, 0, 0, 0);
        }

        Engine.setClip(graphics, centerX - width / 2, centerY - height / 2 + topLeftCornerHeight / 2, width, height - topLeftCornerHeight, true, Engine.clipMode);
        for (int row = 0; row < tileCountY; row++) {
            frames.drawFrame(graphics, 6, centerX - width / 2, centerY - height / 2 + row * leftTileHeight, 0, 0, 0);
            frames.drawFrame(graphics, 7, centerX + width / 2, centerY - height / 2 + row * rightTileHeight, 0, 0, 0);
        }

        // The full-screen clip lets the corner frames draw unclipped.
        Engine.setClip(graphics, 0, 0, 320, 240, true, Engine.clipMode);
        frames.drawFrame(graphics, 0, centerX - width / 2 + leftBorderWidth, centerY - height / 2 + topInset, 0, 0, 0);
        frames.drawFrame(graphics, 1, (centerX + width / 2) - rightBorderWidth, centerY - height / 2 + topInset, 0, 0, 0);
        frames.drawFrame(graphics, 2, (centerX + width / 2) - rightBorderWidth, (centerY + height / 2) - bottomInset, 0, 0, 0);
        frames.drawFrame(graphics, 3, (centerX - width / 2) + leftBorderWidth, (centerY + height / 2) - bottomInset, 0, 0, 0);

        // The style is forced to plain for drawing and restored at the end.
        savedFontStyle = Engine.getFontStyle(fontId);
        Engine.setFontStyle(fontId, Font.STYLE_PLAIN);

        // Start of the text block when the visible lines are centred around centerY
        int centredTextY = 0;
        if (centred) {
            // Counts the rows on this page: the lesser of visibleLines and the lines left after
            // scrollIndex.
            for (int i = scrollIndex; i < lineCount && centredTextY < visibleLines; i++) {
                centredTextY++;
            }

            // Raises the block by half its height, e.g. 3 rows of 14 + 2 pixels give centerY - 24.
            centredTextY = centerY - (centredTextY * (lineHeight + lineGap)) / 2;
        }

        // A failed draw is swallowed, so the arrows, style restore and clip reset still run.
        try {
            int drawIndex = 0;
            for (int lineIndex = scrollIndex; lineIndex < lineCount && drawIndex < visibleLines; lineIndex++) {
                if (centred) {
                    Engine.drawText(graphics, lines[lineIndex], textX, centredTextY + (lineHeight + lineGap) * drawIndex, textWidth, Graphics.HCENTER, fontId);
                } else {
                    Engine.drawText(graphics, lines[lineIndex], textX, textY + (lineHeight + lineGap) * drawIndex, textWidth, Graphics.LEFT, fontId);
                }
                drawIndex++;
            }
        } catch (Exception exception) {
        }

        // Scroll arrows blink: hidden on every tenth frame
        if (frameCounter % 10 != 0) {
            if (scrollIndex > 0) {
                // The arrow sits 4 pixels right of the text column.
                Engine.drawArrow(graphics, textX + textWidth + 4, textY + 1, 0, arrowSize, arrowColor);
            }

            // Shown only while a later page exists, i.e. scrollIndex is below lineCount -
            // visibleLines.
            if ((lineCount > visibleLines) && (scrollIndex < (lineCount - visibleLines))) {
                // Places the arrow so its bottom sits one pixel above the last visible row's
                // bottom, minus the final gap.
                Engine.drawArrow(graphics, textX + textWidth + 4, textY + ((visibleLines * (Engine.getFontHeight(fontId) + lineGap) - lineGap) - arrowSize) - 1, 1, arrowSize, arrowColor);
            }
        }

        Engine.setFontStyle(fontId, savedFontStyle);
        Engine.setClip(graphics, 0, 0, 320, 240, true, Engine.clipMode);
    }

    public final void scroll(int i) {
        // Up goes back a page, clamped at the first line.
        if (Engine.isKeyPressed(Engine.keyUp)) {
            scrollIndex -= visibleLines;
            if (scrollIndex < 0) {
                scrollIndex = 0;
            }
        }
        if (Engine.isKeyPressed(Engine.keyDown) && (scrollIndex < (lineCount - visibleLines))) {
            scrollIndex += visibleLines;
        }
    }

    public final int getVisibleLines() {
        return visibleLines;
    }
}
