/*
 * Drives DrawingSurface and MainFrame as a user would, through GuiDriver: synthetic mouse and key
 * events, saved PNG files, the animation timer, window sizing and the modal dialogs. Recorder
 * turns each callback into a string in calls, so one equality check pins both which callbacks ran
 * and their order. Windows opened by a test are disposed after it, so frames and dialogs do not
 * carry over into the next test.
 */
package us.renvivo.edu.graphics.surface;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static us.renvivo.edu.graphics.surface.GuiDriver.answer;
import static us.renvivo.edu.graphics.surface.GuiDriver.async;
import static us.renvivo.edu.graphics.surface.GuiDriver.color;
import static us.renvivo.edu.graphics.surface.GuiDriver.dialog;
import static us.renvivo.edu.graphics.surface.GuiDriver.press;
import static us.renvivo.edu.graphics.surface.GuiDriver.waitFor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;
import javax.swing.JPasswordField;

import org.junit.After;
import org.junit.Test;

import us.renvivo.edu.graphics.shape.Drawable;
import us.renvivo.edu.graphics.shape.impl.Circle;
import us.renvivo.edu.graphics.shape.impl.Rectangle;

public class DrawingSurfaceTest {

    /** A surface that records its callbacks. */
    private static class Recorder extends DrawingSurface {
        private static final long serialVersionUID = 1L;
        /**
         * Filled on the thread that delivers the events; the tests deliver them on their own
         * thread and read the list afterwards.
         */
        final List<String> calls = new ArrayList<>();

        Recorder() {
            // A nonzero size is needed because renderImage and saveImage make an image of the
            // surface's width and height, and no window lays this surface out.
            setSize(100, 100);
        }

        @Override
        public void drawableMouseClick(final Drawable drawable) {
            calls.add("drawable " + drawable);
        }

        @Override
        public void handleMouseClick(final boolean left, final int x, final int y) {
            calls.add("mouse " + left + " " + x + "," + y);
        }

        @Override
        public void handleKeyDown(final int keyCode) {
            calls.add("down " + keyCode);
        }

        @Override
        public void handleKeyUp(final int keyCode) {
            calls.add("up " + keyCode);
        }

        @Override
        public void handleKeyCode(final int keyCode) {
            calls.add("code " + keyCode);
        }
    }

    @After
    public void closeWindows() {
        GuiDriver.closeWindows();
    }

    @Test
    public void clickReachesClickableDrawablesUnderItThenTheSurface() {
        Recorder surface = new Recorder();
        // Both hit and unclickable cover (10,10), and missed at (50,50) covers neither click
        // point. Unclickable is skipped by its isClickable flag, so only hit is reported.
        Circle hit = new Circle(new Point(0, 0), 20, null, Color.red);
        Circle missed = new Circle(new Point(50, 50), 20, null, Color.red);
        Circle unclickable = new Circle(new Point(0, 0), 20, null, Color.red);
        unclickable.setClickable(false);
        surface.add(hit);
        surface.add(missed);
        surface.add(unclickable);

        // dispatchEvent delivers the click on this thread before returning, so calls is complete
        // at the assertion. BUTTON3 is not the left button, so the second click reports false.
        GuiDriver.click(surface, 10, 10, MouseEvent.BUTTON1);
        GuiDriver.click(surface, 90, 90, MouseEvent.BUTTON3);

        assertEquals(List.of("drawable " + hit, "mouse true 10,10", "mouse false 90,90"),
                     surface.calls);
    }

    @Test
    public void keysReachDownCodeAndUpCallbacksWithKeyCodes() {
        Recorder surface = new Recorder();

        GuiDriver.key(surface, KeyEvent.KEY_PRESSED, KeyEvent.VK_F2);
        GuiDriver.key(surface, KeyEvent.KEY_RELEASED, KeyEvent.VK_F2);

        // A press runs handleKeyDown and then handleKeyCode; the release runs only handleKeyUp.
        assertEquals(List.of("down " + KeyEvent.VK_F2, "code " + KeyEvent.VK_F2,
                             "up " + KeyEvent.VK_F2), surface.calls);
    }

