/*
 * Immutable pairing of a non-null value with a time and its TimeUnit. Equality and hashing use all
 * three fields, so 1 SECONDS and 1000 MILLISECONDS with the same value are not equal.
 */
package rx.schedulers;

import text.StringUtils;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

public final class Timed<T> {
    final T value;
    final long time;
    final TimeUnit unit;

    public Timed(T value, long time, TimeUnit unit){
        // Both null checks throw NullPointerException with the given message; time is not checked
        // and may be negative.
        Objects.requireNonNull(value, "value is null");
        this.value = value;
        this.time = time;

        Objects.requireNonNull(unit, "unit is null");
        this.unit = unit;
    }

    public final long getTime(){
        return time;
    }

    public final T getValue(){
        return value;
    }
    @Override
    public final boolean equals(Object obj){
        if (obj instanceof Timed) {
            Timed<?> timed = (Timed<?>) obj;
            return Objects.equals(this.value, timed.value)
                    && this.time == timed.time
                    && Objects.equals(this.unit, timed.unit);
        }
        return false;
    }


    @Override
    public final int hashCode() {
        int h = value.hashCode();
        // Folds the 64-bit time into an int by XOR with its shifted upper bits, then mixes each
        // field in with the multiplier 31.
        h = h * 31 + (int)((time >>> 31) ^ time);
        h = h * 31 + unit.hashCode();
        return h;
    }

    @Override
    public final String toString() {
        return StringUtils.appendValue(new StringBuilder("Timed[time=")
                .append(time).append(", unit=").append(unit).append(", value="), value, "]");
    }
}
