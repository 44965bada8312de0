/*
 * Draws a month calendar: a vertical LinearLayout with a title TextView above a seven-column
 * GridView, whose CalendarAdapter builds one header row of weekday captions and then one cell per
 * day of the month held in mCurrentCalendar. Styled attributes are read once in the constructor,
 * with dip sizes turned into pixels. onMeasure sets the grid's exact height from the adapter's row
 * count. Callers pick the month with setCurrentCalendar, attach per-day text and marks through an
 * AttachedInfor map, and get taps on day cells through OnCalendarClickListener; each setter
 * changes a field and asks the adapter to rebuild, since cells read the outer fields when they are
 * created.
 */
package com.evlanix.android.gui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlanix.android.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Day cells and header cells are built by the inner adapter from this view's fields, so changes to
 * those fields show only after the adapter is notified.
 */
public final class CalendarView extends LinearLayout 
{
    /**
     * Simple Adapter to construct the views which need to present.
     * 
     */
    class CalendarAdapter extends BaseAdapter {
	/**
	 * Today at midnight, rebuilt on every getView call; past-day grey-out compares each cell's
	 * date against it.
	 */
	Calendar currentCalendar;

	/**
	 * simple to getCount. If the member mCurrentCalendar is null, justs
	 * return 0 as the count number;
	 */
	@Override
	public int getCount() 
	{
	    // Counts whole rows, including the header row, times seven. Example: a month whose first
	    // day is a Wednesday gives offset 3; with 31 days that is 34 cells, so 4 full rows plus
	    // one partial row, plus the header, makes 6 rows and 42 items.
	    int count = 0;
	    if (!isNull()) {
		int days = getStartWeekDayOfMonth() + getMaxMonthDays();
		count = days / WEEKDAY_CAPTION.length
			+ (days % WEEKDAY_CAPTION.length > 0 ? 1 : 0);
		count++;// plus header as one.
		count *= WEEKDAY_CAPTION.length;// each row has seven item views
	    }
	    return count;
	}
	/*
	 * according to the current member mCurrentCalendar, and the specified
	 * 
	 * {@param position} return the current date;
	 */
	@Override
	public Object getItem(int position) 
	{
	    // Returns 0 for the header row and for positions past the month's last cell.
	    if (!isValidPosition(position))
		return 0;
	    else {
		int index = position - WEEKDAY_CAPTION.length;
		return (!isNull() && index < getMaxMonthDays())?index
				- getStartWeekDayOfMonth() :0;
	    }
	}

	@Override
	public long getItemId(int position) 
	{
	    // Items have no stable ids; every id is 0.
	    return 0;
	}

	public int getDayOfMonth(int position) 
	{
	    // Turns a grid position into a day number by taking off the header row and the leading
	    // offset. With offset 3, position 10 gives 10-7-3+1 = 1, and position 7 gives -2, which
	    // generateCommonView shows as a blank cell.
	    return !isValidPosition(position) ? 0 : (position
		    - WEEKDAY_CAPTION.length - getStartWeekDayOfMonth() + 1);
	}
	
	public Calendar getCalendar(int position) 
	{
	    // Yields null outside the valid range. Inside it, the date is built from a copy of the
	    // month's first day, so mCurrentCalendar itself is not moved.
	    Calendar returnCalendar;
	    if (!isValidPosition(position))
		returnCalendar = null;
	    else {
		returnCalendar = (Calendar) mCurrentCalendar.clone();
		returnCalendar.add(Calendar.DAY_OF_YEAR,
			getDayOfMonth(position) - 1);
	    }
	    return returnCalendar;
	}
	
	// ----------------------helper methods----------------------
	/**
	 * helper methods which couldn't call outside the class;
	 */
	boolean isNull() 
	{
	    return mCurrentCalendar == null;
	}

	boolean isValidPosition(int position) 
	{
	    // Valid positions run from the first cell after the header to the last day's cell, so
	    // leading blank cells count as valid and get day numbers below 1.
	    return !isNull()
		    && position >= WEEKDAY_CAPTION.length
		    && position < WEEKDAY_CAPTION.length + getMaxMonthDays()
			    + getStartWeekDayOfMonth();
	}

	int getStartWeekDayOfMonth() 
	{
	    // Zero-based column of the month's first day, with Sunday as 0. This holds because
	    // setCurrentCalendar and initValues both put the calendar on day 1.
	    return (isNull() ? 0 : (mCurrentCalendar.get(Calendar.DAY_OF_WEEK) - 1));
	}

