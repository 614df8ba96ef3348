/*
 * Orders Colleague entries by their letter field: "&" sorts before everything, "#" sorts after
 * everything, and any other letters use String.compareTo, so equal letters tie at 0.
 */
package com.braneza.bbe.utils;

import com.braneza.bbe.been.Colleague;

import java.util.Comparator;

public class PinyinComparator implements Comparator<Colleague> {

	@Override
	public int compare(Colleague o1, Colleague o2) {
		if (o1.letter.equals(o2.letter)) {
			return 0;
		} else if (o1.letter.equals("&") || o2.letter.equals("#")) {
			return -1;
		} else if (o1.letter.equals("#") || o2.letter.equals("&")) {
			return 1;
		} else {
			return o1.letter.compareTo(o2.letter);
		}
	}


}
