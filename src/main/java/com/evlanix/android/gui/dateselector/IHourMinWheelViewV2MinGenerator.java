package com.evlanix.android.gui.dateselector;

/**
 * 分钟数组生成器
 */
public interface IHourMinWheelViewV2MinGenerator {

    /**
     * 生成分钟数组
     *
     * @param hour    当前小时
     * @param minType 分钟类型
     * @return 分钟数组
     */
    int[] getMinIntArray(int hour, MinType minType);

    /**
     * 格式化分钟整形为字符串
     *
     * @param min     分钟
     * @param minType 分钟类型
     * @return 格式化后的字符串
     */
    String formatMinInt(int min, MinType minType);

    /**
     * 分钟子选择器选中的index转换为分钟实际值
     *
     * @param index 选中的index
     * @return 分钟实际值
     */
    int indexToMin(int index);

    /**
     * 分钟实际值转为分钟子选择器的index
     *
     * @param min 分钟实际值
     * @return 对应的index
     */
    int indexOfMin(int min);

    /**
     * In the default generator, NORMAL lists every minute and FIFTEEN lists the quarter hours.
     */
    enum MinType {
        NORMAL,
        FIFTEEN
    }
}
