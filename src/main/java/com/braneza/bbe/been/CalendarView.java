/*
 * Builds a vertical grid of CalendarCell balls sized from the screen width. It lays out 33 red
 * balls in five rows of up to seven, then an empty spacer row, then 16 blue balls in three rows.
 * Cell width is the display width divided by seven, and row height is that width minus 15. The red
 * and blue lists keep the cells so that callers can set selection state and a shared click
 * listener. Each cell reports its own position, and positions start again at 0 in the blue group.
 */
package com.braneza.bbe.been;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class CalendarView extends LinearLayout {

    private String TAG = "CalendarView";
    /**
     * Labels by cell position. Blue positions 0 to 15 map to 01 to 16, in the same way as red
     * ones.
     */
    private String[] ball = new String[]{"01", "02", "03", "04", "05", "06",
            "07", "08", "09", "10", "11", "12", "13", "14", "15", "16", "17",
            "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28",
            "29", "30", "31", "32", "33"};
    private Context context = null;
    private LinearLayout.LayoutParams layoutParamsFW = null;
    /**
     * 日历内容
     */
    private LinearLayout mLinearLayoutContent = null;

    /**
     * width, cellWidth and rowHeight are overwritten in the constructor from the display size.
     */
    private int width = 320;
    private int height = 450;
    private int headerHeight = 50;
    private int rowHeight = 80;
    private int cellWidth = 40;
    private ArrayList<CalendarCell> redBalls = new ArrayList<CalendarCell>();
    private ArrayList<CalendarCell> blueBalls = new ArrayList<CalendarCell>();

    private int numberColor;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        layoutParamsFW = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        setOrientation(VERTICAL);

        WindowManager wManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wManager.getDefaultDisplay();
        width = display.getWidth();
        height = display.getHeight();
        // On a display 720 pixels wide, cellWidth is 102 and rowHeight is 87. CalendarCell sizes
        // its circle from that height.
        cellWidth = width / 7;
        rowHeight = cellWidth - 15;

        mLinearLayoutContent = new LinearLayout(context);
        mLinearLayoutContent.setOrientation(LinearLayout.VERTICAL);
        mLinearLayoutContent.setLayoutParams(layoutParamsFW);
        initRow();
        addView(mLinearLayoutContent);
    }

    /**
     * Clears the layout and both lists before rebuilding, so a second call does not duplicate
     * cells. Cells built here have no listener until setOnItemClickListener is called again.
     */
    public void initRow() {
        mLinearLayoutContent.removeAllViews();
        redBalls.clear();
        blueBalls.clear();
        for (int rank = 0; rank < 5; rank++) {
            LinearLayout mLinearLayoutRow = new LinearLayout(context);
            mLinearLayoutRow.setLayoutParams(new LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            mLinearLayoutRow.setOrientation(LinearLayout.HORIZONTAL);
            for (int row = 0; row < 7; row++) {
                // Positions run from 0 to 34 over the five rows, and the check stops at 32. For
                // example, the last row holds only positions 28 to 32, which is five cells.
                if (rank * 7 + row < 33) {
                    // 红球
                    numberColor = Color.RED;
                    CalendarCell redCell = new CalendarCell(context, rank * 7 + row, cellWidth, rowHeight, numberColor);
                    mLinearLayoutRow.addView(redCell);
                    redBalls.add(redCell);
                }
            }
            mLinearLayoutContent.addView(mLinearLayoutRow);
        }

        // 空白行，分隔红球与蓝球
        LinearLayout mLinearLayout = new LinearLayout(context);
        // The spacer row is headerHeight pixels tall and has no children.
        mLinearLayout.setLayoutParams(new LayoutParams(
                LayoutParams.FILL_PARENT, headerHeight));
        mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        mLinearLayoutContent.addView(mLinearLayout);

        for (int rank = 0; rank < 3; rank++) {
            LinearLayout mLinearLayoutRow = new LinearLayout(context);
            mLinearLayoutRow.setLayoutParams(new LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            mLinearLayoutRow.setOrientation(LinearLayout.HORIZONTAL);
            for (int row = 0; row < 7; row++) {
                // Three rows give positions 0 to 20, and the check keeps 0 to 15. The last row
                // therefore holds only 14 and 15.
                if (rank * 7 + row < 16) {
                    // 蓝球
                    numberColor = Color.parseColor("#3798dc");
                    CalendarCell blueCell = new CalendarCell(context, rank * 7 + row, cellWidth, rowHeight, numberColor);
                    mLinearLayoutRow.addView(blueCell);
                    blueBalls.add(blueCell);
                }
            }
            mLinearLayoutContent.addView(mLinearLayoutRow);
        }
    }

    private AbOnItemClickListener mOnItemClickListener = null;

    /**
     * Reaches only the cells already in the lists, so it must be called after initRow. A red cell
     * and a blue cell with the same position report the same number.
     */
    public void setOnItemClickListener(AbOnItemClickListener listener) {
        this.mOnItemClickListener = listener;
        for (CalendarCell cell : redBalls) cell.setOnItemClickListener(listener);
        for (CalendarCell cell : blueBalls) cell.setOnItemClickListener(listener);
    }

    /**
     * Shows the label for the clicked position as a short toast.
     */
    private AbOnItemClickListener mOnCellClick = new AbOnItemClickListener() {
        @Override
        public void onClick(int position) {
            String number = getBallOfNumber(position);
            Toast.makeText(context, number, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * A position above 32 throws ArrayIndexOutOfBoundsException.
     */
    public String getBallOfNumber(int position) {
        return ball[position];
    }

    /**
     * Returns the live list rather than a copy, so a caller's changes affect which cells
     * setOnItemClickListener reaches.
     */
    public ArrayList<CalendarCell> getRedCells() {
        return redBalls;
    }

    public List<CalendarCell> getBlueCells() {
        return blueBalls;
    }
}
