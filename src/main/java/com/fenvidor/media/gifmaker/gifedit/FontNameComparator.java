/*
 * Orders FontItem objects by name using String.compareTo, which compares char values, so uppercase
 * names sort before lowercase ones: "Zeta" before "alpha".
 */
package com.fenvidor.media.gifmaker.gifedit;

import java.util.Comparator;

class FontNameComparator implements Comparator {
    final DecorateFragment owner;

    FontNameComparator(DecorateFragment decorateFragment) {
        this.owner = decorateFragment;
    }

    public int compare(Object first, Object second) {
        return compareNames((FontItem) first, (FontItem) second);
    }

    public int compareNames(FontItem item1, FontItem item2) {
        return item1.name.compareTo(item2.name);
    }
}
