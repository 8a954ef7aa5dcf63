/*
 * Twelve labels in three rows; the array order is the keys' order on screen, top left first.
 */
package com.lanlelor.scoreboard.data;

/**
 * Labels of the score change keypad, four to a row: digits append, "-" negates, "c" clears.
 */
public class MyCalculatorTemplate {
    public static final String[] text = {
            "1", "2", "3", "c",
            "4", "5", "6", "-",
            "7", "8", "9", "0"
    };
}
