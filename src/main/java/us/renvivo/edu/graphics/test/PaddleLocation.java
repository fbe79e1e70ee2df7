package us.renvivo.edu.graphics.test;

/**
 * What section of the paddle the ball is colliding with
 * 
 * <pre>
 *   +------+  
 *   |      |  TOP
 *   |      |  UPPER
 *   |PADDLE|  MIDDLE
 *   |      |  LOWER
 *   |      |  BOTTOM
 *   +------+  
 * </pre>
 */
public enum PaddleLocation {
  /**
   * Pong.ballPaddleLocation assigns one value per fifth of the paddle height, top down.
   */
  TOP, UPPER, MIDDLE, LOWER, BOTTOM
}
