/*
 * Sixteen opaque ARGB values, alpha 0xFF in each, forming a four by four grid.
 */
package com.lanlelor.scoreboard.data;

/**
 * Tile colors, four to a row in the color grid. Light tones, so the dark score and name text stays
 * readable. The keypad uses the first MyCalculatorTemplate.text.length entries for its keys and the
 * next one for its display.
 */
public class MyColorTemplate {
    /**
     * Twelve keypad labels give the keys entries 0 to 11 and the display entry 12.
     */
    public static final int[] colors = {
            0xFFEF9A9A, 0xFFF48FB1, 0xFFCE93D8, 0xFFB39DDB,
            0xFF9FA8DA, 0xFF90CAF9, 0xFF81D4FA, 0xFF80DEEA,
            0xFF80CBC4, 0xFFA5D6A7, 0xFFC5E1A5, 0xFFE6EE9C,
            0xFFFFF59D, 0xFFFFE082, 0xFFFFCC80, 0xFFFFAB91
    };
}
