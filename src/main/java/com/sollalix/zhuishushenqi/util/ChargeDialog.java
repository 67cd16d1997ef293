/*
 * show checks for an account and, when there is one, runs ChargeTypesTask with its token. The task
 * fetches the pay types in the background. On the UI side it turns them into PaySheetItem entries
 * and starts ChargeActivity. Nothing opens when the request fails, the reply is not ok, or no
 * items result.
 */
package com.sollalix.zhuishushenqi.util;

import android.app.Activity;
import android.content.Intent;

import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.model.Account;
import com.sollalix.zhuishushenqi.model.ChargeTypes;
import com.sollalix.zhuishushenqi.model.PaySheetItem;
import com.sollalix.zhuishushenqi.task.LoadingTask;
import com.sollalix.zhuishushenqi.ui.ChargeActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts a recharge: loads the pay types with their plans and opens ChargeActivity with them
 * (extra "items", a list of PaySheetItem). Without an account the login is requested instead.
 */
public class ChargeDialog
{
  private final Activity activity;

  public ChargeDialog(Activity activity)
  {
    this.activity = activity;
  }

  public void show()
  {
    Account account = AppUtil.requireAccount();
    if ((account == null) || (this.activity == null))
      return;
    // The token is the only parameter. doTaskInBackground reads it as params[0].
    new ChargeTypesTask(this.activity).start(new String[] { account.getToken() });
  }

  static final class ChargeTypesTask extends LoadingTask<String, ChargeTypes>
  {
    ChargeTypesTask(Activity activity)
    {
      super(activity);
    }

    @Override
    public ChargeTypes doTaskInBackground(String... params)
    {
      try
      {
        // Only IOException is caught here. It yields null, which doStuffWithResult treats as
        // nothing to show.
        return ApiClient.getApi().getChargeTypes(params[0]);
      }
      catch (IOException e)
      {
        e.printStackTrace();
        return null;
      }
    }

    @Override
    public void doStuffWithResult(ChargeTypes result)
    {
      if ((result == null) || (!result.isOk()) || (result.getTypes() == null))
        return;
      List<PaySheetItem> items = PaySheetItem.getItems(getActivity(), result.getTypes());
      if (items.isEmpty())
        return;
      Intent intent = new Intent(getActivity(), ChargeActivity.class);
      // The items are copied into an ArrayList because List is not a type putExtra accepts, while
      // ArrayList is Serializable.
      intent.putExtra("items", new ArrayList<PaySheetItem>(items));
      getActivity().startActivity(intent);
    }
  }
}
