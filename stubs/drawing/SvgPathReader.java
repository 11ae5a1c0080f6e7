/*
 * Stand-in for the SVG library EditCanvasMetrics reads the piece outlines with (obfuscated in the
 * first commit as Z1.b_2: load a file, set a listener, draw). It reads the <path d="..."/> elements
 * of the file in document order, turns each into a Path (androidx PathParser), hands it to the
 * listener and then reports the first draw. Fill colour is the element's "fill" (black if none).
 */
package drawing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Xml;

import androidx.core.graphics.PathParser;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SvgPathReader {
    private final List<String> pathData = new ArrayList<>();
    private final List<String> fills = new ArrayList<>();
    private int width;
    private int height;
    private PathDrawListener listener;
    private boolean drawn;

    public static SvgPathReader load(File file) throws IOException {
        SvgPathReader reader = new SvgPathReader();
        try (InputStream in = new FileInputStream(file)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type != XmlPullParser.START_TAG) continue;
                if ("svg".equals(parser.getName())) {
                    reader.width = parseSize(parser.getAttributeValue(null, "width"));
                    reader.height = parseSize(parser.getAttributeValue(null, "height"));
                } else if ("path".equals(parser.getName())) {
                    String d = parser.getAttributeValue(null, "d");
                    if (d == null) continue;
                    reader.pathData.add(d);
                    reader.fills.add(parser.getAttributeValue(null, "fill"));
                }
            }
        } catch (org.xmlpull.v1.XmlPullParserException e) {
            throw new IOException(e);
        }
        return reader;
    }

    private static int parseSize(String value) {
        if (value == null) return 1;
        try {
            return Math.max(1, (int) Float.parseFloat(value.replace("px", "").trim()));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    public void setPathDrawListener(PathDrawListener listener) {
        this.listener = listener;
    }

    /** Draws every path onto a canvas of the picture's size, calling the listener on the way. */
    public void draw() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width / 8), Math.max(1, height / 8), Bitmap.Config.ALPHA_8);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(1 / 8f, 1 / 8f);
        if (listener != null) listener.onBeforeDraw(canvas);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < pathData.size(); i++) {
            Path path = PathParser.createPathFromPathData(pathData.get(i));
            paint.setColor(parseColor(fills.get(i)));
            Object drawable = listener != null ? listener.mapPathToPiece(path, canvas, paint) : path;
            if (drawable instanceof Path) canvas.drawPath((Path) drawable, paint);
        }
        if (listener != null) listener.onAfterDraw(canvas);
        if (!drawn) {
            drawn = true;
            if (listener != null) listener.onFirstDraw(canvas);
        }
        bitmap.recycle();
    }

    private static int parseColor(String fill) {
        if (fill == null || "none".equals(fill)) return Color.BLACK;
        try {
            return Color.parseColor(fill);
        } catch (IllegalArgumentException e) {
            return Color.BLACK;
        }
    }
}
