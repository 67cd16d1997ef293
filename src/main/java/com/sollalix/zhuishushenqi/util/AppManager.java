/*
 * Collects static helpers shared across the SDK: reflective field reads and writes, toast display,
 * asynchronous image download and a hand-off to the host's login listener. It also holds a lazily
 * created singleton that keeps open activities in a stack. Toasts given an Activity go through
 * showToastOnUiThread, so they run on the UI thread with the application context, while the
 * Context overload shows directly on the calling thread. Image downloads pass the OkHttp result to
 * BitmapCallback, which reports back through the caller's ResultCallback. currentActivity returns
 * whichever activity was pushed last and not yet removed.
 */
package com.sollalix.zhuishushenqi.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.interfaceutil.ResultCallback;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Modifier;
import java.util.Stack;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class AppManager {
    /**
     * Ordered oldest to newest: pushActivity appends to the end and currentActivity reads the end,
     * so with A then B pushed and B removed, A becomes current again.
     */
    public Stack<Activity> activityStack = new Stack<Activity>();
    private static AppManager instance;

    private AppManager() {
    }

    /**
     * Created on the first call and reused by every later call.
     */
    public static AppManager getInstance() {
        if(instance == null)
            instance = new AppManager();
        return instance;
    }

    /**
     * Makes the field accessible if it is not yet, then reads it from paramObject, which Field.get
     * ignores for a static field. A null field is rejected with IllegalArgumentException before
     * any reflection happens.
     */
    public static Object readFieldValue(Field paramField, Object paramObject, boolean paramBoolean)
            throws IllegalAccessException{
        if (paramField == null)
            throw new IllegalArgumentException("The field must not be null");
        if (!paramField.isAccessible())
        {
            paramField.setAccessible(true);
        }else{
            AppManager.makeAccessible(paramField);
        }

        return paramField.get(paramObject);
    }

    public static void showToast(Activity paramActivity, int paramInt){
        if (paramActivity == null){
            return;
        }else{
            // The resource id is resolved through the activity before routing, so an unknown id
            // fails here with Resources.NotFoundException.
            showToastOnUiThread(paramActivity, paramActivity.getString(paramInt), 0);
        }
    }

    public static void showToast(Activity paramActivity, String paramString)
    {
        showToastOnUiThread(paramActivity, paramString, 0);
    }

    /**
     * Posts the toast to the activity's UI thread, so the Activity overloads can be called from
     * background threads. The Application context is handed to ToastRunnable, and paramInt is
     * passed on unchanged: 0 from showToast and 1 from showLongToast.
     */
    private static void showToastOnUiThread(Activity paramActivity, String paramString, int paramInt){
        if((paramActivity == null)||(paramString == null))
            return;
        Application application = paramActivity.getApplication();
        paramActivity.runOnUiThread(new ToastRunnable(application, paramString, paramInt));
    }

    public static void showToast(Context paramContext, String paramString){
        if ((paramContext == null) || (paramString == null)){
            return;
        }else {
            // Shows immediately on the calling thread, so this overload needs a thread with a
            // Looper, such as the main thread.
            Toast.makeText(paramContext, paramString, Toast.LENGTH_SHORT).show();
        }

    }
    public static void downloadBitmap(String paramString, ResultCallback paramResultCallback){
        try{
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(paramString).build();
            // enqueue returns at once and OkHttp runs the call on its own thread, so the
            // ResultCallback is invoked off the main thread.
            client.newCall(request).enqueue(new BitmapCallback(paramResultCallback));
            return;
        }catch (Exception e){
            return;
        }
    }

    // only public members of package-private classes need the workaround
    private static void makeAccessible(AccessibleObject paramAccessibleObject){
        // The mask 0x7 covers Modifier.PUBLIC, PRIVATE and PROTECTED, so work continues only for a
        // public member whose declaring class has none of those bits set; every other case returns
        // without change.
        if ((paramAccessibleObject == null) || (paramAccessibleObject.isAccessible())
                || (!Modifier.isPublic(((Member)paramAccessibleObject).getModifiers()))
                || ((0x7 & ((Member)paramAccessibleObject)
                .getDeclaringClass().getModifiers()) != 0))
            return;
        try{
            // A SecurityException from setAccessible is caught and ignored, leaving the member as
            // it was.
            paramAccessibleObject.setAccessible(true);
            return;
        }catch (SecurityException localSecurityException){
        }
    }

    /**
     * Works like readFieldValue: paramObject1 is the target instance and paramObject2 the value
     * handed to Field.set.
     */
    public static void writeFieldValue(Field paramField, Object paramObject1, Object paramObject2, boolean paramBoolean)
            throws IllegalAccessException{
        if (paramField == null)
            throw new IllegalArgumentException("The field must not be null");
        if (!paramField.isAccessible())
        {
            paramField.setAccessible(true);
        }else{
            makeAccessible(paramField);
        }

        paramField.set(paramObject1, paramObject2);
    }

    public static void showLongToast(Activity paramActivity, String paramString){
        showToastOnUiThread(paramActivity, paramString, 1);
    }

    public final void removeActivity(Activity paramActivity)
    {
        // Removal matches by equals anywhere in the stack, not just at the top. A null activity,
        // an empty stack or an absent activity all return without change.
        if ((paramActivity == null) || (this.activityStack.size() <= 0) || (!this.activityStack.contains(paramActivity)))
            return;
        this.activityStack.remove(paramActivity);
    }

    public final Activity currentActivity()
    {
        // Checks size first because lastElement throws NoSuchElementException on an empty stack;
        // callers get null instead.
        if (this.activityStack.size() > 0)
            return ((Activity)this.activityStack.lastElement());
        else return null;
    }

    public final void pushActivity(Activity paramActivity)
    {
        // There is no duplicate check: pushing the same activity twice keeps two entries, and
        // removeActivity drops only the first of them.
        this.activityStack.add(paramActivity);
    }

    /** Asks the host's login listener to open the login screen. */
    public static void goIntoLoginActivity(Activity activity, boolean showToast)
    {
        // With no wrapper registered the call does nothing; the showToast flag is passed to
        // onLogin unchanged.
        ZSReaderSDK.LoginListenerWrapper wrapper = ZSReaderSDK.get().getLoginListenerWrapper();
        if (wrapper != null)
            wrapper.onLogin(showToast);
    }
}
