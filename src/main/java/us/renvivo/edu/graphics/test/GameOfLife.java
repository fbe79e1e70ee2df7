/*
 * Runs Conway's Game of Life on a wrapping grid of circles drawn on a DrawingSurface, where a null
 * fill means a dead cell and a live cell's fill color shows its age. The constructor sizes the
 * grid from the surface, builds one circle per cell and writes the CSV stats header if the file is
 * new. run asks for a delay and then loops forever: setup seeds a random population, and
 * calculateGeneration advances it until the live count stalls or F2 is pressed, after which a
 * banner is shown and the grid is reseeded. Each setup and each generation appends a row to the
 * stats file through outputStats, tagged with a game sequence number read back from that file's
 * last line.
 */
package us.renvivo.edu.graphics.test;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Random;

import us.renvivo.edu.graphics.shape.VisibleObject;
import us.renvivo.edu.graphics.shape.impl.Circle;
import us.renvivo.edu.graphics.shape.impl.Rectangle;
import us.renvivo.edu.graphics.shape.impl.Text;
import us.renvivo.edu.graphics.surface.DrawingSurface;
import us.renvivo.edu.graphics.surface.MainFrame;
import us.renvivo.edu.graphics.surface.WindowMode;
import us.renvivo.edu.utilities.Utility;

public class GameOfLife extends DrawingSurface {
	private static final long serialVersionUID = 1L;
	private static final int WIDTH = 400;
	private static final int HEIGHT = 400;
	private static final int SQUARE_SIDE_LENGTH = 10;
	/**
	 * ROWS and COLS both take the smaller of HEIGHT/10 and WIDTH/10, which is 40 here, and act as
	 * the minimum grid size in each direction.
	 */
	private static final int ROWS = (HEIGHT/SQUARE_SIDE_LENGTH > WIDTH/SQUARE_SIDE_LENGTH ? WIDTH/SQUARE_SIDE_LENGTH : HEIGHT/SQUARE_SIDE_LENGTH);
	private static final int COLS = (HEIGHT/SQUARE_SIDE_LENGTH > WIDTH/SQUARE_SIDE_LENGTH ? WIDTH/SQUARE_SIDE_LENGTH : HEIGHT/SQUARE_SIDE_LENGTH);
	private static final String STATS_FILE_NAME = "Conway-GoL.csv";
	private static final Color BIRTH_COLOR = Color.green;
	private static final Color MIDLIFE_COLOR = Color.blue;
	private static final Color OLD_COLOR = Color.black;

	/**
	 * Set at each setup from the stats file's last line and written as the first column of every
	 * stats row.
	 */
	private int gameSequenceNumber;
	/**
	 * Live-neighbour counts for every cell, filled completely before any cell changes so that a
	 * generation reads only the previous one.
	 */
	private int adjacencyCount[][];
	/**
	 * One circle per cell: a null fill color means dead, and BIRTH_COLOR, MIDLIFE_COLOR and
	 * OLD_COLOR mark a live cell's age.
	 */
	private VisibleObject organism[][];
	private int numGenerations;
	private int numOrganisms;
	private int numBirths;
	/**
	 * Volatile because handleKeyCode sets it while the generation loop in run polls it; true ends
	 * the current game once the generation in progress is done.
	 */
	private volatile boolean restart;
	
	public GameOfLife() {
		super();
		new MainFrame(this, "Conway's Game of Life", WIDTH, HEIGHT, WindowMode.MAXIMIZED);
		addMessage("Game of life surface size: " + getSize());
		int surfaceHeight = (int)getSize().getHeight();
		int surfaceWidth = (int)getSize().getWidth();
		int rows = surfaceHeight / SQUARE_SIDE_LENGTH;
		int cols = surfaceWidth / SQUARE_SIDE_LENGTH;
		// The grid fills the surface but never drops below 40 by 40; a surface 800 pixels high and
		// 1200 wide gives 80 rows and 120 columns.
		rows = (rows > ROWS ? rows : ROWS);
		cols = (cols > COLS ? cols : COLS);
		addMessage("Grid dimensions: " + cols + " x " + rows);
		Rectangle bg = new Rectangle(new Point(0,0), new Dimension(surfaceWidth, surfaceHeight), Color.BLACK, Color.LIGHT_GRAY);
		add(bg);
		adjacencyCount = new int[rows][cols];
		organism = new VisibleObject[rows][cols];
		for (int row = 0; row < rows; row++) {
            for (int col = 0; col < cols; col++) {
	    		// Each circle sits at its cell's top-left pixel, col*10 by row*10, and starts with
	    		// no fill, that is, dead.
	    		organism[row][col] = new Circle(new Point(col * SQUARE_SIDE_LENGTH, row * SQUARE_SIDE_LENGTH), SQUARE_SIDE_LENGTH, null, null);
	    		add(organism[row][col]);
	    	} 
        }
		// The header is written only when the file does not yet exist, so outputStats always
		// appends below it.
		setupStatsFile();
	}
	
