/*
 * Scales item shift values by a factor in place, rounding with Math.round, for a whole list or a
 * single item.
 */
package com.velnenex.wrapper;

import com.PellaLor.android.utilities.Item;

import java.util.ArrayList;

public class Corrector {
	public static void correctShift(ArrayList<Item> items, float koef){
		int c=items.size();
		for (int i=0;i<c;i++){
			items.get(i).setShift(Math.round(items.get(i).getShift()*koef));
		}
	}
	public static void correctShift(Item item, float koef){
		// Halves round up, so shift 3 with koef 0.5 gives 1.5, stored as 2.
		item.setShift(Math.round(item.getShift()*koef));
	}
}