    @Test
    public void savedImageShowsDrawablesInOrderAddedUntilRemovedOrCleared() throws IOException {
        Recorder surface = new Recorder();
        // The red square spans 0 to 59 and the blue one 30 to 89. At (45,45) they overlap and
        // blue, added later, is drawn on top, while (10,10) is red only.
        Rectangle below = new Rectangle(new Point(0, 0), new Dimension(60, 60), null, Color.red);
        Rectangle above = new Rectangle(new Point(30, 30), new Dimension(60, 60), null, Color.blue);
        surface.add(below);
        surface.add(above);
        File file = File.createTempFile("surface", ".png");

        surface.saveImage(file.getPath(), ImageType.PNG);
        BufferedImage both = ImageIO.read(file);
        // Each save rewrites the same file, so the image is read back before the next change.
        surface.remove(above);
        surface.saveImage(file.getPath(), ImageType.PNG);
        BufferedImage belowOnly = ImageIO.read(file);
        surface.clearSurface();
        surface.saveImage(file.getPath(), ImageType.PNG);
        BufferedImage empty = ImageIO.read(file);
        Files.delete(file.toPath());

        assertEquals(new Dimension(100, 100), new Dimension(both.getWidth(), both.getHeight()));
        assertEquals(Color.red, color(both, 10, 10));
        assertEquals(Color.blue, color(both, 45, 45));
        assertEquals(Color.red, color(belowOnly, 45, 45));
        // With nothing left, the image shows only the fill in the surface's background colour.
        assertEquals(surface.getBackground(), color(empty, 10, 10));
    }

    @Test(expected = IOException.class)
    public void saveImageFailureReachesTheCaller() throws IOException {
        // The folder does not exist, so the write fails and the IOException passes through
        // saveImage unchanged.
        new Recorder().saveImage("no-such-folder/plot.png", ImageType.PNG);
    }

    @Test
    public void animationModePreparesFramesRepeatedly() {
        AtomicInteger frames = new AtomicInteger();
        DrawingSurface surface = new DrawingSurface(GuiMode.ANIMATION) {
            private static final long serialVersionUID = 1L;

            @Override
            public void prepareForGuiUpdate() {
                frames.incrementAndGet();
            }
        };
        // The constructor starts a timer that fires every 10 milliseconds. More than 10 calls
        // within waitFor's 20 seconds shows that it keeps firing.
        new MainFrame(surface, 50, 50);

        assertTrue(waitFor(() -> frames.get() > 10));
    }

    @Test
    public void mainFrameShowsSurfaceAtSizeAndLeavesAGraphicsContext() {
        DrawingSurface surface = new DrawingSurface();

        // FIXED_SIZE packs the frame to the surface's preferred size and turns resizing off. The
        // constructor ends with renderImage, which sets the static graphics context.
        MainFrame frame = new MainFrame(surface, "Fixed", 120, 80, WindowMode.FIXED_SIZE);

        assertTrue(frame.isShowing());
        assertEquals(new Dimension(120, 80), surface.getSize());
        assertEquals(false, frame.isResizable());
        assertTrue(DrawingSurface.getLastGraphicsContext() != null);
    }

    @Test
    public void dialogsReturnWhatTheUserChose() {
        DrawingSurface surface = new DrawingSurface();
        AtomicReference<Object[]> results = new AtomicReference<>();
        // Each dialog is modal and blocks, so the six questions run one after another on a daemon
        // thread while this thread answers them.
        async(() -> results.set(new Object[] {
            surface.getUserInput("Plain", "Type"),
            surface.getUserInput("Secret", "Type", true),
            surface.getUserInput("Cancelled", "Type"),
            surface.askYesNoQuestion("Question", "Yes?", true),
            surface.askYesNoQuestion("Question", "Cancel?", true),
            surface.askYesNoQuestion("Question", "No?", false)
        }));

        answer("Plain", "hello");
        assertTrue(answer("Secret", "hush") instanceof JPasswordField);
        // Cancel on a text dialog makes getUserInput return null.
        press(dialog("Cancelled"), "OptionPane.cancelButtonText");
        // press waits until each dialog closes, so the next lookup of the shared title Question
        // finds the new dialog, not the old one.
        press(dialog("Question"), "OptionPane.yesButtonText");
        // The cancel button answers CANCEL_OPTION. The third question offers no cancel button, so
        // no is pressed.
        press(dialog("Question"), "OptionPane.cancelButtonText");
        press(dialog("Question"), "OptionPane.noButtonText");

        // The daemon thread sets results only after the last dialog closes.
        assertTrue(waitFor(() -> results.get() != null));
        assertArrayEquals(new Object[] {"hello", "hush", null, DrawingSurface.YES_OPTION,
                                        DrawingSurface.CANCEL_OPTION, DrawingSurface.NO_OPTION},
                          results.get());
    }
}
