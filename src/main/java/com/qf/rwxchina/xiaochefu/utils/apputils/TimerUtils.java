/*
 * Counts seconds upward and shows the count in a TextView as zero-padded hours, minutes and
 * seconds. startTiming runs runnable once on a new thread. runnable bumps time and messages
 * handler, which draws the value, checks setVisable and re-posts runnable a second later, so later
 * ticks run on handler's thread until stopTiming removes them. getTime1 is a separate counter that
 * is driven by its own sleeping thread and draws through handler1. The static getTime and showTime
 * only format a given number of seconds.
 */
package com.qf.rwxchina.xiaochefu.utils.apputils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

public class TimerUtils {
    private TextView textView;
    /**
     * Seconds counted by startTiming's ticks; getTime and setVisable read this value.
     */
    private int time;
    private TimeLisenter timeLisenter;

    public TimeLisenter getTimeLisenter() {
        return timeLisenter;
    }

    public void setTimeLisenter(TimeLisenter timeLisenter) {
        this.timeLisenter = timeLisenter;
    }

    public int getTime() {
        return time;
    }


    public TimerUtils(TextView textView) {
        this.textView = textView;
    }

    public TimerUtils(TextView textView, TimeLisenter timeLisenter) {
        this.textView = textView;
        this.timeLisenter = timeLisenter;
    }

    public interface TimeLisenter {
        public void setView();
    }


    /**
     * Background thread started by the first getTime1 call; it calls getTime1 once a second.
     */
    private Thread thread1;
    /**
     * Seconds shown by getTime1. The thread increments this value and getTime1 overwrites it, both
     * under the TimerUtils lock.
     */
    private int elapsedSeconds;

    /**
     * Formats i seconds into textView as "HH:  MM:  SS". Only the first call starts the ticking
     * thread; later calls just reset elapsedSeconds.
     */
    public synchronized void getTime1(int i, final TextView view) {
        int s = 0;
        int d = 0;
        int h = 0;
        elapsedSeconds = i;
        // Splits i into h, d (minutes) and s. For example, 3725 gives temp 125, h 1, d 2 and s 5,
        // which shows as 01:  02:  05.
        int temp = i % 3600;
        if (i >= 3600) {
            h = i / 3600;
            if (temp != 0) {
                if (temp >= 60) {
                    d = temp / 60;
                    if (temp % 60 != 0) {
                        s = temp % 60;
                    }
                } else {
                    s = temp;
                }
            }
        } else {
            d = i / 60;
            if (i % 60 != 0) {
                s = i % 60;
            }
        }
        String h1 = h > 9 ? "" + h : "0" + h;
        String d1 = d > 9 ? "" + d : "0" + d;
        String s1 = s > 9 ? "" + s : "0" + s;

        // The text goes through handler1 because this method also runs on thread1, which must not
        // touch the view.
        Message msg = handler1.obtainMessage();
        msg.obj = h1 + ":  " + d1 + ":  " + s1;
        handler1.sendMessage(msg);
        if (first) {
            first = false;
            thread1 = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Loops until stopTiming interrupts it. The increment holds the same lock as
                    // getTime1, so a reset from the UI thread is not lost.
                    while (true) {
                        try {
                            Thread.sleep(1000);
                            synchronized (TimerUtils.this) {
                                elapsedSeconds++;
                                getTime1(elapsedSeconds, textView);
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            return;
                        }

                    }
                }
            });
            thread1.start();
        }
    }

    /**
     * Created with no looper argument, so it runs on the thread that built this TimerUtils and
     * sets textView's text there.
     */
    Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            textView.setText(msg.obj.toString());
        }
    };

    private boolean first = true;
    Thread thread;

    /**
     * time starts at startTime, but runnable increments it before sending, so the first value
     * shown is startTime + 1.
     */
    public void startTiming(int startTime) {
        time = startTime;
        thread = new Thread(runnable);
        thread.start();
    }

    /**
     * removeCallbacks cancels the pending tick, and getTime1's thread ends; context is not used.
     */
    public void stopTiming(Context context) {
        handler.removeCallbacks(runnable);
        if (thread != null)
            thread.interrupt();
        if (thread1 != null)
            thread1.interrupt();
    }

    /**
     * Fires only when time equals exactly 30, so the listener runs once per pass through 30; the
     * listener passed in is used, not the field.
     */
    public void setVisable(TimeLisenter timeLisenter) {
        if (getTime() == 30) {
            timeLisenter.setView();
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            getTime((int) msg.obj, textView);
            if (timeLisenter != null) {
                setVisable(timeLisenter);

            }

            // Re-posting from here keeps the count going on handler's thread after the starting
            // thread has run runnable once. stopTiming's removeCallbacks ends this chain.
            handler.postDelayed(runnable, 1000);
        }
    };
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            time++;
            Message msg = handler.obtainMessage();
            msg.obj = time;
            handler.sendMessage(msg);
        }
    };

    /**
     * Uses the same split as getTime1 but sets the text directly, so it must run on the view's
     * thread. Hour counts over 99 show more than two digits.
     */
    public static void getTime(int i, TextView view) {
        int s = 0;
        int d = 0;
        int h = 0;
        int temp = i % 3600;
        if (i >= 3600) {
            h = i / 3600;
            if (temp != 0) {
                if (temp >= 60) {
                    d = temp / 60;
                    if (temp % 60 != 0) {
                        s = temp % 60;
                    }
                } else {
                    s = temp;
                }
            }
        } else {
            d = i / 60;
            if (i % 60 != 0) {
                s = i % 60;
            }
        }
        String h1 = h > 9 ? "" + h : "0" + h;
        String d1 = d > 9 ? "" + d : "0" + d;
        String s1 = s > 9 ? "" + s : "0" + s;

        view.setText(h1 + ":  " + d1 + ":  " + s1);
    }

    /**
     * Shows hours and minutes with unit suffixes and drops the seconds. For example, 3725 gives 1
     * hour and 2 minutes, while a value under an hour, such as 125, shows only minutes (2).
     */
    public static void showTime(int i,TextView view){
        int d = 0;
        int temp = i % 3600;
        if (i >= 3600) {
            int h = i / 3600;
            if (temp != 0) {
                if (temp >= 60) {
                    d = temp / 60;
                    if (temp % 60 != 0) {
                        int s = temp % 60;
                    }
                }
            }
            view.setText(h+"小时"+d+"分钟");
        } else {
            d = i / 60;
            if (i % 60 != 0) {
                int s = i % 60;
            }
            view.setText(d+"分钟");

        }

    }


}
