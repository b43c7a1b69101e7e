package com.dortenia.vr.explorer.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.rajawali3d.materials.textures.ATexture;
import org.rajawali3d.materials.textures.Texture;

/**
 * A plane that shows one line of text, drawn with a Canvas into a bitmap texture.
 */
public class TextView extends View {
    private String mText;
    private int mTextColor = Color.WHITE;
    private float mTextSize = 15;
    private int mWidth = 100;
    private int mHeight = 100;
    /**
     * 1 centres the text, 0 starts it at the left edge.
     */
    private int mAlignment = 1;

    /**
     * The texture name is a shader uniform's name, so a free text can't be it.
     */
    public TextView(String text) {
        this("text", text);
    }

    public TextView(String name, String text) {
        super(name);
        mText = text;
    }

    public void setTextConfig(int color, float textSize, int width, int height, int alignment) {
        mTextColor = color;
        mTextSize = textSize;
        mWidth = width;
        mHeight = height;
        mAlignment = alignment;
        draw();
    }

    public void setText(String text) {
        mText = text;
        draw();
    }

    public void setTextColor(int color) {
        mTextColor = color;
        draw();
    }

    private void draw() {
        Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(mTextColor);
        paint.setTextSize(mTextSize);
        paint.setTextAlign(1 == mAlignment ? Paint.Align.CENTER : Paint.Align.LEFT);
        float x = 1 == mAlignment ? mWidth / 2f : 0;
        // The baseline sits so that the glyphs are centred on the middle of the bitmap.
        float y = (mHeight - paint.ascent() - paint.descent()) / 2f;
        canvas.drawText(mText, x, y, paint);
        // The plane goes by the text it shows.
        mBasePlane.setName(mText);
        try {
            setTexture(new Texture(mName, bitmap));
        } catch (ATexture.TextureException e) {
            e.printStackTrace();
        }
    }
}
