/*
 * Exercises four fractal plotters through their main methods, reading the DrawingSurface log.
 * Every finished plot logs a "Resulting x, y" line, so counting those lines tells how many plots
 * have ended. Helpers start a plotter, save its image with F2 and check its colours, drive zoom,
 * shift and coordinate entry along with their refusals, and interrupt a plot with an arrow key.
 * Key presses that open modal dialogs run on other threads so the test thread can answer them.
 * Windows close after each test.
 */
package us.renvivo.edu.graphics.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static us.renvivo.edu.graphics.surface.GuiDriver.answer;
import static us.renvivo.edu.graphics.surface.GuiDriver.async;
import static us.renvivo.edu.graphics.surface.GuiDriver.dialog;
import static us.renvivo.edu.graphics.surface.GuiDriver.logged;
import static us.renvivo.edu.graphics.surface.GuiDriver.press;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;

import us.renvivo.edu.graphics.surface.DrawingSurface;
import us.renvivo.edu.graphics.surface.GuiDriver;

/**
 * The four plotters: FractalMandelbrot and FractalJulia share Fractal, Mandelbrot
 *  and Julia stand alone.
 */
public class FractalTest {

    private final List<String> log = GuiDriver.log(DrawingSurface.class);

    @After
    public void closeWindows() {
        GuiDriver.closeWindows();
    }

    /** Starts a plotter from its main and waits for its first plot. */
    private <T extends DrawingSurface> T start(final Runnable main, final Class<T> type) {
        main.run();
        T surface = GuiDriver.surface(type);
        // The first plot must log its result before the surface is handed back to the test.
        assertTrue(logged(log, "Resulting x, y"));
        return surface;
    }

    /** Waits until the number of plots finished reaches the count given. */
    private void plotsFinished(final int count) {
        // Polls until the count of "Resulting x, y" lines equals the one given, so more plots than
        // expected fail as well as fewer.
        assertTrue(GuiDriver.waitFor(() -> log.stream().filter(m -> m.startsWith("Resulting x, y")).count() == count));
    }

    /** Presses a key as the user would, while the test answers its dialogs. */
    private static Thread pressKey(final DrawingSurface surface, final int keyCode) {
        // The handler may open a modal dialog that would block this thread, so the press runs on
        // its own; callers join it once they have answered.
        return async(() -> GuiDriver.key(surface, KeyEvent.KEY_PRESSED, keyCode));
    }

    /** Saves the plot with F2 and checks that it shows the set in the given member colour. */
    private static void savesThePlot(final DrawingSurface surface, final Color member) throws Exception {
        File file = File.createTempFile("plot", ".png");
        // The temporary path is typed into the save dialog; join waits for the save to finish
        // before the file is read back and deleted.
        Thread saving = pressKey(surface, KeyEvent.VK_F2);
        answer("Save Image to File", file.getPath());
        saving.join();
        BufferedImage plot = ImageIO.read(file);
        file.delete();

        // The saved image must have exactly the surface's size.
        assertEquals(surface.getSize(), new java.awt.Dimension(plot.getWidth(), plot.getHeight()));
        Color corner = new Color(plot.getRGB(0, 0));
        // Pixel (0, 0) lies outside the set, so it must have no red and a blue above 150.
        assertTrue("far corner is outside the set: " + corner, corner.getBlue() > 150 && corner.getRed() == 0);
        boolean memberShown = false;
        // Both loop conditions check memberShown, so the scan ends at the first pixel whose RGB
        // equals the member colour exactly.
        for (int x = 0; x < plot.getWidth() && !memberShown; x++) {
            for (int y = 0; y < plot.getHeight() && !memberShown; y++) {
                memberShown = plot.getRGB(x, y) == member.getRGB();
            }
        }
        assertTrue("points of the set are shown", memberShown);
    }

    /** Zoom, shift and coordinate entry, with their refusals. */
    private void followsTheKeysAndClicks(final DrawingSurface surface, final String halfDistance) throws Exception {
        int x = surface.getWidth() / 2;
        int y = surface.getHeight() / 2;
        // Each right click opens the zoom dialog: "0" and "abc" are refused and logged, and "2"
        // halves the distance, e.g. 3.0 becomes "1.5" for the Mandelbrot plotters.
        for (String factor : new String[] {"0", "abc", "2"}) {
            async(() -> GuiDriver.click(surface, x, y, MouseEvent.BUTTON3));
            answer("Set Zoom Factor", factor);
        }
        assertTrue(logged(log, "Factor of 0 is not supported"));
        assertTrue(logged(log, "Input is not a number: abc"));
        // The trailing space keeps "1.5" from matching a longer number such as "1.55".
        assertTrue(logged(log, "Updated values: distance=" + halfDistance + " "));

        pressKey(surface, KeyEvent.VK_F4);
        // Two values are not enough, so the plotter raises "Incorrect coordinate entry", which is
        // closed with OK.
        answer("Plotting Coordinate Entry", "1,2");
        press(dialog("Incorrect coordinate entry"), "OptionPane.okButtonText");
        int[] arrows = {KeyEvent.VK_LEFT, KeyEvent.VK_RIGHT, KeyEvent.VK_UP, KeyEvent.VK_DOWN};
        // Left, right, up and down log shifts of 0.2 on x or y, with up as positive y.
        String[] shifts = {"(-0.2,0.0)", "(0.2,0.0)", "(0.0,0.2)", "(0.0,-0.2)"};
        for (int i = 0; i < arrows.length; i++) {
            pressKey(surface, arrows[i]).join();
            assertTrue(logged(log, "Shift:  horiz,vert:" + shifts[i]));
        }
        // No "From:(1.0,2.0)" line may appear, so the two-value entry did not move the plot.
        assertTrue("a refused entry leaves the plot where it was",
                log.stream().noneMatch(m -> m.contains("From:(1.0,2.0)")));

        pressKey(surface, KeyEvent.VK_F4);
        // Three values are accepted, and the log then reports the new x.
        answer("Plotting Coordinate Entry", "-0.21, -0.675, 0.02");
        assertTrue(logged(log, "X: -0.21, "));

        pressKey(surface, KeyEvent.VK_F2);
        // The folder does not exist, so the save fails with an "Error Saving File" dialog.
        answer("Save Image to File", "no-such-folder/plot.png");
        press(dialog("Error Saving File"), "OptionPane.okButtonText");
        // Nine finished plots are expected: the first one, three for the zoom dialogs, four for
        // the arrows and one for the accepted entry.
        plotsFinished(1 + 3 + 4 + 1);
    }

