/*
 * Formats values for display: elapsed milliseconds as relative Chinese time labels, float seconds
 * as mm:ss, large counts in 万 or 亿 units, and text and screen sizes in pixels.
 */
package com.landano.zhinengtoubao.util;

import android.content.Context;
import android.text.TextPaint;
import android.view.WindowManager;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 数字处理工具类
 */

public class NumUtils {
    /**
     * Takes elapsed milliseconds despite the parameter name and returns only the largest nonzero
     * unit, counting a month as 30 days. 90,000,000 ms is 25 hours, so it gives 1天前. Anything
     * under one hour, and zero or negative input, gives 刚刚.
     */
    public static String getTime(long seconds) {
        if (seconds > 0) {
            int time = (int) (seconds / 1000);
            int hour = 0;
            int week = 0;
            int mouth = 0;
            int minute = time / 60;
            hour = minute / 60;
            int day = hour / 24;
            week = day / 7;
            mouth = day / 30;

            if (mouth > 0) {
                return mouth + "月前";
            } else {
                if (week > 0) {
                    return week + "周前";
                } else {
                    if (day > 0) {
                        return day + "天前";
                    } else {
                        if (hour > 0) {
                            return hour + "小时前";
                        } else {
                            return "刚刚";
                        }
                    }
                }
            }
        } else {
            return "刚刚";
        }
    }
    /**
     * time is elapsed milliseconds and timeMills the moment itself in epoch milliseconds. From one
     * day on, the moment is shown as yy-MM-dd in the default time zone. Below that, 7,500,000 ms
     * gives 2小时前 and under a minute gives 刚刚.
     */
    public static String formatTime(long time, long timeMills) {
        if (time > 0) {
            int second = (int) (time / 1000);
            int minute = second / 60;
            int hour = minute / 60;
            int day = hour / 24;
            if (day > 0) {
                SimpleDateFormat format = new SimpleDateFormat(
                        "yy-MM-dd");
                Date date = new Date(timeMills);
                return format.format(date);
            } else {
                if (hour > 0) {
                    return hour + "小时前";
                } else {
                    if (minute > 0) {
                        return minute + "分钟前";
                    } else {
                        return "刚刚";
                    }
                }
            }
        } else {
            return "刚刚";
        }
    }

    /**
     * Drops the fraction and never wraps minutes into hours: 75.9 gives 01:15 and 3725 gives
     * 62:05.
     */
    public static String secToTime(float time) {
        int sec =(int)time;
        String timeStr = null;
        if (sec >= 60) {
            int min = sec / 60;
            int s = sec % 60;
            timeStr = (min >= 10 ? min : "0" + min) + ":" + (s >= 10 ? s : "0" + s);
        } else {
            int s = sec % 60;
            timeStr = "00:" + (s >= 10 ? s : "0" + s);
        }
        return timeStr;
    }

    public static String getCount(int count) {
        // 亿的判断需在万之前，否则永远走不到
        if (count >= 100000000) {
            // The 10.0 keeps the multiplication in double, since in int, counts above about 214
            // million would overflow. 250,000,000 gives 2.5亿.
            double result = Math.round(count * 10.0 / 100000000) / 10.0;
            return result + "亿";
        } else if (count >= 10000) {
            // Rounds to one decimal: 123456 gives 12.3万, and 10000 gives 1.0万 because the double
            // prints as 1.0.
            double result = Math.round(count * 10 / 10000.0) / 10.0;
            return result + "万";
        } else {
            return count + "";
        }
    }

    public static int getLines(TextView mTextView, String text, int mLayoutWidth) {
        TextPaint mTextPaint = mTextView.getPaint();
        // Width is measured on the whole text before the loop shortens it; each newline adds one
        // line.
        int mTextViewWidth = (int) mTextPaint.measureText(text);
         int lineCount = 1;
         while (text.contains("\n")){
         text = text.substring(text.indexOf("\n")+1,text.length());
         lineCount = lineCount+1;
         }
        if (mLayoutWidth != 0) {
            // Returns the larger of the newline count and the wrapped estimate, so 600 px of text
            // in a 250 px layout needs 3 lines. A zero width returns 0 and avoids dividing by
            // zero.
            int chooseLine = (int) Math.ceil((float) mTextViewWidth / mLayoutWidth);
            if (lineCount > chooseLine) {
                return lineCount;
            } else {
                return chooseLine;
            }
        } else {
            return 0;
        }
    }

    public static int getViewWidth(Context context, float dp) {
        WindowManager wm1 = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm1.getDefaultDisplay().getWidth();
        final float scale = context.getResources().getDisplayMetrics().density;
        // Converts dp to pixels, rounding to nearest, and subtracts that from the display width.
        // Density 3 and 16 dp remove 48 px from 1080, leaving 1032.
        int px = (int) (dp * scale + 0.5f);
        int width1 = width - px;
        return width1;
    }


}
