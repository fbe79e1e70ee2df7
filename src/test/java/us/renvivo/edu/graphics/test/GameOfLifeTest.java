/*
 * Runs the Game of Life on its own thread, answers its delay prompt, then checks two generations
 * read from the screen against Conway's rules computed here, along with the statistics row the
 * game writes to Conway-GoL.csv. Any existing CSV in the working directory is moved under target
 * before the test and put back after it, and the test seeds its own file so the sequence numbers
 * are known. Once testOver is set, addMessage throws on the game thread; teardown sets the flag,
 * joins that thread for up to five seconds and closes the windows.
 */
package us.renvivo.edu.graphics.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static us.renvivo.edu.graphics.surface.GuiDriver.answer;
import static us.renvivo.edu.graphics.surface.GuiDriver.dialog;
import static us.renvivo.edu.graphics.surface.GuiDriver.logged;
import static us.renvivo.edu.graphics.surface.GuiDriver.pause;
import static us.renvivo.edu.graphics.surface.GuiDriver.press;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import us.renvivo.edu.graphics.surface.DrawingSurface;
import us.renvivo.edu.graphics.surface.GuiDriver;

public class GameOfLifeTest {

    private static final Path CSV = Paths.get("Conway-GoL.csv");
    private static final Path KEPT = Paths.get("target/Conway-GoL.csv.kept");
    private static final String DELAY = "Set Generation Delay Timing";
    /** Cell states as drawn: none, birth, midlife, old. */
    private static final List<Color> STATES = Arrays.asList(Color.LIGHT_GRAY, Color.green, Color.blue, Color.black);

    private final List<String> log = GuiDriver.log(DrawingSurface.class);
    /**
     * Written by the test thread in teardown and read on the game thread in addMessage, hence
     * volatile.
     */
    private volatile boolean testOver;
    private Thread game;

    @Before
    public void keepUsersStatistics() throws Exception {
        if (Files.exists(CSV)) {
            Files.move(CSV, KEPT, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    @After
    public void restoreUsersStatistics() throws Exception {
        testOver = true;
        game.join(5000);
        GuiDriver.closeWindows();
        // The CSV the game wrote is deleted first, because Files.move without REPLACE_EXISTING
        // fails when the target exists.
        Files.deleteIfExists(CSV);
        if (Files.exists(KEPT)) {
            Files.move(KEPT, CSV);
        }
    }

    /** Reads the state of each cell from what the surface shows. */
    private static int[][] cells(final DrawingSurface surface, final int rows, final int cols) {
        BufferedImage image = GuiDriver.image(surface);
        int[][] cells = new int[rows][cols];
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < cols; col++) {
                // Samples the centre of each cell, treating cells as 10 pixels square; a colour
                // not in STATES reads as -1.
                cells[row][col] = STATES.indexOf(GuiDriver.color(image, col * 10 + 5, row * 10 + 5));
            }
        }
        return cells;
    }

    /** Conway's rules on a wrapped grid, with the colour of each living cell's age. */
    private static int[][] nextGeneration(final int[][] cells) {
        int rows = cells.length;
        int cols = cells[0].length;
        int[][] next = new int[rows][cols];
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < cols; col++) {
                int neighbours = 0;
                for (int dr = -1; dr <= 1; dr++) {
                    for (int dc = -1; dc <= 1; dc++) {
                        // Adding rows before the modulo wraps the edges: for row 0 and dr -1, (0 -
                        // 1 + rows) % rows gives rows - 1, the last row.
                        if ((dr != 0 || dc != 0) && cells[(row + dr + rows) % rows][(col + dc + cols) % cols] > 0) {
                            neighbours++;
                        }
                    }
                }
                int state = cells[row][col];
                if (state == 0) {
                    // A dead cell is born only with exactly three live neighbours.
                    next[row][col] = neighbours == 3 ? 1 : 0;
                } else {
                    // A living cell with two or three neighbours survives: a newborn (1) becomes
                    // midlife (2), and an older cell becomes or stays old (3); any other count
                    // kills it.
                    next[row][col] = neighbours == 2 || neighbours == 3 ? (state == 1 ? 2 : 3) : 0;
                }
            }
        }
        return next;
    }

    @Test
    public void refusesBadDelaysThenPlaysByTheRulesAndKeepsStatistics() throws Exception {
        // The seed file ends with sequence 7, so the game should start sequence 8 and append its
        // rows below.
        Files.write(CSV, List.of("GameSeq,Generation,Lives,Births,Midlife,Old", "7,12,3,1,2,0"));
        GameOfLife life = new GameOfLife() {
            private static final long serialVersionUID = 1L;

            @Override
            public void addMessage(final String message) {
                if (testOver) {
                    throw new IllegalStateException("The test is over");
                }
                super.addMessage(message);
            }
        };
        game = GuiDriver.async(life::run);

        // Out of range: asked again with no dialog (a modal "Bad Value" would keep the prompt away).
        answer(DELAY, "5");
        // "abc" is not a number and brings up a "Bad Value" dialog, which must be closed before
        // the prompt returns.
        answer(DELAY, "abc");
        press(dialog("Bad Value"), "OptionPane.okButtonText");
        answer(DELAY, "1000");

        assertTrue(logged(log, "Starting game sequence number: 8"));
        String grid = log.stream().filter(m -> m.startsWith("Grid dimensions: ")).findFirst().get();
        // The grid line gives columns first, then rows, as "cols x rows".
        String[] size = grid.substring("Grid dimensions: ".length()).split(" x ");
        int cols = Integer.parseInt(size[0]);
        int rows = Integer.parseInt(size[1]);
        assertTrue(logged(log, "Calculate Generation 1:"));
        // The pause after the log line gives the surface time to paint that generation before it
        // is sampled.
        pause(400);
        int[][] first = cells(life, rows, cols);
        assertTrue(logged(log, "Calculate Generation 2:"));
        pause(400);
        int[][] second = cells(life, rows, cols);

        // The second screen must be exactly the next generation of the first.
        assertTrue(Arrays.deepEquals(nextGeneration(first), second));
        int[] counts = new int[STATES.size()];
        // A cell read as -1 would make this index throw, so an unknown colour fails the test here.
        Arrays.stream(second).flatMapToInt(Arrays::stream).forEach(state -> counts[state]++);
        int lives = counts[1] + counts[2] + counts[3];
        List<String> stats = Files.readAllLines(CSV);
        // Exactly one header must remain, so the game appends to the seeded file rather than
        // starting a new one.
        assertEquals(1, stats.stream().filter(line -> line.startsWith("GameSeq")).count());
        // The row reads sequence, generation, lives, births, midlife, old, e.g. "8,2,..." for
        // generation 2 of sequence 8.
        assertTrue(stats.contains("8,2," + lives + "," + counts[1] + "," + counts[2] + "," + counts[3]));

        // F2 starts a new game, which must take the next sequence number, 9.
        GuiDriver.key(life, KeyEvent.KEY_PRESSED, KeyEvent.VK_F2);
        assertTrue(logged(log, "time for a new big bang"));
        assertTrue(logged(log, "Starting game sequence number: 9"));
    }
}
