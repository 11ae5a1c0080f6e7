/*
 * Adapts any view into a refresh header or footer for SmartRefreshLayout. When the wrapped view is
 * itself a refresh component, most callbacks are forwarded to it. A header serving as a footer, or
 * the reverse, is flipped when its style is mirrored and gets its states translated to its own
 * side. Otherwise the callbacks do nothing, and layout params decide the attachment and spinner
 * style. Views built with the attribute constructor wrap nothing and stand for themselves.
 */
package refreshview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import component.RefreshComponent;
import component.RefreshFooter;
import component.RefreshHeader;
import component.RefreshKernel;

import constant.RefreshState;
import constant.SpinnerStyle;

public abstract class RefreshWrapper extends RelativeLayout implements RefreshComponent {
   /**
    * Set by getSpinnerStyle the first time it resolves a style without delegating, and returned
    * unchanged from then on.
    */
   protected SpinnerStyle cachedStyle;
   protected View wrappedView;
   protected RefreshComponent wrappedComponent;

   protected RefreshWrapper(@NonNull View view) {
      super(view.getContext(), null, 0);
      RefreshComponent wrappedComponent = null;
      if (view instanceof RefreshComponent) {
         wrappedComponent = (RefreshComponent)view;
      }

      this.wrappedView = view;
      this.wrappedComponent = wrappedComponent;
      SpinnerStyle spinnerStyle = SpinnerStyle.MIRRORED;
      // A header reused as footer, or a footer reused as header, is flipped vertically.
      if (this instanceof RefreshFooter && wrappedComponent instanceof RefreshHeader && wrappedComponent.getSpinnerStyle() == spinnerStyle) {
         wrappedComponent.getView().setScaleY(-1.0F);
      } else if (this instanceof RefreshHeader) {
         if (this.wrappedComponent instanceof RefreshFooter && this.wrappedComponent.getSpinnerStyle() == spinnerStyle) {
            wrappedComponent.getView().setScaleY(-1.0F);
         }
      }
   }

   @Override
   public final void onStartRefresh(@NonNull SmartRefreshLayout smartRefreshLayout, int height, int maxDragHeight) {
      // Forwarding is skipped when nothing is wrapped or the wrapped component is this wrapper,
      // which would otherwise call itself again.
      if (this.wrappedComponent != null && this.wrappedComponent != this) {
         this.wrappedComponent.onStartRefresh(smartRefreshLayout, height, maxDragHeight);
      }
   }

   @SuppressLint({"RestrictedApi"})
   public final boolean setNoMoreData(boolean noMoreData) {
      // Returns false unless the wrapped component is a footer; in that case the footer's own
      // answer is returned.
      return this.wrappedComponent instanceof RefreshFooter && ((RefreshFooter)this.wrappedComponent).setNoMoreData(noMoreData);
   }

   @Override
   public void onKernelReady(@NonNull RefreshKernel kernel, int viewHeight, int finalHeight) {
      if (this.wrappedComponent != null && this.wrappedComponent != this) {
         this.wrappedComponent.onKernelReady(kernel, viewHeight, finalHeight);
      }
   }

   @Override
   public void setAccentColors(@ColorInt int... colors) {
      if (this.wrappedComponent != null && this.wrappedComponent != this) {
         this.wrappedComponent.setAccentColors(colors);
      }
   }

   @Override
   public final void onStateChanged(@NonNull RefreshKernel kernel, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
      // States are mapped to the wrapped component's side, e.g. a footer wrapping a header turns a
      // footer state into its toHeader counterpart before forwarding.
      if (this.wrappedComponent != null && this.wrappedComponent != this) {
         if (this instanceof RefreshFooter && this.wrappedComponent instanceof RefreshHeader) {
            if (oldState.isFooter) {
               oldState = oldState.toHeader();
            }

            if (newState.isFooter) {
               newState = newState.toHeader();
            }
         } else if (this instanceof RefreshHeader && this.wrappedComponent instanceof RefreshFooter) {
            if (oldState.isHeader) {
               oldState = oldState.toFooter();
            }

            if (newState.isHeader) {
               newState = newState.toFooter();
            }
         }

         if (this.wrappedComponent != null) {
            this.wrappedComponent.onStateChanged(kernel, oldState, newState);
         }

      }
   }

