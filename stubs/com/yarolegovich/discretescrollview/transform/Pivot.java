// Stand-in for com.yarolegovich.discretescrollview.transform.Pivot (library not served): the point
// an item is scaled around.
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

public class Pivot {

    public enum X {
        /**
         * The library also has LEFT and RIGHT.
         */
        CENTER;

        void setOn(View view) {
            view.setPivotX(view.getWidth() * 0.5f);
        }
    }

    public enum Y {
        CENTER;

        void setOn(View view) {
            view.setPivotY(view.getHeight() * 0.5f);
        }
    }
}
