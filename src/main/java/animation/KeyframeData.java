/*
 * Mutable container for the frames, values and progress of one keyframe segment, read through
 * getters. Its only writer is set, which overwrites all seven fields at once, so one instance can
 * be reused for successive evaluations.
 */
package animation;

import androidx.annotation.RestrictTo;

public final class KeyframeData<T> {
  private T startValue;
  private T endValue;
  private float startFrame;
  private float endFrame;
  private float startProgress;
  private float duration;
  private float endProgress;

  public final float getEndFrame() {
      return this.endFrame;
  }

  public final T getEndValue() {
      return this.endValue;
  }

  public final float getEndProgress()
  {
      return this.endProgress;
  }

  public final float getStartProgress() {
      return this.startProgress;
  }

  public final float getDuration() {
      return this.duration;
  }

  public final float getStartFrame() {
      return this.startFrame;
  }

  public final T getStartValue() {
      return this.startValue;
  }

  /**
   * Values arrive as Object and are cast unchecked to T, so a wrong type only surfaces when a
   * getter's result is used.
   */
  @RestrictTo(RestrictTo.Scope.LIBRARY)
  public final void set(
          float startFrame,
          float endFrame,
          Object startValue,
          Object endValue,
          float startProgress,
          float endProgress,
          float duration) {
      this.startFrame = startFrame;
      this.endFrame = endFrame;
      this.startValue = (T) startValue;
      this.endValue = (T) endValue;
      this.startProgress = startProgress;
      this.endProgress = endProgress;
      this.duration = duration;
  }
}