	private void setup() {
		Random rand = new Random();
		numGenerations = 0;
		numOrganisms = 0;
		numBirths = 0;
		gameSequenceNumber = getGameSequenceNumber();
		addMessage("Starting game sequence number: " + gameSequenceNumber);
		for (int row = 0; row < organism.length; row++)
			for (int col = 0; col < organism[0].length; col++)
				if ((row <= organism.length/2 || col >= organism[0].length/2) &&
					(row >= organism.length/2 || col <= organism[0].length/2)) {
					// nextInt(5) returns 0 to 4, so each eligible cell comes alive with a chance
					// of one in five and counts as both an organism and a birth.
					if (rand.nextInt(5) == 0) {
					    organism[row][col].setFillColor(BIRTH_COLOR);
					    numOrganisms++;
					    numBirths++;
					}
				} 
		addMessage("Setup - num organisms: " + numOrganisms);
		// Logs the seeded state as generation 0.
		outputStats();
	}
	
	/**
	 * Clears the grid and places fixed patterns by hand; the indices reach row 63 and column 26,
	 * so the grid needs at least 64 rows and 27 columns.
	 */
	protected void setupTestCases() {
		for (int row = 0; row < organism.length; row++)
		    for (int col = 0; col < organism[0].length; col++)
		    	organism[row][col].setFillColor(null);
		numOrganisms = 0;
		for (int row = 0; row < 3; row++) {
			organism[row + 1][3].setFillColor(BIRTH_COLOR);
			numOrganisms++;
		}
		for (int row = 0; row < 4; row++) {
			organism[row + 10][3].setFillColor(BIRTH_COLOR);
			numOrganisms++;
		}
		for (int row = 0; row < 2; row++) {
			organism[row + 2][23].setFillColor(BIRTH_COLOR);
			organism[row + 3][24].setFillColor(BIRTH_COLOR);
			numOrganisms += 2;
		}
		for (int row = 0; row < 3; row++) {
			organism[row + 10][23].setFillColor(BIRTH_COLOR);
			numOrganisms++;
		}
		organism[10][24].setFillColor(BIRTH_COLOR);
		for (int row = 0; row < 3; row++) {
			organism[row + 20][12].setFillColor(BIRTH_COLOR);
			numOrganisms++;
		}
		organism[21][13].setFillColor(BIRTH_COLOR);
		for (int row = 0; row < 3; row++) {
			organism[row + 30][26].setFillColor(BIRTH_COLOR);
			numOrganisms++;
		}
		organism[30][25].setFillColor(BIRTH_COLOR);
		organism[31][24].setFillColor(BIRTH_COLOR);
		for (int row = 0; row < 3; row++) {
			organism[row + 60][20].setFillColor(BIRTH_COLOR);
			organism[row + 61][21].setFillColor(BIRTH_COLOR);
		}
		numBirths = numOrganisms;
	}
	
