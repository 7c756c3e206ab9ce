/*
 * Keeps the current toast in currentToast and can be called from any thread. Off the main thread,
 * showToast posts a CallbackRunnable built from its arguments through MainThreadHandler. On the
 * main thread, showToastImmediately cancels the previous toast and shows a new one; on API 25+
 * that toast gets a ToastHandler wrapped around its internal handler.
 */
package app.util3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import java.lang.reflect.Field;

import app.download.CallbackRunnable;

/**
 * 全局提示
 */
public final class ToastUtils
{
    public static Toast currentToast;

    public static void showToastRes(Context context, int resourceId)
    {
        showToast(context, Toast.LENGTH_SHORT, context.getResources().getString(resourceId));
    }

    public static void showToast(Context context, int length, String text)
    {
        if (Thread.currentThread() == Looper.getMainLooper().getThread())
        {
            showToastImmediately(context, length, text);
        } else
        {
            MainThreadHandler.getInstance().post(new CallbackRunnable(context, length, text));
        }

    }

    /**
     * 在主线程同步执行
     */
    @SuppressLint("ShowToast")
    public static void showToastImmediately(Context context, int length, String text)
    {
        if (currentToast != null)
            currentToast.cancel();

        // Created on the application context with empty text. The handler is swapped before
        // show(), and the later setDuration and setText calls override the makeText arguments.
        currentToast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
        hookToastHandler(currentToast);
        currentToast.setDuration(length);
        currentToast.setText(text);
        currentToast.show();
    }

    /**
     * Forwards handleMessage to the wrapped original handler and drops any Exception thrown while
     * dispatching, so a failing toast message does not propagate.
     */
    public static final class ToastHandler extends Handler
    {
        public Handler handler;

        @Override
        public final void handleMessage(Message message)
        {
            handler.handleMessage(message);
        }

        @Override
        public final void dispatchMessage(Message message)
        {
            try
            {
                super.dispatchMessage(message);
            } catch (Exception e)
            {
            }

        }
    }


    public static void hookToastHandler(Toast t)
    {
        if (Build.VERSION.SDK_INT >= 25)
        {
            try
            {
                // Reads Toast's private mTN field and the mHandler field declared on its type,
                // then stores a ToastHandler that wraps the existing handler; if any reflection
                // step fails, the toast keeps its own handler.
                Field filed_TN = Toast.class.getDeclaredField("mTN");
                filed_TN.setAccessible(true);
                Field filed_HANDLER = filed_TN.getType().getDeclaredField("mHandler");
                filed_HANDLER.setAccessible(true);
                Object tn = filed_TN.get(t);
                Handler originHandler = (Handler) filed_HANDLER.get(tn);
                ToastHandler handler = new ToastHandler();
                handler.handler = originHandler;
                filed_HANDLER.set(tn, handler);
            } catch (Exception e)
            {
            }

        }
    }
}
