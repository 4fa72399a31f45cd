/*
 * Builds one paged text box from eight generated paragraphs and shows it on a full-screen canvas,
 * created only on the first startApp. A thread owned by the canvas ticks the box, calls scroll and
 * asks for a repaint every 50 ms until running is cleared. Key presses are handed to Engine as
 * game actions rather than to the box.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Shows a text box of several pages in the middle of the 320x240 screen; Up and Down page it.
 */
public final class TextBoxMIDlet extends MIDlet {

    private TextBoxCanvas canvas;

    protected void startApp() {
        // startApp can run again after pauseApp, so the canvas and its thread are made once and
        // later calls only show the canvas again.
        if (canvas == null) {
            StringBuffer text = new StringBuffer();
            for (int i = 1; i <= 8; i++) {
                text.append("Paragraph ").append(i).append(": the Down key pages forward and the Up key pages back, a whole page at a time.\n");
            }
            canvas = new TextBoxCanvas(text.toString());
            new Thread(canvas).start();
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        // The loop checks this volatile flag on its next pass and the thread ends.
        canvas.running = false;
    }

    static final class TextBoxCanvas extends Canvas implements Runnable {

        volatile boolean running = true;
        private ScrollableTextBox box = new ScrollableTextBox((byte) 0);

        TextBoxCanvas(String text) {
            setFullScreenMode(true);
            box.loadResources();
            // The test's box helper uses the same calls and arguments and records the result: a
            // box from x 20 to 299 and y 62 to 177, six lines a page.
            box.configure(text, 160, 120, 281, 116, 7, 14, true);
        }

        public void run() {
            while (running) {
                box.tick();
                box.scroll(0);
                repaint();
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    // An interrupt ends the thread just as clearing running does.
                    return;
                }
            }
        }

        protected void paint(Graphics g) {
            g.setColor(0);
            g.fillRect(0, 0, getWidth(), getHeight());
            box.drawWindow(g);
        }

        protected void keyPressed(int keyCode) {
            // getGameAction turns the device key code into Canvas.UP, Canvas.DOWN and so on, which
            // Engine holds as a bit until it is read.
            Engine.pressKey(getGameAction(keyCode));
        }
    }
}
