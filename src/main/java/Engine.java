import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The game's shared services: fonts, text, clipping, keys and frame sets.
 */
public final class Engine {

    public static final int keyUp = Canvas.UP;
    public static final int keyDown = Canvas.DOWN;

    /** 0: setClip replaces the clip; any other mode narrows it. */
    public static int clipMode = 0;

    /** By id: the small, medium and large system font. */
    private static Font[] fonts = {
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL),
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM),
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE)
    };

    private static Hashtable frameSets = new Hashtable();
    private static int pressedKeys = 0;

    public static int getFontHeight(int fontId) {
        return fonts[fontId].getHeight();
    }

    public static int getFontStyle(int fontId) {
        return fonts[fontId].getStyle();
    }

    public static void setFontStyle(int fontId, int style) {
        fonts[fontId] = Font.getFont(fonts[fontId].getFace(), style, fonts[fontId].getSize());
    }

    /** At most max lines no wider than width, broken at spaces and line breaks; a longer word keeps its own line. */
    public static String[] wrapText(String text, int width, int fontId, int max) {
        Vector lines = new Vector();
        int start = 0;
        while (start < text.length() && lines.size() < max) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            while (fonts[fontId].substringWidth(text, start, end - start) > width) {
                int space = text.lastIndexOf(' ', end - 1);
                if (space <= start) {
                    break;
                }
                end = space;
            }
            lines.addElement(text.substring(start, end));
            start = end + 1;
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /** One line, its top at y: align 4 (LEFT) starts it at x, 1 (HCENTER) centres it in width. */
    public static void drawText(Graphics g, String line, int x, int y, int width, int align, int fontId) {
        g.setFont(fonts[fontId]);
        g.setColor(0xFFFFFF);
        g.drawString(line, align == Graphics.HCENTER ? x + width / 2 : x, y, Graphics.TOP | align);
    }

    /** A triangle size tall and twice as wide, its top at y, centred on x: up for dir 0, down for 1. */
    public static void drawArrow(Graphics g, int x, int y, int dir, int size, int color) {
        int tip = dir == 0 ? y : y + size;
        int base = dir == 0 ? y + size : y;
        g.setColor(color);
        g.fillTriangle(x, tip, x - size, base, x + size, base);
    }

    /** Clips g to the rectangle in the mode given (see clipMode); with clip false, g is left alone. */
    public static void setClip(Graphics g, int x, int y, int width, int height, boolean clip, int mode) {
        if (clip && mode == 0) {
            g.setClip(x, y, width, height);
        } else if (clip) {
            g.clipRect(x, y, width, height);
        }
    }

    /** Holds a game action (Canvas.UP, ...) pressed until isKeyPressed reads it. */
    public static synchronized void pressKey(int gameAction) {
        pressedKeys |= 1 << gameAction;
    }

    /** Whether the key was pressed since it was last read; reading it lets it go. */
    public static synchronized boolean isKeyPressed(int key) {
        boolean pressed = (pressedKeys & (1 << key)) != 0;
        pressedKeys &= ~(1 << key);
        return pressed;
    }

    /** Frame set id from the jar: withImage false reads its sizes alone; keep holds it for later calls. */
    public static FrameSet loadFrameSet(int id, boolean withImage, boolean keep) {
        Integer key = new Integer(id);
        FrameSet set = (FrameSet) frameSets.get(key);
        if (set == null) {
            try {
                set = new FrameSet(id, withImage);
            } catch (IOException e) {
                throw new RuntimeException("frame set " + id + ": " + e);
            }
            if (keep) {
                frameSets.put(key, set);
            }
        }
        return set;
    }
}
