/*
 * Thin ColorStateList subclass whose constructor passes the parallel state and color arrays
 * straight to the platform class.
 */
package com.braneza.BeeFramework.theme;

import android.content.res.ColorStateList;

/**
 * Color 定义
 * 
 *
 */
public class BeeColorStateList extends ColorStateList {
    public BeeColorStateList(int[][] states, int[] colors) {

        super(states, colors);
    }
    
}