    /** Presses an arrow key during the first plot: that plot stops and only the new one is left. */
    private <T extends DrawingSurface> void aKeyDuringAPlotStopsIt(final Runnable main, final Class<T> type)
            throws Exception {
        main.run();
        T surface = GuiDriver.surface(type);
        // "X: " is logged once the first plot is under way, so the arrow press arrives before that
        // plot finishes.
        assertTrue(logged(log, "X: "));
        pressKey(surface, KeyEvent.VK_LEFT).join();
        plotsFinished(2);

        // Reads DrawingSurface's private drawables list by reflection; it must hold exactly width
        // times height entries, one per pixel, so nothing from the stopped plot is left.
        Field field = DrawingSurface.class.getDeclaredField("drawables");
        field.setAccessible(true);
        assertEquals(surface.getWidth() * surface.getHeight(), ((List<?>) field.get(surface)).size());
    }

    @Test
    public void fractalMandelbrotPlotsAndSaves() throws Exception {
        FractalMandelbrot plotter = start(() -> FractalMandelbrot.main(new String[0]), FractalMandelbrot.class);
        savesThePlot(plotter, Color.red.darker());
    }

    @Test
    public void fractalJuliaPlotsAndSaves() throws Exception {
        FractalJulia plotter = start(() -> FractalJulia.main(new String[0]), FractalJulia.class);
        savesThePlot(plotter, Color.red.darker());
    }

    @Test
    public void mandelbrotPlotsAndSaves() throws Exception {
        Mandelbrot plotter = start(() -> Mandelbrot.main(new String[0]), Mandelbrot.class);
        savesThePlot(plotter, Color.YELLOW.brighter());
    }

    @Test
    public void juliaPlotsAndSavesWithTheSameKeys() throws Exception {
        Julia plotter = start(() -> Julia.main(new String[0]), Julia.class);
        savesThePlot(plotter, Color.RED.darker());
    }

    @Test
    public void fractalFollowsKeysAndClicks() throws Exception {
        followsTheKeysAndClicks(start(() -> FractalMandelbrot.main(new String[0]), FractalMandelbrot.class), "1.5");
    }

    @Test
    public void mandelbrotFollowsKeysAndClicks() throws Exception {
        followsTheKeysAndClicks(start(() -> Mandelbrot.main(new String[0]), Mandelbrot.class), "1.5");
    }

    @Test
    public void juliaFollowsKeysAndClicks() throws Exception {
        followsTheKeysAndClicks(start(() -> Julia.main(new String[0]), Julia.class), "2.0");
    }

    @Test
    public void fractalKeyDuringAPlotStopsIt() throws Exception {
        aKeyDuringAPlotStopsIt(() -> FractalJulia.main(new String[0]), FractalJulia.class);
    }

    @Test
    public void mandelbrotKeyDuringAPlotStopsIt() throws Exception {
        aKeyDuringAPlotStopsIt(() -> Mandelbrot.main(new String[0]), Mandelbrot.class);
    }

    @Test
    public void juliaKeyDuringAPlotStopsIt() throws Exception {
        aKeyDuringAPlotStopsIt(() -> Julia.main(new String[0]), Julia.class);
    }

    @Test
    public void leftClickRecentresOnThePointClicked() throws Exception {
        FractalMandelbrot plotter = start(() -> FractalMandelbrot.main(new String[0]), FractalMandelbrot.class);
        double xStart = plotter.getxStart();
        double yStart = plotter.getyStart();
        int x = plotter.getWidth() / 2 + 100;
        int y = plotter.getHeight() / 2 - 50;

        // The click is 100 pixels right of centre and 50 pixels above it.
        async(() -> GuiDriver.click(plotter, x, y, MouseEvent.BUTTON1)).join();

        // The start point moves by 100 x increments and back by 50 y increments, within 1e-9.
        assertEquals(xStart + 100 * plotter.getxIncrement(), plotter.getxStart(), 1e-9);
        assertEquals(yStart - 50 * plotter.getyIncrement(), plotter.getyStart(), 1e-9);
        // A left click only recentres, so the distance stays at 3.0.
        assertEquals(3.0, plotter.getDistance(), 0);
        plotsFinished(2);
    }
}
