/*
 * Text sticker whose content bitmap is rebuilt by render after each style change. Each setter
 * stores a value and calls render, which measures the text, lays it out, paints background,
 * shadow, outline and fill into a new bitmap, and asks the host to redraw. setBackgroundBitmap
 * alone doesn't render, so refreshBackground has to follow it. render reads the host's resources,
 * so the host must supply them before the first setter runs.
 */
package com.lib.collageview.sticker.text;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.lib.collageview.CollageView;
import com.lib.collageview.sticker.StickerView;

/**
 * A text sticker: the text rendered into the sticker bitmap with its size (sp), padding,
 * typeface, colour, alpha, alignment, an optional tiled background picture, drop shadow and outline.
 */
public class StickerTextBitmap extends StickerView {
    public static final int MIN_TEXT_SIZE = 14;
    private String text = "";
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private int textSize = 22;
    /**
     * Stored in slider units; render adds half of it, times density, on each side.
     */
    private int padding;
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private Bitmap backgroundBitmap;
    private boolean shadow;
    private boolean stroke;

    public StickerTextBitmap(CollageView host) {
        super(host);
        textPaint.setColor(Color.BLACK);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        render();
    }

    public void setTextSize(int size) {
        textSize = size;
        render();
    }

    public void setStickerSize(int padding) {
        this.padding = padding;
        render();
    }

    /** The size slider's value: sizes start at 14. */
    public int getSizeProgress() {
        return textSize - MIN_TEXT_SIZE;
    }

    public int getPaddingProgress() {
        return padding;
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        render();
    }

    public void setTextColor(int color) {
        // setColor also replaces alpha, so the previous alpha is put back.
        int alpha = textPaint.getAlpha();
        textPaint.setColor(color);
        textPaint.setAlpha(alpha);
        render();
    }

    public TextPaint getTextPaint() {
        return textPaint;
    }

    /** Text alpha, 0..1 (a larger value is taken as 0..255). */
    public void setTextAlpha(float alpha) {
        // 0.5 becomes round(127.5) = 128, while 200 stays 200.
        setAlphaLevel(Math.round(alpha <= 1f ? alpha * 255 : alpha));
    }

    public void setAlphaLevel(int level) {
        textPaint.setAlpha(Math.max(0, Math.min(255, level)));
        render();
    }

    public void setAlignment(Layout.Alignment alignment) {
        this.alignment = alignment;
        render();
    }

    public void setBackgroundBitmap(Bitmap bitmap) {
        backgroundBitmap = bitmap;
    }

    /** Turns the drop shadow behind the text on or off. */
    public void toggleShadow() {
        shadow = !shadow;
        render();
    }

    /** Turns the white outline around the glyphs on or off. */
    public void toggleStroke() {
        stroke = !stroke;
        render();
    }

    public void refreshBackground() {
        render();
    }

    /** Centred at its own size, shrunk only to fit the view. */
    @Override
    public void place(float w, float h) {
        super.place(w, h);
        // super.place makes the longer side a third of the shorter view side, so times 3 times 0.9
        // gives 90% of that side, capped at 1 so text is never enlarged. For a 600 px side and 300
        // px text, 0.667 * 2.7 = 1.8, which is capped to 1.
        scale = Math.min(1f, scale * 3 * 0.9f);
    }

    @Override
    public void performTextAction() {
        host.requestTextInput(this);
    }

    private void render() {
        float density = host.getResources().getDisplayMetrics().density;
        textPaint.setTextSize(textSize * density);
        // The width is that of the widest line, so StaticLayout breaks only at newlines. w starts
        // at 1, which keeps an empty text's bitmap from being zero wide.
        String[] lines = text.isEmpty() ? new String[]{" "} : text.split("\n");
        float w = 1;
        for (String line : lines) w = Math.max(w, textPaint.measureText(line));
        StaticLayout layout = new StaticLayout(text, textPaint, (int) Math.ceil(w), alignment, 1f, 0f, false);
        float size = textPaint.getTextSize();
        // Padding per side: textSize 22 at density 2 gives 44 px text. Padding 10 adds 10, and a
        // shadow or outline adds ceil(44 / 4) = 11 more.
        int pad = Math.round(padding * density / 2) + (shadow || stroke ? (int) Math.ceil(size / 4) : 0);
        Bitmap bmp = Bitmap.createBitmap((int) Math.ceil(w) + 2 * pad, layout.getHeight() + 2 * pad, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            Paint bg = new Paint();
            bg.setShader(new BitmapShader(backgroundBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            c.drawRect(0, 0, bmp.getWidth(), bmp.getHeight(), bg);
        }
        // The background is painted before translating, so it also fills the padding.
        c.translate(pad, pad);
        if (shadow) textPaint.setShadowLayer(size / 10, size / 16, size / 16, 0xA0000000);
        // Outline pass: the text is stroked in white at its own alpha, then the fill is drawn over
        // it in the original colour. Clearing the shadow in between gives the shadow to the
        // outline only.
        if (stroke) {
            int color = textPaint.getColor();
            textPaint.setStyle(Paint.Style.STROKE);
            textPaint.setStrokeJoin(Paint.Join.ROUND);
            textPaint.setStrokeWidth(size / 8);
            textPaint.setColor(Color.WHITE);
            textPaint.setAlpha(Color.alpha(color));
            layout.draw(c);
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setColor(color);
            textPaint.clearShadowLayer();
        }
        layout.draw(c);
        // The shadow is cleared so it doesn't stay on the paint for later renders or copies.
        textPaint.clearShadowLayer();
        content = bmp;
        host.invalidate();
    }

    @Override
    protected StickerView copy() {
        StickerTextBitmap s = new StickerTextBitmap(host);
        // Paint settings are copied first, so the render started by setText already uses them.
        s.textPaint.set(textPaint);
        s.textSize = textSize;
        s.padding = padding;
        s.alignment = alignment;
        s.backgroundBitmap = backgroundBitmap;
        s.shadow = shadow;
        s.stroke = stroke;
        s.setText(text);
        return s;
    }
}
