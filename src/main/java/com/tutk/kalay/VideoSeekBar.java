/*
 * SeekBar subclass whose constructors both lead to the two-argument one. That constructor inflates
 * the seekbar_popu layout, keeps its dialogSeekTime text view and wraps the layout in a
 * PopupWindow sized from the view's current width and height. The final true argument makes the
 * popup focusable. popupOffset holds 25 and popupLocation a two-element array.
 */
package com.tutk.kalay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tutk.shamolang.video.R;

public class VideoSeekBar extends SeekBar
{
    private final int popupOffset = 25;
    private View popupView;
    private PopupWindow popupWindow;
    private int[] popupLocation;
    private TextView timeText;

    public VideoSeekBar(Context context) {
        this(context, null);
    }

    public VideoSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        popupView = LayoutInflater.from(context).inflate(R.layout.seekbar_popu, null);
        timeText = (TextView) popupView.findViewById(R.id.dialogSeekTime);
        popupWindow = new PopupWindow(popupView, popupView.getWidth(), popupView.getHeight(),true);
        popupLocation = new int[2];
    }


}
