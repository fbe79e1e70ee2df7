package us.renvivo.edu.graphics.test;

import java.awt.Color;

/**
 * Three ranges, each {start, end}: outside, border and member. Each range starts where the
 * previous one ends, so colors stay continuous where plot switches bands.
 */
public enum FractalColorScheme {
	// Blue at the far ends, yellow in the middle.
	// Red for points in the set.
	BLUE_YELLOW_RED(
			"Blue-Yellow-Red",
			new Color[] { Color.blue.darker(), Color.blue.brighter() },
			new Color[] { Color.blue.brighter(), Color.yellow.brighter() },
			new Color[] { Color.yellow.brighter(), Color.red.darker() }),
	// Blue at the far ends, green in the middle, yellow for points in the
	// set.
	BLUE_GREEN_YELLOW(
			"Blue-Green-Yellow",
			new Color[] { Color.blue.darker(), Color.blue.brighter() },
			new Color[] { Color.blue.brighter(), Color.green.darker() },
			new Color[] { Color.green.darker(), Color.yellow.brighter() });

	/**
	 * Every range array must hold at least two colors for these indexes.
	 */
	private static final int BEGIN_COLOR_INDEX = 0;
	private static final int END_COLOR_INDEX = 1;

	/** Name to use for the color scheme. */
	private String schemeName;
	/** Color ranges from outside to inside. */
	private Color[] outside;
	private Color[] border;
	private Color[] member;

	/** Enum constructor. */
	FractalColorScheme(String schemeName, Color[] outside, Color[] border,
			Color[] member) {
		this.schemeName = schemeName;
		this.outside = outside;
		this.border = border;
		this.member = member;
	}

	public String getSchemeName() {
		return schemeName;
	}

	public Color getOutsideStart() {
		return outside[BEGIN_COLOR_INDEX];
	}

	public Color getOutsideEnd() {
		return outside[END_COLOR_INDEX];
	}

	public Color getBorderStart() {
		return border[BEGIN_COLOR_INDEX];
	}

	public Color getBorderEnd() {
		return border[END_COLOR_INDEX];
	}

	public Color getMemberStart() {
		return member[BEGIN_COLOR_INDEX];
	}

	public Color getMemberEnd() {
		return member[END_COLOR_INDEX];
	}
}
