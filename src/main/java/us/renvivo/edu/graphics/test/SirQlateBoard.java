/*
 * Builds a static three-sided game board on a drawing surface. The constructor opens a MainFrame
 * window and asks for a user id and password. It then lays out gray perimeter cells in a triangle,
 * the colored home and start cells, a randomly chosen die image, three player labels and three
 * pieces per player. Clicks are matched by identity against the piece array and only logged;
 * nothing moves.
 */
package us.renvivo.edu.graphics.test;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.util.Random;

import org.apache.log4j.Logger;

import us.renvivo.edu.graphics.shape.Drawable;
import us.renvivo.edu.graphics.shape.impl.Circle;
import us.renvivo.edu.graphics.shape.impl.Image;
import us.renvivo.edu.graphics.shape.impl.Rectangle;
import us.renvivo.edu.graphics.shape.impl.Text;
import us.renvivo.edu.graphics.surface.DrawingSurface;
import us.renvivo.edu.graphics.surface.MainFrame;

public class SirQlateBoard extends DrawingSurface {

	/**
	 * LOGMAN ....
	 */
	private static final Logger LOG = Logger.getLogger(SirQlateBoard.class);

	/**
	 * RANDOM NUMBER GENERATOR. USED TO PICK THE DIE IMAGE.
	 */
	private static final Random RAND = new Random();

	/**
	 * SIMPLISTIC NAMES OF AVAILABLE DIE IMAGES . ..
	 */
	private final String[] dieImages = { "die_01_42158_mth.gif", "die_02_42159_mth.gif", "die_03_42160_mth.gif",
			"die_04_42161_mth.gif", "die_05_42162_mth.gif", "die_06_42164_mth.gif" };

	/**
	 * SERIALIZATION VERSION.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * VARIOUS CONFIGURATION VALUES IN HELP MAINTENANCE AND READABILITY.
	 */
	private static final int WINDOW_WIDTH = 800;
	private static final int WINDOW_HEIGHT = 600;
	private static final int NUM_SIDES = 3;
	private static final int NUM_PIECES_PER_PLAYER = 3;
	/**
	 * Ten cells of 50 pixels make the bottom row 500 pixels wide, the span the perimeter and side
	 * labels are measured from.
	 */
	private static final int NUM_CELLS_PER_SIDE = 10;
	private static final int CELL_SIDE_LEN = 50;
	private static final int DIE_IMAGE_WIDTH = 150;
	private static final int DIE_IMAGE_HEIGHT = 115;
	private static final int PIECE_DIAMETER = 20;
	private static final int PIECE_SPACING = 5;
	private static final int LABEL_AREA_HEIGHT = 40;
	private static final int ASSUMED_LABEL_WIDTH = 120;

	/**
	 * PERIMETER CELLS OF THE BOARD.
	 */
	private Rectangle[] perimeterCells;

	/**
	 * START CELL FOR COLORED PIECE.
	 */
	private Rectangle[] startCells;

	/**
	 * HOME CELL FOR COLORED PIECE.
	 */
	private Rectangle[] homeCells;

	/**
	 * PLAYER PIECES.
	 */
	private Circle[][] playerPieces;

	/**
	 * THE DIE.
	 */
	private Image die;

	/**
	 * PLAYER LABELS.
	 */
	private Text[] playerLabels;

	/**
	 * OPEN THE WINDOW, LOG IN AND BUILD THE BOARD.
	 */
	public SirQlateBoard() {
		new MainFrame(this, "Sir-Q-Late", WINDOW_WIDTH, WINDOW_HEIGHT);
		login();
		// setupPieces reads startCells, so this call must stay before it.
		setupBoardPerimeter();
		setupDie();
		setupPlayerLabels();
		setupPieces();
	}

	/**
	 * PROMPT FOR USER ID AND PASSWORD, THEN WELCOME THE USER.
	 */
	private void login() {
		String userId = getUserInput("User Id", "Enter your user id");
		getUserInput("Password", "Enter your password", true);
		addMessage("Welcome " + userId + " to Sir-Q-Late!");
	}

	/**
	 * PIECE THE BOARD.
	 */
	private void setupPieces() {
		playerPieces = new Circle[NUM_SIDES][NUM_PIECES_PER_PLAYER];
		for (int player = 0; player < NUM_SIDES; ++player) {
			for (int piece = 0; piece < NUM_PIECES_PER_PLAYER; ++piece) {
				// Each player's pieces start in that player's start cell. The last color is green,
				// blue or yellow by player index, matching the home and start cells.
				playerPieces[player][piece] = new Circle(calculateLocationForPiece(startCells[player], piece),
						PIECE_DIAMETER, Color.white,
						player == 0 ? Color.green.brighter() : player == 1 ? Color.blue.brighter() : Color.yellow.brighter());
				add(playerPieces[player][piece]);
			}
		}
	}

