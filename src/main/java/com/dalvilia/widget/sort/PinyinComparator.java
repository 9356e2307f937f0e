/*
 * Sorts SortModel rows into letter groups. Groups are ordered by plain string comparison, and
 * names inside a group are compared case-insensitively.
 */
package com.dalvilia.widget.sort;

import java.util.Comparator;

/**
 * Orders by sort letter with "#" (and a missing letter) last, then by name.
 */
public class PinyinComparator implements Comparator<SortModel> {

    @Override
    public int compare(SortModel a, SortModel b) {

        String la = letterOf(a);
        String lb = letterOf(b);
        if (!la.equals(lb)) {
            // Null or empty letters were mapped to "#", so they sort after every letter group; "#"
            // against "B" returns 1.
            if (la.equals("#")) return 1;
            if (lb.equals("#")) return -1;
            return la.compareTo(lb);
        }
        String na = a.getName() == null ? "" : a.getName();
        String nb = b.getName() == null ? "" : b.getName();
        return na.compareToIgnoreCase(nb);
    }

    private static String letterOf(SortModel model) {

        String letter = model.getSortLetter();
        return letter == null || letter.length() == 0 ? "#" : letter;
    }
}
