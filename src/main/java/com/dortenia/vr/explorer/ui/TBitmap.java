/*
 * Builds labelled thumbnails. A source bitmap is scaled into a drawing area, and a translucent
 * caption strip from the inner Text class is laid across the bottom edge, with an optional white
 * outline. The constructor sets the static size limits to 100 and allocates the shared backing
 * bitmap and canvas. The size-taking getBitmap overload may replace both, while the other
 * overloads draw into whatever backing bitmap is current. The Text strip is sized from the static
 * width, not from the size a caller passes, so the caption is 100 pixels wide whatever the area.
 */
package com.dortenia.vr.explorer.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

/**
 * Composes a source bitmap and a text caption into one reused ARGB_8888 bitmap. Every getBitmap
 * call draws onto the same mTBitmap and returns it, so an earlier result is overwritten by the
 * next call of the same size.
 */
public class TBitmap {
    private static final String TAG = TBitmap.class.getSimpleName();

    private Context mContext;
    private Bitmap mTBitmap;
    private Canvas mTCanvas;
    private Paint mPaint;

    /**
     * These are static, so every instance and every Text share them, and each constructor call
     * resets them to 100.
     */
    private static int WIDTH_BITMAP_MAX;
    private static int HEIGHT_BITMAP_MAX;

    public TBitmap(Context context) {
        mContext = context;

        WIDTH_BITMAP_MAX = 100;
        HEIGHT_BITMAP_MAX = 100;

        mTBitmap = Bitmap.createBitmap(WIDTH_BITMAP_MAX, WIDTH_BITMAP_MAX, Bitmap.Config.ARGB_8888);
        mTCanvas = new Canvas(mTBitmap);
        mPaint = new Paint();
        // Starting fully transparent leaves any part that is not drawn see-through. Translating by
        // zero keeps the origin at the top-left corner.
        mTBitmap.eraseColor(Color.TRANSPARENT);
        mTCanvas.save();
        mTCanvas.translate(0, 0);
    }

    /**
     * Draws into an area of the caller's size with no border.
     */
    public Bitmap getBitmap(final Bitmap bitmap, final String text, int WIDTH_BITMAP_MAX, int HEIGHT_BITMAP_MAX, boolean needRecycleOld) {
        return getBitmap(bitmap, text, WIDTH_BITMAP_MAX, HEIGHT_BITMAP_MAX, false, needRecycleOld);
    }

    /**
     * Uses the static 100-by-100 size and draws no border.
     */
    public Bitmap getBitmap(final Bitmap bitmap, final String text, boolean needRecycleOld) {
        return getBitmap(bitmap, text, false, needRecycleOld);
    }

    /**
     * The size parameters shadow the static fields and size the drawing area. The backing bitmap
     * is made anew at that size when it differs, so nothing drawn in the area is clipped.
     */
    public Bitmap getBitmap(final Bitmap bitmap, final String text, int WIDTH_BITMAP_MAX, int HEIGHT_BITMAP_MAX, boolean border, boolean needRecycleOld) {
        // The backing bitmap is reallocated only when the size changes, so same-size calls keep
        // reusing one bitmap. The replaced bitmap is not recycled here, so a reference returned
        // earlier keeps its old pixels.
        if (mTBitmap.getWidth() != WIDTH_BITMAP_MAX || mTBitmap.getHeight() != HEIGHT_BITMAP_MAX) {
            mTBitmap = Bitmap.createBitmap(WIDTH_BITMAP_MAX, HEIGHT_BITMAP_MAX, Bitmap.Config.ARGB_8888);
            mTCanvas = new Canvas(mTBitmap);
        }
        final int WIDTH_BITMAP = bitmap.getWidth();
        final int HEIGHT_BITMAP = bitmap.getHeight();

        final Rect bitmapRect = new Rect();
        bitmapRect.left = WIDTH_BITMAP;
        bitmapRect.top = HEIGHT_BITMAP;
        bitmapRect.right = bitmapRect.left + WIDTH_BITMAP_MAX;
        bitmapRect.bottom = bitmapRect.top + HEIGHT_BITMAP_MAX;
        final Rect canvasRect = new Rect();
        canvasRect.left = 0;
        canvasRect.top = 0;
        canvasRect.right = canvasRect.left + WIDTH_BITMAP_MAX;
        canvasRect.bottom = canvasRect.top + HEIGHT_BITMAP_MAX;
        // The earlier result is erased first. A null source rect scales the whole source into
        // canvasRect, which is anchored at the top-left corner.
        mTBitmap.eraseColor(Color.TRANSPARENT);
        mTCanvas.drawBitmap(bitmap, null, canvasRect, null);

        final Text str = new Text(text);
        // The strip's top is set so that its bottom edge meets the bottom of the area. For a
        // 100-high area and a 37-high strip it starts at y 63.
        mTCanvas.drawBitmap(str.BG, 0, HEIGHT_BITMAP_MAX - str.BG.getHeight(), mPaint);

        if (border)
            setBitmapBorder(mTCanvas);

        // Recycling happens only after both draws have read the source. A caller passing true must
        // not use that bitmap again.
        if (needRecycleOld && bitmap != null && !bitmap.isRecycled())
            bitmap.recycle();

        return mTBitmap;
    }

