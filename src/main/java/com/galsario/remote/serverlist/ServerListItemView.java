/*
 * Builds one server list row: it inflates the item layout, wires click and touch handlers, and
 * fills a resolution spinner whose choices depend on screen size and device type. bind copies a
 * ServerItem's state into the views: it chooses the icon, shows connect, wake-on-LAN or delete
 * controls, restores the stored resolution and opens the edit panel when the item is selected. The
 * handlers read the item, adapter and position fields, so bind must run before any of them fires.
 * Selection goes through the adapter's deselectOthers, connect buttons post messages to the
 * adapter's handler, and delete removes the item from the adapter's shared collection.
 */
package com.galsario.remote.serverlist;

import static com.galsario.remote.serverlist.ServerListAdapter.logger;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.cloud2.CloudAccessManager;
import com.galsario.remote.device.DeviceTypeChecker;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.utils.Common;
import com.galsario.remote.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServerListItemView extends LinearLayout {
	private final ImageView icon;
	private final TextView title;
	private final ImageView editButton;
    final LinearLayout editLayout;
    final ImageView shadowRight;
    private final ImageView shadowBottom;
    private final ViewGroup wakeOnLanButton;
    private final TextView wakeOnLanSummary;
    private final Button rmsrsButton;
    private final LinearLayout connectSelectorLayout;
    private final Button desktopButton;
    private final Button cameraButton;
    private final Spinner resolutionSpinner;
    private boolean lastItem;
	/**
	 * The item last bound to this row; the handlers act on it, so it changes whenever the row is
	 * recycled.
	 */
	ServerItem item;
	ServerListAdapter adapter;

	final ServerListAdapter parentAdapter;
	private View.OnClickListener editClickListener;
	private View.OnTouchListener editTouchListener;
	private View.OnClickListener wakeClickListener;
	private View.OnClickListener deleteClickListener;
	private View.OnClickListener connectClickListener;
	private AdapterView.OnItemSelectedListener resolutionSelectListener;
	/**
	 * Each map holds ItemIndex, the stored resolution key, and ItemText, the shown label; entry i
	 * matches spinner entry i.
	 */
	final List<Map<String, String>> resolutions;
    /**
     * Row index from the adapter, passed on to the select listener.
     */
    int position;

	public ServerListItemView(ServerListAdapter parentAdapter, Context context) {
		super(context);
		this.parentAdapter = parentAdapter;
		
		// Toggles this row's selection and then clears every other row. The select listener is
		// told only when the row ends up selected, so closing a panel reports nothing.
		editClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				if (logger.vable()) logger.v("ServerListItemView::onClick EDIT");
				
				item.setSelected(!item.isSelected());
				adapter.deselectOthers(item);
				
				if (item.isSelected() && parentAdapter.selectListener != null)
					parentAdapter.selectListener.onSelect(position);	    	
			}
		};
		
		// Swaps the edit icon, and the right shadow when the panel is open, to pressed art on
		// down. On up or cancel it sets the art by whether the panel is shown. Returning false
		// lets the click listener still run.
		editTouchListener = new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					if (ServerListItemView.this.editLayout.isShown()) {
							ServerListItemView.this.shadowRight.setBackgroundResource(R.drawable.server_list_item_shadow_inner_right_pressed);
	                } 
					ImageView localImageView = (ImageView)v;
					localImageView.setImageResource(R.drawable.server_list_item_edit_p);
					break;
					
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					if (ServerListItemView.this.editLayout.isShown()) {
							ServerListItemView.this.shadowRight.setBackgroundResource(R.drawable.server_list_item_shadow_inner_right_expanded);
						localImageView = (ImageView)v;
						localImageView.setImageResource(R.drawable.server_list_item_edit_o);
	                } else {
	                	localImageView = (ImageView)v;
	                	localImageView.setImageResource(R.drawable.server_list_item_edit_d);
	                }
					break;
				}
				return false;
			}
			
		};
		
		// The progress bar is looked up inside the tapped button and handed, with this row, to a
		// WakeOnLanTask started with no arguments.
		wakeClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				if (logger.dable()) logger.d("ServerListItemView::onClick WOL");
				ProgressBar localProgressBar = (ProgressBar)v.findViewById(R.id.server_list_item_wake_progress);
                new WakeOnLanTask(ServerListItemView.this, localProgressBar).execute(new Void[0]);
			}
		};
		
		// Sends cloud command 9 with the server's MAC uid. A NullPointerException while building
		// or running that command is only logged, so the item is still removed from the shared
		// collection under its lock, and the list refreshes.
		deleteClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				if (logger.dable()) logger.d("ServerListItemView::onClick DELETE");
				try {									
					String uid = item.getServerBean().getMacUid();
					CloudAccessManager.getInstance(getContext()).createCommand(9, new Object[]{uid}).execute();

				} catch (NullPointerException e) {
					if (logger.vable()) logger.v("ServerListItemView::onClick item is empty", e);
				}
				synchronized (parentAdapter.items) {
					parentAdapter.items.remove(item);
				}
				parentAdapter.notifyDataSetChanged();
			}
		};
		
		// Packs the server bean into a Bundle keyed by the ServerBean canonical class name. It
		// sends message 103 for the desktop button or 104 for the camera button; any other id
		// sends nothing. Afterwards every selection is cleared, closing all edit panels. Without a
		// handler the click does nothing.
		this.connectClickListener = new View.OnClickListener() {
			  public void onClick(View v) {
				  if (logger.vable()) logger.v("ServerListAdapter::mConnectButtonClickListener");
				  if (parentAdapter.handler != null) {
					  Message msg = null;
					  Bundle bundle = new Bundle();
					  ServerBean bean = item.getServerBean();
					  bundle.putSerializable(ServerBean.class.getCanonicalName(), bean);

					  switch (v.getId()) {
					  case R.id.item_connect_desktop_btn: msg = parentAdapter.handler.obtainMessage(103); break;
					  case R.id.item_connect_camera_btn:  msg = parentAdapter.handler.obtainMessage(104); break;
					  }
					  if (msg != null) {
						  msg.setData(bundle);
						  parentAdapter.handler.sendMessage(msg);
					  }
					  adapter.deselectOthers((ServerItem)null);
				  }
			  }
		};
		
		this.resolutionSelectListener = new AdapterView.OnItemSelectedListener()
	    {
	      public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	      {
        	// Maps the spinner index back to its ItemIndex key and stores that key on the item.
        	String s = (String)ServerListItemView.this.resolutions.get(position).get("ItemIndex");
        	if (logger.vable()) logger.v("ServerListItemView::onItemSelected position:"+position+" id:"+id+" resolution:"+s);
	        ServerListItemView.this.item.setResolution(s, ServerListItemView.this.getContext());
	      }
	      
	      public void onNothingSelected(AdapterView<?> parent) {}
	    };
	    
		LayoutInflater inflater = LayoutInflater.from(context);
		View irregularItemView = inflater.inflate(R.layout.server_list_items, null);
		this.icon = ((ImageView) irregularItemView.findViewById(R.id.item_image));
		this.title = ((TextView) irregularItemView.findViewById(R.id.item_title));
		this.editButton = ((ImageView) irregularItemView.findViewById(R.id.item_btn));
		this.editLayout = ((LinearLayout) irregularItemView.findViewById(R.id.server_list_item_edit_layout));
        this.shadowRight = ((ImageView) irregularItemView.findViewById(R.id.server_list_item_shadow_inner_right));
        this.shadowBottom = ((ImageView) irregularItemView.findViewById(R.id.server_list_item_shadow_inner_bottom));
        this.wakeOnLanButton = ((ViewGroup) irregularItemView.findViewById(R.id.server_list_item_wake_on_lan_button));
        this.wakeOnLanSummary = ((TextView) irregularItemView.findViewById(R.id.server_list_item_wake_on_lan_summary));
        this.rmsrsButton = ((Button) irregularItemView.findViewById(R.id.server_list_item_rmsrs_button));
        this.connectSelectorLayout = ((LinearLayout) irregularItemView.findViewById(R.id.item_connect_selector_layout));
        this.editButton.setOnClickListener(this.editClickListener);
        this.editButton.setOnTouchListener(this.editTouchListener);
        this.wakeOnLanButton.setOnClickListener(this.wakeClickListener);
        this.rmsrsButton.setOnClickListener(this.deleteClickListener);
        // Connect buttons are looked up inside the selector layout and may be absent, hence the
        // null checks before wiring them.
        this.desktopButton = (Button) connectSelectorLayout.findViewById(R.id.item_connect_desktop_btn);
        this.cameraButton = (Button) connectSelectorLayout.findViewById(R.id.item_connect_camera_btn);
        if (desktopButton != null) desktopButton.setOnClickListener(this.connectClickListener);
		if (cameraButton != null) cameraButton.setOnClickListener(this.connectClickListener);
        // Width -1 and height -2 are MATCH_PARENT and WRAP_CONTENT, so the row fills the list's
        // width.
        addView(irregularItemView,new LinearLayout.LayoutParams(-1, -2));

        // Keys and label resource ids sit in two parallel lists that must keep the same length and
        // order, since the loop below pairs them by index.
        List<String> localList = new ArrayList<String>(Arrays.asList(new String[]{"800_600", "1024_768", "1280_720", "1280_800", "1366_768", "1920_1080", "server_native"}));
        List<Integer> textList = new ArrayList<Integer>(Arrays.asList(R.string.resolution_800_600, R.string.resolution_1024_768, R.string.resolution_1280_720, R.string.resolution_1280_800, R.string.resolution_1366_768, R.string.resolution_1920_1080, R.string.resolution_server_native));
	    // When the screen's short side is 600 or less, 1024_600 is inserted at index 1, right
	    // after 800_600.
	    if (ViewUtils.getScreenShortSide(context) <= 600) {
	    	localList.add(1, "1024_600");
	    	textList.add(1, R.string.resolution_1024_600);
	    }
	    // "client_native" goes just before "server_native"
	    if (ViewUtils.isTablet(context) || !Common.isAlwaysTrue()) {
	      localList.add(localList.size() -1, "client_native");
	      textList.add(textList.size() -1, R.string.resolution_client_native);
	    }

	    // With both optional entries the list runs 800_600, 1024_600, the five fixed sizes,
	    // client_native, server_native: nine maps.
	    this.resolutions = new ArrayList<Map<String, String>>();
	    for (int i = 0; i < localList.size(); i++) {
	      HashMap<String,String> resolution = new HashMap<String,String>();
	      resolution.put("ItemIndex", localList.get(i));
	      resolution.put("ItemText", context.getResources().getString(textList.get(i).intValue()));
	      this.resolutions.add(resolution);
	    }
	    
	    // Labels are copied in the same order, so spinner index i always points at resolutions
	    // entry i.
	    String[] mItems = new String[resolutions.size()];
	    for (int i = 0; i < resolutions.size(); i++) {
	    	mItems[i] = resolutions.get(i).get("ItemText");
	    }

	    ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(context, R.layout.server_list_spinner, mItems);
	    spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    this.resolutionSpinner = ((Spinner)irregularItemView.findViewById(R.id.server_list_item_resolution_spinner));
	    this.resolutionSpinner.setAdapter(spinnerArrayAdapter);
	    this.resolutionSpinner.setOnItemSelectedListener(this.resolutionSelectListener);
	    
	}

	public void bind(ServerListAdapter adapter, ServerItem item) {
		if (logger.vable()) logger.v("ServerListAdapter::bind" + item.getServerBean().toString());
		this.item = item;
		this.adapter = adapter;
		// The item is refreshed before its bean is read, so every view below reflects the
		// refreshed state.
		item.refresh(getContext());
		ServerBean bean = item.getServerBean();
	    this.title.setText(bean.getMacName());
	    int icon = -1;
	    // Single servers get a status icon chosen by online state, mode and type, plus the action
	    // controls that fit that state.
	    if (!bean.isGroup()) {
	    	// Starts from the plain online or disabled icon, which stays when no branch below
	    	// replaces it.
	    	int status = bean.getMacOnline() ? R.drawable.lite_pc_default : R.drawable.lite_pc_disable;
			if (bean.getMacOnline()) {

					// In Rdp mode a positive RDP type picks the icon; an unlisted positive type
					// falls back to the generic rdp icon.
					if (DeviceTypeChecker.isRdpMode() && bean.getMacRDPType() > 0) {
						switch (bean.getMacRDPType()) {
						case 1:  status = R.drawable.lite_rdp; 		  break;
						case 2:  status = R.drawable.lite_rdp_app;    break;
						case 3:  status = R.drawable.lite_rdp_ie; 	  break;
						case 4:  status = R.drawable.lite_rdp_word;   break;
						case 5:  status = R.drawable.lite_rdp_excel;  break;
						case 6:  status = R.drawable.lite_rdp_ppt; 	  break;
						case 10: status = R.drawable.lite_rdp_cad;	  break;
						default: status = R.drawable.lite_rdp; }
					} else {
						// Work type 1 changes the icon only for server types 3, 4 or 5; other
						// server types keep the plain online icon.
						if (1 == bean.getMacWorkType()) {
							switch (bean.getMacServerType()) {
							case 3:  status = R.drawable.lite_pc_mac;     break;
							case 4:  status = R.drawable.lite_pc_linux;   break;
							case 5:  status = R.drawable.lite_pc_windows; break; }
						} else if (2 == bean.getMacWorkType()) {
							// Work type 2 falls back to the generic wan icon, which is replaced
							// when the server type is 3, 4 or 5.
							status = R.drawable.lite_pc_wan;
							switch (bean.getMacServerType()) {
							case 3:  status = R.drawable.lite_pc_mac_wan;     break;
							case 4:  status = R.drawable.lite_pc_linux_wan;   break;
							case 5:  status = R.drawable.lite_pc_windows_wan; break; }
						}
					}
				
				// Online servers show the connect selector and hide the wake controls.
				this.wakeOnLanButton.setVisibility(View.GONE);
		        this.wakeOnLanSummary.setVisibility(View.GONE);
		        this.connectSelectorLayout.setVisibility(View.VISIBLE);
		    }
			else if (item.canWakeOnLan()) {
				this.wakeOnLanButton.setVisibility(View.VISIBLE);
				this.wakeOnLanSummary.setVisibility(View.VISIBLE);
				this.connectSelectorLayout.setVisibility(View.GONE);
				status = R.drawable.lite_pc_wol;
			} else {
				this.wakeOnLanButton.setVisibility(View.GONE);
		        this.wakeOnLanSummary.setVisibility(View.GONE);
		        this.connectSelectorLayout.setVisibility(View.GONE);
			}
			this.icon.setImageResource(status);
		}
	    else {
	    		// Groups pick an icon by RDP type, with the group icon as the default, and always
	    		// show the connect selector with the wake controls hidden.
	    		switch (bean.getMacRDPType()) {
	    		case 1:  icon = R.drawable.lite_rdp_group; break;
				case 2:  icon = R.drawable.lite_rdp_app;   break;
				case 3:  icon = R.drawable.lite_rdp_ie; 	 break;
				case 4:  icon = R.drawable.lite_rdp_word;  break;
				case 5:  icon = R.drawable.lite_rdp_excel; break;
				case 6:  icon = R.drawable.lite_rdp_ppt; 	 break;
				case 10:  icon = R.drawable.lite_rdp_cad;	 break;
				default: icon = R.drawable.lite_pc_group; }
	    	
	    	this.wakeOnLanButton.setVisibility(8);
			this.wakeOnLanSummary.setVisibility(8);
			this.connectSelectorLayout.setVisibility(0);
			this.icon.setImageResource(icon);
		}

	    // Moves the spinner to the stored resolution key; if no key matches, a recycled row keeps
	    // its previous selection.
	    for (int i = 0; i < this.resolutions.size(); i++) {
	      if (((String) this.resolutions.get(i).get("ItemIndex")).equals(item.getResolution())) {
	    	  this.resolutionSpinner.setSelection(i);
	        break;
	      }
	    }
	    
		// Selected rows show the open edit panel; its bottom shadow is hidden on the last row,
		// using the flag getView set before calling bind.
		if (item.isSelected()) {
			editButton.setImageResource(R.drawable.server_list_item_edit_o);
		    this.editLayout.setVisibility(0);
		    this.shadowBottom.setVisibility(this.lastItem == true ? View.GONE : View.VISIBLE);
		} else {
			editButton.setImageResource(R.drawable.server_list_item_edit_d);
		    this.editLayout.setVisibility(GONE);
		    this.shadowBottom.setVisibility(8);
		}
		
	    // Removal is offered only for a single server that is offline and not running
	    boolean localObject2 = ((bean.isGroup()) || (bean.getMacOnline()) || (bean.getMacServerStatus())) ? false : true;
		    if (localObject2)
		      this.rmsrsButton.setVisibility(View.VISIBLE);
		    else {
		      this.rmsrsButton.setVisibility(View.GONE);
		    }
	}
	
	public ServerItem getItem() {
		return item;
	}

	/**
	 * Only bind reads this flag, so it has to be set before bind for it to take effect.
	 */
	public void setIsLastItem(boolean b) {
		lastItem = b;
	}

	public void setPosition(int position) {
		this.position = position;
	}

}
