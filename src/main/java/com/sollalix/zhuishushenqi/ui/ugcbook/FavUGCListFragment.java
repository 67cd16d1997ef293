/*
 * Reuses MyUGCListFragment's loading and display, but requests getCollectedUGCBookLists with the
 * account token and hides the create button by returning false from canCreate.
 */
package com.sollalix.zhuishushenqi.ui.ugcbook;

import com.sollalix.zhuishushenqi.api.ApiService;
import com.sollalix.zhuishushenqi.model.UGCBookListRoot;

import java.io.IOException;

/**
 * The book lists the user collected.
 */
public class FavUGCListFragment extends MyUGCListFragment
{
  @Override
  protected UGCBookListRoot loadBookLists(ApiService api, String token) throws IOException
  {
    return api.getCollectedUGCBookLists(token);
  }

  @Override
  protected boolean canCreate()
  {
    return false;
  }
}
