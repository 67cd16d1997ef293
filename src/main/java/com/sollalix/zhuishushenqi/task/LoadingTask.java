/*
 * Base for tasks that show a ProgressDialog while they work. onPreExecute shows the dialog unless
 * the activity is finishing or dialogs are turned off. doInBackground runs doTaskInBackground and
 * turns any exception into a null result after handException. onPostExecute runs the base token
 * check, then doStuffWithResultBeforeDismissDialog, closes the dialog, and last calls
 * doStuffWithResult. Cancelling shows a short cancelled toast.
 */
package com.sollalix.zhuishushenqi.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import com.sollalix.zhuishushenqi.R;

public abstract class LoadingTask<Input, E> extends BaseAsyncTask<Input, Void, E>
{
  private Activity mActivity;
  private boolean cancelable = true;
  protected boolean mEnableDialog = true;
  private String mLoadingMsg;
  private ProgressDialog mProDialog;

  /**
   * Each constructor first runs the base no-argument constructor, which initialises ApiClient. It
   * then sets the inherited context to the activity so the base token check can log the user out.
   */
  public LoadingTask(Activity activity)
  {
    this.mActivity = activity;
    this.mLoadingMsg = activity.getString(R.string.loading);
    this.context = activity;
  }

  public LoadingTask(Activity activity, int msgResId)
  {
    this.mActivity = activity;
    this.mLoadingMsg = activity.getString(msgResId);
    this.context = activity;
  }

  public LoadingTask(Activity activity, int msgResId, boolean enableDialog)
  {
    this(activity, msgResId);
    this.mEnableDialog = enableDialog;
  }

  public LoadingTask(Activity activity, String loadingMsg)
  {
    this.mActivity = activity;
    this.mLoadingMsg = loadingMsg;
    this.context = activity;
  }

  protected void cancelMsg()
  {
    Toast.makeText(this.mActivity, "已取消", Toast.LENGTH_SHORT).show();
  }

  @Override
  public E doInBackground(Input... params)
  {
    try
    {
      return doTaskInBackground(params);
    }
    catch (Exception e)
    {
      handException(e);
    }
    return null;
  }

  public abstract void doStuffWithResult(E result);

  protected void doStuffWithResultBeforeDismissDialog(E result)
  {
  }

  public abstract E doTaskInBackground(Input... params);

  public Activity getActivity()
  {
    return this.mActivity;
  }

  protected void handException(Exception e)
  {
    e.printStackTrace();
  }

  @Override
  public void onCancelled()
  {
    super.onCancelled();
    cancelMsg();
  }

  @Override
  public void onPostExecute(E result)
  {
    super.onPostExecute(result);
    doStuffWithResultBeforeDismissDialog(result);
    try
    {
      // Dismiss can throw once the activity's window is gone. The error is ignored and the field
      // cleared either way, so doStuffWithResult still runs.
      if (this.mProDialog != null)
        this.mProDialog.dismiss();
    }
    catch (Exception e)
    {
    }
    finally
    {
      this.mProDialog = null;
    }
    doStuffWithResult(result);
  }

  @Override
  public void onPreExecute()
  {
    String str = this.mLoadingMsg;
    LoadingCancelListener listener = new LoadingCancelListener(this);
    if (!this.mActivity.isFinishing() && this.mEnableDialog)
    {
      // cancelable is read only here, so setCancelable takes effect only if called before the task
      // starts. The LoadingCancelListener is handed to the dialog as its cancel listener.
      this.mProDialog = ProgressDialog.show(this.mActivity, null, str, true, this.cancelable, listener);
      this.mProDialog.setCanceledOnTouchOutside(false);
    }
    super.onPreExecute();
  }

  public void setCancelable(boolean cancelable)
  {
    this.cancelable = cancelable;
  }
}
