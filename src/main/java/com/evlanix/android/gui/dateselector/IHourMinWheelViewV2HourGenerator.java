package com.evlanix.android.gui.dateselector;

/**
 * 小时数组生成器
 */
public interface IHourMinWheelViewV2HourGenerator {

    /**
     * 生成24小时制或12小时制的小时数组
     *
     * @param startHour 开始的小时
     * @param endHour   结束的小时
     * @param hourType  小时类型
     * @return 小时数组
     */
    int[] getHourIntArray(int startHour, int endHour, HourType hourType);

    /**
     * 格式化小时整形为字符串
     *
     * @param hour     小时
     * @param hourType 小时类型
     * @return 格式化后的字符串
     */
    String formatHourInt(int hour, HourType hourType);

    /**
     * 小时子选择器选中的index转换为小时实际值
     *
     * @param index 选中的index
     * @return 小时实际值
     */
    int indexToHour(int index);

    /**
     * 小时实际值转为小时子选择器的index
     *
     * @param hour 小时实际值
     * @return 对应的index
     */
    int indexOfHour(int hour);

    /**
     * Only affects formatHourInt in the default generator, not which hours are listed.
     */
    enum HourType {
        TYPE_12,
        TYPE_24,
    }
}
