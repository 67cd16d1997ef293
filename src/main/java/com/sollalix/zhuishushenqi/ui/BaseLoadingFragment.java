/*
 * Fragment version of the loading screen: onCreateView inflates activity_loading_base, finds the
 * content, loading, error and empty views, inflates the subclass layout from getContentLayoutId
 * into the content area, and wires the error view to FragmentErrorRetryClickListener. It offers no
 * methods to switch between those states.
 */
package com.sollalix.zhuishushenqi.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sollalix.zhuishushenqi.R;

public abstract class BaseLoadingFragment extends Fragment
{
  private ViewGroup contentContainer;
  private View loadingView;
  private View errorView;
  private View emptyView;

  protected abstract int getContentLayoutId();

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // Inflated without attaching, because the fragment framework attaches the returned view to the
    // container.
    View view = inflater.inflate(R.layout.activity_loading_base, container, false);
    this.contentContainer = ((ViewGroup)view.findViewById(R.id.content));
    this.loadingView = view.findViewById(R.id.common_list_pb);
    this.errorView = view.findViewById(R.id.common_list_error);
    this.emptyView = view.findViewById(R.id.common_list_empty);
    // Uses the host activity's inflater, so this must run while the fragment is attached.
    LayoutInflater.from(getActivity()).inflate(getContentLayoutId(), this.contentContainer);
    View[] views = { this.contentContainer, this.loadingView, this.errorView, this.emptyView };
    this.errorView.setOnClickListener(new FragmentErrorRetryClickListener(this) );
    return view;
  }
}
