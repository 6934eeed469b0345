/*
 * Turns durations and timestamps into display text: clock or Korean-unit durations, Korean "time
 * ago" labels and today's date. All helpers live in the stateless companion object; getTimeText
 * passes seconds to timeMillisToHuman, and the relative formatters measure seconds back from the
 * system clock against the limits in TIME_MAXIMUM.
 */
package kr.fenlevel.helpme.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.floor

class DateUtils {

    companion object {

        /**
         * Splits the time into whole days, leftover hours, minutes and seconds; hours appear only
         * when non-zero. Example: 3,725,000 ms is 3,725 s, i.e. 1 h 2 min 5 s, giving "01 : 02 :
         * 05" or "01시 02분 05초".
         */
        fun timeMillisToHuman(time: Long, isKoreanText: Boolean = false): String {
            // Zero or negative input returns a fixed placeholder.
            if (time <= 0) return "00 : 00"

            val seconds = time / 1000
            val day = TimeUnit.SECONDS.toDays(seconds).toInt()
            val hour = TimeUnit.SECONDS.toHours(seconds) - day * 24
            val minute = TimeUnit.SECONDS.toMinutes(seconds) - TimeUnit.SECONDS.toHours(seconds) * 60
            val second = TimeUnit.SECONDS.toSeconds(seconds) - TimeUnit.SECONDS.toMinutes(seconds) * 60
            var text = ""
            if (isKoreanText) {
                if (day > 0) text += "$day 일"
                if (hour > 0) text += "%02d시 ".format(hour)
                text += "%02d분 ".format(minute)
                text += "%02d초".format(second)
            } else {
                if (day > 0) text += "$day "
                if (hour > 0) text += "%02d : ".format(hour)
                text += "%02d : ".format(minute)
                text += "%02d".format(second)
            }

            return text
        }

        /**
         * The same text for a duration in seconds, and "" once none is left; the home timer of
         * MainActivity reads a ":" in it as the clock form.
         */
        fun getTimeText(seconds: Long, isKoreanText: Boolean = false): String =
            if (seconds > 0) timeMillisToHuman(seconds * 1000, isKoreanText) else ""

        /**
         * Unit limits; a month counts as 30 days, so year labels begin at 360 days.
         */
        private object TIME_MAXIMUM {
            val SEC = 60
            val MIN = 60
            val HOUR = 24
            val DAY = 30
            val MONTH = 12
        }

        /**
         * Seconds from date to now; a future date gives a negative count.
         */
        fun diffTime(date: Date): Long {
            return (System.currentTimeMillis() - date.time) / 1000
        }

        /**
         * Unlike the one-argument form, returns milliseconds, positive when date2 is later.
         */
        fun diffTime(date1: Date, date2: Date): Long {
            return date2.time - date1.time
        }

        /**
         * Uses the first unit whose count stays under its limit. Example: 7,200 s is 120 minutes,
         * which is not under 60, then 2 hours, which is under 24, so the label is "2시간 전"; future
         * dates give a negative gap and land in the first branch.
         */
        fun formatTimeString(date: Date): String {
            val diffTime = (System.currentTimeMillis() - date.time) / 1000
            val msg: String
            if (diffTime < TIME_MAXIMUM.SEC) {
                msg = "방금 전"
            } else if (diffTime / TIME_MAXIMUM.SEC < TIME_MAXIMUM.MIN) {
                msg = floor((diffTime / TIME_MAXIMUM.SEC).toDouble()).toInt().toString() + "분 전"
            } else if (diffTime / TIME_MAXIMUM.MIN / TIME_MAXIMUM.SEC < TIME_MAXIMUM.HOUR) {
                msg = floor((diffTime / TIME_MAXIMUM.MIN / TIME_MAXIMUM.SEC).toDouble()).toInt().toString() + "시간 전"
            } else if (diffTime / TIME_MAXIMUM.HOUR / TIME_MAXIMUM.MIN / TIME_MAXIMUM.SEC < TIME_MAXIMUM.DAY) {
                msg = floor((diffTime / TIME_MAXIMUM.HOUR / TIME_MAXIMUM.MIN / TIME_MAXIMUM.SEC).toDouble()).toInt().toString() + "일 전"
            } else if (diffTime / TIME_MAXIMUM.DAY / TIME_MAXIMUM.HOUR / TIME_MAXIMUM.MIN / TIME_MAXIMUM.SEC < TIME_MAXIMUM.MONTH) {
                msg = floor((diffTime / TIME_MAXIMUM.DAY / TIME_MAXIMUM.HOUR / TIME_MAXIMUM.MIN / TIME_MAXIMUM.SEC).toDouble()).toInt().toString() + "달 전"
            } else {
                msg = floor((diffTime / TIME_MAXIMUM.MONTH / TIME_MAXIMUM.DAY / TIME_MAXIMUM.HOUR / TIME_MAXIMUM.MIN / TIME_MAXIMUM.SEC).toDouble()).toInt().toString() + "년 전"
            }

            return msg
        }

        /**
         * Same steps, but stops at hours, so three days back reads "72시간 전".
         */
        fun formatTimeHour(date: Date): String {
            val diffTime = (System.currentTimeMillis() - date.time) / 1000
            val msg: String
            if (diffTime < TIME_MAXIMUM.SEC) {
                msg = "방금 전"
            } else if (diffTime / TIME_MAXIMUM.SEC < TIME_MAXIMUM.MIN) {
                msg = floor((diffTime / TIME_MAXIMUM.SEC).toDouble()).toInt().toString() + "분 전"
            } else {
                msg = floor((diffTime / TIME_MAXIMUM.MIN / TIME_MAXIMUM.SEC).toDouble()).toInt().toString() + "시간 전"
            }
            return msg
        }

        fun getDateText(): String {
            // A new formatter per call keeps SimpleDateFormat, which is not thread-safe, from
            // being shared.
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.KOREA)
            return simpleDateFormat.format(Date())
        }

    }

}