	/**
	 * CALCULATE THE LOCATION OF A PIECE WITHIN ITS CELL, ARRANGED IN A 2x2 GRID
	 * AROUND THE CELL CENTER.
	 * 
	 * @param rect
	 *            THE CELL HOLDING THE PIECE
	 * @param pieceNum
	 *            THE PIECE NUMBER
	 * @return THE PIECE LOCATION
	 */
	private Point calculateLocationForPiece(Rectangle rect, int pieceNum) {
		Point p = rect.getLocation();
		int width = rect.getDimension().width;
		int x;
		// Even piece numbers take the left column and odd ones the right. pieceNum / 2 picks the
		// row, so pieces 0 and 1 sit on top and piece 2 below, each 2 pixels off the center.
		if (pieceNum % 2 == 0) {
			x = (p.x + (width / 2)) - 2 - PIECE_DIAMETER;
		} else {
			x = (p.x + (width / 2)) + 2;
		}
		int y;
		if (pieceNum / 2 == 0) {
			// The width is reused for y because every cell is square. For a cell at (400, 460) the
			// center is (425, 485), giving piece 0 at (403, 463), piece 1 at (427, 463) and piece
			// 2 at (403, 487).
			y = (p.y + (width / 2)) - 2 - PIECE_DIAMETER;
		} else {
			y = (p.y + (width / 2)) + 2;
		}
		return new Point(x, y);
	}

	private void setupPlayerLabels() {
		playerLabels = new Text[NUM_SIDES];
		// Player 1 is centered on the bottom strip by subtracting half the assumed width of 120.
		playerLabels[0] = new Text("Player 1", new Point(getWidth() / 2 - ASSUMED_LABEL_WIDTH / 2, getHeight() - LABEL_AREA_HEIGHT / 2),
				20, null, Color.BLUE);
		// Players 2 and 3 sit at mid-height, 40 pixels left of the left and right board edges, and
		// pass one more number than Player 1.
		playerLabels[1] = new Text("Player 2", new Point(getWidth() / 2 - (NUM_CELLS_PER_SIDE * CELL_SIDE_LEN / 2) - LABEL_AREA_HEIGHT, getHeight() / 2),
				20, 285, null, Color.BLUE);
		playerLabels[2] = new Text("Player 3", new Point(getWidth() / 2 + (NUM_CELLS_PER_SIDE * CELL_SIDE_LEN / 2) - LABEL_AREA_HEIGHT, getHeight() / 2),
				20, 70, null, Color.BLUE);
		for (Text text : playerLabels) {
			add(text);
		}
	}

	/**
	 * SHAKE. RATTLE. AND ROLL.
	 */
	private void setupDie() {
		// nextInt(6) yields 0 to 5, so any of the six images can be picked; subtracting half of
		// 150 by 115 centers it.
		die = new Image("assets/images/" + dieImages[RAND.nextInt(dieImages.length)], new Point(getWidth() / 2 - DIE_IMAGE_WIDTH / 2, getHeight() / 2 - DIE_IMAGE_HEIGHT / 2),
				Color.white);
		add(die);
	}

