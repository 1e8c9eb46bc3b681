/*
 * Shows a two-button yes/no dialog with a caller-supplied title and message. The constructor only
 * stores the text and the two callbacks. ShowDialog builds the Dialog the first time, then loads
 * the layout, looks up the views and wires them on each call. Tapping either button runs its
 * callback when one was given and then dismisses the dialog. A back press closes it without
 * running either callback.
 */
package drarano.ostriaresortspa.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import gr.drarano.ihotel.R;

public class CenteredDialog {
    private Runnable onYes;
    private Runnable onNo;
    private Dialog dialog;
    private String message;
    private Context cxt;
    private String title;
    private TextView txtTitle;
    private TextView txtMessage;
    private TextView txtYes;
    private TextView txtNo;

    public CenteredDialog(Context cxt, String title, String message, Runnable onYes, Runnable onNo) {
        this.title = title;
        this.message = message;
        this.cxt = cxt;
        this.onYes = onYes;
        this.onNo = onNo;
    }
    public void ShowDialog() {
        // The Dialog object is created once and reused when ShowDialog is called again.
        if (dialog == null) {
            dialog = new Dialog(cxt, R.style.CustomDialogTheme);
        }
        // The layout is set again on every call, so the view lookups and listeners below are
        // redone against new views.
        dialog.setContentView(R.layout.dialog_center_layout);
        dialog.setCancelable(true);
        // GrabControls must run after setContentView and before ConfigureControls; otherwise
        // findViewById would find no views and the setText calls would have no target.
        GrabControls();
        ConfigureControls();
        dialog.show();
    }

    private void GrabControls(){
        txtTitle=dialog.findViewById(R.id.txtTitle);
        txtMessage=dialog.findViewById(R.id.txtMessage);
        txtYes=dialog.findViewById(R.id.txtYes);
        txtNo=dialog.findViewById(R.id.txtNo);
    }

    private void ConfigureControls(){
        txtTitle.setText(title);
        txtMessage.setText(message);
        // Button labels come from string resources, not from the constructor.
        txtYes.setText(cxt.getString(R.string.dialog_button_yes));
        txtNo.setText(cxt.getString(R.string.dialog_button_no));
        txtYes.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Either callback may be null; the tap then only closes the dialog.
                        if (onYes!=null){
                            onYes.run();
                        }
                        // The callback runs first and the dialog is dismissed afterwards, so the
                        // callback still sees it showing.
                        DismissDialog();
                    }
                }
        );
        txtNo.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onNo!=null){
                            onNo.run();
                        }
                        DismissDialog();
                    }
                }
        );
    }

    private void DismissDialog(){
        if(dialog!=null){
            dialog.dismiss();
        }
    }
}
