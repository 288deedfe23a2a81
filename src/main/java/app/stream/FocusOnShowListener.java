/*
 * Gives focus to the given text view as soon as the dialog appears, and every kind value does the
 * same.
 */
package app.stream;

import android.content.DialogInterface;
import android.widget.TextView;

public final class FocusOnShowListener implements DialogInterface.OnShowListener {

   public final int kind;
   public final TextView view;

   public FocusOnShowListener(TextView editText, int kind) {
      this.kind = kind;
      this.view = editText;
   }

   @Override
   public final void onShow(DialogInterface dialogInterface) {
      switch(this.kind) {
      case 0:
         view.requestFocus();
         return;
      case 1:
      default:
         view.requestFocus();
      }
   }
}
