/*
 * Decides from the current time whether an entry's saleTime value passes, and asks listeners to
 * re-check every entry once a minute. A time-tick receiver drives those re-checks; the constructor
 * registers it and release removes it. The value is read as a JSON array whose first object gives
 * a start and end day window plus daily time slots. Any value that cannot be parsed yields false.
 */
package com.lf.entry;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class StartEndTimeFilter extends BaseFilter {


    public StartEndTimeFilter(Context context) {
        super(context);
        IntentFilter inf = new IntentFilter();
        inf.addAction(Intent.ACTION_TIME_TICK);
        // Once registered here, the receiver stays attached until release unregisters it.
        mContext.registerReceiver(mReceiver, inf);
    }

    @Override
    public boolean doFilter(Entry had, String value) {
        boolean result = false;
        try {
            JSONArray ary = new JSONArray(value);
            Date now = new Date();
            // Inside the day window, the result is false when no daily slots are given or when now
            // falls inside a slot; every other case returns true. For example, with a slot of
            // 10:00:00 to 12:00:00, the result is false at 11:00:00 and true at 13:00:00.
            if (ary.length() > 0) {
                JSONObject timeEntry = ary.getJSONObject(0);
                // If a key is missing, these wide bounds make that side of the day window always
                // hold.
                String sTs = "2000/06/01 00:00:00";
                String fTs = "2220/06/01 00:00:00";
                if (timeEntry.has("startDay")) {
                    sTs = timeEntry.getString("startDay");
                }
                if (timeEntry.has("endDay")) {
                    fTs = timeEntry.getString("endDay");
                }
                Date sDate = mFormat.parse(sTs);
                Date fDate = mFormat.parse(fTs);
                // Both day bounds are inclusive.
                if (now.compareTo(sDate) >= 0 && now.compareTo(fDate) <= 0) {
                    if (timeEntry.has("everydaySaleTime") == false) {
                        return false;
                    }
                    JSONArray hFroms = timeEntry.getJSONArray("everydaySaleTime");
                    // Today's date is prefixed to each slot's times, so startTime and endTime must
                    // be written as HH:mm:ss to match mFormat.
                    SimpleDateFormat mDayFormat = new SimpleDateFormat("yyyy/MM/dd");
                    Date date = new Date(System.currentTimeMillis());
                    String dayStr = mDayFormat.format(now);
                    for (int i = 0; i < hFroms.length(); i++) {
                        timeEntry = hFroms.getJSONObject(i);
                        sDate = mFormat.parse(dayStr + " " + timeEntry.getString("startTime"));
                        fDate = mFormat.parse(dayStr + " " + timeEntry.getString("endTime"));
                        // The comparisons are strict, so a time exactly at a slot's start or end
                        // counts as outside the slot and leads to true.
                        if (now.compareTo(sDate) > 0 && now.compareTo(fDate) < 0) {
                            return false;
                        }
                    }
                }
                return true;
            } else {
                Date date = mFormat.parse(value);
                Date now2 = new Date();
                result = now2.compareTo(date) < 0;
            }
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    public void release() {
        // unregisterReceiver throws IllegalArgumentException if the receiver is not registered, so
        // a second release call would fail here.
        mContext.unregisterReceiver(mReceiver);
        super.release();
    }

    @Override
    public String getKey() {
        return "saleTime";
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each minute tick re-evaluates every entry
            if (mOnFilterChangeListener != null) {
                for (String k : mEntrys.keySet()) {
                    mOnFilterChangeListener.onChange(k);
                }
            }
        }
    };
    /**
     * startDay, endDay and the built slot strings must all match this pattern, or parsing throws
     * and doFilter returns false.
     */
    SimpleDateFormat mFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    SimpleDateFormat mTimeFormat = new SimpleDateFormat("HH:mm:ss");
}
