/*
 * Checks two date wheels and a popup under Robolectric. The helpers build today's calendar, shift
 * a copy of it by whole days, and render a date as the wheels should show it: month-day followed
 * by a weekday character. The tests compare the wheels' calendars and formatter output against
 * these helpers. One test changes the default time zone to cross a daylight-saving change and
 * restores it in a finally block.
 */
package com.evlanix.android.gui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evlanix.android.gui.dateselector.Utils;
import com.evlanix.memo.AppTestBase;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The date wheels' days and the float popup's closed event. */
public class WidgetsTest extends AppTestBase {
    private static Calendar today() {
        // The current time after the Utils.initCalendar step. The millisecond comparisons below
        // hold only if a new wheel starts from the same value.
        return Utils.initCalendar(Calendar.getInstance());
    }

    private static Calendar plusDays(Calendar c, int days) {
        // Works on a clone, so a calendar the caller still uses, such as the result of today(), is
        // never moved.
        Calendar d = (Calendar) c.clone();
        d.add(Calendar.DAY_OF_YEAR, days);
        return d;
    }

    private static String shown(Calendar c) {
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes the
        // seven characters. For example, a Saturday, March 20, gives "3-20" followed by the
        // character at index 6.
        return (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH) + "日一二三四五六".charAt(c.get(Calendar.DAY_OF_WEEK) - 1);
    }

    @Test
    public void aDateWheelMadeInCodeStandsOnTodayAndShowsItsWeekday() {
        DateWheel wheel = new DateWheel(RuntimeEnvironment.getApplication());
        assertEquals(today().getTimeInMillis(), wheel.getCurrentCalendar().getTimeInMillis());
        assertEquals(shown(today()), wheel.mDateFormatter.format(wheel.getValue()));
    }

    @Test
    public void theHeaderWheelsDatesAreTheDaysItShowsUpToItsLastAndAcrossASummerTimeChange() {
        Context context = RuntimeEnvironment.getApplication();
        DateWheelWithUnChooseHeader wheel = new DateWheelWithUnChooseHeader(context);
        assertEquals(0, wheel.getValue());
        // Value 0 is the header row. The first date sits at value 1, so this date is today.
        wheel.setValue(1);                                   // the user moves off the header onto the first date
        wheel.onValueChange(wheel, 0, 1);
        assertEquals(shown(today()), wheel.mDateFormatter.format(1));
        assertEquals(today().getTimeInMillis(), wheel.getCurrentCalendar().getTimeInMillis());

        Calendar last = plusDays(today(), 3);
        wheel.setMaxValue(last);
        wheel.setValue(last);
        // The header takes value 0 and today takes value 1, so a date three days later is value 1
        // + 3 = 4.
        assertEquals(4, wheel.getValue());
        assertEquals(shown(last), wheel.mDateFormatter.format(wheel.getValue()));

        TimeZone zone = TimeZone.getDefault();
        // The span from the 10th to the 20th contains the 23-hour day of this zone's spring
        // change. It is an hour short of ten full days, yet the wheel must still show the 20th.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            DateWheelWithUnChooseHeader spring = new DateWheelWithUnChooseHeader(context);
            spring.setMinValue(new GregorianCalendar(2027, Calendar.MARCH, 10));
            spring.setValue(new GregorianCalendar(2027, Calendar.MARCH, 20));     // the clocks go on an hour on the 14th
            // The character at index 6 is Saturday's.
            assertEquals("3-20六", spring.mDateFormatter.format(spring.getValue()));
        } finally {
            // The default zone is shared by the whole JVM, so it must be put back for the tests
            // that follow.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aPopupClosedOnceTellsItsListenerOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FloatPopsupWindow popup = new FloatPopsupWindow(activity) {
            @Override
            protected View onCreateView() {
                return new TextView(activity);
            }
        };
        // The count is kept in a one-element array so the lambda can change it.
        int[] closed = {0};
        popup.addOnPopsupWindowClosedListener(() -> closed[0]++);
        popup.show(activity.getWindow().getDecorView());
        // Closing once must notify the listener exactly once, which the count of 1 then checks.
        popup.closeImmediately();
        assertEquals(1, closed[0]);
    }
}
