package com.galsario.remote.whiteboard.menu;

import com.galsario.remote.pcp.v2.R;

import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.RadioGroup;

import app.binding.WbRadioMenuBinding;

import com.galsario.remote.whiteboard.WhiteboardPresenter;

/**
 * Timed tool: a choice posted to the handler as message 8 (a draw action), with the chosen
 * button's index as the value; it has no paint state.
 */
public class TimedMenu extends ToolMenu {
    public TimedMenu(WhiteboardPresenter board, Handler handler) {
        this(WbRadioMenuBinding.inflate(LayoutInflater.from(board.getRootView().getContext())), handler);
    }

    private TimedMenu(WbRadioMenuBinding binding, final Handler handler) {
        super(binding.getRoot(), null, R.drawable.placeholder_icon);
        binding.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (handler != null) {
                    int index = group.indexOfChild(group.findViewById(checkedId));
                    handler.obtainMessage(8, 1, index).sendToTarget();
                }
            }
        });
    }
}
