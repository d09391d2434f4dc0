/*
 * Orders names alphabetically while ignoring case. Each raw Comparator argument is cast to String,
 * so a non-string element throws ClassCastException.
 */
package com.fenvidor.media.gifmaker;

import java.util.Comparator;

class CaseInsensitiveComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        return compareNames((String) o1, (String) o2);
    }

    public int compareNames(String s1, String s2) {
        return s1.compareToIgnoreCase(s2);
    }
}
