/*
 * Converts millisecond durations to readable text, and turns a count of minutes or hours into
 * milliseconds.
 */
package com.dalvanix.sleep.relax.helper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class TimeConversionHelper {

    /*
      This method converts milliseconds time to hh:mm:ss format
     */

  public static  String convertMilliToHMS(long milliSeconds){
      // Integer division drops partial seconds, and under a minute the result is just the count of
      // seconds, so 45900 ms gives "45".
      long second = (milliSeconds / 1000);
      String time = (second + "");
      if (second >= 60) {
          // a duration, so it must not be shifted by the local time zone
          SimpleDateFormat minuteFormat = new SimpleDateFormat("mm:ss");
          minuteFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
          // From one minute up to an hour this gives minutes and seconds, so 125000 ms becomes
          // "02:05".
          time = minuteFormat.format(new Date(milliSeconds));
          long minute = second / 60;
          if (minute >= 60){
              // From an hour on, hours are shown too and are not wrapped at 24, so 3725000 ms
              // gives "01:02:05".
              time = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(milliSeconds),
                      TimeUnit.MILLISECONDS.toMinutes(milliSeconds) % TimeUnit.HOURS.toMinutes(1),
                      TimeUnit.MILLISECONDS.toSeconds(milliSeconds) % TimeUnit.MINUTES.toSeconds(1));
          }
      }
      return time;
  }

    /*
     SYMBOL:
     M -> minute
     H = hour
     */

    public static  long convertHMSToMilli(long time, String symbol){
        long milliSecond;
        // A null symbol throws NullPointerException here, and the match is case-sensitive.
        if (symbol.equals("M")) {
            long second = (time * 60);
            // For example, 5 minutes gives 5 × 60 × 1000 = 300000 ms.
            milliSecond = (second * 1000);
        } else if (symbol.equals("H")){
            long min = (time * 60);
            long second = min * 60;
            milliSecond = (second * 1000);
        } else {
            // Any symbol other than M or H returns 6000 ms, whatever the value of time.
            milliSecond = 6000;
        }
        return milliSecond;
    }

}
