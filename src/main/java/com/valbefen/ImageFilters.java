/*
 * Produces filtered versions of one bitmap given at construction, chosen by an integer id that
 * getFilterName also maps to a label. applyFilter makes a mutable ARGB_8888 copy of the source,
 * then takes one of two routes. It either passes the copy through com.h.a.a.b.a.a into a com.h.a.a
 * filter object and wraps the returned int colour array in a new bitmap, or it draws a gradient
 * straight onto the copy through the public drawing helpers. The width and height cached by the
 * constructor size every library result and the vignette and edge-shadow geometry, so bitmaps
 * given to those helpers should share the source's dimensions.
 */
package com.valbefen;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import com.h.a.a.aa;
import com.h.a.a.aj;
import com.h.a.a.bb;
import com.h.a.a.bl;
import com.h.a.a.bq;
import com.h.a.a.by;
import com.h.a.a.q;
import com.h.a.a.r;

/**
 * The ImageFilters class is a wrapper for the image processing lib
 */
public class ImageFilters {

    Bitmap source = null;
    Context context;
    /**
     * Read once from the constructor's bitmap and never refreshed; the library results and the
     * vignette and edge-shadow shapes rely on them.
     */
    int width, height;

    /**
     * getWidth is called on source right away, so a null bitmap throws NullPointerException here.
     */
    public ImageFilters(Context _context, Bitmap source) {

        this.context = _context;

        this.source = source;

        width = source.getWidth();
        height = source.getHeight();

    }

    public String getFilterName(int id) {

        // The order of names matches the case numbers in applyFilter; index 10 runs no filter.
        // Ids outside 0..10 throw ArrayIndexOutOfBoundsException.
        String names[] = new String[]{"Original", "Grayscale", "LomoFi", "Aamro", "Gradient", "Solarise", "Posterise", "Rescale", "Vignette", "Noisy", "Exposure"};

        return names[id];

    }

    /**
     * Applies the filter with the given index to a copy of the source image.
     * Index 0 returns the source image itself; unknown indices return the unchanged copy.
     */
    @TargetApi(11)
    public Bitmap applyFilter(int filterId, boolean renderScript) {

        // Canvas needs a mutable bitmap, so the drawing cases work on this copy and leave source
        // untouched.
        Bitmap image = source.copy(Bitmap.Config.ARGB_8888, true);

        int[] pixels = new int[width * height];

        switch (filterId) {

            case 0:
                // This hands back the caller's own source object rather than a copy, so drawing on
                // the result also changes the source.
                image = source;
                break;

            case 1:
                // createBitmap needs at least width*height entries in the returned array or it
                // throws; the copy made above is dropped here.
                image = Bitmap.createBitmap(new aj().a(com.h.a.a.b.a.a(image), width, height), width, height, Bitmap.Config.ARGB_8888);
                break;

            case 2:
                // createCurves builds a fresh curve filter on every call.
                image = Bitmap.createBitmap(createCurves().a(com.h.a.a.b.a.a(image), width, height), width, height, Bitmap.Config.ARGB_8888);
                break;

            case 3:
                image = Bitmap.createBitmap(new by().a(com.h.a.a.b.a.a(image), width, height), width, height, Bitmap.Config.ARGB_8888);
                break;

            case 4:
                // Draws on the copy and returns that same bitmap, so no further bitmap is
                // allocated.
                image = applyGradientOverlay(image);
                break;

            case 5:
                bl solarise_filter = new bl();
                // Case 5 runs the bl filter set to 5.
                solarise_filter.a(5);
                image = Bitmap.createBitmap(solarise_filter.a(com.h.a.a.b.a.a(image), width, height), width, height, Bitmap.Config.ARGB_8888);
                break;

            case 6:
                bq posterise_filter = new bq();
                // percentToFactor(150) gives 1.5f.
                posterise_filter.b(percentToFactor(150));
                image = Bitmap.createBitmap(posterise_filter.a(com.h.a.a.b.a.a(image), width, height), width, height, Bitmap.Config.ARGB_8888);
                break;

            case 7:
                aa rescale_filter = new aa();
                // The 5.0f is passed as it is, with no percentage conversion as in case 6.
                rescale_filter.b(5.0f);
                image = Bitmap.createBitmap(rescale_filter.a(com.h.a.a.b.a.a(image), width, height), width, height, Bitmap.Config.ARGB_8888);
                break;

            case 8:
                image = applyVignette(image);
                break;

            case 9:
                image = Bitmap.createBitmap(new bb().a(com.h.a.a.b.a.a(image), width, height), width, height, Bitmap.Config.ARGB_8888);

                break;

            // Unlike id 0, the result here is a separate copy, so a caller may draw on it without
            // altering source.
            case 10:

                break;


        }

        return image;

    }

