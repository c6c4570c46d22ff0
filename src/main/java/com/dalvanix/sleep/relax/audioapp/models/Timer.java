package com.dalvanix.sleep.relax.audioapp.models;

/**
 * One cell of a sleep timer grid: its label and whether it is the chosen one.
 */
public class Timer {
    /**
     * Shown as the cell's text; nothing here parses it.
     */
    public String time;
    public boolean isSelected;
}
