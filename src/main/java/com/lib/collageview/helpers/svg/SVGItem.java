/*
 * Turns an SVG stream into a collage template and carries it between components as a Parcelable.
 * parse walks the XML with a pull parser, takes the size from the svg root and appends one flat
 * x,y point array to cells for each supported shape. num, numbers and pathPoints do the attribute
 * and path-data reading. The svg element has to come before any shape, and a document with no
 * shapes is rejected. writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.lib.collageview.helpers.svg;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A parsed collage template: the viewBox size and one closed polygon per photo cell, in viewBox
 * units. Read from plain SVG: rect, polygon, circle, ellipse and path (M/L/H/V/Z, absolute or
 * relative) elements each give one cell, in document order.
 */
public class SVGItem implements Parcelable {
    public float width;
    public float height;
    /**
     * Each entry is x0, y0, x1, y1, ... in viewBox units; no point is added to return to the
     * first, so closing is implicit.
     */
    public final List<float[]> cells = new ArrayList<>();

    public SVGItem(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public int getCellCount() {
        return cells.size();
    }

    public static SVGItem parse(InputStream in) throws Exception {
        XmlPullParser p = Xml.newPullParser();
        p.setInput(in, null);
        SVGItem item = null;
        for (int ev = p.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = p.next()) {
            if (ev != XmlPullParser.START_TAG) continue;
            String tag = p.getName();
            if (tag.equals("svg")) {
                String vb = p.getAttributeValue(null, "viewBox");
                // Only the viewBox's third and fourth numbers, its width and height, are kept, so
                // a non-zero origin is ignored. Without a viewBox the width and height attributes
                // are used, and each is 0 when absent.
                float[] v = vb != null ? numbers(vb) : new float[]{0, 0, num(p, "width"), num(p, "height")};
                item = new SVGItem(v[2], v[3]);
            } else if (item == null) {
                // A shape met before the svg root has no item to go into.
                throw new IllegalArgumentException("no svg root");
            } else if (tag.equals("rect")) {
                float x = num(p, "x"), y = num(p, "y"), w = num(p, "width"), h = num(p, "height");
                // Corners go top left, top right, bottom right, bottom left: x=10 y=20 w=30 h=40
                // gives 10,20 40,20 40,60 10,60. PhotoView.layout recognises rectangles by this
                // order.
                item.cells.add(new float[]{x, y, x + w, y, x + w, y + h, x, y + h});
            } else if (tag.equals("polygon")) {
                item.cells.add(numbers(p.getAttributeValue(null, "points")));
            } else if (tag.equals("circle") || tag.equals("ellipse")) {
                float r = num(p, "r");
                float rx = tag.equals("circle") ? r : num(p, "rx"), ry = tag.equals("circle") ? r : num(p, "ry");
                // 36 points, one every 10 degrees, starting at the right-most point.
                float[] pts = new float[72];
                for (int i = 0; i < 36; i++) {
                    double a = Math.PI * 2 * i / 36;
                    pts[2 * i] = num(p, "cx") + (float) (rx * Math.cos(a));
                    pts[2 * i + 1] = num(p, "cy") + (float) (ry * Math.sin(a));
                }
                item.cells.add(pts);
            } else if (tag.equals("path")) {
                item.cells.add(pathPoints(p.getAttributeValue(null, "d")));
            }
        }
        if (item == null || item.cells.isEmpty()) {
            throw new IllegalArgumentException("no cells in svg");
        }
        return item;
    }

    /**
     * A missing attribute counts as 0; a unit suffix such as px makes parseFloat throw.
     */
    private static float num(XmlPullParser p, String name) {
        String v = p.getAttributeValue(null, name);
        return v == null ? 0 : Float.parseFloat(v.trim());
    }

    private static float[] numbers(String s) {
        // Splits on any run of spaces and commas, so "0,0 100 50" gives 0, 0, 100, 50.
        String[] parts = s.trim().split("[\\s,]+");
        float[] out = new float[parts.length];
        for (int i = 0; i < parts.length; i++) out[i] = Float.parseFloat(parts[i]);
        return out;
    }

    private static float[] pathPoints(String d) {
        ArrayList<Float> pts = new ArrayList<>();
        // Padding each command letter with spaces splits letters glued to numbers: "M0 0L10 0"
        // becomes M, 0, 0, L, 10, 0.
        String[] tokens = d.replaceAll("([MLHVZmlhvz])", " $1 ").trim().split("[\\s,]+");
        char cmd = 'M';
        float x = 0, y = 0;
        for (int i = 0; i < tokens.length; i++) {
            String t = tokens[i];
            if (t.isEmpty()) continue;
            if (Character.isLetter(t.charAt(0))) {
                cmd = t.charAt(0);
                continue;
            }
            // Numbers after a command reuse it until the next letter; lowercase commands move
            // relative to the current point.
            boolean rel = Character.isLowerCase(cmd);
            float v = Float.parseFloat(t);
            // H and V change one axis and keep the other; every other command reads a pair,
            // consuming the following token too.
            switch (Character.toUpperCase(cmd)) {
                case 'H': x = rel ? x + v : v; break;
                case 'V': y = rel ? y + v : v; break;
                default:
                    float v2 = Float.parseFloat(tokens[++i]);
                    x = rel ? x + v : v;
                    y = rel ? y + v2 : v2;
            }
            // Each step adds the current point: "m10 10 h20 v5" yields 10,10 30,10 30,15. Z adds
            // no point.
            pts.add(x);
            pts.add(y);
        }
        float[] out = new float[pts.size()];
        for (int i = 0; i < out.length; i++) out[i] = pts.get(i);
        return out;
    }

    protected SVGItem(Parcel in) {
        width = in.readFloat();
        height = in.readFloat();
        // A count comes before the arrays, matching writeToParcel.
        int n = in.readInt();
        for (int i = 0; i < n; i++) cells.add(in.createFloatArray());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(width);
        dest.writeFloat(height);
        dest.writeInt(cells.size());
        for (float[] c : cells) dest.writeFloatArray(c);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SVGItem> CREATOR = new Creator<SVGItem>() {
        @Override
        public SVGItem createFromParcel(Parcel in) {
            return new SVGItem(in);
        }

        @Override
        public SVGItem[] newArray(int size) {
            return new SVGItem[size];
        }
    };
}