    /**
     * The cast makes this a float division, so 150 gives 1.5f and not the 1 that integer division
     * would give.
     */
    private float percentToFactor(int input) {

        return ((float) input / 100);

    }

    /**
     * Darkens the image towards its borders with a radial gradient.
     */
    public Bitmap applyVignette(Bitmap image) {

        // The centre uses integer halves and the radius is width/1.2. For example, a 600x400 image
        // gets its centre at (300,200) and a radius of 500. The shader runs from transparent at
        // the centre to opaque black at the radius, and CLAMP keeps it black beyond that.
        RadialGradient vignette = new RadialGradient(width / 2, height / 2, (float) (width / 1.2), 0, 0xFF000000, android.graphics.Shader.TileMode.CLAMP);

        Canvas canvas = new Canvas(image);

        // Fills the whole canvas with black at alpha 1 of 255, using the default source-over
        // blending.
        canvas.drawARGB(0x01, 0, 0, 0);

        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setColor(Color.BLACK);

        p.setShader(vignette);

        Rect rect = new Rect(0, 0, width, height);
        // Drawn with normal blending, so pixels under the transparent centre stay as they were and
        // black builds up towards the rim.
        canvas.drawRect(new RectF(rect), p);

        // The mode is set only after the gradient rect is drawn, so it affects only the following
        // bitmap draw.
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        canvas.drawBitmap(image, rect, rect, p);

        return image;

    }

    /**
     * Darkens each border strip with a linear gradient that goes from opaque black at the image
     * edge to transparent inwards. It draws on and returns the given bitmap, which must be mutable
     * and match the cached size.
     */
    public Bitmap applyEdgeShadow(Bitmap image) {

        Canvas canvas = new Canvas(image);

        // the edge is about a fifth of the picture
        int edge_x = width / 5, edge_y = height / 5;

        // The left gradient fades over edge_x/2, while the others fade over the full strip width.
        // For example, width 500 gives edge_x 100, so the left fade ends at x=50 and CLAMP keeps
        // the rest of that strip transparent.
        LinearGradient left = new LinearGradient(0, height / 2, edge_x / 2, height / 2, 0xFF000000, 0x00000000, android.graphics.Shader.TileMode.CLAMP);
        LinearGradient top = new LinearGradient(width / 2, 0, width / 2, edge_y, 0xFF000000, 0x00000000, android.graphics.Shader.TileMode.CLAMP);
        LinearGradient right = new LinearGradient(width, height / 2, width - edge_x, height / 2, 0xFF000000, 0x00000000, android.graphics.Shader.TileMode.CLAMP);
        LinearGradient bottom = new LinearGradient(width / 2, height, width / 2, height - edge_y, 0xFF000000, 0x00000000, android.graphics.Shader.TileMode.CLAMP);

        Paint p = new Paint();


        p.setShader(left);
        p.setAntiAlias(true);
        p.setDither(true);
        // The alpha stays on the Paint across the later shader swaps, so all four strips draw at
        // 125 of 255.
        p.setAlpha(125);

        Rect rect = new Rect(0, 0, edge_x, height);
        canvas.drawRect(new RectF(rect), p);

        p.setShader(top);
        // The top strip spans the full width, so where it overlaps a side strip the two layers add
        // up and that corner comes out darker.
        canvas.drawRect(new RectF(new Rect(0, 0, width, edge_y)), p);

        p.setShader(right);
        canvas.drawRect(new RectF(new Rect(width, 0, width - edge_x, height)), p);

        p.setShader(bottom);
        canvas.drawRect(new RectF(new Rect(0, height - edge_y, width, height)), p);

        return image;

    }

