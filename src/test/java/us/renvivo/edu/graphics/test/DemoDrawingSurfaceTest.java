/*
 * Drives the demo drawing surface with GuiDriver: each test runs main on another thread and
 * answers or cancels its start-up prompts in the order the demo raises them. Only after that does
 * it look up the surface to sample pixels and click the die. Sounds and surface messages are read
 * from the logs GuiDriver collects, and windows are closed after each test so none carries over.
 */
package us.renvivo.edu.graphics.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static us.renvivo.edu.graphics.surface.GuiDriver.answer;
import static us.renvivo.edu.graphics.surface.GuiDriver.dialog;
import static us.renvivo.edu.graphics.surface.GuiDriver.logged;
import static us.renvivo.edu.graphics.surface.GuiDriver.press;
import static us.renvivo.edu.graphics.surface.GuiDriver.waitFor;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JPasswordField;

import org.junit.After;
import org.junit.Test;

import us.renvivo.edu.graphics.surface.DrawingSurface;
import us.renvivo.edu.graphics.surface.GuiDriver;
import us.renvivo.edu.sound.PlaySound;

public class DemoDrawingSurfaceTest {

    @After
    public void closeWindows() {
        GuiDriver.closeWindows();
    }

    /**
     * Reads the colour of the top-left pixel of a face's die image, so one sampled pixel of the
     * surface tells which face is drawn; face 2 reads assets/images/die_02.82.gif.
     */
    private static Color dieColor(final int face) throws Exception {
        return new Color(ImageIO.read(new File("assets/images/die_0" + face + ".82.gif")).getRGB(0, 0));
    }

    /** Whether the area shows any black, as text drawn in black does. */
    private static boolean showsBlack(final BufferedImage image, final int x, final int y, final int width,
                                      final int height) {
        // Scans the width by height box whose corner is (x, y) and stops at the first black pixel;
        // a box of zero width or height returns false.
        for (int i = x; i < x + width; i++) {
            for (int j = y; j < y + height; j++) {
                if (GuiDriver.color(image, i, j).equals(Color.black)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void asksThenAnimatesWhenTheDieIsClicked() throws Exception {
        List<String> messages = GuiDriver.log(DrawingSurface.class);
        List<String> sounds = GuiDriver.log(PlaySound.class);
        GuiDriver.async(() -> DemoDrawingSurface.main(new String[0]));
        // The first prompt must be answered through a password field, so what is typed is not
        // shown.
        assertTrue(answer("User input test", "hush") instanceof JPasswordField);
        press(dialog("User input test"), "OptionPane.cancelButtonText");
        // Answering No at "Starting Mode" keeps the die still, so face 1 stays on screen until the
        // click.
        press(dialog("Starting Mode"), "OptionPane.noButtonText");
        DemoDrawingSurface demo = GuiDriver.surface(DemoDrawingSurface.class);

        BufferedImage waiting = GuiDriver.image(demo);
        assertEquals(new java.awt.Dimension(400, 400), demo.getSize());
        // Text is expected in the box at (170, 310) and none in the box 40 pixels below it.
        assertTrue(showsBlack(waiting, 170, 310, 60, 25));
        assertTrue(!showsBlack(waiting, 170, 350, 60, 25));
        // Pixel (60, 320) lies on the die and shows face 1 before any click.
        assertEquals(dieColor(1), GuiDriver.color(waiting, 60, 320));

        GuiDriver.click(demo, 60, 320, MouseEvent.BUTTON1);

        assertTrue(logged(messages, "Clicked: Image: assets/images/die_01.82.gif"));
        assertTrue(logged(sounds, "Playing: assets/sounds/ball-hit-paddle"));
        Color secondFace = dieColor(2);
        // The face changes after the click rather than at once, so the test polls the same pixel
        // until face 2 appears.
        assertTrue(waitFor(() -> GuiDriver.color(GuiDriver.image(demo), 60, 320).equals(secondFace)));
    }

    @Test
    public void yesStartsTheAnimationAtOnce() throws Exception {
        GuiDriver.async(() -> DemoDrawingSurface.main(new String[0]));
        press(dialog("User input test"), "OptionPane.cancelButtonText");
        // The demo raises "User input test" twice here, and both are cancelled before the mode
        // question.
        press(dialog("User input test"), "OptionPane.cancelButtonText");
        // Yes starts the animation with no click, so face 2 must appear on its own.
        press(dialog("Starting Mode"), "OptionPane.yesButtonText");
        DemoDrawingSurface demo = GuiDriver.surface(DemoDrawingSurface.class);

        Color secondFace = dieColor(2);
        assertTrue(waitFor(() -> GuiDriver.color(GuiDriver.image(demo), 60, 320).equals(secondFace)));
    }
}
