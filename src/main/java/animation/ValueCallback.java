/*
 * Supplies an animation value for a keyframe segment. set copies the segment into one reused
 * KeyframeData and passes it to getValue. The base getValue ignores that data and returns the
 * fixed value given at construction, or null.
 */
package animation;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import core.Frame;

public class ValueCallback<T> {
  @Nullable
  protected T value;
  /**
   * Shared across calls, so each set overwrites the data seen by the previous one.
   */
  private final KeyframeData<T> keyframeData = new KeyframeData<>();

  public ValueCallback() {
    this.value = null;
  }

  public ValueCallback(@Nullable Frame value) {
    this.value = (T) value;
  }

  @RestrictTo(RestrictTo.Scope.LIBRARY)
  @Nullable
  public final T set(
          float startFrame,
          float endFrame,
          T startValue,
          T endValue,
          float startProgress,
          float endProgress,
          float frame) {
      this.keyframeData.set(startFrame, endFrame, startValue, endValue, startProgress, endProgress, frame);
      return this.getValue(this.keyframeData);
  }

  // Subclasses may override this to compute a value from the keyframe data
  @Nullable
  public T getValue(KeyframeData<T> keyframeData) {
      return this.value;
  }
}
