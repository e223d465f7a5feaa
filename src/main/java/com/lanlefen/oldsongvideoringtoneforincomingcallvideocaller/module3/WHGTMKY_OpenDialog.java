/*
 * Builds an input dialog around an EditText, with Cancel and a caller-named OK button. Subclasses
 * implement onActionClick to receive the typed text. The numeric flag switches the field to phone
 * input, and setDefault pre-fills it.
 */
package com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module3;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.R;

public abstract class WHGTMKY_OpenDialog extends AlertDialog.Builder {

    private final EditText editText;

    protected WHGTMKY_OpenDialog(Context context, String ok, String title, boolean numeric) {
        super(context);

        View view = View.inflate(context, R.layout.whgmky_dialog_edit_text, null);

        editText = (EditText) view.findViewById(R.id.dialog_edit_text);

        if (numeric) {
            editText.setInputType(InputType.TYPE_CLASS_PHONE);
        }

        setView(view);
        setNegativeButton("Cancel", null);
        setPositiveButton(ok, new OkClickListener());
        setTitle(title);

    }

    public abstract void onActionClick(String value);

    public class OkClickListener implements android.content.DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Empty input never reaches onActionClick.
            if (editText.length() != 0) {
                onActionClick(editText.getText().toString());
            }

        }

    }

    public void setDefault(String text) {
        editText.setText(text);
        // Puts the cursor at the end of the pre-filled text, so typing appends to it.
        editText.setSelection(editText.getText().length());
    }


    
}
