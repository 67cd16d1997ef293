/*
 * Builds its whole layout in code, with no layout resource: a vertical column of title, message
 * and a two-button row. The constructor registers the dialog itself as the click listener of both
 * buttons, so onClick tells them apart by comparing the view to the fields. The setters only
 * change text. setDialogListener may be left unset, and then the buttons only close the dialog.
 */
package com.sollalix.zhuishushenqi.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A title, a message and two buttons side by side. Each button closes the dialog and then tells
 * the listener which one was pressed; the texts may be set before or after show().
 */
public class CustomDialog extends Dialog implements View.OnClickListener
{
  public interface CustomDialogListener
  {
    void onFirstClick();

    void onSecondClick();
  }

  private final TextView titleText;
  private final TextView messageText;
  private final Button firstButton;
  private final Button secondButton;
  private CustomDialogListener listener;

  public CustomDialog(Context context)
  {
    super(context);
    // requestWindowFeature must come before setContentView, because Android throws once content is
    // set. Here it removes the default title bar, since titleText takes its place.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    // Converts 16 dp into pixels: at density 2.0 this gives 32 px, used around the column and
    // above and below the message.
    int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
    LinearLayout root = new LinearLayout(context);
    root.setOrientation(LinearLayout.VERTICAL);
    root.setPadding(pad, pad, pad, pad);
    this.titleText = new TextView(context);
    this.titleText.setTextSize(18);
    this.titleText.setGravity(Gravity.CENTER);
    this.messageText = new TextView(context);
    this.messageText.setPadding(0, pad, 0, pad);
    LinearLayout buttons = new LinearLayout(context);
    buttons.setOrientation(LinearLayout.HORIZONTAL);
    this.firstButton = new Button(context);
    this.secondButton = new Button(context);
    // Width 0 with weight 1 on both buttons splits the row's width evenly; -2 is WRAP_CONTENT for
    // the height.
    buttons.addView(this.firstButton, new LinearLayout.LayoutParams(0, -2, 1));
    buttons.addView(this.secondButton, new LinearLayout.LayoutParams(0, -2, 1));
    root.addView(this.titleText);
    root.addView(this.messageText);
    root.addView(buttons);
    this.firstButton.setOnClickListener(this);
    this.secondButton.setOnClickListener(this);
    setContentView(root);
  }

  public void setTitleText(String text)
  {
    this.titleText.setText(text);
  }

  public void setMessageText(String text)
  {
    this.messageText.setText(text);
  }

  public void setFirstButtonText(String text)
  {
    this.firstButton.setText(text);
  }

  public void setSecondButtonText(String text)
  {
    this.secondButton.setText(text);
  }

  public void setDialogListener(CustomDialogListener listener)
  {
    this.listener = listener;
  }

  @Override
  public void onClick(View view)
  {
    // The dialog is dismissed before either callback and also when no listener is set.
    dismiss();
    if (this.listener == null)
      return;
    // Only the two buttons are registered, so any view other than firstButton is secondButton.
    if (view == this.firstButton)
      this.listener.onFirstClick();
    else
      this.listener.onSecondClick();
  }
}
