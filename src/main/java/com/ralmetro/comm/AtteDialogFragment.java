/*
 * Builds its dialog by hand with a custom style and an inflated layout, keeps the layout's image
 * view in a field and gives it a click listener that receives both this fragment and the dialog.
 */
package com.ralmetro.comm;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.ralmetro.R;

public class AtteDialogFragment extends DialogFragment
{
    ImageView imageView;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog dialog = new Dialog(getActivity(), R.style.dialog_style);

        final LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null parent and no attach, the view stands alone until setContentView takes it.
        View view = inflater.inflate(R.layout.atte_dialog, null, false);
        imageView = (ImageView) view.findViewById(R.id.dialog_image);
        imageView.setOnClickListener(new DialogImageClickListener(this,dialog));
        dialog.setContentView(view);

        return dialog;
    }
}
