/*
 * Draws one string of its own, centred in the view. The string's height is about 70% of the view
 * height, and it is stretched sideways to the width inside the padding; the base TextView still
 * draws underneath. The string comes from the XML text attribute, which is moved out of the base
 * TextView, or from setTextString. Both paths, and every size change, run fitTextHeight before
 * fitTextWidth, because the horizontal scale is measured at the final text size.
 */
package com.l;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class FitHeightTextView extends TextView {

    Paint paint;
    int viewWidth, viewHeight;
    String text="";
    int baseline;

    public FitHeightTextView(Context context) {
        super(context);    
        initPaint();
    }

    public FitHeightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readText(attrs);
        initPaint();
    }

    public FitHeightTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readText(attrs);
        initPaint();
    }

    private void readText(AttributeSet attrs){
        for(int i = 0; i < attrs.getAttributeCount(); i++) {
          // The resolved text is drawn by this view alone, so the base TextView keeps none.
          if(attrs.getAttributeName(i).equalsIgnoreCase("text"))
          {    this.text=getText().toString(); setText("");    }
        }
       
      }
    
    private void initPaint(){
        paint = new TextPaint();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);
    }

    void fitTextWidth(){
        // Resets the scale so the bounds are measured unstretched; for example, a 300px-wide
        // string in 600px of usable width gets a scale of 2.0.
        paint.setTextScaleX(1.0f);
        Rect bounds = new Rect();   
        paint.getTextBounds(text, 0, text.length(), bounds);

        int w = bounds.right-bounds.left;
        // Centres the glyph bounds vertically. With height 200 and bounds from −120 to 20,
        // baseline is 50; onDraw draws at y 150, so the glyphs span 30 to 170.
        baseline= (viewHeight - (bounds.bottom-bounds.top))/2 + bounds.bottom;
        paint.setTextScaleX(((float)(viewWidth-getPaddingLeft()-getPaddingRight())) / w);
    }

    void fitTextHeight(){
        if(text.length()==0)return;
        paint.setTextSize(100);
        paint.setTextScaleX(1.0f);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        paint.setTextSize(0.7f*((float)viewHeight)/(bounds.bottom-bounds.top)*100);
         
    }

    public void setTextString(String text){
        this.text=text;
        fitTextHeight();
        fitTextWidth();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth=w; viewHeight = h;
        fitTextHeight();
        fitTextWidth();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);  
        // The paint's CENTER alignment makes x the middle of the text.
        canvas.drawText(text, viewWidth / 2, viewHeight - baseline, paint);
    }

   

}
