// Stand-in for BadgeView (q.rorbin.badgeview), which no registry serves: only the members this app calls.
package q.rorbin.badgeview;

import android.view.View;

/** A red badge drawn over the top-right corner of a target view. */
public interface Badge {

    Badge bindTarget(View targetView);

    /** A number (over 99 shows "99+"); 0 hides the badge, a negative number shows a dot. */
    Badge setBadgeNumber(int badgeNumber);

    /** A text; "" shows a dot, null hides the badge. */
    Badge setBadgeText(String badgeText);

    void hide(boolean animate);
}
