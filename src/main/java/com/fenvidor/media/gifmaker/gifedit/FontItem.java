/*
 * Pairs a font's display name with its file path for the font list, its click handler and sorting.
 */
package com.fenvidor.media.gifmaker.gifedit;

class FontItem {
    final DecorateFragment owner;
    public String name;
    public String path;

    public FontItem(DecorateFragment decorateFragment, String name, String path) {
        this.owner = decorateFragment;
        this.name = name;
        this.path = path;
    }
}