	int getMaxMonthDays() 
	{
	    return isNull() ? 0 : (mCurrentCalendar
		    .getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	public int getRows() 
	{
	    // Row count including the header; onMeasure uses it to size the grid.
	    return isNull() ? 0 : (getCount() / WEEKDAY_CAPTION.length);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
	    // Creates a new view for every position and ignores convertView, so each cell reflects the
	    // current colors, sizes and attached data.
	    currentCalendar = Calendar.getInstance(Locale.CHINA);
	    currentCalendar.set(Calendar.MILLISECOND, 0);
	    currentCalendar.set(Calendar.SECOND, 0);
	    currentCalendar.set(Calendar.MINUTE, 0);
	    currentCalendar.set(Calendar.HOUR_OF_DAY, 0);
	    return generateCommonView(position);
	}

	boolean isWeekend(int position) 
	{
	    // Column 0 and the last column are treated as weekend; this works for any position because
	    // every row has exactly seven cells.
	    int weekday = position % WEEKDAY_CAPTION.length;
	    return weekday == 0 || weekday == (WEEKDAY_CAPTION.length - 1);
	}

	boolean isSameDay(Calendar day1, Calendar day2) 
	{
	    // Matches by year and day of year only, so time-of-day differences between map keys and
	    // cell dates do not matter.
	    return (day1.get(Calendar.DAY_OF_YEAR) == (day2
		    .get(Calendar.DAY_OF_YEAR)) && day1.get(Calendar.YEAR) == day2
		    .get(Calendar.YEAR));
	}

	View generateCommonView(int position) 
	{
	    int dayOfMonth = getDayOfMonth(position);
	    AbsListView.LayoutParams params;
	    View view;
	    // Full column width and a fixed row height in pixels, the same height onMeasure assumes
	    // for each row.
	    params = new AbsListView.LayoutParams(-1, (int) mRowHeight);
	    // Positions 0 to 6 are the caption row; day numbers below 1 cover the leading offset and
	    // the trailing cells after the last day, which both become plain blank views.
	    if (position < CalendarView.WEEKDAY_CAPTION.length) {
		TextView textView = new TextView(mContext);
		textView.setEms(2);
		textView.setTextColor(isWeekend(position) ? mWeekendTextColor
			: mNormalTextColor);
		textView.setTextSize(mTextSize);
		textView.setGravity(Gravity.CENTER);
		textView.setText(WEEKDAY_CAPTION[position
			% CalendarView.WEEKDAY_CAPTION.length]);
		view = textView;
	    } else if (dayOfMonth < 1) {
		view = new View(mContext);
	    } else {
		CommonView commonView = new CommonView(mContext);
		// Colors must be set before setInfor, because setMarked paints the oval with the color
		// current at that moment; the grey-out color below is therefore also used for marked past
		// days.
		commonView.setColor(isWeekend(position) ? mWeekendTextColor
			: mNormalTextColor);
		commonView.getMiddle().setText("" + dayOfMonth);
		commonView.setCalendar(getCalendar(position));
		commonView.setOnClickListener(new OnClickListener() {

		    @Override
		    public void onClick(View v) {
			CalendarView.this.notifyOnClicked(v);
		    }

		});
		// A day is greyed when its midnight falls before today's midnight, so today itself is not
		// greyed when the month calendar has zeroed time fields.
		if (mIsPastDaysGrayout && getCalendar(position).before(this.currentCalendar))
		    commonView.setColor(mGreyoutTextColor);
		// Linear scan, so each day cell costs one comparison per attached entry. If several keys
		// fall on the same day, the last one met in the map's iteration order wins.
		for (Entry<Calendar, AttachedInfor> infor : mAttchedInfoMaps
			.entrySet())
		    if (isSameDay(infor.getKey(), getCalendar(position)))
			commonView.setInfor(infor.getValue());
		view = commonView;
	    }
	    view.setLayoutParams(params);
	    // Cells are white while the grid behind them is filled with the divider color, so the
	    // vertical spacing between rows shows as lines.
	    view.setBackgroundColor(Color.WHITE);
	    return view;
	}
    }

    /**
     * Per-day data: an optional mark and short texts shown above and below the day number.
     */
    public static class AttachedInfor {
	boolean mIsMarked;
	String mHeaderInfo;
	String mFooterInfo;

	public AttachedInfor(boolean isMarked, String headerInfo, String footer) {
	    mIsMarked = isMarked;
	    mHeaderInfo = headerInfo;
	    mFooterInfo = footer;
	}

	public boolean isMarked() {
	    return mIsMarked;
	}

	public void setMarked(boolean isSelected) {
	    this.mIsMarked = isSelected;
	}

	public String getHeaderInfo() {
	    return mHeaderInfo;
	}

	public void setHeaderInfo(String headerInfo) {
	    this.mHeaderInfo = headerInfo;
	}

	public String getFooterInfo() {
	    return mFooterInfo;
	}

	public void setFooterInfo(String footerInfo) {
	    this.mFooterInfo = footerInfo;
	}
    }

    /**
     * A day cell stacks header, day number and footer vertically. It is an inner class because it
     * reads the outer view's context, text size and row height when it is built.
     */
    public class CommonView extends LinearLayout 
    {
	TextView header;
	TextView middle;
	TextView footer;
	int color;
	AttachedInfor infor;
	Calendar calendar;

	boolean isMarked;

	public AttachedInfor getInfor() 
	{
	    return infor;
	}

	public void setInfor(AttachedInfor infor) 
	{
	    // A null info clears both texts and the mark, so a reused cell shows nothing left over
	    // from earlier data.
	    this.infor = infor;
	    if (infor == null) {
		header.setText("");
		footer.setText("");
		setMarked(false);
	    } else {
		header.setText(infor.getHeaderInfo());
		footer.setText(infor.getFooterInfo());
		setMarked(infor.isMarked());
	    }
	}

	public Calendar getCalendar() 
	{
	    return calendar;
	}

	public void setCalendar(Calendar calendar) 
	{
	    this.calendar = calendar;
	}

	public boolean isMarked() 
	{
	    return isMarked;
	}

	public void setMarked(boolean marked) 
	{
	    isMarked = marked;
	    // A marked day shows white text on a filled oval in the cell's current color; unmarked
	    // days go back to colored text on white.
	    if (isMarked) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.OVAL);
		drawable.setColor(color);
		middle.setTextColor(Color.WHITE);
		middle.setBackgroundDrawable(drawable);
	    } else {
		middle.setTextColor(color);
		middle.setBackgroundColor(Color.WHITE);
	    }
	}

