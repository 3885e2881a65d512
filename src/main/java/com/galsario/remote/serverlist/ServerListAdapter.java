/*
 * Turns a shared collection of ServerItem entries into recycled ServerListItemView rows and
 * manages which row is selected. The constructor picks a camera or desktop select listener by
 * device mode. getView reuses or creates a row, tells it its position and whether it is last, then
 * binds the item. Row handlers call deselectOthers, which clears other selections under a lock on
 * the collection and then refreshes the list.
 */
package com.galsario.remote.serverlist;

import android.content.Context;
import android.database.DataSetObservable;
import android.view.View;
import android.view.ViewGroup;

import com.galsario.remote.MessageHandler;
import com.galsario.remote.device.DeviceTypeChecker;
import com.galsario.remote.utils.StLogger;

import java.util.Collection;
import java.util.Iterator;

public class ServerListAdapter extends ListBaseAdapter<ServerItem> {
	static final StLogger logger = StLogger.instance("ST-Probe", 3);
	OnSelectListener selectListener;
	Collection<ServerItem> items;
	MessageHandler handler;

	public void setOnSelectListener(OnSelectListener paramOnSelectListener) {
		this.selectListener = paramOnSelectListener;
	}

	public void setHandler(MessageHandler handler) {
		this.handler = handler;
	}

	public ServerListAdapter(Context context,
			Collection<ServerItem> collection, DataSetObservable dataSet) {
		super(context, collection, dataSet);

		// Rdp mode sends selections to the camera listener; every other mode sends them to the
		// desktop listener.
		if (DeviceTypeChecker.isRdpMode())
			setOnSelectListener(new CameraSelectListener());
		else
			setOnSelectListener(new DesktopSelectListener());

		// Kept so deselectOthers and the row's delete action can lock and edit the same collection
		// that was passed to the superclass.
		this.items = collection;
	}

	@Override
	public View getView(int position, View convertView,
							ViewGroup parent) {		

		ServerListItemView itemView;
		// A recycled row keeps its inflated layout and listeners, so only bind has to run again.
		if (convertView == null) {
			itemView = new ServerListItemView(this, this.getContext());
		} else {
			itemView = (ServerListItemView)convertView;
		}
		try {
			// Set before bind because bind reads it to hide the bottom shadow; with 5 items,
			// position 4 gives 4 + 1 == 5, so true.
			itemView.setIsLastItem(position + 1 == getCount());
			itemView.setPosition(position);
			itemView.bind(this, getItem(position));
		} 
		catch (Exception e) { if (logger.eable()) logger.e("ServerListAdapter::getView position:"+position, e); }
		return itemView;
	}

	/**
	 * Items are compared by reference, so passing null clears every selection. Returns true if any
	 * item was cleared. The list also refreshes when an item is given, so that item's own toggled
	 * state gets redrawn.
	 */
	public boolean deselectOthers(ServerItem paramServerItem) {
		boolean bool = false;
		synchronized (this.items) {
			Iterator localIterator = this.items.iterator();
			while (localIterator.hasNext()) {
				ServerItem localServerItem = (ServerItem) localIterator.next();
				if ((paramServerItem != localServerItem) && (localServerItem.isSelected())) {
					localServerItem.setSelected(false);
					bool = true;
				}
			}
		}
		if ((bool) || (paramServerItem != null))
			notifyDataSetChanged();
		return bool;
	}

	/**
	 * Does nothing when the row has no child with that id.
	 */
	public void clickChildView(ServerListItemView parentView, int buttonId) {
		View button = parentView.findViewById(buttonId);
		if (button != null) {
			button.performClick();
		}
	}

}
