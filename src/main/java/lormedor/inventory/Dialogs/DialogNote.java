/*
 * Edits the bill note of one group in a full-width pop-up. The constructor loads the layout and
 * calls show(), which runs onCreate. onCreate fills the text box from the group that ProductRepo
 * finds by groupId. Done writes a non-empty text back through updateGroupNote and closes; Cancel
 * closes without saving. Because empty text is never saved, clearing the box leaves the stored
 * note as it was, and when no group is found nothing is saved.
 */
package lormedor.inventory.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import lormedor.inventory.Common.Group;
import lormedor.inventory.DataBase.ProductRepo;
import lormedor.inventory.R;

public class DialogNote extends Dialog {

    Context context;
    public int groupId;
    Group details;
    ProductRepo productRepo;

    public DialogNote(Context context, int groupId) {

        super(context);
        this.context = context;
        this.groupId = groupId;
        productRepo = new ProductRepo(context);
        setContentView(R.layout.dialog_note);
        set_display_settings();
        this.show();
    }

    /**
     * Centres the dialog at full screen width, with the height following the content.
     */
    void set_display_settings(){

        DisplayMetrics displayMetrics =this.getContext().getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(this.getWindow().getAttributes());
        lp.gravity = Gravity.CENTER;
        lp.width = (int) (width*1f);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.getWindow().setAttributes(lp);

    }

    /**
     * Keeps the loaded group in details, because the Done handler updates that same object. A
     * non-empty note is shown with the cursor placed after its last character.
     */
    void InitNoteInfo(final EditText note_edittext){

        details = productRepo.findGroupById(groupId);

        if (details != null){
            if (!details.bill_note.equals("")) {
                note_edittext.setText(details.bill_note);
                note_edittext.setSelection(details.bill_note.length());
            }
        }



    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        InitDialog();

    }

    void InitDialog(){

        final EditText editext = (EditText)findViewById(R.id.editext);
        InitNoteInfo(editext);
        Button doneButton = (Button)findViewById(R.id.done_button);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Empty text skips the save, but the dialog still closes.
                if (!editext.getText().toString().equals("")){

                    if (details != null){
                        details.bill_note = editext.getText().toString();
                        productRepo.updateGroupNote(details);

                    }
                }

                dismiss();


            }
        });


        Button cancelButton = (Button)findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }
}