	/**
	 * Advances one generation in two passes. First every cell's neighbour count is stored, then
	 * birth, survival and death are applied from those stored counts, so changes made early in the
	 * scan do not alter later cells' counts.
	 */
	private void calculateGeneration() {
        for (int row = 0; row < organism.length; row++)
            for (int col = 0; col < organism[0].length; col++)
        	        adjacencyCount[row][col] = countPerimeter(row,col);
        numOrganisms = 0;
        numBirths = 0;
        for (int row = 0; row < organism.length; row++)
            for (int col = 0; col < organism[0].length; col++) {
            	if (organism[row][col].getFillColor() == null) {
            		if (adjacencyCount[row][col] == 3) {  		    // Alive if 3 live neighbors 
            		    organism[row][col].setFillColor(BIRTH_COLOR);
            		    numOrganisms++;
                	    numBirths++;
            		}
            	} else {
            		if (adjacencyCount[row][col] > 1 && 		    // Nurture if 2 or 3 live neighbors
            			adjacencyCount[row][col] < 4) {
            			numOrganisms++;
            			// A survivor ages one step: a BIRTH_COLOR cell becomes MIDLIFE_COLOR, and
            			// any other live cell becomes or stays OLD_COLOR. Colors are compared by
            			// reference against the same constants set here.
            			if (organism[row][col].getFillColor() == BIRTH_COLOR) {
            			    organism[row][col].setFillColor(MIDLIFE_COLOR);
            			}
            			else {
            				organism[row][col].setFillColor(OLD_COLOR);
            			}
            		} else {
            			if (organism[row][col].getFillColor() != null) {	// die otherwise
            			    organism[row][col].setFillColor(null); 
            			}
            		}
            	}
            }
        numGenerations++;
        addMessage("Calculate Generation " + numGenerations + ": births:" + numBirths + "  num organisms:" + numOrganisms);
        outputStats();
    }
        
	/**
	 * Counts the live cells among the eight neighbours of (row, col), giving 0 to 8. Out-of-range
	 * indices wrap to the opposite edge, so for row 0 the neighbour row -1 becomes organism.length
	 * - 1, and the column past the last one becomes 0.
	 */
	private int countPerimeter(int row, int col) {
    	int counter = 0;
    	int tempRow;
    	int tempCol;
    	for (int pRow = row-1; pRow <= row+1; pRow++)
    		for (int pCol = col-1; pCol <= col+1; pCol++)
    			if (!(pRow == row && pCol == col)) {
    				if (pRow < 0 || pCol < 0 || 
    					pRow >= organism.length || pCol >= organism[0].length) {
    					// wrap around the grid edges
    					tempRow = (pRow < 0 ? organism.length + pRow : (pRow >= organism.length ? pRow - organism.length : pRow));
    					tempCol = (pCol < 0 ? organism[0].length + pCol : (pCol >= organism[0].length ? pCol - organism[0].length : pCol));
    					if (organism[tempRow][tempCol].getFillColor() != null)
    			        	counter++;
    				} else
    			        if (organism[pRow][pCol].getFillColor() != null)
    				        counter++;
    			}
    	return counter;
    }
	
