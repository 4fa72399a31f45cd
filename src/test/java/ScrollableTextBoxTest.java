/*
 * Checks the paged text box and the MIDlet's canvas by drawing them into a 320x240 offscreen image
 * and reading its pixels back. Border and arrow colours are counted per row, and text lines are
 * counted as runs of bright rows in the text column. Keys go in through Engine.pressKey, as the
 * canvas sends them, before scroll is called, so paging, the stops at both ends and arrow blinking
 * are all judged from the picture.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import org.junit.BeforeClass;
import org.junit.Test;

/** The widget as the game drives it, on MicroEmulator's headless device; what it draws is read back. */
public class ScrollableTextBoxTest {

    private static final int BORDER = 0xC08040, BACKDROP = 0x121B22, ARROW = 0xFEE29A;

    @BeforeClass
    public static void startDevice() {
        System.setProperty("java.awt.headless", "true");
        // The lcdui classes need a running device; records are kept in memory.
        org.microemu.app.Headless.main(new String[] {"--rms", "memory"});
    }

    /** The start's box: x 20 to 299, y 62 to 177, 6 lines a page in the text column x 31 to 285. */
    private static ScrollableTextBox box(String text) {
        ScrollableTextBox box = new ScrollableTextBox((byte) 0);
        box.loadResources();
        box.configure(text, 160, 120, 281, 116, 7, 14, true);
        return box;
    }

    private static String numberedLines(int count) {
        StringBuffer text = new StringBuffer("1");
        for (int i = 2; i <= count; i++) {
            text.append('\n').append(i);
        }
        return text.toString();
    }

    private static int[] draw(TextBoxMIDlet.TextBoxCanvas canvas, ScrollableTextBox box) {
        Image image = Image.createImage(320, 240);
        // A new Graphics draws in black, so the image starts black and only drawn pixels can be
        // bright.
        image.getGraphics().fillRect(0, 0, 320, 240);
        if (canvas == null) {
            box.drawWindow(image.getGraphics());
        } else {
            canvas.paint(image.getGraphics());
        }
        int[] pixels = new int[320 * 240];
        image.getRGB(pixels, 0, 320, 0, 0, 320, 240);
        return pixels;
    }

    /** Pixels near the colour (the device rounds colours) in rows fromY to toY - 1. */
    private static int count(int[] pixels, int color, int fromY, int toY) {
        int n = 0;
        for (int i = fromY * 320; i < toY * 320; i++) {
            // Masking drops the low four bits of each channel, so BORDER 0xC08040 matches any
            // pixel of the form 0xC_8_4_.
            n += (pixels[i] & 0xF0F0F0) == (color & 0xF0F0F0) ? 1 : 0;
        }
        return n;
    }

    private static boolean bright(int[] pixels, int fromX, int toX, int y) {
        for (int x = fromX; x < toX; x++) {
            // A pixel counts as bright when any channel is at least 0x80; the backdrop 0x121B22
            // never is.
            if ((pixels[y * 320 + x] & 0x808080) != 0) {
                return true;
            }
        }
        return false;
    }

    /** Lines drawn: runs of rows inside the border with bright pixels in the text column. */
    private static int textLines(int[] pixels) {
        int lines = 0;
        for (int y = 70; y < 170; y++) {
            // A line is counted where a bright row follows one that is not; starting at 70 keeps
            // the border rows 62 and 177 out.
            lines += bright(pixels, 31, 286, y) && !bright(pixels, 31, 286, y - 1) ? 1 : 0;
        }
        return lines;
    }

    private static void assertPage(ScrollableTextBox box, int lines, boolean up, boolean down) {
        int[] pixels = draw(null, box);
        assertEquals(lines, textLines(pixels));
        // An up arrow is looked for in the top half of the screen, a down arrow in the bottom
        // half.
        assertEquals(up, count(pixels, ARROW, 0, 120) > 0);
        assertEquals(down, count(pixels, ARROW, 120, 240) > 0);
    }

