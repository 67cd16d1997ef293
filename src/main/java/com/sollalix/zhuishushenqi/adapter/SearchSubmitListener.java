/*
 * Click handler for the upload dialog's submit button. It reads the three fields and forwards them
 * to SearchResultAdapter2.submitFeedback, which checks and sends them.
 */
package com.sollalix.zhuishushenqi.adapter;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

final class SearchSubmitListener
  implements View.OnClickListener
{
  private SearchResultAdapter2 owner;
  private EditText titleInput;
  private EditText authorInput;
  private AlertDialog dialog;
  private EditText opinionInput;

  SearchSubmitListener(SearchResultAdapter2 paramSearchResultAdapter2, EditText paramEditText1, EditText paramEditText2, EditText paramEditText3, AlertDialog paramAlertDialog)
  {
    this.owner = paramSearchResultAdapter2;
    this.titleInput = paramEditText1;
    this.authorInput = paramEditText2;
    this.opinionInput = paramEditText3;
    this.dialog = paramAlertDialog;
  }

  @Override
  public final void onClick(View paramView)
  {
    // Title and author are trimmed, so input made only of spaces arrives empty. The opinion is
    // passed untrimmed.
    String str1 = this.titleInput.getText().toString().trim();
    String str2 = this.authorInput.getText().toString().trim();
    String str3 = this.opinionInput.getText().toString();
    // titleInput supplies the window token that is used to hide the keyboard.
    SearchResultAdapter2.submitFeedback(this.owner, this.titleInput, this.dialog, str1, str2, str3);
  }
}