	/**
	 * Asks once for the delay, then plays games forever. A game ends on F2 or when the live count
	 * matches the previous generation's count five times in a row, so a population that is steady
	 * in number but still changing shape also counts as stagnated.
	 */
	public void run() {
		int delayTimeMs;
		do {
			String input = getUserInput("Set Generation Delay Timing", "Enter the delay time between generations in milliseconds (10 to 60000)");
			// Cancelling the dialog returns null and ends the program.
			if (input == null) {
				System.exit(0);
			}
			try {
			    delayTimeMs = Integer.parseInt(input);
			} catch (Throwable t) {
				showErrorMessage("Bad Value", "You must enter a number between 10 and 60000" );
				// -1 is outside the accepted range, so a non-numeric entry repeats the prompt.
				delayTimeMs = -1;
			}
		} while (delayTimeMs < 10 || delayTimeMs > 60000);
		while (true) {
			setup();
			int lastNumOrganisms = numOrganisms;
			int numGenerationsSameCount = 0;
			restart = false;
			do {
				Utility.pause(delayTimeMs);
			    calculateGeneration();
			    // If the count sits at 12 for five generations after it first reached 12, the
			    // streak reaches 5 and the game ends; any other count resets the streak to 0.
			    if (lastNumOrganisms == numOrganisms)
			    	numGenerationsSameCount++;
			    else {
			    	lastNumOrganisms = numOrganisms;
			    	numGenerationsSameCount = 0;
			    }
			} while (!restart && numGenerationsSameCount < 5);
			addMessage("Life has " + (numOrganisms > 0 ? "stagnated" : "become extinct") + " - time for a new big bang");
			// Clears the top nine rows of cells, 90 pixels, to make room for the banner text drawn
			// near the top.
			for (int row = 0; row < organism.length && row < 9; row++)
			    for (int col = 0; col < organism[0].length; col++)
			    	organism[row][col].setFillColor(null);
			Text text = new Text("Life has " + (numOrganisms > 0 ? "stagnated" : "become extinct"), 
					new Point(15, 30), 30, null, Color.BLACK);
			Text text2 = new Text("Time for a new big bang!", 
					new Point(15, 60), 30, null, Color.BLACK);
			add(text);
			add(text2);
			try {
				// The banner stays for five seconds; then it is removed and the loop reseeds.
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			remove(text);
			remove(text2);
		}
	}
	
	/**
	 * Appends one CSV row in the header's column order. Midlife and old cells are counted by
	 * scanning fill colors, because calculateGeneration does not track them. Any failure is
	 * printed and the game goes on.
	 */
	private void outputStats() {
	    PrintWriter out = null;

	    try {
		    out = new PrintWriter(new FileWriter(STATS_FILE_NAME, true)); //true appends to existing file
		    int numMidlife = 0;
		    int numOld = 0;
		    for (int row = 0; row < organism.length; row++)
		        for (int col = 0; col < organism[0].length; col++)
		        	if (organism[row][col].getFillColor() == MIDLIFE_COLOR)
		        		numMidlife++;
		        	else if (organism[row][col].getFillColor() == OLD_COLOR)
		        		numOld++;
	        out.println(gameSequenceNumber + "," + numGenerations + "," + numOrganisms + "," + numBirths + "," + numMidlife + "," + numOld);
	    } catch (Throwable t) {
	    	System.err.println("Unable to write file: " + STATS_FILE_NAME);
	    	t.printStackTrace();
	    } finally {
	        if (out != null)
				try {
					out.close();
				} catch (Throwable t) {
			    	System.err.println("Unable to close output file: " + STATS_FILE_NAME);
			    	t.printStackTrace();
				}
	    }
	}
	
	private void setupStatsFile() {
		File statsFile = new File(STATS_FILE_NAME);
		// An existing file is left as it is.
		if (!statsFile.exists()) {
		    PrintWriter out = null;

		    try {
			    out = new PrintWriter(new FileWriter(STATS_FILE_NAME, true)); //true appends to existing file
		        out.println("GameSeq,Generation,Lives,Births,Midlife,Old");
		    } catch (Throwable t) {
		    	System.err.println("Unable to write file: " + STATS_FILE_NAME);
		    	t.printStackTrace();
		    } finally {
		        if (out != null)
					try {
						out.close();
					} catch (Throwable t) {
				    	System.err.println("Unable to close output file: " + STATS_FILE_NAME);
				    	t.printStackTrace();
					}
		    }
		}
	}
	
	/**
	 * Returns one more than the first field of the file's last line, so a last line beginning "3,"
	 * gives 4. A missing or empty file, or one holding only the header (whose first field is not a
	 * number), throws inside the try and leaves seq at 0.
	 */
	private int getGameSequenceNumber() {
	    BufferedReader in = null;
	    int seq = 0;
	    
	    try {
	    	in = new BufferedReader(new FileReader(STATS_FILE_NAME));
	    	String data = null;
	    	String lastData = null;
	    	while ((data = in.readLine()) != null)
	    		lastData = data;
	    	String[] parse = lastData.split(",");
	    	seq = Integer.parseInt(parse[0])+1;
	    } catch (Throwable t) {
	    	System.err.println("Unable to read file: " + STATS_FILE_NAME + " - default seq to " + seq);
	    	t.printStackTrace();
	    } finally {
	        if (in != null)
				try {
					in.close();
				} catch (Throwable t) {
			    	System.err.println("Unable to close input file: " + STATS_FILE_NAME);
			    	t.printStackTrace();
				}
	    }
		return seq;
	}
	
	@Override
	public void handleKeyCode(int keyCode) {
		// F2 ends the current game after the generation in progress; F10 exits at once.
		if (keyCode == KeyEvent.VK_F2) {
			restart = true;
		}
		if (keyCode == KeyEvent.VK_F10) {
			System.exit(0);
		}
	}	
	
	public static void main(String[] args) {
		new GameOfLife().run();
	}
}
