/*
 * Hit-tests a view against a touch point through TouchUtil. An area with a parent defers to it, so
 * only the root of the chain supplies point and includeChildren.
 */
package refreshview;

import android.graphics.PointF;
import android.view.View;

import util.TouchUtil;

public final class TouchArea {
   public PointF point;
   public TouchArea parentArea;
   public boolean includeChildren = true;

   public final boolean hitTest(View view) {
      return this.parentArea != null ? this.parentArea.hitTest(view) : TouchUtil.hitTest(view, this.point, this.includeChildren);
   }

   public final boolean hitTestParent(View view) {
      return this.parentArea != null ? this.parentArea.hitTestParent(view) : TouchUtil.hitTestParent(view, this.point);
   }
}
