/*
 * Stand-in for the unserved TourGuide library: the tinted layer over the screen. Style.Circle
 * leaves a clear circle around the target. The overlay always takes a tap (disableClick is only
 * kept): the tap closes the tour, then goes to the click listener.
 */
package tourguide.tourguide;

import android.view.View;

public class Overlay {

    public enum Style {
        Circle
    }

    int backgroundColor = 0x99000000;
    boolean disableClick;
    Style style;
    View.OnClickListener onClickListener;

    public Overlay disableClick(boolean disableClick) {
        this.disableClick = disableClick;
        return this;
    }

    public Overlay setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public Overlay setStyle(Style style) {
        this.style = style;
        return this;
    }

    public Overlay setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }
}
