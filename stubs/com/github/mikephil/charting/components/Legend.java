/*
 * Stand-in for part of MPAndroidChart (com.github.mikephil.charting), which no registry serves.
 * Only what the app calls; charts hold their data and draw it plainly.
 */
package com.github.mikephil.charting.components;

/**
 * The legend: when enabled, the chart draws each labelled data set's colour and label.
 */
public class Legend extends ComponentBase
{
}
