/*
 * Reacts to a finished login by reading the current account. When one exists, it starts a shelf
 * sync through BookShelfSync, built with the home activity and the account's token.
 */
package com.sollalix.zhuishushenqi.ui.home;

import com.sollalix.zhuishushenqi.interfaceutil.LoginCallback;
import com.sollalix.zhuishushenqi.model.Account;
import com.sollalix.zhuishushenqi.util.AppUtil;
import com.sollalix.zhuishushenqi.util.BookShelfSync;

/**
 * After a login asked for by the menu's sync item, the shelf is synced.
 */
final class SyncLoginListener implements LoginCallback
{
  private final HomeActivity activity;

  SyncLoginListener(HomeActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onLoginSuccess()
  {
    Account account = AppUtil.getAccount();
    // When there is still no account, there is nothing to sync and the callback does nothing.
    if (account != null)
      new BookShelfSync(this.activity, account.getToken()).refreshShelf(false);
  }
}
