/*
 * Runs a check once a second of whether this app's process is in the foreground, and shows a short
 * toast when it leaves. onStartCommand starts the repeating task once, and the task posts itself
 * again on mHandler until onDestroy or stopService removes it. count limits the toast to one per
 * spell in the background.
 */
package cn.com.torlario.antihijack;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import java.util.HashMap;

public class PreventHijackingService extends Service {

    /**
     * Zero while in the foreground and set to 1 after the toast, so later background ticks stay
     * silent: a background tick shows the toast and count becomes 1, the next ticks skip it, and a
     * foreground tick resets it to 0.
     */
    public int count=0;
    private boolean hasStart=false;
    HashMap<String, Class<?>> mSadStories = new HashMap<String, Class<?>>();
    Handler mHandler = new Handler();
    Runnable mTask =  new Runnable() {

        @Override
        public void run() {
                //获得本应用进程的状态
            ActivityManager.RunningAppProcessInfo rti = new ActivityManager.RunningAppProcessInfo();
            ActivityManager.getMyMemoryState(rti);

            //本应用在前台，即栈顶的Activity是本应用的
            boolean onTop = rti.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            if (!onTop&&count<=0) {
                count++;
                showTextToast("晋享生活已进入后台运行");
            }
            if (onTop) {
                count=0;
            }
            mHandler.postDelayed(mTask, 1000);
        }
    };
    private  Toast toast=null;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(mTask);
        mTask = null;
        super.onDestroy();
    }


    @Override
    public void onTaskRemoved(Intent rootIntent) {
        stopSelf();
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Stops extra start requests from each adding another self-reposting loop.
        if (!hasStart) {
            hasStart=true;
            mHandler.postDelayed(mTask, 1000);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean stopService(Intent name) {


        mHandler.removeCallbacks(mTask);
        mTask = null;
        hasStart=false;
        return super.stopService(name);
    }

    @Override
    public IBinder onBind(Intent arg0) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    private void showTextToast(String msg) {
        // Reuses one Toast, so a new message replaces the one on screen instead of queueing.
        if(toast==null){
            toast=Toast
                    .makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
        }else{
            toast.setText(msg);   
        }
        toast.show();
    }



}
