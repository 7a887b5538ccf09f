package com.valdeZo.android;

/**
 * One slice of the score card's pie chart.
 */
public class PieDetailsItem {

	public int count;

	public String label;

	public int color;
}
