import java.io.DataInputStream;
import java.io.IOException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Frames cut from one image. Frame set N is /framesN.png with its frame table /framesN.dat: the
 * number of frames as a byte, then six shorts a frame: x, y, width and height of its rectangle in
 * the image, and the x and y offset of its top-left corner from the point it is drawn at.
 */
public final class FrameSet {

    private Image image;
    private short[] table;

    FrameSet(int id, boolean withImage) throws IOException {
        DataInputStream in = new DataInputStream(getClass().getResourceAsStream("/frames" + id + ".dat"));
        table = new short[in.readByte() * 6];
        for (int i = 0; i < table.length; i++) {
            table[i] = in.readShort();
        }
        in.close();
        if (withImage) {
            image = Image.createImage("/frames" + id + ".png");
        }
    }

    public final int getFrameWidth(int frame) {
        return table[frame * 6 + 2];
    }

    public final int getFrameHeight(int frame) {
        return table[frame * 6 + 3];
    }

    /**
     * Draws the frame at its offset from (x, y), moved by (dx, dy); transform is a Sprite
     * transform applied to the frame's image.
     */
    public final void drawFrame(Graphics g, int frame, int x, int y, int transform, int dx, int dy) {
        int i = frame * 6;
        g.drawRegion(image, table[i], table[i + 1], table[i + 2], table[i + 3], transform,
                x + table[i + 4] + dx, y + table[i + 5] + dy, Graphics.TOP | Graphics.LEFT);
    }
}
