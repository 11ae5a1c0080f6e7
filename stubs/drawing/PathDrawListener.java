/*
 * Stand-in for the SVG library's per-element draw listener (obfuscated in the first commit; only its
 * use in EditCanvasMetrics/PiecePathMapper is known). SvgPathReader calls it while it reads a file.
 */
package drawing;

import android.graphics.Canvas;
import android.graphics.Paint;

public interface PathDrawListener {
    /** Before the first element of the picture. */
    void onBeforeDraw(Canvas canvas);

    /** For each path element: gets the element's Path and may return a replacement to draw. */
    Object mapPathToPiece(Object element, Canvas canvas, Paint paint);

    /** After the last element of the picture. */
    void onAfterDraw(Canvas canvas);

    /** Once, when the picture has been drawn for the first time. */
    void onFirstDraw(Canvas canvas);
}