	public TextView getHeader() 
	{
	    return header;
	}

	public TextView getMiddle() 
	{
	    return middle;
	}

	public TextView getFooter() 
	{
	    return footer;
	}

	public void setColor(int color) 
	{
	    this.color = color;
	    // Changing the color does not redraw an oval that is already there; call setMarked again
	    // afterwards to recolor it.
	    header.setTextColor(color);
	    middle.setTextColor(color);
	    footer.setTextColor(color);
	}

	public CommonView(Context context) 
	{
	    super(context);

	    initUI();
	}

	private void initUI() 
	{
	    setOrientation(LinearLayout.VERTICAL);
	    // Vertical weights 22, 52 and 22 add up to this total. The middle gets a width equal to
	    // its share of the row height, so the oval comes out close to a circle; with a 96 px row
	    // it is 52 px wide and about 52 px tall.
	    int total = 96;
	    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
		    LayoutParams.MATCH_PARENT, 0);
	    params.gravity = Gravity.CENTER;
	    params.weight = 22;
	    header = new TextView(mContext);
	    // Side texts are drawn at 60% of the day-number size.
	    header.setTextSize(mTextSize * 0.6f);
	    header.setEms(6);
	    header.setGravity(Gravity.CENTER);
	    this.addView(header, params);

	    int circleWidth = (int) (mRowHeight * 52f / total);
	    params = new LinearLayout.LayoutParams(circleWidth, 0);
	    params.gravity = Gravity.CENTER;
	    params.weight = 52;
	    middle = new TextView(mContext);
	    middle.setTextSize(mTextSize);
	    middle.setEms(2);
	    middle.setGravity(Gravity.CENTER);
	    this.addView(middle, params);

