/*
 * Stand-in for the unserved TourGuide library: the text shown by the target, its colours, whether
 * it casts a shadow, where it sits (Gravity flags relative to the target, e.g. LEFT puts it left
 * of the target, BOTTOM below it; none puts it below) and the animation it enters with.
 */
package tourguide.tourguide;

import android.graphics.Color;
import android.view.animation.Animation;

public class ToolTip {

    String description = "";
    int textColor = Color.BLACK;
    int backgroundColor = Color.WHITE;
    boolean shadow = true;
    int gravity;
    Animation enterAnimation;

    public ToolTip setDescription(String description) {
        this.description = description;
        return this;
    }

    public ToolTip setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public ToolTip setShadow(boolean shadow) {
        this.shadow = shadow;
        return this;
    }

    public ToolTip setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public ToolTip setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public ToolTip setEnterAnimation(Animation enterAnimation) {
        this.enterAnimation = enterAnimation;
        return this;
    }
}
