/*
 * Draws one numbered ball as a circle inside a fixed-size view and reports taps on it with its
 * position. The label comes from the two-digit table by position: positions 0 to 32 give 01 to 33,
 * and higher positions leave the label empty. setSelected records which colour group the cell is
 * in and whether it is picked. onDraw then paints a grey ring, a fill from getCellColor, the
 * number in white or in the group colour, and a corner triangle after setHasRecord(true). A
 * touch-down fades the view in, and a touch-up or a centre or enter key calls the listener.
 */
package com.braneza.bbe.been;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

public class CalendarCell extends View {

    private Bitmap bitmap;
    /**
     * Labels indexed by position. getBallOfNumber throws ArrayIndexOutOfBoundsException for a
     * position outside 0 to 32.
     */
    private String[] ball = new String[]{"01", "02", "03", "04", "05", "06",
            "07", "08", "09", "10", "11", "12", "13", "14", "15", "16", "17",
            "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28",
            "29", "30", "31", "32", "33"};
    /**
     * 字体的大小
     */
    private int textSize = 27;
    /**
     * 字体画笔，背景色画笔
     */
    private Paint pt = new Paint();
    /**
     * 圆形区域
     */
    private RectF rect = new RectF();
    private Context context;
    private String textDateValue = "";

    /**
     * One selection flag per colour group. Only the flag that matches color decides the fill and
     * text colour, although either flag changes the paint settings in drawDayView.
     */
    private boolean isredSelected = false;
    private boolean isblueSelected = false;
    private boolean isFocused = false;
    private boolean hasRecord = false;

    private int position = 0;
    private int selectRedBallColor = Color.RED;
    private int selectBlueBallColor = Color.parseColor("#3798dc");
    private int cellColor = Color.parseColor("#ffffff");
    // 动画默认时间
    public static int ANIM_ALPHA_DURATION = 100;


    /**
     * 当前选中的球的颜色："red"、"blue"或空
     */
    private String color = "";

