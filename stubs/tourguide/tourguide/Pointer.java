/*
 * Stand-in for the unserved TourGuide library: the colour of the dot drawn on the target.
 */
package tourguide.tourguide;

import android.graphics.Color;

public class Pointer {

    int color = Color.WHITE;

    public Pointer setColor(int color) {
        this.color = color;
        return this;
    }
}
