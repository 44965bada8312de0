/*
 * Builds a horizontal time picker from an hour wheel, a grey separator label and a minute wheel.
 * The wheel labels come from pluggable hour and minute generators, which default to the nested
 * classes. updateViews turns the stored start, end, current hour and minute into fresh adapters
 * and selections, and each setter stores clamped values before calling it. When the hour wheel
 * moves, the minute wheel is rebuilt for the new hour and keeps the minute it showed if the new
 * list still contains it. The default generators keep the last array they built, so their index
 * lookups follow the most recently generated list.
 */
package com.evlanix.android.gui.dateselector;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import antistatic.spinnerwheel.WheelVerticalView;
import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

import com.evlanix.android.R;
import com.evlanix.android.locale.LocaleUtils;

/**
 * Description:小时分钟选择器
 */

public class HourMinWheelViewV2 extends LinearLayout {
    protected Context mContext;
    /**
     * Text of the label placed between the two wheels.
     */
    protected String mSeperator = ":";
    /**
     * Padding in pixels applied to all four sides of the separator label.
     */
    protected int mDefaultMarggin = 5;
    /**
     * TextView.setTextSize reads this value as scaled pixels.
     */
    protected int mDefaultTextSize = 16;
    private WheelVerticalView mHourWheelView;
    private WheelVerticalView mMinuteWheelView;
    /**
     * 开始的小时
     */
    private int mStartHour = 10;
    /**
     * 结束的小时
     */
    private int mEndHour = 20;
    /**
     * 当前小时
     */
    private int mCurHour = mStartHour;

    /**
     * 当前分
     */
    private int mCurMinute = 0;

    /**
     * 类型,12小时还是24小时
     */
    private IHourMinWheelViewV2HourGenerator.HourType mHourType = IHourMinWheelViewV2HourGenerator.HourType.TYPE_24;

    /**
     * 类型,15分钟还是普通的分钟
     */
    private IHourMinWheelViewV2MinGenerator.MinType mMinType = IHourMinWheelViewV2MinGenerator.MinType.FIFTEEN;


    /**
     * Null until first requested; getMinGenerator then creates the default generator.
     */
    IHourMinWheelViewV2MinGenerator minGenerator;
    IHourMinWheelViewV2HourGenerator hourGenerator;

    /**
     * Pads the two-digit value with two spaces on each side, so 5 becomes "  05  ".
     */
    protected static String DEFAULT_NUMBER_FORMAT = "  %02d  ";
    protected static String DEFAULT_AM_FORMAT = "  上午 %02d  ";
    protected static String DEFAULT_AM_FORMAT_EN = "  AM %02d  ";

    protected static String DEFAULT_PM_FORMAT = "  下午 %02d  ";
    protected static String DEFAULT_PM_FORMAT_EN = "  PM %02d  ";
    /**
     * Static, so every instance and every DefaultHourGenerator share one pair of formats; initUIs
     * switches both to the English formats when the locale is English.
     */
    private static String amFormat = DEFAULT_AM_FORMAT;
    private static String pmFormat = DEFAULT_PM_FORMAT;

