/*
 * Shows a list of three help topics and reports the chosen topic to a listener as an action code.
 * The list is built from string resources on the first view creation and reused after that. Each
 * tap maps the row position to one of the ITEM_*_ACTION codes.
 */
package com.galsario.remote.xpad.dialog;

import com.galsario.remote.pcp.v2.R;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XpadHelpDialogFragment extends androidx.fragment.app.DialogFragment {
    public static final String TAG="XpadHelpDialogFragment";
    /**
     * Action codes 1 to 3 correspond to rows 0 to 2 of the list, and NO_ACTION (0) to any other
     * row.
     */
    public static final int ITEM_ONE_ACTION=1;
    public static final int ITEM_TWO_ACTION=2;
    public static final int ITEM_THREE_ACTION=3;
    public static final int DEFAULT_ACTION = ITEM_ONE_ACTION;
    public static final int NO_ACTION = 0;
    private final Logger log = LoggerFactory.getLogger("ST-XPad");
    /**
     * Built once, on the first onCreateView, and kept for later view re-creation.
     */
    private List<String> items;

    public interface ItemSelectListener{
        void onItemSelected(int action, int position);
    }

    private ItemSelectListener listener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View root =getLayoutInflater().inflate(R.layout.xpad_help_dialog,null);
        ListView listView=(ListView)root.findViewById(R.id.help_list);
        if(items==null)
        {
            items = new ArrayList<>();
            items.add(getContext().getString(R.string.xpad_help_item1));
            items.add(getContext().getString(R.string.xpad_help_item2));
            items.add(getContext().getString(R.string.xpad_help_item3));
        }

        ArrayAdapter<String> adapter= new ArrayAdapter(getContext(), R.layout.xpad_help_list_item,R.id.help_list_item_text,
                items);

        listView.setAdapter(adapter);
        // A white divider one pixel high separates the rows.
        listView.setDivider(new ColorDrawable(Color.WHITE));
        listView.setDividerHeight(1);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                log.trace("position:{}",position);
                // Always overwritten by the switch below; for example, tapping row 1 gives
                // ITEM_TWO_ACTION (2), and a row beyond 2 gives NO_ACTION.
                int action = DEFAULT_ACTION;
                switch(position)
                {
                    case 0:
                        action = ITEM_ONE_ACTION;
                    break;
                    case 1:
                        action = ITEM_TWO_ACTION;
                    break;
                    case 2:
                        action = ITEM_THREE_ACTION;
                    break;
                    default:
                        action = NO_ACTION;
                    break;
                }
                // No listener means the tap is only logged.
                if(listener!=null)
                {
                    listener.onItemSelected(action,0);
                }
            }
        });
        return root;
    }

    @Override
    public void onDestroyView() {
        log.trace("");
        super.onDestroyView();
    }

    @Override
    public void setArguments(Bundle savedInstanceState) {
        super.setArguments(savedInstanceState);
    }

    /**
     * Optional; without it, taps have no effect beyond logging.
     */
    public void setListener(ItemSelectListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        log.trace("");
        super.onCreate(savedInstanceState);

    }
}
