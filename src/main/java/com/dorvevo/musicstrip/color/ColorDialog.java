/*
 * Shows an AlertDialog holding a colour wheel and a preview. Every change on the wheel updates the
 * preview and a captured holder. OK passes the last value to the listener, while Cancel discards
 * it.
 */
package com.dorvevo.musicstrip.color;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.dorvevo.musicstrip.R;
import com.dorvevo.musicstrip.widget.ColorPickerView;

/**
 * Picks a colour on a wheel; OK hands the colour shown in the preview to the listener.
 */
public class ColorDialog {

    public interface ColorListener {
        void onColorChoose(int color);
    }

    public static void showDialog(Activity activity, int color, ColorListener listener) {
        View view = View.inflate(activity, R.layout.color_dialog, null);
        View preview = view.findViewById(R.id.color_preview);
        ColorPickerView picker = view.findViewById(R.id.dialog_color_view);
        // A one-element array, because the anonymous listener can only capture effectively final
        // locals. It starts at the given colour, so pressing OK without touching the wheel returns
        // that colour unchanged.
        final int[] chosen = {color};
        preview.setBackgroundColor(color);
        picker.setColorChangeListenr(new ColorPickerView.OnColorChangedListener() {
            @Override
            public void onColorChanged(int rgb) {
                chosen[0] = rgb;
                preview.setBackgroundColor(rgb);
            }
        });
        new AlertDialog.Builder(activity)
                .setView(view)
                .setNegativeButton(R.string.color_dialog_cancel, null)
                .setPositiveButton(R.string.color_dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // listener is dereferenced without a null check, and only when OK is
                        // pressed.
                        listener.onColorChoose(chosen[0]);
                    }
                })
                .show();
    }
}