    @Test
    public void configureWrapsTheTextIntoPagesOfTheTextColumn() {
        String words = "Word after word runs on well past the width of one line of the box. ";
        ScrollableTextBox box = box(words + words + words + words + words + words);
        assertEquals(6, box.getVisibleLines());
        int[] pixels = draw(null, box);
        assertEquals(6, textLines(pixels));
        for (int y = 70; y < 170; y++) {
            // Nothing bright may fall in the gaps between the border and the text column, x 28 to
            // 30 and 286 to 291.
            assertFalse(bright(pixels, 28, 31, y) || bright(pixels, 286, 292, y));
        }
    }

    @Test
    public void wrapTextBreaksAtSpacesAndLineBreaksUpToMax() {
        int width = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM).stringWidth("one two");
        assertArrayEquals(new String[] {"one two", "three", "four"}, Engine.wrapText("one two three\nfour", width, 1, 200));
        // "one threefourfive" is too wide, so it breaks at the space after "one"; "threefourfive"
        // has no space after start, so it keeps a line of its own.
        assertArrayEquals(new String[] {"one", "threefourfive"}, Engine.wrapText("one threefourfive", width, 1, 2));
        // The second line break gives an empty line, and max 2 stops before "b".
        assertArrayEquals(new String[] {"a", ""}, Engine.wrapText("a\n\nb", width, 1, 2));
    }

    @Test
    public void drawWindowDrawsBackdropBorderCornersAndText() {
        int[] pixels = draw(null, box(numberedLines(3)));
        // Pairs of row and expected border pixels: none just outside at rows 61 and 178, the full
        // 280 at rows 62 and 177, and only the side edges, 16 in all, at row 120.
        int[] borderInRows = {61, 0, 62, 280, 120, 16, 177, 280, 178, 0};
        for (int i = 0; i < borderInRows.length; i += 2) {
            assertEquals(borderInRows[i + 1], count(pixels, BORDER, borderInRows[i], borderInRows[i] + 1));
        }
        // x 29 lies between the border and the text column, where the backdrop shows unmixed.
        assertEquals(BACKDROP, pixels[120 * 320 + 29] & 0xFFFFFF);
        assertEquals(3, textLines(pixels));
    }

    @Test
    public void eachKeyPressPagesByAWholePageAndStopsAtTheEnds() {
        // 140 lines make 23 full pages of 6 and a last page of 2, so 22 presses reach page 23 and
        // one more press reaches the end.
        ScrollableTextBox box = box(numberedLines(140));
        // As the blink test shows, arrows appear only after a tick, so one tick comes before they
        // are checked.
        box.tick();
        assertPage(box, 6, false, true);
        for (int i = 0; i < 22; i++) {
            Engine.pressKey(Canvas.DOWN);
            // The second scroll of each pass checks that one press moves only one page.
            box.scroll(0);
            box.scroll(0);
        }
        assertPage(box, 6, true, true);
        for (int i = 0; i < 5; i++) {
            Engine.pressKey(Canvas.DOWN);
            box.scroll(0);
        }
        assertPage(box, 2, true, false);
        for (int i = 0; i < 30; i++) {
            Engine.pressKey(Canvas.UP);
            box.scroll(0);
        }
        assertPage(box, 6, false, true);
    }

    @Test
    public void arrowsBlinkOffOnEveryTenthTick() {
        // 15 lines make pages of 6, 6 and 3; one Down leads to the middle page, where both arrows
        // belong.
        ScrollableTextBox box = box(numberedLines(15));
        Engine.pressKey(Canvas.DOWN);
        box.scroll(0);
        // Right after the scroll, with no tick since, no arrow is drawn.
        assertPage(box, 6, false, false);
        for (int i = 1; i <= 10; i++) {
            box.tick();
            assertPage(box, 6, i < 10, i < 10);
        }
    }

    @Test
    public void theStartDrawsTheBoxAndHandsItsKeysToEngine() {
        TextBoxMIDlet.TextBoxCanvas canvas = new TextBoxMIDlet.TextBoxCanvas(numberedLines(3));
        // All 280 pixels of row 62 in the border colour show the canvas drew the box where the
        // start configured it.
        assertEquals(280, count(draw(canvas, null), BORDER, 62, 63));
        canvas.keyPressed(canvas.getKeyCode(Canvas.DOWN));
        // The first read returns the press and clears it, so the second read is false.
        assertTrue(Engine.isKeyPressed(Engine.keyDown) && !Engine.isKeyPressed(Engine.keyDown));
    }
}
