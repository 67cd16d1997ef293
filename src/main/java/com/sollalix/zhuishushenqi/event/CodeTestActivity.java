/*
 * Screen that shows the logged-in user's id and, when the button is pressed, asks the server to
 * clear device info for the current account token. The click handler calls clearDeviceID, which
 * starts ClearDeviceInfoTask. The task calls the API in the background step. In the completion
 * step it removes the account and closes the screen only when the server reports success, and it
 * shows a toast in every case.
 */
package com.sollalix.zhuishushenqi.event;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.model.ClearResult;
import com.sollalix.zhuishushenqi.task.BaseAsyncTask;
import com.sollalix.zhuishushenqi.ui.BaseActivity;
import com.sollalix.zhuishushenqi.util.AppManager;
import com.sollalix.zhuishushenqi.util.AppUtil;

import java.io.IOException;

public class CodeTestActivity extends BaseActivity
{
  private Button mClearDeviceId;
  private EditText mEtUserId;

  /**
   * The token is read when the button is pressed, not when the screen is created.
   */
  final void clearDeviceID()
  {
    new ClearDeviceInfoTask().start(new String[] { AppUtil.getAccount().getToken() });
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_coder_test);
    this.mEtUserId = ((EditText)findViewById(R.id.et_userId));
    this.mClearDeviceId = ((Button)findViewById(R.id.clear_device_id));
    // The id field is filled only when logged in; otherwise it keeps what the layout gives it.
    if (AppUtil.isLoggedIn())
      this.mEtUserId.setText(AppUtil.getUserId());
    this.mClearDeviceId.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        clearDeviceID();
      }
    });
  }

  class ClearDeviceInfoTask extends BaseAsyncTask<String, Void, ClearResult>
  {
    private ClearDeviceInfoTask()
    {
    }

    /**
     * An IOException is printed and becomes a null result, which onPostExecute treats like a
     * response that is not ok.
     */
    @Override
    protected ClearResult doInBackground(String... tokens)
    {
      try
      {
        ApiClient.getInstance();
        return ApiClient.getApi().clearDeviceInfo(tokens[0]);
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
      return null;
    }

    @Override
    protected void onPostExecute(ClearResult result)
    {
      super.onPostExecute(result);
      // A null or not-ok result skips removing the account, so the screen stays open.
      if ((result != null) && (result.isOk()))
      {
        ZSReaderSDK.removeAccount();
        CodeTestActivity.this.finish();
      }
      AppManager.showToast(CodeTestActivity.this, "");
    }
  }
}
