/*
 * Reuses MyUGCListFragment's loading and display, but requests getUserUGCDrafts with the same
 * token and hides the create button by returning false from canCreate.
 */
package com.sollalix.zhuishushenqi.ui.ugcbook;

import com.sollalix.zhuishushenqi.api.ApiService;
import com.sollalix.zhuishushenqi.model.UGCBookListRoot;

import java.io.IOException;

/**
 * The user's unpublished book lists.
 */
public class DraftUGCListFragment extends MyUGCListFragment
{
  @Override
  protected UGCBookListRoot loadBookLists(ApiService api, String token) throws IOException
  {
    return api.getUserUGCDrafts(token);
  }

  @Override
  protected boolean canCreate()
  {
    return false;
  }
}