    /**
     * Text colour used while the cell is not selected, as given to the constructor.
     */
    private int numberColor;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Fixes the view size as LinearLayout parameters. A position of 33 or more leaves
     * textDateValue empty, so no number is drawn.
     */
    public CalendarCell(Context context, int position, int iWidth,
                        int iHeight, int numColor) {
        super(context);
        this.context = context;
        setLayoutParams(new LinearLayout.LayoutParams(iWidth, iHeight));
        this.position = position;
        this.numberColor = numColor;
        if (position < 33) {
            this.textDateValue = ball[position];
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The circle's box is a square taken from the height alone. With a height of 80 it spans 2
        // to 70 on both axes, so the view width does not change the circle.
        rect.set(2f, 2f, getHeight() - 10f, getHeight() - 10f);
        boolean bFocused = isViewFocused();
        drawDayView(canvas, bFocused);
        drawDayNumber(canvas);
    }

    /**
     * True only when the group is red or blue and that group's flag is set. An empty color gives
     * false.
     */
    public boolean isViewFocused() {
        if ("red".equals(color)) {
            return isredSelected;
        }
        if ("blue".equals(color)) {
            return isblueSelected;
        }
        return false;
    }

    @Override
    public boolean isFocused() {
        return isFocused;
    }

    /**
     * Red with isredSelected set gives Color.RED, and blue with isblueSelected set gives the blue
     * value. Any unselected or ungrouped cell gives white.
     */
    public int getCellColor() {
        if ("red".equals(color)) {
            return isredSelected ? selectRedBallColor : cellColor;
        } else
            if ("blue".equals(color)) {
            return isblueSelected ? selectBlueBallColor : cellColor;
        } else if ("".equals(color)) {
            return cellColor;
        }
        return cellColor;
    }

    /**
     * The paint pt is shared by every drawing step, so each step sets the style and colour it
     * needs before it draws.
     */
    private void drawDayView(Canvas canvas, boolean bFocused) {
        // The light grey ring is stroked 2 dp wide first. The fill drawn afterwards over the same
        // rectangle covers the inner half of that stroke.
        pt.setColor(Color.parseColor("#e5e5e5"));
        pt.setAntiAlias(true);
        pt.setStyle(Paint.Style.STROKE);
        pt.setStrokeWidth(dip2px(context, 2.0f));
        canvas.drawOval(rect, pt);
        pt.setColor(getCellColor());
        pt.setStyle(Paint.Style.FILL);
        if (isredSelected) {
            pt.setAntiAlias(true);
            pt.setStyle(Paint.Style.FILL);
            pt.setStrokeWidth(dip2px(context, 2.0f));
        }
        if (isblueSelected) {
            pt.setAntiAlias(true);
            pt.setStyle(Paint.Style.FILL);
            pt.setStrokeWidth(dip2px(context, 2.0f));
        }
        if ("red".equals(color)) {
            if (isredSelected) {
                pt.setColor(getCellColor());
                canvas.drawOval(rect, pt);
            } else {
                pt.setColor(getCellColor());
                canvas.drawOval(rect, pt);
            }
        }
        if ("blue".equals(color)) {
            if (isblueSelected) {
                pt.setColor(getCellColor());
                canvas.drawOval(rect, pt);
            } else {
                pt.setColor(getCellColor());
                canvas.drawOval(rect, pt);
            }
        }
        // With no group set, the fill uses the white colour chosen by getCellColor a few steps
        // earlier.
        if ("".equals(color)) {
            canvas.drawOval(rect, pt);
        }
        // The reminder triangle always uses the red selection colour, whatever group the cell is
        // in.
        if (this.hasRecord) {
            createReminder(canvas, selectRedBallColor);
        }
    }

    /**
     * 画号码
     *
     * @param canvas
     */
    public void drawDayNumber(Canvas canvas) {
        // Resets the text settings that earlier draws may have changed on the shared paint, such
        // as the underline that createReminder leaves on.
        pt.setTypeface(null);
        pt.setAntiAlias(true);
        pt.setStyle(Paint.Style.FILL);
        pt.setShader(null);
        pt.setFakeBoldText(false);
        pt.setTextSize(textSize);
        pt.setUnderlineText(false);
        // color is never null: it starts empty, and setSelected stores only red or blue.
        if (color.equals("red")) {
            if (isredSelected) {
                pt.setColor(Color.parseColor("#ffffff"));
            } else {
                pt.setColor(numberColor);
            }
        }
        if (color.equals("blue")) {
            if (isblueSelected) {
                pt.setColor(Color.parseColor("#ffffff"));
            } else {
                pt.setColor(numberColor);
            }
        }
        if ("".equals(color)) {
            pt.setColor(numberColor);
        }
        // Centres the text across the circle: the left edge plus half the circle width minus half
        // the text width, halved by shifts. With left 2, width 68 and a text width of 30, this
        // gives 2 + 34 - 15 = 21.
        int iPosX = (int) rect.left + ((int) rect.width() >> 1) - ((int) pt.measureText(textDateValue) >> 1);
        // Centres the text block in the full view height, not in the circle, then lifts the
        // baseline by the font's bottom metric. With height 80, text height 30 and bottom 8, this
        // gives 80 - 25 - 8 = 47.
        int iPosY = (int) (getHeight() - (getHeight() - getTextHeight()) / 2 - pt.getFontMetrics().bottom);
        canvas.drawText(textDateValue, iPosX, iPosY, pt);
    }

    /**
     * ascent is negative, so it is negated before the descent is added.
     */
    private int getTextHeight() {
        return (int) ((-pt.ascent()) + pt.descent());
    }

    /**
     * Any colour other than red or blue is ignored. Switching groups keeps the other group's flag,
     * and no redraw is requested here, so the change appears on the next invalidate.
     */
    public void setSelected(String color, boolean isSelected) {
        if (color.equals("red")) {
            this.color = color;
            if (isSelected) {
                isredSelected = true;
            } else if (!isSelected) {
                isredSelected = false;
            }
        }
        if (color.equals("blue")) {
            this.color = color;
            if (isSelected) {
                isblueSelected = true;
            } else if (!isSelected) {
                isblueSelected = false;
            }
        }
    }

    /**
     * The stored flag is what isFocused returns, in place of the framework's own focus state.
     */
    @Override
    public void setFocusable(boolean iFlag) {
        super.setFocusable(iFlag);
        this.isFocused = iFlag;
        invalidate();
    }

    /**
     * Redraws only when the flag actually changes.
     */
    public void setHasRecord(boolean bFlag) {
        if (this.hasRecord != bFlag) {
            this.hasRecord = bFlag;
            invalidate();
        }
    }

    private AbOnItemClickListener mOnItemClickListener = null;

    public void setOnItemClickListener(AbOnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void doItemClick() {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onClick(position);
        }
    }

    /**
     * Returns true for down, cancel and up, and false for other actions such as move. An up event
     * fires the click without checking where the finger was lifted.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean bHandled = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            bHandled = true;
            invalidate();
            startAlphaAnimIn(this);
        }
        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            bHandled = true;
            invalidate();
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            bHandled = true;
            invalidate();
            doItemClick();
        }
        return bHandled;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The superclass result is returned unchanged. For the centre and enter keys the click is
        // fired as well.
        boolean bResult = super.onKeyDown(keyCode, event);
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                || keyCode == KeyEvent.KEYCODE_ENTER) {
            doItemClick();
        }
        return bResult;
    }

    /**
     * 按钮点击效果
     *
     * @param view
     */
    public static void startAlphaAnimIn(View view) {
        // Fades from half to full opacity over ANIM_ALPHA_DURATION milliseconds, 100 by default.
        // The field is static, so changing it affects every cell.
        AlphaAnimation anim = new AlphaAnimation(0.5f, 1.0f);
        anim.setDuration(ANIM_ALPHA_DURATION);
        anim.startNow();
        view.startAnimation(anim);
    }

    /**
     * 画三角形
     *
     * @param canvas
     * @param Color
     */
    public void createReminder(Canvas canvas, int Color) {
        pt.setUnderlineText(true); // 设置下划线
        pt.setStyle(Paint.Style.FILL); // 设置实心
        pt.setColor(Color); // 设置画笔的颜色
        Path path = new Path();
        path.moveTo(rect.right - rect.width() / 4f, rect.top);// 设置Path的起点
        path.lineTo(rect.right, rect.top); // 创建第一段
        path.lineTo(rect.right, rect.top + rect.width() / 4f); // 创建第二段
        path.lineTo(rect.right - rect.width() / 4f, rect.top); // 创建第三段
        path.close();
        canvas.drawPath(path, pt); // 绘制三角形
        pt.setUnderlineText(true); // 设置下划线
    }

    /**
     * Converts dp to pixels, rounding to the nearest pixel: 2 dp at density 1.5 gives (int)(3.0 +
     * 0.5) = 3.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public String getBallOfNumber(int position) {
        return ball[position];
    }

}
