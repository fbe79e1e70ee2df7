package us.renvivo.edu.graphics.test;

import org.apache.commons.math3.complex.Complex;

/**
 * Mandelbrot plot: z starts at 0 and the pixel's value is the C added on each step.
 */
public class FractalMandelbrot extends Fractal {

	/** Serialization version. */
	private static final long serialVersionUID = 1L;

	/**
	 * The default plot area to use, should set the values required to see the
	 * intended full plot.
	 */
	private static final MandelbrotArea AREA_TO_PLOT = MandelbrotArea.COMPLETE;

	/**
	 * Constructor to set the area to plot and the window title.
	 */
	public FractalMandelbrot() {
		super("Mandelbrot Set Plot", AREA_TO_PLOT);
	}

	/**
	 * Calculates whether a point is in the Mandelbrot set. Stops when a point
	 * does not converge.
	 * 
	 * @param mandelPoint
	 *            The row/col translated to a complex number value. Can be any
	 *            number (positive, negative, real or imaginary).
	 * @param maxIterations
	 *            The maximum number of the iteration allowed. If this limit is
	 *            reached then the point is considered to be a member of the set
	 *            (for practical purposes).
	 * @return The number of iterations used to determine it is in the set or is
	 *         declared not a part at max iterations.
	 */
	private int mandelCalc(Complex mandelPoint, int maxIterations) {
		// Equation is Z<sub>n+1</sub> = Z<sub>n</sub><sup>2</sup> + C, where C
		// is the value to be tested (x+yi)
		// Z<sub>0</sub> = (0 + 0i)
		Complex z = new Complex(0, 0);
		// Number of iterations before it diverges.
		int iterationCount;
		// Add until reach max or diverge to infinity.
		for (iterationCount = 0; iterationCount < maxIterations; iterationCount++) {
			// Formula for the Mandelbrot set:
			// Z<sub>n+1</sub> = Z<sub>n</sub><sup>2</sup> + C
			z = z.multiply(z).add(mandelPoint);
			// Stop when distance from origin > LIMIT
			if (z.abs() > LIMIT) {
				// The modulus |z| itself, not its square, is compared with LIMIT. The index at
				// escape is returned; a point that never escapes returns maxIterations.
				break;
			}
		}
		return iterationCount;
	}

	/**
	 * Iterates over all the pixels (height/width) and plots each point's
	 * iteration count as to its relation to the Mandelbrot set.
	 */
	@Override
	public void plot() {
		// distance spans the smaller window side, so pixels stay square. With 800 x 600 and
		// distance 3, the increment is 0.005 and x spans 4.0.
		int smallerDim = Math.min(getWidth(), getHeight());
		// x increases left to right, so this gives us a positive increment
		double xEnd = getxStart() + getDistance();
		// This equals distance / smallerDim, which is positive.
		setxIncrement((getxStart() - xEnd) / smallerDim * -1);
		addMessage("X: " + getxStart() + ", " + xEnd + ", " + getxIncrement());
		// y decreases from top of screen to bottom of screen, so this gives us
		// a negative increment
		double yEnd = getyStart() - getDistance();
		// This equals -distance / smallerDim, so the imaginary part falls going down the rows.
		setyIncrement((getyStart() - yEnd) / smallerDim * -1);
		addMessage("Y: " + getyStart() + ", " + yEnd + ", " + getyIncrement());
		// Offsets in the set (Real and Imaginary)
		double x = 0;
		double y = 0;
		// The interrupt flag is checked once per row, so stopPlot halts the plot at a row
		// boundary.
		y = getyStart();
		// Cycle through all rows
		for (int row = 0; row < getHeight()
				&& !Thread.currentThread().isInterrupted(); row++, y += getyIncrement()) {
			x = getxStart();
			// Cycle through all columns in a row.
			for (int col = 0; col < getWidth(); col++, x += getxIncrement()) {
				// Create the complex number to be tested.
				Complex c = new Complex(x, y);
				// Gets the number of iterations (in range of 0 to max
				// iterations).
				int iterations = mandelCalc(c, getMaxIterations());
				// Plot it
				plot(row, col, iterations);
			}
		}
		// x and y end one increment past the last column and row drawn.
		addMessage("Resulting x, y: " + x + ", " + y + " distance:" + getDistance());
	}

	public static void main(String[] args) {
		// The thread is not stored here; run records itself so a later stopPlot can stop it.
		new Thread(new FractalMandelbrot()).start();
	}
}
