/*
 * Lists FontDataModel entries, each with a preview image, size, status text and one action
 * control. getView binds each row and calls applyState, which leaves exactly one of four controls
 * visible according to the font's state. The start container and start button get a
 * FontApplyListener for the font. The download button gets a FontDownloadListener that also
 * receives the row's holder and position.
 */
package com.sollalix.zhuishushenqi.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.interfaceutil.FontSelectListener;
import com.sollalix.zhuishushenqi.model.FontDataModel;

import java.util.ArrayList;

public final class FontListAdapter extends BaseAdapter
{
  /**
   * Must be non-null, because getCount reads its size directly.
   */
  private ArrayList<FontDataModel> fonts;
  private LayoutInflater inflater;
  Context context;
  FontSelectListener listener;

  public FontListAdapter(Context context, int theme, ArrayList<FontDataModel> fonts, FontSelectListener listener)
  {
    // The inflater wraps the context in the given theme, so inflated rows are styled with it,
    // while the context field keeps the unwrapped context.
    this.inflater = LayoutInflater.from(new ContextThemeWrapper(context, theme));
    this.context = context;
    this.fonts = fonts;
    this.listener = listener;
  }

  /**
   * State 1 shows only the download button, 2 shows only the start button, 3 shows only the progress bar
   * and 4 shows only the in-use icon. Any other value returns without changes, so a recycled row
   * keeps its previous look.
   */
  static void applyState(FontViewHolder holder, int state)
  {
    // Case 4 has no body and falls out of the switch to the statements after it. Every other case,
    // including default, returns early.
    switch (state)
    {
    default:
      return;
    case 1:
      holder.startButton.setVisibility(View.GONE);
      holder.downloadButton.setVisibility(View.VISIBLE);
      holder.usingIcon.setVisibility(View.GONE);
      holder.progressBar.setVisibility(View.GONE);
      return;
    case 2:
      holder.startButton.setVisibility(View.VISIBLE);
      holder.downloadButton.setVisibility(View.GONE);
      holder.usingIcon.setVisibility(View.GONE);
      holder.progressBar.setVisibility(View.GONE);
      return;
    case 3:
      holder.startButton.setVisibility(View.GONE);
      holder.downloadButton.setVisibility(View.GONE);
      holder.usingIcon.setVisibility(View.GONE);
      holder.progressBar.setVisibility(View.VISIBLE);
      return;
    case 4:
    }
    holder.startButton.setVisibility(View.GONE);
    holder.downloadButton.setVisibility(View.GONE);
    holder.usingIcon.setVisibility(View.VISIBLE);
    holder.progressBar.setVisibility(View.GONE);
  }

  @Override
  public final int getCount()
  {
    return this.fonts.size();
  }

  @Override
  public final Object getItem(int position)
  {
    return this.fonts.get(position);
  }

  @Override
  public final long getItemId(int position)
  {
    return position;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    FontDataModel font = this.fonts.get(position);
    FontViewHolder holder;
    // A recycled row keeps its old visibility and listeners, so everything below is set again for
    // each font.
    if (convertView == null)
    {
      convertView = this.inflater.inflate(R.layout.list_font_item, null);
      holder = new FontViewHolder();
      holder.previewImage = ((ImageView)convertView.findViewById(R.id.iv_font_img));
      holder.sizeText = ((TextView)convertView.findViewById(R.id.tv_font_size));
      holder.stateText = ((TextView)convertView.findViewById(R.id.tv_font_state));
      holder.startContainer = ((LinearLayout)convertView.findViewById(R.id.start_font_using_item));
      holder.startButton = ((Button)convertView.findViewById(R.id.btn_font_start_using));
      holder.downloadButton = ((Button)convertView.findViewById(R.id.btn_font_down));
      holder.usingIcon = ((ImageView)convertView.findViewById(R.id.tv_font_using));
      holder.progressBar = ((ProgressBar)convertView.findViewById(R.id.pb_font_down_progree));
      holder.stateContainer = ((LinearLayout)convertView.findViewById(R.id.state_container));
      convertView.setTag(holder);
    }
    else
    {
      holder = (FontViewHolder)convertView.getTag();
    }
    holder.previewImage.setImageResource(font.getDraweImage());
    holder.sizeText.setText(font.getSize());
    // The state container is hidden when the show-state text is null or empty; the text is still
    // assigned to the view either way.
    if (TextUtils.isEmpty(font.getShowState()))
      holder.stateContainer.setVisibility(View.GONE);
    else
      holder.stateContainer.setVisibility(View.VISIBLE);
    holder.stateText.setText(font.getShowState());
    // The progress is set on every bind even while the bar is hidden, so a later switch to state 3
    // shows the current value.
    holder.progressBar.setProgress(font.getProgress());
    applyState(holder, font.getState());
    // Listeners are created again on each bind so that a recycled row acts on the font now at its
    // position.
    holder.startContainer.setOnClickListener(new FontApplyListener(this, font));
    holder.startButton.setOnClickListener(new FontApplyListener(this, font));
    holder.downloadButton.setOnClickListener(new FontDownloadListener(this, font, holder, position));
    return convertView;
  }

  /**
   * Caches the row's view lookups and is stored as the row's tag. It is handed to
   * FontDownloadListener, which may change it after binding.
   */
  public final class FontViewHolder
  {
    public Button downloadButton;
    public ImageView previewImage;
    public ProgressBar progressBar;
    public TextView sizeText;
    public TextView stateText;
    public LinearLayout startContainer;
    public Button startButton;
    public LinearLayout stateContainer;
    public ImageView usingIcon;

    public FontViewHolder()
    {
    }
  }
}
