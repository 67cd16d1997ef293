/*
 * An empty subclass of BaseActivity that adds no behavior of its own.
 */
package com.sollalix.zhuishushenqi.ui.home;

import com.sollalix.zhuishushenqi.ui.BaseActivity;

public class HomeParentActivity extends BaseActivity
{
}
