/*
 * Shows a description string for PoiPreviewActivity in a cancelable dialog. The constructor turns
 * null into an empty string and unescapes HTML entities once. ShowDialog builds the Dialog on
 * first use, loads the layout on every call, finds the back icon and text view, wires the icon to
 * dismiss, and puts the prepared text into the view.
 */
package drarano.ostriaresortspa.dialogs;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import drarano.ostriaresortspa.activities.PoiPreviewActivity;

import gr.drarano.ihotel.R;

import org.unbescape.html.HtmlEscape;

public class DescPreviewDialog {
    private Dialog dialog;
    private String description;
    private PoiPreviewActivity cxt;
    private ImageView imgBack;
    private TextView txtDesc;

    public DescPreviewDialog(PoiPreviewActivity cxt, String description) {
        // A null description becomes "", so the unescape call and setText always receive a string.
        if (description == null) {
            description = "";
        }
        // Only entities are unescaped, and tags stay literal: "&lt;b&gt;" displays as "<b>".
        description = HtmlEscape.unescapeHtml(description);
        this.cxt = cxt;
        this.description = description;
    }

    public void ShowDialog() {
        if (dialog == null) {
            // The Dialog is created once; later calls reuse it but reload its layout.
            dialog = new Dialog(cxt, R.style.CustomDialogTheme);
        }
        dialog.setContentView(R.layout.dialog_desc_preview);
        dialog.setCancelable(true);
        // The views are looked up right after setContentView, because ConfigureControls uses them.
        GrabControls();
        ConfigureControls();
        dialog.show();
    }

    private void GrabControls(){
        imgBack=dialog.findViewById(R.id.imgBack);
        txtDesc=dialog.findViewById(R.id.txtDesc);
    }

    private void ConfigureControls(){
        imgBack.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DismissDialog();
                    }
                }
        );
        // The text is set as plain text, so any tag that survives unescaping is shown as
        // characters.
        txtDesc.setText(description);
    }

    private void DismissDialog(){
        if(dialog!= null){
            dialog.dismiss();
        }
    }
}