   @Override
   public final boolean equals(Object other) {
      // Besides super.equals, any component whose getView is this wrapper's view counts as equal.
      if (!super.equals(other)) {
         if (other instanceof RefreshComponent) {
            View view;
            // With no wrapped view the wrapper stands for itself, matching getView.
            if ((view = this.wrappedView) == null) {
               view = this;
            }

            return view == ((RefreshComponent)other).getView();
         } else {
            return false;
         }
      } else {
         return true;
      }
   }

   @Override
   public final void onPullProgress(float percent, int offset, int height) {
      if (this.wrappedComponent != null && this.wrappedComponent != this) {
         this.wrappedComponent.onPullProgress(percent, offset, height);
      }

   }

   @Override
   public final boolean isWrappingOther() {
      // True only when a distinct wrapped component reports that it wraps another in turn; a plain
      // wrapped view gives false.
      return this.wrappedComponent != null && this.wrappedComponent != this && this.wrappedComponent.isWrappingOther();
   }

   @Override
   @NonNull
   public final View getView() {
      View view;
      return (view = this.wrappedView) == null ? this : view;
   }

   @Override
   public final void onReleaseMove(boolean moving, int offset, int height, int maxHeight, float percent) {
      if (this.wrappedComponent != null && this.wrappedComponent != this) {
         this.wrappedComponent.onReleaseMove(moving, offset, height, maxHeight, percent);
      }

   }

   @Override
   public final void onAttach(@NonNull SmartRefreshLayout.f layoutKernel, int height, int maxHeight) {
      if (this.wrappedComponent != null && this.wrappedComponent != this) {
         this.wrappedComponent.onAttach(layoutKernel, height, maxHeight);
      } else if (this.wrappedView != null) {
         ViewGroup.LayoutParams layoutParams = this.wrappedView.getLayoutParams();
         if (layoutParams instanceof SmartRefreshLayout.e_2) {
            layoutKernel.d(this, ((SmartRefreshLayout.e_2)layoutParams).a);
         }
      }

   }

   @Override
   public int onFinish(@NonNull RefreshKernel kernel, boolean success) {
      return this.wrappedComponent == null || this.wrappedComponent == this ? 0 : this.wrappedComponent.onFinish(kernel, success);
   }

   @Override
   @NonNull
   public final SpinnerStyle getSpinnerStyle() {
      // Resolution order: the cached value, then the wrapped component's style (not cached), then
      // the layout params, then a fill-parent style, then DEFAULT.
      if (this.cachedStyle != null) {
         return this.cachedStyle;
      } else {
         if (this.wrappedComponent != null && this.wrappedComponent != this) {
            return this.wrappedComponent.getSpinnerStyle();
         } else {
            if (this.wrappedView != null) {
               ViewGroup.LayoutParams layoutParams;
               if ((layoutParams = this.wrappedView.getLayoutParams()) instanceof SmartRefreshLayout.e_2) {
                  this.cachedStyle = ((SmartRefreshLayout.e_2)layoutParams).b;
                  // A null field b leaves the cache null and falls through to the height check.
                  if (this.cachedStyle != null) {
                     return this.cachedStyle;
                  }
               }

               int styleId;
               // Height 0 or -1 (MATCH_PARENT) counts as filling the parent; wrap-content, a fixed
               // size or null params fall through to DEFAULT.
               if (layoutParams != null && ((styleId = layoutParams.height) == 0 || styleId == -1)) {
                  SpinnerStyle[] styles;
                  int i;
                  SpinnerStyle styleItem;
                  // Scans only the first five entries of VALUES and caches the first whose
                  // fillsParent is set.
                  for(i = 0, styles = SpinnerStyle.VALUES; i < 5; ++i) {
                     if ((styleItem = styles[i]).fillsParent) {
                        return this.cachedStyle = styleItem;
                     }
                  }
               }
            }

            return this.cachedStyle = SpinnerStyle.DEFAULT;
         }
      }
   }

   /**
    * Leaves wrappedView and wrappedComponent null, so getView returns this and the forwarding
    * methods do nothing.
    */
   protected RefreshWrapper(Context context, AttributeSet attributeSet) {
      super(context, attributeSet, 0);
   }
}
