/*
 * Plain holder with public fields and no checks; diff is pending, score already applied.
 */
package com.lanlelor.scoreboard.data;

/**
 * One player's stored values. color is a color value, not an index.
 */
public class PlayerScore {
    public String name;
    public int score;
    public int diff;
    public int color;
}
