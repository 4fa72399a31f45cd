/**
 * Base of the game's widgets: the font they draw with and the frames they have ticked.
 */
public abstract class BaseWidget {

    protected int fontId = 0;
    protected int frameCounter = 0;

    public BaseWidget() {
    }

    public BaseWidget(int fontId) {
        this.fontId = fontId;
    }
}