    /**
     * Runs the same steps as the sized overload, but takes its rectangles from the static size and
     * never reallocates the backing bitmap.
     */
    public Bitmap getBitmap(final Bitmap bitmap, final String text, boolean border, boolean needRecycleOld) {
        final int WIDTH_BITMAP = bitmap.getWidth();
        final int HEIGHT_BITMAP = bitmap.getHeight();

        final Rect bitmapRect = new Rect();
        bitmapRect.left = WIDTH_BITMAP;
        bitmapRect.top = HEIGHT_BITMAP;
        bitmapRect.right = bitmapRect.left + WIDTH_BITMAP_MAX;
        bitmapRect.bottom = bitmapRect.top + HEIGHT_BITMAP_MAX;
        final Rect canvasRect = new Rect();
        canvasRect.left = 0;
        canvasRect.top = 0;
        canvasRect.right = canvasRect.left + WIDTH_BITMAP_MAX;
        canvasRect.bottom = canvasRect.top + HEIGHT_BITMAP_MAX;
        mTBitmap.eraseColor(Color.TRANSPARENT);
        mTCanvas.drawBitmap(bitmap, null, canvasRect, null);

        final Text str = new Text(text);
        mTCanvas.drawBitmap(str.BG, 0, HEIGHT_BITMAP_MAX - str.BG.getHeight(), mPaint);

        if (border)
            setBitmapBorder(mTCanvas);

        if (needRecycleOld && bitmap != null && !bitmap.isRecycled())
            bitmap.recycle();

        return mTBitmap;
    }

    private void setBitmapBorder(Canvas canvas) {
        // On a canvas with no clip set, the clip bounds cover the whole backing bitmap, so the
        // rectangle traces its edges. The 3-pixel stroke is centred on that rectangle, so part of
        // it falls outside the bitmap and is cut off.
        final Rect rect = canvas.getClipBounds();
        final Paint paint = new Paint();
        paint.setColor(0xFFFFFFFF);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);

        canvas.drawRect(rect, paint);
    }

    /**
     * Reads only the image's dimensions and averages the width and height ratios into a sample
     * size. For example, 1600x1200 scaled to 400x300 gives (4+4)/2 = 4.
     */
    private void scale(String imgPath, int newWidth, int newHeight) {
        final BitmapFactory.Options opts = new BitmapFactory.Options();

        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, opts);

        int oldWidth = opts.outWidth;
        int oldHeight = opts.outHeight;

        opts.inDither = false;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        opts.inSampleSize = 1;
        // If any dimension is zero, the divisions are skipped and the sample size stays 1, which
        // also avoids dividing by zero.
        if (oldWidth != 0 && oldHeight != 0 && newWidth != 0 && newHeight != 0) {
            int ww = oldWidth / newWidth;
            int hh = oldHeight / newHeight;
            opts.inSampleSize = (ww + hh) / 2;
        }

        opts.inJustDecodeBounds = false;
    }

    /**
     * Renders one caption line into BG when it is constructed. Changing the public fields
     * afterwards does not redraw BG.
     */
    public class Text {
        private Paint paint;
        private Canvas canvas;

        public String TEXT;
        public int TEXT_COLOR;
        public int TEXT_SIZE;
        public float PADDING;

        public Bitmap BG;

        private Text(String text) {
            TEXT = text;
            TEXT_COLOR = Color.WHITE;
            TEXT_SIZE = 14;
            PADDING = 14;

            paint = new Paint();
            onDraw(text);
        }

        private void onDraw(String text) {
            // draw background
            paint.setTextSize(TEXT_SIZE);
            paint.setColor(Color.BLACK);
            final float width = paint.measureText(text);
            // Ascent is negative, so this is the ascent's size minus the descent, not a full line
            // height. With an ascent of -13 and a descent of 3.5 it gives 9.5.
            final float height = Math.abs(paint.descent()
                    + paint.ascent());
            paint.setStyle(Paint.Style.FILL);
            paint.setAlpha(180);
            // The strip is as wide as the static width. Its height adds PADDING above and below,
            // so 9.5 + 28 truncates to 37.
            BG = Bitmap.createBitmap(WIDTH_BITMAP_MAX, (int) (height + PADDING * 2), Bitmap.Config.ARGB_8888);
            canvas = new Canvas(BG);
            BG.eraseColor(Color.TRANSPARENT);
            canvas.save();
            canvas.drawRect(0, 0, BG.getWidth(), BG.getHeight(), paint);

            // draw foreground
            paint.setColor(TEXT_COLOR);
            paint.setAlpha(255);
            final Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            final float BASE_X = 0;
            final float BASE_Y = height / 2 + PADDING;
            // BASE_Y is the middle of the strip. offY moves from that middle to a baseline by
            // taking half the font's top-to-bottom height less its bottom, so the glyphs sit
            // centred on BASE_Y.
            final float offY = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
            final float newY = BASE_Y + offY;

            final String ellipsis = "...";
            // Text that is too wide is shortened one character at a time, starting four characters
            // short, until the prefix plus "..." measures under the width. A 20-character caption
            // first tries 16 characters plus "...". If the caption is under four characters or no
            // prefix fits, it is drawn unchanged.
            if (width >= WIDTH_BITMAP_MAX) {
                for (int index = text.length() - 4; index >= 0; index--) {
                    String tempText = text.substring(0, index) + ellipsis;
                    float tempWidth = paint.measureText(tempText);

                    if (tempWidth < WIDTH_BITMAP_MAX) {
                        text = tempText;
                        break;
                    }
                }
            }

            paint.setDither(true);
            paint.setFilterBitmap(true);
            Rect bounds = new Rect();
            paint.getTextBounds(text, 0, text.length(), bounds);
            // SRC_ATOP keeps the text only where BG already has pixels. The strip fills all of BG,
            // so the whole caption is drawn over it.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
            canvas.drawText(text, BASE_X, newY, paint);

            canvas.save();
            canvas.restore();
        }
    }
}
