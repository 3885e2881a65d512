/*
 * Lists local or remote file entries, each row showing a name, a size or child count, a date, an
 * icon, an optional checkbox and a more button. The item list is held by reference and sorted in
 * place by the current FileSorter. setCheckboxVisible and selectAll change only state, and rows
 * reflect it after the next bind. Clicks on rows, checkboxes and more buttons all go to this
 * adapter's onClick, which passes the view on to the click listener. Checkbox changes update the
 * item and report to the selection listener. Both listeners are called without a null check, so
 * they must be set before rows are bound or clicked.
 */
package com.galsario.remote.adapters.RecyclerViewAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.session.filemanger.fileutils.FileDescriptor;
import com.galsario.remote.utils.FileSorter;
import com.galsario.remote.utils.FormatUtils;

import java.util.Collections;
import java.util.List;

import filelist.FileItem;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileListAdapter extends RecyclerView.Adapter<FileViewHolder> implements View.OnClickListener {
    private final Logger logger = LoggerFactory.getLogger("ST-FileTransfer");

    /**
     * Selection mode: when true, files show a checkbox and the more button is hidden.
     */
    private boolean                     checkboxVisible = false;
    private LayoutInflater              inflater;
    private List<FileItem>              items;
    private Context                     context;
    private SelectionListener           selectionListener;
    private OnItemClickListener         itemClickListener;
    private FileSorter  sortStrategy;

    public void setSelectionListener(SelectionListener listener) {
        selectionListener = listener;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setCheckboxVisible(boolean visible) {
        checkboxVisible = visible;
    }

    public void setSortStrategy(FileSorter sortStrategy) {
        this.sortStrategy = sortStrategy;
    }

    private FileSorter getSortStrategy () {
        return sortStrategy;
    }

    private boolean isCheckboxVisible() {
        return checkboxVisible;
    }

    public void selectAll(boolean select) {
        if (items != null) {
            for (FileItem item : items) {
                item.setSelected(select);
            }
        }
    }

    /**
     * Sorts the shared list in place, so the caller's list order changes too, then redraws every
     * row. items must not be null here.
     */
    public void sortItems() {
        Collections.sort(items, getSortStrategy());
        notifyDataSetChanged();
    }

    public FileListAdapter(Context context, List<FileItem> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        // Default ordering until setSortStrategy replaces it.
        this.sortStrategy = new FileSorter();
    }

    @Override
    public void onBindViewHolder(@NonNull FileViewHolder fileViewHolder, int position) {
        // Cleared first so that setChecked below, on a recycled holder, cannot fire the listener
        // for the row it showed before.
        fileViewHolder.selectBox.setOnCheckedChangeListener(null);
        FileItem item = items.get(position);
        String fileSize;
        FileDescriptor descriptor = item.getFile();
        boolean isLegacy = descriptor.legacyFlag;
        boolean isLocal = descriptor.isLocal;
        boolean isFolder = item.isFolder();

        if (isFolder) {
            // Folders show a child count only for local entries that are not legacy.
            fileViewHolder.sizeView.setVisibility(isLocal&&!isLegacy?View.VISIBLE:View.GONE);
            fileSize = FormatUtils.formatItemCount(context, descriptor);
            fileViewHolder.sizeView.setText(fileSize);
        } else {
            fileSize = FormatUtils.formatSize(context, descriptor.size);
            fileViewHolder.sizeView.setText(fileSize);
            fileViewHolder.sizeView.setVisibility(View.VISIBLE);
        }

        String fileDate = FormatUtils.formatDate(descriptor.modifiedTime);
        fileViewHolder.dateView.setText(fileDate);
        // The item is stored as a tag on the row, the more button and the checkbox, so the shared
        // onClick and the checked listener can recover it from the view.
        fileViewHolder.itemView.setTag(item);
        fileViewHolder.moreButton.setTag(item);
        fileViewHolder.imageFile.setImageResource(isFolder?R.drawable.ic_folder_local_icon: R.drawable.ic_file_icon);
        String legacyName = descriptor.aliasName;
        if (isLegacy&&isLocal) {
            // Legacy local entries get a fixed storage label: a count of 0 means removable
            // storage, 1 means internal storage, and any other count keeps aliasName.
            if (descriptor.legacyCount == 0) {
                legacyName = context.getResources().getString(R.string.removable_storage);
            } else if (descriptor.legacyCount == 1) {
                legacyName = context.getResources().getString(R.string.internal_storage);
            }
        }
        fileViewHolder.nameView.setText(legacyName);
        // Folders never show a checkbox, and the box is enabled exactly when it is shown.
        fileViewHolder.selectBox.setVisibility(isCheckboxVisible()&&!isFolder ? View.VISIBLE : View.GONE);
        fileViewHolder.selectBox.setEnabled(fileViewHolder.selectBox.getVisibility() == View.VISIBLE);
        fileViewHolder.selectBox.setOnClickListener(this);
        fileViewHolder.itemView.setOnClickListener(this);

        fileViewHolder.moreButton.setOnClickListener(this);

        fileViewHolder.moreButton.setVisibility(!isCheckboxVisible()&&!isLegacy?View.VISIBLE:View.GONE);
        fileViewHolder.dateView.setVisibility(!isLegacy?View.VISIBLE:View.GONE);

        fileViewHolder.selectBox.setTag(item);
        // A folder is shown unchecked even if its item is marked selected.
        fileViewHolder.selectBox.setChecked(!isFolder&&item.isSelected());
        fileViewHolder.selectBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                FileItem item = (FileItem) buttonView.getTag();
                item.setSelected(isChecked);
                selectionListener.onItemChecked(item, isChecked);
                selectionListener.onSelectionChanged(items);
            }
        });

        // Reports the whole list on every bind, not only when a checkbox changes.
        selectionListener.onSelectionChanged(items);
    }

    @NonNull
    @Override
    public FileViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new FileViewHolder(inflater.inflate(R.layout.fragment_main_local_file_item, viewGroup, false));
    }

    @Override
    public void onClick(View view) {
        // The view may be the row, its checkbox or its more button; the receiver can read the item
        // from its tag.
        itemClickListener.onItemClick(view);
    }

    @Override
    public int getItemCount() {
        return this.items == null ? 0 :this.items.size();
    }

    public interface SelectionListener {
        void onItemChecked(FileItem item, boolean isChecked);
        void onSelectionChanged(List<FileItem> items);
    }

    public interface OnItemClickListener {
        void onItemClick(View view);
    }
}