	    footer = new TextView(mContext);
	    footer.setTextSize(mTextSize * 0.6f);
	    footer.setEms(6);
	    footer.setGravity(Gravity.CENTER);
	    params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
	    params.gravity = Gravity.CENTER;
	    params.weight = 22;
	    this.addView(footer,params);
	}
    }

    public static interface OnCalendarClickListener 
    {
	/**
	 * Gets the tapped cell, its date (midnight of that day when the month was set through
	 * setCurrentCalendar) and its attached info, which may be null.
	 */
	void onCalendarClick(CommonView commonView, Calendar calendar,
		AttachedInfor infor);
    }

    CalendarAdapter mAdapter;
    Calendar mCurrentCalendar;
    Context mContext;
    /**
     * Given in dip here; initValues converts it to pixels before it is used.
     */
    int mPaddings=15;
    float mDividerHeight = 0.1f;
    /**
     * Grid background seen through the row spacing, which gives the divider lines.
     */
    int mDividerColor=0x7F000000;
    int mWeekendTextColor = 0xFFFF9A17;
    int mNormalTextColor = 0xE5707070;
    int mGreyoutTextColor= 0x70707070;
    float mTextSize = 15f;
    int mTitleTextColor = 0xFFFF9A17;
    float mTitleTextSize=mTextSize*1.2f;
    /**
     * Row height, given in dip here and stored in pixels after initValues.
     */
    float mRowHeight=47F;
    boolean mShowYears=true;
    boolean mIsPastDaysGrayout=true;
    
    LinearLayout mTitleLinearLayout;
    TextView mTitleTextView; 
    GridView mGridView;
    
    /**
     * Seven captions beginning with the Sunday column; their count fixes the number of grid
     * columns and every row computation.
     */
    static final String[] WEEKDAY_CAPTION = new String[] { "日", "一", "二", "三",
	    "四", "五", "六" };

    /**
     * Suffixes for year, month and day in the title.
     */
    static final String[] DATE_CAPTION = new String[] { "年", "月", "日" };
    OnCalendarClickListener mOnCalendarClickListener;
    /**
     * Keys are matched by calendar day, not by equals, when cells are built.
     */
    Map<Calendar, AttachedInfor> mAttchedInfoMaps = new HashMap<Calendar, AttachedInfor>();
    
    public CalendarView(Context context) 
    {
	this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) 
    {
	this(context, attrs, 0);
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyle) 
    {
	super(context, attrs, defStyle);
	// initValues must run first: it sets mContext and the pixel sizes and colors that the child
	// views below are created with.
	initUIs(context, attrs);
    }

    private void initUIs(Context context, AttributeSet attrs)
    {
	initValues(context, attrs);
	setOrientation(LinearLayout.VERTICAL);
	setPadding(mPaddings, mPaddings, mPaddings, mPaddings);
	mTitleLinearLayout=new LinearLayout(context); 
	mTitleLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	mTitleLinearLayout.setOrientation(LinearLayout.VERTICAL);
	
	mTitleTextView=new TextView(mContext);
	mTitleTextView.setTextColor(mTitleTextColor);
	mTitleTextView.setTextSize(mTitleTextSize);
	// With no month attribute the calendar stays null, so this fixed title shows and the grid has
	// no items until setCurrentCalendar is called.
	mTitleTextView.setText(mCurrentCalendar == null ? "1月"
		: (mCurrentCalendar.get(Calendar.MONTH) + 1) + " "
			+ DATE_CAPTION[1]);
	LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(
		LinearLayout.LayoutParams.MATCH_PARENT,
		LinearLayout.LayoutParams.WRAP_CONTENT);
	params.leftMargin=mPaddings;
	params.bottomMargin=mPaddings;
	mTitleLinearLayout.addView(mTitleTextView, params);
	addView(mTitleLinearLayout);
	
	
	params=new LinearLayout.LayoutParams(
		LinearLayout.LayoutParams.MATCH_PARENT, 
		LinearLayout.LayoutParams.WRAP_CONTENT);
	// This margin is the extra mPaddings that onMeasure takes off the grid width.
	params.leftMargin=mPaddings;
	mGridView=new GridView(mContext);
	mGridView.setNumColumns(WEEKDAY_CAPTION.length);
	mGridView.setColumnWidth(GridView.LayoutParams.MATCH_PARENT);
	mGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
	mGridView.setHorizontalScrollBarEnabled(false);
	mGridView.setVerticalScrollBarEnabled(false);
	mGridView.setPadding(0,0,0,0);
	mGridView.setOverScrollMode(GridView.OVER_SCROLL_NEVER);
	// The pressed-cell highlight uses the title color.
	mGridView.setSelector(new ColorDrawable(mTitleTextColor));
	mGridView.setHorizontalSpacing(0);
	mGridView.setBackgroundColor(mDividerColor);
	// Integer spacing of at least 1 px between rows; onMeasure adds the same amount per gap.
	mGridView.setVerticalSpacing((int) (1+mDividerHeight));
	mAdapter =new CalendarAdapter();
	mGridView.setAdapter(mAdapter);
	mGridView.setLayoutParams(params);
	addView(mGridView);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	// The title is measured by super.onMeasure; the grid is then measured again with exact sizes.
	int height=mTitleLinearLayout.getMeasuredHeight();
	int width=getMeasuredWidth()-getPaddingLeft()-getPaddingRight()-mPaddings;
	// Rounds the width down to a multiple of seven so all columns get equal whole pixels. Example:
	// 720 px wide with 15 px padding on each side and a 15 px margin gives 675, trimmed to 672,
	// i.e. 96 px per column.
	if (width%7!=0)width-=(width%7);
	// Rows times row height plus one spacing per gap: 6 rows of 47 px with 1 px spacing gives 287.
	// The max keeps an empty adapter (0 rows) from yielding a negative height.
	int gridHeight= Math.max(0, mAdapter.getRows()*((int)mRowHeight)+(mAdapter.getRows()-1)*((int) (1+mDividerHeight)));
	mGridView.measure(
		MeasureSpec.makeMeasureSpec(
			width, MeasureSpec.EXACTLY), 
			MeasureSpec.makeMeasureSpec(
				gridHeight,MeasureSpec.EXACTLY
				));
	height+=mGridView.getMeasuredHeight();
	setMeasuredDimension(
		widthMeasureSpec, 
		MeasureSpec.makeMeasureSpec(
			height+getPaddingTop()+getPaddingBottom(), 
			MeasureSpec.EXACTLY)
		);
    }

    private void initValues(Context context, AttributeSet attrs)
    {
	this.mContext = context;
        // A color attribute may be a resource reference or a direct value; a resource id above 0
        // means the reference is resolved, otherwise the literal color is read with the field's
        // default.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CalendarView);
        int colorId=a.getResourceId(R.styleable.CalendarView_CalendarView_weekendTextColor, 0);
        mWeekendTextColor = colorId>0?
        	a.getResources().getColor
        	(colorId):
        	a.getColor(R.styleable.CalendarView_CalendarView_weekendTextColor, mWeekendTextColor);
        colorId=a.getResourceId(R.styleable.CalendarView_CalendarView_normalTextColor, 0);
        mNormalTextColor = colorId>0?
        	a.getResources().getColor
        	(colorId):
        	a.getColor(R.styleable.CalendarView_CalendarView_normalTextColor, mNormalTextColor);
        colorId=a.getResourceId(R.styleable.CalendarView_CalendarView_titleTextColor, 0);
        mTitleTextColor = colorId>0?
        	a.getResources().getColor
        	(colorId):
        	a.getColor(R.styleable.CalendarView_CalendarView_titleTextColor, mTitleTextColor);
        mTextSize = a.getFloat(R.styleable.CalendarView_CalendarView_normalTextSize, mTextSize);
        this.mRowHeight=a.getFloat(R.styleable.CalendarView_CalendarView_rowHeight, mRowHeight);
        // When the attribute is missing, the year is left out of the title, whatever the field's
        // initializer says.
        this.mShowYears=a.getBoolean(R.styleable.CalendarView_CalendarView_showYears, false);
        this.mIsPastDaysGrayout=a.getBoolean(R.styleable.CalendarView_CalendarView_greyoutPastDays, true);
        int year=a.getInteger(R.styleable.CalendarView_CalendarView_year, -1);
        int month=a.getInteger(R.styleable.CalendarView_CalendarView_month, -1);
        // The month attribute is 1-based; when it is given without a year, the current year is
        // used. Time of day is kept here, unlike in setCurrentCalendar.
        if (month>0){
            Calendar calendar=Calendar.getInstance(Locale.CHINA);
            if (year<=0)year=calendar.get(Calendar.YEAR);
            calendar.set(year, month-1, 1);//set the calendar to the first day of the specified month; Calendar months are zero-based.
            mCurrentCalendar=calendar;
        }
        if (a!=null)a.recycle();
        
        // Conversions happen after reading attributes, so attribute values for row height count as
        // dip too.
        mPaddings=(int) dip2Px(mPaddings);
        mRowHeight=dip2Px(mRowHeight);
        mDividerHeight=dip2Px(mDividerHeight);
        // Recomputed because the field initializer used the default text size rather than the one
        // read from attributes.
        mTitleTextSize=mTextSize*1.2f;
    }
    
    public Calendar getCurrentCalendar() 
    {
	return mCurrentCalendar;
    }

    public void setCurrentCalendar(Calendar currentCalendar) 
    {
	if (currentCalendar != null) {
	    // Copied before the time is cleared and the date moved to day 1, so the caller's object
	    // stays as it was.
	    this.mCurrentCalendar = (Calendar) currentCalendar.clone();
	    mCurrentCalendar.set(Calendar.MILLISECOND, 0);
	    mCurrentCalendar.set(Calendar.SECOND, 0);
	    mCurrentCalendar.set(Calendar.MINUTE, 0);
	    mCurrentCalendar.set(Calendar.HOUR_OF_DAY, 0);
	    mCurrentCalendar.set(Calendar.DAY_OF_MONTH, 1);//set the calendar's date 
	    //to the first day of the month.
	    String titleString="";
	    if (mShowYears)titleString+=(mCurrentCalendar.get(Calendar.YEAR)
			    + " " + DATE_CAPTION[0]);
	    titleString+=((mCurrentCalendar.get(Calendar.MONTH) + 1) + " "
		    + DATE_CAPTION[1]);
	    mTitleTextView.setText(titleString);
	    // Rebuilds the cells; the grid height follows on the next measure pass, since getRows
	    // depends on the month.
	    mAdapter.notifyDataSetChanged();
	}
    }
    
    /**
     * Convert dip to px. The result is pixel
     */
    float dip2Px(float dip){
    	return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
    	        mContext.getResources().getDisplayMetrics());
    }

    private void notifyOnClicked(View view)
    {
	// Only day cells carry a date; other views and taps with no listener set are ignored.
	if (view instanceof CommonView && mOnCalendarClickListener != null) 
	{
	    CommonView v = ((CommonView) view);
	    mOnCalendarClickListener.onCalendarClick(v,
		    v.getCalendar(), v.getInfor());
	}
    }

    public void setAttachedInfos(Map<Calendar, AttachedInfor> infors)
    {
	// Stores the caller's map itself, so later changes made by the caller appear at the next
	// adapter refresh.
	mAttchedInfoMaps=infors;
	mAdapter.notifyDataSetChanged();
    }
    
    public void addAttachedInfos(Map<Calendar, AttachedInfor> infors) 
    {
	if (infors != null) 
	{
	    // Keys equal to existing ones replace their values; keys for the same day but a different
	    // time are kept as separate entries, and the matching loop in generateCommonView decides
	    // which one shows.
	    for (Entry<Calendar, AttachedInfor> item : infors.entrySet())
		mAttchedInfoMaps.put(item.getKey(), item.getValue());
	    mAdapter.notifyDataSetChanged();
	}
    }

    public void setOnCalendarClickListener(
	    OnCalendarClickListener onCalendarClickListener) 
    {
	mOnCalendarClickListener = onCalendarClickListener;
    }
    /**
     * Set the weekend text color.
     * 
     * @param weekendTextColor
     */
    public void setWeekendTextColor(int weekendTextColor) 
    {
	mWeekendTextColor = weekendTextColor;
	mAdapter.notifyDataSetChanged();
    }
    /**
     * set the normal text color.
     * 
     * @param normalTextColor
     */
    public void setNormalTextColor(int normalTextColor) 
    {
	mNormalTextColor = normalTextColor;
	mAdapter.notifyDataSetChanged();
    }
    /**
     * Set the text size of the day cells.
     * @param textSize
     */
    public void setTextSize(float textSize) 
    {
	mTextSize = textSize;
	mAdapter.notifyDataSetChanged();
    }
    /**
     * Set the title text color
     * 
     * @param titleTextColor
     */
    public void setTitleTextColor(int titleTextColor) 
    {
	mTitleTextColor = titleTextColor;
	mTitleTextView.setTextColor(titleTextColor);
	mAdapter.notifyDataSetChanged();
    }
    /**
     * Set the current view's cell height in px.
     * @param rowHeight
     */
    public void setRowHeight(float rowHeight) 
    {
	// The value is used as pixels, with no dip conversion; new cells and the next measure pass
	// both use it.
	this.mRowHeight = rowHeight;
	mAdapter.notifyDataSetChanged();
    }
    /**
     * if true , the date which's time before current time will display using 
     * another color;
     * @param isPastDaysGrayout
     */
    public void setPastDaysGrayout(boolean isPastDaysGrayout) 
    {
	// Cells are rebuilt, so the new setting applies to every visible day at once.
	this.mIsPastDaysGrayout = isPastDaysGrayout;
	mAdapter.notifyDataSetChanged();
    }
}
