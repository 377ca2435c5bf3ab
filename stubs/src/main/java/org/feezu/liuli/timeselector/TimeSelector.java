// Stand-in for the TimeSelector library, which no registry serves: the platform's date picker,
// bounded by the start and end dates, opening on the given date ("yyyy-MM-dd HH:mm" first).
package org.feezu.liuli.timeselector;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TimeSelector {
    public enum MODE {
        YMD
    }

    public interface ResultHandler {
        void handle(long time, String formatTime);
    }

    private static final String FORMAT = "yyyy-MM-dd HH:mm";
    private final Context context;
    private final ResultHandler handler;
    private final long start;
    private final long end;
    private final long current;
    private String title;

    public TimeSelector(Context context, ResultHandler handler, String startDate, String endDate, String currentDate) {
        this.context = context;
        this.handler = handler;
        this.start = parse(startDate, 0L);
        this.end = parse(endDate, System.currentTimeMillis());
        this.current = Math.max(start, Math.min(end, parse(currentDate, end)));
    }

    private static long parse(String date, long fallback) {
        try {
            return new SimpleDateFormat(FORMAT, Locale.CHINA).parse(date).getTime();
        } catch (ParseException e) {
            return fallback;
        }
    }

    /** Only the year-month-day picker exists. */
    public void setMode(MODE mode) {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Only the platform date picker opens, so the picked time is always local midnight and
     * formatTime ends in 00:00; the library's selector shows its own dialog, which has hour and
     * minute wheels in its date-and-time mode.
     */
    public void show() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(current);
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                picked.clear();
                picked.set(year, month, dayOfMonth);
                long time = picked.getTimeInMillis();
                handler.handle(time, new SimpleDateFormat(FORMAT, Locale.CHINA).format(picked.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMinDate(start);
        dialog.getDatePicker().setMaxDate(end);
        if (title != null) {
            dialog.setTitle(title);
        }
        dialog.show();
    }
}