	/**
	 * LAY OUT THE PERIMETER, HOME AND START CELLS OF THE BOARD.
	 */
	private void setupBoardPerimeter() {
		// On a surface 800 wide and 600 high, relativeX is 150, bottomY is 510 and verticalY is
		// 10, the triangle's top row.
		int relativeX = getWidth() / 2 - (NUM_CELLS_PER_SIDE * CELL_SIDE_LEN) / 2;
		int bottomY = getHeight() - LABEL_AREA_HEIGHT - CELL_SIDE_LEN;
		int verticalY = bottomY - (CELL_SIDE_LEN * NUM_CELLS_PER_SIDE);

		perimeterCells = new Rectangle[NUM_CELLS_PER_SIDE * NUM_SIDES];
		startCells = new Rectangle[NUM_SIDES];
		homeCells = new Rectangle[NUM_SIDES];

		for (int cell = 0; cell < NUM_CELLS_PER_SIDE; ++cell) {

			// BOTTOM ROW
			perimeterCells[cell] = new Rectangle(new Point(relativeX + cell * CELL_SIDE_LEN, bottomY), new Dimension(CELL_SIDE_LEN, CELL_SIDE_LEN), Color.black,
					Color.lightGray);
			// At cell 8 green's home sits above bottom cell 8. Blue's uses 8 - 3 + 1 = 6 in the
			// left-side x formula, giving relativeX + 50 on row verticalY + 400.
			if (cell == NUM_CELLS_PER_SIDE - 2) {
				homeCells[0] = new Rectangle(new Point(relativeX + cell * CELL_SIDE_LEN, bottomY - CELL_SIDE_LEN), new Dimension(CELL_SIDE_LEN, CELL_SIDE_LEN),
						Color.black, Color.green);
				homeCells[1] = new Rectangle(new Point(relativeX - CELL_SIDE_LEN + ((NUM_CELLS_PER_SIDE - (cell - NUM_SIDES + 1)) * CELL_SIDE_LEN) / 2,
						verticalY + cell * CELL_SIDE_LEN), new Dimension(CELL_SIDE_LEN, CELL_SIDE_LEN), Color.black, Color.blue);
			} else if (cell == NUM_SIDES - 2) {
				// At cell 1 the term cell - NUM_SIDES + 1 is -1, so yellow's home lands at
				// relativeX + 500 - 275 = relativeX + 225, row verticalY + 50.
				homeCells[2] = new Rectangle(new Point(relativeX + ((NUM_CELLS_PER_SIDE * CELL_SIDE_LEN) - ((NUM_CELLS_PER_SIDE - (cell - NUM_SIDES + 1)) * CELL_SIDE_LEN) / 2),
						verticalY + cell * CELL_SIDE_LEN), new Dimension(CELL_SIDE_LEN, CELL_SIDE_LEN), Color.black, Color.yellow);
			}

			// START CELLS
			if (cell == NUM_CELLS_PER_SIDE - 3) {
				// Green's start sits above bottom cell 7. Blue's lands at relativeX + 75, row
				// verticalY + 350.
				startCells[0] = new Rectangle(new Point(relativeX + cell * CELL_SIDE_LEN, bottomY - CELL_SIDE_LEN), new Dimension(CELL_SIDE_LEN, CELL_SIDE_LEN),
						Color.black, Color.green.darker());
				startCells[1] = new Rectangle(new Point(relativeX - CELL_SIDE_LEN + ((NUM_CELLS_PER_SIDE - (cell - NUM_SIDES + 1)) * CELL_SIDE_LEN) / 2,
						verticalY + cell * CELL_SIDE_LEN), new Dimension(CELL_SIDE_LEN, CELL_SIDE_LEN), Color.black, Color.blue.darker());
			} else if (cell == NUM_SIDES - 1) {
				// At cell 2 the term is 0, placing yellow's start at relativeX + 250, row
				// verticalY + 100.
				startCells[2] = new Rectangle(new Point(relativeX + ((NUM_CELLS_PER_SIDE * CELL_SIDE_LEN) - ((NUM_CELLS_PER_SIDE - (cell - NUM_SIDES + 1)) * CELL_SIDE_LEN) / 2),
						verticalY + cell * CELL_SIDE_LEN), new Dimension(CELL_SIDE_LEN, CELL_SIDE_LEN), Color.black, Color.yellow.darker());
			}

			// The left side runs from relativeX + 200 on the top row to relativeX - 25 at cell 9,
			// whose row is bottomY - 50. Halving moves it 25 pixels per row.
			perimeterCells[cell + NUM_CELLS_PER_SIDE] = new Rectangle(
					new Point(relativeX - CELL_SIDE_LEN + ((NUM_CELLS_PER_SIDE - cell) * CELL_SIDE_LEN) / 2, verticalY + cell * CELL_SIDE_LEN), new Dimension(CELL_SIDE_LEN,
							CELL_SIDE_LEN), Color.black, Color.lightGray);
			// The right side mirrors it, from relativeX + 250 to relativeX + 475.
			perimeterCells[cell + 2 * NUM_CELLS_PER_SIDE] = new Rectangle(new Point(relativeX + ((NUM_CELLS_PER_SIDE * CELL_SIDE_LEN) - ((NUM_CELLS_PER_SIDE - cell) * CELL_SIDE_LEN) / 2),
					verticalY + cell * CELL_SIDE_LEN), new Dimension(CELL_SIDE_LEN, CELL_SIDE_LEN), Color.black, Color.lightGray);
		}

		for (Rectangle cell : perimeterCells) {
			add(cell);
		}
		for (Rectangle home : homeCells) {
			if (home != null) {
				add(home);
			}
		}
		for (Rectangle start : startCells) {
			if (start != null) {
				add(start);
			}
		}
	}

	/**
	 * ACKNOWLEDGE A USER MOUSE CLICK.
	 */
	@Override
	public void drawableMouseClick(Drawable drawable) {
		LOG.info("drawable mouse click: " + drawable);
		Circle chosenPiece = null;
		int chosenPlayerNum = -1;
		int chosenPieceNum = -1;
		for (int player = 0; player < playerPieces.length; ++player) {
			for (int piece = 0; piece < playerPieces[player].length; ++piece) {
				// Pieces are matched by reference. A click on anything else leaves the piece null
				// and both numbers at -1 in the log.
				if (drawable == playerPieces[player][piece]) {
					chosenPiece = playerPieces[player][piece];
					chosenPlayerNum = player;
					chosenPieceNum = piece;
				}
			}
		}
		LOG.info("Chosen piece: " + chosenPiece + " player#" + chosenPlayerNum + " piece#" + chosenPieceNum);
	}

	/**
	 * GO. SET LOOSE. UNLEASH THE BEAST.
	 * 
	 * @param args
	 *            UNUSED
	 */
	public static void main(String[] args) {
		new SirQlateBoard();
	}

}
