/*
 * Builds every whiteboard tool once, at construction, and makes each tool the click listener of
 * its button in the root view. Tools are indexed two ways: by saved type string, to restore the
 * last tool, and by button view id, to dispatch clicks. Once all tools are added, each indexed one
 * gets the board's server info. After that, lookups only read the two maps.
 */
package com.galsario.remote.whiteboard;

import com.galsario.remote.pcp.v2.R;

import android.util.SparseArray;
import android.view.View;

import com.galsario.remote.whiteboard.tools.BaseTool;
import com.galsario.remote.whiteboard.tools.ClearTool;
import com.galsario.remote.whiteboard.tools.EraserTool;
import com.galsario.remote.whiteboard.tools.LaserTool;
import com.galsario.remote.whiteboard.tools.LineTool;
import com.galsario.remote.whiteboard.tools.MarkerTool;
import com.galsario.remote.whiteboard.tools.PenTool;
import com.galsario.remote.whiteboard.tools.RedoTool;
import com.galsario.remote.whiteboard.tools.ShapePickerTool;
import com.galsario.remote.whiteboard.tools.TextTool;
import com.galsario.remote.whiteboard.tools.UndoTool;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes the board's tools, one per tool button found in the root view (the drawing tools, and
 * undo, redo and clear on the undo/redo panel), each set as its button's click listener. getTool takes the ids that WhiteboardPresenter.saveLastTool writes.
 */
public class ToolManager {
    /**
     * Only tools added with a non-null type are stored here, under lowercase keys that match
     * getTool's lowercasing.
     */
    private final Map<String, BaseTool> byType = new HashMap<>();
    /**
     * Only tools whose button was found are stored here; if two buttons share an id, the later
     * tool wins.
     */
    private final SparseArray<BaseTool> byViewId = new SparseArray<>();

    public ToolManager(View rootView, WhiteboardPresenter board) {
        add("eraser", new EraserTool(board, rootView.findViewById(R.id.wb_eraser_button)));
        add("highlighter", new LineTool(board, rootView.findViewById(R.id.wb_line_button)));
        add("shapes", new ShapePickerTool(board, rootView.findViewById(R.id.wb_shapes_button)));
        add("text", new MarkerTool(board, rootView.findViewById(R.id.wb_marker_button)));
        add("pen", new PenTool(board, rootView.findViewById(R.id.wb_pen_button)));
        add("laser", new TextTool(board, rootView.findViewById(R.id.wb_text_button)));
        // These four tools are added with no type, so getTool can never return them; they are
        // reachable only by view id.
        add(null, new LaserTool(board, rootView.findViewById(R.id.wb_laser_button)));
        add(null, new UndoTool(board, rootView.findViewById(R.id.wb_undo_button)));
        add(null, new RedoTool(board, rootView.findViewById(R.id.wb_redo_button)));
        add(null, new ClearTool(board, rootView.findViewById(R.id.wb_clear_button)));
        // This runs after every add, so each tool in byViewId gets the server info; a tool whose
        // button was missing is skipped.
        for (int i = 0; i < byViewId.size(); i++) {
            byViewId.valueAt(i).setServerInfo(board.getServerInfo());
        }
    }

    private void add(String type, BaseTool tool) {
        if (type != null) {
            byType.put(type, tool);
        }
        View v = tool.getView();
        if (v != null) {
            v.setOnClickListener(tool);
            byViewId.put(v.getId(), tool);
        }
    }

    /** The tool saved under toolID; an unknown id gives the "pen" one. */
    public BaseTool getTool(String toolID) {
        // Lowercasing lets ids saved in any case match: "PEN" finds the pen tool, while "brush"
        // falls back to pen. A null toolID throws here.
        BaseTool tool = byType.get(toolID.toLowerCase());
        return tool != null ? tool : byType.get("pen");
    }

    public BaseTool getToolByViewId(int viewId) {
        return byViewId.get(viewId);
    }
}
