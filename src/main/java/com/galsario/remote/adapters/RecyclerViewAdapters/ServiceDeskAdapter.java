/*
 * Lists service-desk calling cards and forwards per-row actions to a ServiceDeskListener. setBeans
 * keeps the caller's list itself. removeBean and updateBean edit that list in place by card id,
 * then announce a single-row change. Each row shows the card's name, default assignee and creation
 * time, greyed out with a suspended label when the card is inactive. Whether the assign button can
 * be used depends on the flags from setCallPermissions and on selfId being the card's assignee.
 */
package com.galsario.remote.adapters.RecyclerViewAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.CallCardItemBinding;

import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.servicedesk.CallingCard;
import com.galsario.remote.utils.DateTimeUtils;
import com.galsario.remote.utils.StringUtils;

import java.util.List;

public class ServiceDeskAdapter extends RecyclerView.Adapter<ServiceDeskAdapter.ServiceDeskViewHolder> {
    private ServiceDeskListener listener;
    private List<CallingCard> beans;
    private Context context;
    /**
     * When set, the assign button is enabled on every row whatever the assignee.
     */
    private boolean isCM;
    private boolean hasCallCardPermission;
    private int selfId;

    public interface ServiceDeskListener {
        void onRemove(CallingCard bean);

        void onAssign(CallingCard bean);
    }

    public ServiceDeskAdapter(Context context, int selfId) {
        this.context = context;
        this.selfId = selfId;
    }

    /**
     * Clicks are dropped while no listener is set.
     */
    private void onAssignClick(CallingCard bean, View v) {
        if (listener != null) {
            listener.onAssign(bean);
        }
    }

    /**
     * Clicks are dropped while no listener is set.
     */
    private void onRemoveClick(CallingCard bean, View v) {
        if (listener != null) {
            listener.onRemove(bean);
        }
    }

    public void removeBean(int id) {
        int index = -1;
        if (beans != null && !beans.isEmpty()) {
            // Scans from the end and stops at the first match, so with duplicate ids only the last
            // one goes. Nothing happens when the id is absent or the list is null or empty.
            for (int i = beans.size() - 1; i >= 0; --i) {
                if (beans.get(i).getId() == id) {
                    beans.remove(i);
                    index = i;
                    break;
                }
            }
            if (index >= 0) {
                notifyItemRemoved(index);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ServiceDeskViewHolder holder, int position) {
        CallingCard client = beans.get(position);
        holder.bind(client);
        // moreButton reports an assign and copyButton a remove. Listeners are set again on every
        // bind, so a recycled row reports its current card.
        holder.binding.moreButton.setOnClickListener(v -> {
            onAssignClick(client, v);
        });
        holder.binding.copyButton.setOnClickListener(v -> {
            onRemoveClick(client, v);
        });
        // For example, with isCM false and the permission true, the button is enabled only when
        // client.isAssignee(selfId) holds.
        holder.binding.moreButton.setEnabled(isCM || (hasCallCardPermission && client.isAssignee(selfId)));
    }

    @NonNull
    @Override
    public ServiceDeskViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        CallCardItemBinding binding = CallCardItemBinding.inflate(LayoutInflater.from(context), parent, false);
        return new ServiceDeskViewHolder(binding);
    }

    public void setListener(ServiceDeskListener l) {
        listener = l;
    }

    public void setBeans(List<CallingCard> list) {
        beans = list;
        notifyDataSetChanged();
    }

    public void updateBean(CallingCard bean) {
        int index = -1;
        if (beans != null && !beans.isEmpty()) {
            // Same backward search as removeBean. The matching entry is replaced by the new
            // object, and only its row is rebound.
            for (int i = beans.size() - 1; i >= 0; --i) {
                if (beans.get(i).getId() == bean.getId()) {
                    beans.set(i, bean);
                    index = i;
                    break;
                }
            }
            if (index >= 0) {
                notifyItemChanged(index);
            }
        }
    }

    public void setCallPermissions(boolean isCM, boolean hasCallcardPermission) {
        // need update UI from input arrives
        if (isCM == this.isCM && this.hasCallCardPermission == hasCallcardPermission) {
            return;
        }
        this.isCM = isCM;
        this.hasCallCardPermission = hasCallcardPermission;
        notifyDataSetChanged();
    }

    /**
     * Inner rather than static so bind can use the adapter's context for strings and colours.
     */
    public class ServiceDeskViewHolder extends RecyclerView.ViewHolder {

        private final CallCardItemBinding binding;

        public ServiceDeskViewHolder(@NonNull CallCardItemBinding b) {
            super(b.getRoot());
            binding = b;
        }

        public void bind(CallingCard bean) {
            binding.nameText.setText(bean.getName());
            binding.techText.setText(StringUtils.isEmpty(bean.getDefaultAssignee())?
                    context.getText(R.string.ss_tech_unassigned):bean.getDefaultAssignee());
            if (bean.isActive()) {
                binding.nameText.setTextColor(context.getResources().getColor(R.color.high_emphasis));
                binding.techText.setTextColor(context.getResources().getColor(R.color.medium_emphasis));
                binding.timeText.setTextColor(context.getResources().getColor(R.color.subdued_text));
                binding.suspendText.setVisibility(View.GONE);
            } else {
                binding.nameText.setTextColor(context.getResources().getColor(R.color.disable_text));
                binding.techText.setTextColor(context.getResources().getColor(R.color.disable_text));
                binding.timeText.setTextColor(context.getResources().getColor(R.color.disable_text));
                binding.suspendText.setVisibility(View.VISIBLE);
            }
            // copyButton, which reports a remove, is disabled for inactive cards.
            binding.copyButton.setEnabled(bean.isActive());
            // The creation time is converted from UTC to local time for display.
            binding.timeText.setText(DateTimeUtils.utcToLocal(bean.getCreatedAt()));
        }
    }

    @Override
    public int getItemCount() {
        return beans != null ? beans.size() : 0;
    }
}
