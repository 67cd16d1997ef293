/*
 * Fetches the server's online parameters, one request at a time, and stores them in the
 * online-parameter preferences. loadOnlineParams starts a single task guarded by both loading and
 * instance. onPostExecute writes every entry, sets ZSReaderSDK.openUserAction from
 * new_user_action_switch, stamps the save time into lastTimestamp and the preferences, commits,
 * and clears both guards.
 */
package com.sollalix.zhuishushenqi.task;

import android.content.Context;
import android.content.SharedPreferences;

import com.sollalix.zhuishushenqi.AppConstants;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.util.LogUtil;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class OnlineParamsTask extends BaseAsyncTask
{
  private static OnlineParamsTask instance;
  public static String lastTimestamp;
  private static boolean loading = false;
  public static HashMap<String, String> paramsMap = new HashMap();

  private OnlineParamsTask(Context context)
  {
    super(context);
  }

  private static HashMap<String, Object> fetchOnlineParams()
  {
    try
    {
      ApiClient.init();
      return ApiClient.getApiService().getOnlineParams();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      // Only loading is reset here, on the worker thread. instance stays set until onPostExecute,
      // so a call made in between still starts nothing.
      loading = false;
    }
    return null;
  }

  public static void loadOnlineParams(Context context)
  {
    if (loading)
      return;
    // loading blocks calls while a task runs, and instance is cleared only in onPostExecute.
    // Together they keep a second task from starting before the first has delivered.
    if (instance == null)
    {
      instance = new OnlineParamsTask(context);
      instance.start(new String[0]);
      loading = true;
    }
  }

  @Override
  protected final Object doInBackground(Object[] params)
  {
    return fetchOnlineParams();
  }

  @Override
  protected final void onPostExecute(Object result)
  {
    HashMap map = (HashMap)result;
    if (map != null)
    {
      LogUtil.log("app_para", "get -----------result = " + map.size());
      SharedPreferences.Editor editor = SharedPreferencesUtil.getOnlinePararSPEditor(this.context);
      Iterator iterator = map.entrySet().iterator();
      while (iterator.hasNext())
      {
        Map.Entry entry = (Map.Entry)iterator.next();
        String key = (String)entry.getKey();
        Object value = entry.getValue();
        if ("new_user_action_switch".equals(key))
        {
          // Because of String.valueOf, a string "1" or an Integer 1 both turn the switch on. A
          // Double 1.0 becomes "1.0" and turns it off.
          if ("1".equals(String.valueOf(value)))
            ZSReaderSDK.openUserAction = true;
          else
            ZSReaderSDK.openUserAction = false;
        }
        if (value instanceof String)
        {
          // Only string values have their key trimmed. List values and other values keep the key
          // as sent.
          SharedPreferencesUtil.setOnlineParam(editor, key.trim(), (String)value);
        }
        else if (value instanceof ArrayList)
        {
          // List values are stored as one string joined by "|", with quotes stripped.
          ArrayList list = (ArrayList)value;
          StringBuilder builder = new StringBuilder();
          for (int i = 0; i < list.size(); i++)
          {
            // For example, a list holding a and "b" is saved as a|b, and an empty list saves an
            // empty string.
            builder.append(list.get(i).toString().replaceAll("\"", ""));
            if (i < list.size() - 1)
              builder.append("|");
          }
          SharedPreferencesUtil.setOnlineParam(editor, key, builder.toString());
        }
        else
        {
          // Values of any other type are passed to setOnlineParam as they are.
          SharedPreferencesUtil.setOnlineParam(editor, key, value);
        }
      }
      // The timestamp goes into the same editor after the entries, so the one commit saves them
      // together.
      lastTimestamp = String.valueOf(System.currentTimeMillis());
      SharedPreferencesUtil.setOnlineParam(editor, AppConstants.ONLINE_PARAM_TIMESTAMP, lastTimestamp);
      SharedPreferencesUtil.commitOnlineParam(editor);
    }
    // Also after a failure, so that the next stale read fetches again.
    instance = null;
    loading = false;
  }

  @Override
  protected final void onPreExecute()
  {
    super.onPreExecute();
  }
}
