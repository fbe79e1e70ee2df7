package us.renvivo.edu.graphics.test;

/**
 * These values hold the coordinates of areas we want to see.
 */
public enum MandelbrotArea {
  /*
   * Define the upper left hand corner (x, y) coordinates and distance to plot. 
   * Keep distance positive and evenly balance the middle location so something
   * interesting appears. The area plotted will go:
   * x=xStart + distance and y=yStart - distance along the shorter side.
   */
  BROAD_SET(-2, 2, 4, 80, 25), 
  COMPLETE(-2.25, 1.5, 3, 120, 40), 
  COMPLETE_ZOOM(-1.9, 1.2, 2.4, 120, 40), 
  SECTION_0(-.21, -0.675, .02, 120, 40),  // Nice place
  SECTION_1_FARTHER(-.27, -0.3, .4, 120, 40), 
  SECTION_1_FAR(-.27, -0.69, .1, 120, 40), 
  SECTION_1(-.22, -0.68, .01, 120, 40), 
  SECTION_2(-.229, -0.691, .01, 120, 40);

  private double xStart;
  private double yStart;
  private double distance;
  private int maxIterations;
  private int colorInterpolateSwitchPoint;

  /**
   * Order is upper-left x, upper-left y, distance along the shorter side, maxIterations, colour
   * switch point. Every entry keeps maxIterations above twice the switch point (80 > 50, 120 >
   * 80).
   */
  private MandelbrotArea(double xStart, double yStart, double distance,
      int maxIterations, int colorInterpolateSwitchPoint) {
    this.xStart = xStart;
    this.yStart = yStart;
    this.distance = distance;
    this.maxIterations = maxIterations;
    this.colorInterpolateSwitchPoint = colorInterpolateSwitchPoint;
  }

  public double xStart() {
    return this.xStart;
  }
  
  public double yStart() {
    return this.yStart;
  }
  
  public double distance() {
    return this.distance;
  }

  public int maxIterations() {
    return this.maxIterations;
  }

  public int colorInterpolateSwitchPoint() {
    return this.colorInterpolateSwitchPoint;
  }
}