    public HourMinWheelViewV2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initUIs( context);
    }

    public HourMinWheelViewV2(Context context) {
        this(context, null, 0);
    }

    public HourMinWheelViewV2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initUIs(Context context) {

        // Must be set before initWheel runs, because initWheel loads the bound drawable through
        // mContext.
        mContext = context;
        if(LocaleUtils.isLocaleEnglish()) {
            amFormat = DEFAULT_AM_FORMAT_EN;
            pmFormat = DEFAULT_PM_FORMAT_EN;
        }
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        mHourWheelView = new WheelVerticalView(context);
        mMinuteWheelView = new WheelVerticalView(context);

        initWheel(mHourWheelView);
        initWheel(mMinuteWheelView);

        // One params object is shared by both wheels, which wrap their content and are centred
        // vertically.
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.gravity = Gravity.CENTER_VERTICAL;

        addView(mHourWheelView, linearLayoutParams);

        TextView textView = new TextView(context);
        textView.setText(mSeperator);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(mDefaultMarggin, mDefaultMarggin, mDefaultMarggin, mDefaultMarggin);
        textView.setTextSize(mDefaultTextSize);
        textView.setTextColor(0xff707070);

        // Zero width with weight 1 lets the separator take all spare width, which pushes the two
        // wheels to the ends of the row.
        LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        textLp.weight = 1;
        addView(textView, textLp);
        addView(mMinuteWheelView, linearLayoutParams);
        // Also builds the hour generator's array, which the listener's indexToHour reads.
        updateViews();
        // Added once, after the first fill, so the setters' updateViews calls share one listener.
        mHourWheelView.addChangingListener((wheel, oldValue, newValue) -> {
            // 获取当前小时
            int newHour = getHourGenerator().indexToHour(newValue);
            // 更新分钟选择器
            updateMinAdapterIfNeed(newHour, false);
        });
    }

    /**
     * Stored values replace whatever positions the user scrolled to, so call this only when the
     * stored state should win.
     */
    public void updateViews() {
        // 初始化
        String[] hourArray = getHourArray(mStartHour, mEndHour, mHourType);
        ArrayWheelAdapter<String> hourAdapter = new ArrayWheelAdapter<String>(mContext, hourArray);
        hourAdapter.setItemResource(R.layout.view_time_picker_wheel_hourmin);
        hourAdapter.setItemTextResource(R.id.hourOrMin);
        mHourWheelView.setViewAdapter(hourAdapter);
        // Offset into the inclusive hour range: start 10 with current 13 selects index 3.
        mHourWheelView.setCurrentItem(Math.abs(mCurHour - mStartHour));

        // 更新分钟选择器
        updateMinAdapterIfNeed(mCurHour, true);
    }

    /**
     * isInit picks the minute to keep: the stored mCurMinute on a full refresh, otherwise the
     * minute the minute wheel currently shows.
     */
    private void updateMinAdapterIfNeed(int hour, boolean isInit) {

        // Read before getMinuteArray runs, because the default generator replaces its array there
        // and indexToMin must map the index against the list still on screen.
        int curMin = isInit ? mCurMinute : getMinGenerator().indexToMin(mMinuteWheelView.getCurrentItem());

        String[] minArray = getMinuteArray(hour, mMinType);
        ArrayWheelAdapter<String> minAdapter = new ArrayWheelAdapter<String>(mContext, minArray);
        minAdapter.setItemResource(R.layout.view_time_picker_wheel_hourmin);
        minAdapter.setItemTextResource(R.id.hourOrMin);
        mMinuteWheelView.setViewAdapter(minAdapter);

        int newIndex = getMinGenerator().indexOfMin(curMin);
        // A minute missing from the new list gives -1, which falls back to the first item.
        mMinuteWheelView.setCurrentItem(newIndex < 0 ? 0 : newIndex);
    }


    /**
     * 设置开始的小时
     *
     * @param startHour 开始的小时
     * @param endHour   结束的小时
     * @param curHour   当前小时
     */
    public void setStartHour(int startHour, int endHour, int curHour) {

        // A negative start becomes 0, the end is raised to the start or cut to 24, and the current
        // hour is held between them. For example (-3, 30, 50) gives start 0, end 24 and current
        // 24, a 25-item list. A start above 24 leaves the end equal to the start.
        mStartHour = startHour < 0 ? 0 : startHour;

        if (endHour < mStartHour) {
            endHour = mStartHour;
        } else if (endHour > 24) {
            endHour = 24;
        }

        mEndHour = endHour;

        if (curHour < mStartHour) {
            curHour = mStartHour;
        } else if (curHour > mEndHour) {
            curHour = mEndHour;
        }
        mCurHour = curHour;
        updateViews();
    }

    public void setCurMinute(int curMin) {

        // Clamps to 0..59, so 75 becomes 59 and -4 becomes 0; the value is not snapped to
        // 15-minute steps here.
        if (curMin >= 59) {
            curMin = 59;
        } else if (curMin < 0) {
            curMin = 0;
        }
        mCurMinute = curMin;
        updateViews();
    }

    public void setHourType(IHourMinWheelViewV2HourGenerator.HourType hourType) {
        // With the default generator only the labels change, because the hour list is the same
        // range for both types.
        mHourType = hourType;
        updateViews();
    }

    public void setMinType(IHourMinWheelViewV2MinGenerator.MinType minType) {
        mMinType = minType;

        // Floors the stored minute to its quarter, so 44 becomes 30 and 14 becomes 0. Values 1 and
        // 2 are left as they are, match no FIFTEEN item, and so the wheel shows 00.
        if (mMinType == IHourMinWheelViewV2MinGenerator.MinType.FIFTEEN && mCurMinute >= 3) {
            mCurMinute = mCurMinute / 15 * 15;
        }
        updateViews();
    }

    /**
     * 获取选择的小时和分钟
     *
     * @return 选择的小时和分钟
     */
    public HourMin getSelectedHourMin() {
        // Computed from wheel indexes rather than through the generators: hour index 3 with start
        // 10 gives 13, and minute index 2 under FIFTEEN gives 30. This only holds for lists shaped
        // like the default generators' output.
        int hour = mHourWheelView.getCurrentItem() + mStartHour;
        int min;
        if (mMinType == IHourMinWheelViewV2MinGenerator.MinType.NORMAL) {
            min = mMinuteWheelView.getCurrentItem();
        } else {
            min = 15 * mMinuteWheelView.getCurrentItem();
        }

        return new HourMin(hour, min);
    }

    private String[] getMinuteArray(int hour, IHourMinWheelViewV2MinGenerator.MinType mMinType) {
        String[] minutes;

        IHourMinWheelViewV2MinGenerator generator = getMinGenerator();
        // A null array gives an empty label list, which leaves the minute wheel with no items.
        int[] minArray = generator.getMinIntArray(hour, mMinType);

        if (minArray == null) {
            minutes = new String[0];
        } else {
            minutes = new String[minArray.length];
            for (int i = 0; i < minArray.length; i++) {
                minutes[i] = generator.formatMinInt(minArray[i], mMinType);
            }
        }
        return minutes;
    }

    private String[] getHourArray(int startHour, int endHour, IHourMinWheelViewV2HourGenerator.HourType mHourType) {
        String[] hours;

        IHourMinWheelViewV2HourGenerator generator = getHourGenerator();
        // DefaultHourGenerator returns 10..20 here for the default range, which yields 11 labels.
        int[] hourArray = generator.getHourIntArray(startHour, endHour, mHourType);

        if (hourArray == null) {
            hours = new String[0];
        } else {
            hours = new String[hourArray.length];
            for (int i = 0; i < hourArray.length; i++) {
                hours[i] = generator.formatHourInt(hourArray[i], mHourType);
            }
        }
        return hours;
    }

    /**
     * 初始化一个wheel view,给它们添加资源
     *
     * @param wheel 需要初始化的wheel view
     */
    private void initWheel(WheelVerticalView wheel) {
        // Three rows are visible at once, with no wraparound from the last item to the first.
        wheel.setVisibleItems(3);
        wheel.setCyclic(false);
        wheel.setBoundDrawable(mContext.getResources().getDrawable(R.drawable.black_bound_round_rect));
        // Factor 5 makes a fling slow down sharply as it settles.
        wheel.setInterpolator(new DecelerateInterpolator(5));
    }

    /**
     * 获取分钟生成器
     *
     * @return 分钟生成器
     */
    protected IHourMinWheelViewV2MinGenerator getMinGenerator() {
        // Created on first use unless setMinGenerator supplied one earlier.
        if (minGenerator == null) {
            minGenerator = new DefaultMinGenerator();
        }
        return minGenerator;
    }

    /**
     * 获取小时生成器
     *
     * @return 小时生成器
     */
    protected IHourMinWheelViewV2HourGenerator getHourGenerator() {
        if (hourGenerator == null) {
            hourGenerator = new DefaultHourGenerator();
        }
        return hourGenerator;
    }

    /**
     * 设置分钟生成器
     *
     * @param minGenerator 分钟生成器
     */
    public void setMinGenerator(IHourMinWheelViewV2MinGenerator minGenerator) {
        // Does not refresh the wheels. The new generator takes effect at the next updateViews or
        // hour change. Until it builds its own array, its index lookups do not describe the list
        // on screen.
        this.minGenerator = minGenerator;
    }

    /**
     * 设置小时生成器
     *
     * @param hourGenerator 小时生成器
     */
    public void setHourGenerator(IHourMinWheelViewV2HourGenerator hourGenerator) {
        this.hourGenerator = hourGenerator;
    }


    /**
     * Ignores the hour: NORMAL yields 0..59 and FIFTEEN yields 0, 15, 30 and 45, each labelled
     * with the padded two-digit format.
     */
    public static class DefaultMinGenerator implements IHourMinWheelViewV2MinGenerator {

        /**
         * Holds the last array built by getMinIntArray, which both index lookups read.
         */
        protected int[] minArray;

        @Override
        public int[] getMinIntArray(int hour, MinType minType) {
            // 获取分钟数组
            if (minType == MinType.NORMAL) {
                minArray = new int[60];
                for (int i = 0; i < minArray.length; i++) {
                    minArray[i] = i;
                }
            } else {
                minArray = new int[4];
                for (int i = 0; i < minArray.length; i++) {
                    minArray[i] = i * 15;
                }
            }
            return minArray;
        }

        @Override
        public String formatMinInt(int min, MinType minType) {
            return String.format(DEFAULT_NUMBER_FORMAT, min);
        }

        @Override
        public int indexToMin(int index) {
            // Returns -1 when no array has been built yet or when the index is out of range.
            if (minArray != null && index >= 0 && index < minArray.length) {
                return minArray[index];
            } else {
                return -1;
            }
        }

        @Override
        public int indexOfMin(int min) {
            // Linear search that returns -1 when the minute is absent; the view maps that result
            // to index 0.
            if (minArray != null) {
                for (int i = 0; i < minArray.length; i++) {
                    if (min == minArray[i]) {
                        return i;
                    }
                }
            }
            return -1;
        }
    }

    /**
     * Lists every hour from start to end inclusive; the hour type affects only formatting.
     */
    public static class DefaultHourGenerator implements IHourMinWheelViewV2HourGenerator {

        protected int[] hourArray;

        @Override
        public int[] getHourIntArray(int startHour, int endHour, HourType hourType) {

            // Negative bounds, or a start after the end, give an empty array instead of an
            // exception.
            if (startHour < 0 || endHour < 0 || startHour > endHour) {
                hourArray = new int[0];
            } else {
                hourArray = new int[endHour - startHour + 1];
                for (int i = 0; i < hourArray.length; i++) {
                    hourArray[i] = startHour + i;
                }
            }

            return hourArray;
        }

        @Override
        public String formatHourInt(int hour, HourType hourType) {

            if (hourType == HourType.TYPE_24) {
                return String.format(DEFAULT_NUMBER_FORMAT, hour);
            } else {
                // Hours up to 12 use the AM format unchanged and later hours drop 12, so 0 shows
                // as AM 00, 12 as AM 12 and 13 as PM 01.
                return hour <= 12 ? String.format(amFormat, hour) : String.format(pmFormat,
                        (hour - 12));
            }

        }

        @Override
        public int indexToHour(int index) {
            // Reads the array from the latest getHourIntArray call and returns -1 outside it.
            if (hourArray != null && index >= 0 && index < hourArray.length) {
                return hourArray[index];
            } else {
                return -1;
            }
        }

        @Override
        public int indexOfHour(int hour) {
            if (hourArray != null) {
                for (int i = 0; i < hourArray.length; i++) {
                    if (hour == hourArray[i]) {
                        return i;
                    }
                }
            }
            return -1;
        }
    }

    /**
     * 小时和分钟对象
     */
    public static class HourMin {
        /**
         * 小时
         */
        int hour;
        /**
         * 分钟
         */
        int min;

        public HourMin(int hour, int min) {
            this.hour = hour;
            this.min = min;
        }

        public int getHour() {
            return hour;
        }

        public int getMin() {
            return min;
        }
    }
}
