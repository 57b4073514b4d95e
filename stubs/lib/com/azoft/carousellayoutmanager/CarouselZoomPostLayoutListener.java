// Stands in for the carousel library's zoom post-layout listener, which scales the items by their
// distance from the centre. The stand-in carousel draws every item at its own size, so there is
// nothing for it to do.
package com.azoft.carousellayoutmanager;

public class CarouselZoomPostLayoutListener {
}