    /**
     * Draws a vertical multi-colour gradient over the image.
     */
    public Bitmap applyGradientOverlay(Bitmap image) {

        int[] colors = new int[5];
        float[] positions = new float[5];

        colors[0] = Color.parseColor("#FFD900"); // Yellow
        colors[1] = Color.parseColor("#FF5300"); // Orange
        colors[2] = Color.parseColor("#FF0D00"); // Red
        colors[3] = Color.parseColor("#AD009F"); // Magenta
        colors[4] = Color.parseColor("#1924B1"); // Blue

        // Positions start at 0.2, so with CLAMP the band from the top down to 20% of the height is
        // plain yellow. For example, rows 0 to 200 of a bitmap 1000 pixels high.
        positions[0] = 0.2f;
        positions[1] = 0.4f;
        positions[2] = 0.6f;
        positions[3] = 0.8f;
        positions[4] = 1.0f;

        Canvas canvas = new Canvas(image);

        // Uses the canvas size, which is the passed bitmap's own height and not the cached one.
        LinearGradient gradient = new LinearGradient(0, 0, 0, canvas.getHeight(), colors, positions, android.graphics.Shader.TileMode.CLAMP);
        Paint paint = new Paint();

        paint.setStyle(Paint.Style.FILL);
        // Alpha 110 of 255, about 43%, blends the colours over the picture rather than covering
        // it.
        paint.setAlpha(110);
        paint.setShader(gradient);

        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);
        return image;

    }

    private void reserved(boolean twitter_filters) {

    }

    // Builds a tone curve filter from red, green and blue control points scaled from 0..255 to 0..1.
    private r createCurves() {

        r toneCurveFilter = new r();
        q redCurve = new q();
        q greenCurve = new q();
        q blueCurve = new q();

        redCurve.c = new float[]{26, 43, 64, 114, 148, 177, 193, 202, 208, 218, 229, 241, 251};
        redCurve.d_3 = new float[]{0, 15, 32, 65, 83, 109, 127, 146, 170, 195, 215, 234, 255};
        // The bound comes from d_3, so c must have at least as many entries; each pair here has
        // 13. The steps v*100/255 and then /100 amount to v/255, so 255 becomes 1.0 and 26 becomes
        // about 0.102.
        for (int i = 0; i < redCurve.d_3.length; ++i) {

            redCurve.d_3[i] = (redCurve.d_3[i] * 100) / 255;
            redCurve.c[i] = (redCurve.c[i] * 100) / 255;

            redCurve.d_3[i] /= 100;
            redCurve.c[i] /= 100;

        }

        greenCurve.c = new float[]{0, 32, 72, 123, 147, 188, 205, 210, 222, 224, 235, 246, 255};
        greenCurve.d_3 = new float[]{0, 26, 49, 72, 89, 115, 147, 160, 177, 189, 215, 234, 255};
        for (int i = 0; i < greenCurve.d_3.length; ++i) {

            greenCurve.d_3[i] = (greenCurve.d_3[i] * 100) / 255;
            greenCurve.c[i] = (greenCurve.c[i] * 100) / 255;

            greenCurve.d_3[i] /= 100;
            greenCurve.c[i] /= 100;

        }

        blueCurve.c = new float[]{29, 72, 124, 147, 162, 175, 184, 189, 195, 203, 216, 237, 247};
        blueCurve.d_3 = new float[]{1, 30, 57, 74, 87, 108, 130, 152, 172, 187, 215, 239, 255};
        for (int i = 0; i < blueCurve.d_3.length; ++i) {

            blueCurve.d_3[i] = (blueCurve.d_3[i] * 100) / 255;
            blueCurve.c[i] = (blueCurve.c[i] * 100) / 255;

            blueCurve.d_3[i] /= 100;
            blueCurve.c[i] /= 100;

        }

        // Passing a new array of all three curves means each call gets its own curve objects.
        toneCurveFilter.a(new q[]{redCurve, greenCurve, blueCurve});

        return toneCurveFilter;

    }

}
