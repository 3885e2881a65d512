/*
 * Lists support sessions, one row per SupportSession. Each row shows the name, icons for
 * assignment to the given account, for assistants and for certain categories, the channel name
 * (only in home mode), a dot for unsolved events, a server icon and a coloured status label with
 * the display time. The adapter owns its list: setItems replaces the list, and removeById drops
 * one entry. Taps on the row and on its more button both go to one ItemClickListener, each with
 * the more button as the anchor. getItems returns the live list itself.
 */
package com.galsario.remote.adapters.RecyclerViewAdapters;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.ServiceSessionItemBinding;

import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.servicedesk.SupportSession;
import com.galsario.remote.utils.ServerIconProvider;

import java.util.ArrayList;
import java.util.List;

public class SupportSessionListAdapter extends RecyclerView.Adapter<SupportSessionListAdapter.ServiceDeskViewHolder> {

    private Context context;
    /**
     * Compared, ignoring case, against each session's assignee email. It must be non-null, or
     * equalsIgnoreCase throws on the first bind.
     */
    private String account;
    private final List<SupportSession> items;
    /**
     * When true, each row shows the channel name; otherwise the channel view is GONE.
     */
    private final boolean home;

    private ItemClickListener listener;

    public SupportSessionListAdapter(Context context,boolean home,String account) {
        this.context=context;
        this.account=account;
        this.home=home;
        items=new ArrayList<>();
    }
    /**
     * Always reports the row's more button as the anchor, whatever view received the tap.
     */
    private void onItemClick(ServiceDeskViewHolder holder,SupportSession item, View action){
        if (listener!=null){
            listener.onItemClick(holder.binding.ibMore,item);
        }
    }
    private void onActionClick(SupportSession item,View action){
        if (listener!=null){
            listener.onItemClick(action,item);
        }
    }

    /**
     * Sets the time text, then styles the status label by state. The label's background must be a
     * GradientDrawable, or the cast fails.
     */
    private void bindStatus(TextView tvStatus, TextView tvDate, SupportSession item) {
        // Reset on every bind, because the default case hides the label and holders are recycled.
        tvStatus.setVisibility(View.VISIBLE);
        int status = item.getState();
        tvDate.setText(item.getDisplayTime());
        GradientDrawable drawable = (GradientDrawable) tvStatus.getBackground();
        // 1 active, 2 closed, 3 expired, 4 in queue, 5 waiting; anything else hides the label
        switch (status) {
            case 5:
                tvStatus.setText(R.string.ss_status_waiting);
                tvStatus.setTextColor(context.getResources().getColor(R.color.ss_waiting_color));
                drawable.setColor(context.getResources().getColor(R.color.ss_waiting_color));
                // Alpha 26 of 255 is about 10% opacity, so the fill is a faint tint of the same
                // colour as the text.
                drawable.setAlpha(26);
                break;
            case 4:
                tvStatus.setText(R.string.ss_status_in_queue);
                tvStatus.setTextColor(context.getResources().getColor(R.color.ss_in_queue_color));
                drawable.setColor(context.getResources().getColor(R.color.ss_in_queue_color));
                drawable.setAlpha(26);
                break;
            case 1:
                tvStatus.setText(R.string.ss_status_active);
                tvStatus.setTextColor(context.getResources().getColor(R.color.ss_active_color));
                drawable.setColor(context.getResources().getColor(R.color.ss_active_color));
                drawable.setAlpha(26);
                break;
            case 2:
                tvStatus.setText(R.string.ss_status_closed);
                tvStatus.setTextColor(context.getResources().getColor(R.color.ss_close_color));
                drawable.setColor(context.getResources().getColor(R.color.ss_close_color));
                drawable.setAlpha(26);
                break;
            case 3:
                tvStatus.setText(R.string.ss_status_expired);
                tvStatus.setTextColor(context.getResources().getColor(R.color.ss_expired_color));
                drawable.setColor(context.getResources().getColor(R.color.ss_expired_color));
                drawable.setAlpha(26);
                break;
            default:
                // INVISIBLE keeps the label's space, so the row's layout stays the same for
                // unknown states.
                tvStatus.setVisibility(View.INVISIBLE);
                break;
        }
    }
    /**
     * Scans from the end and removes only the first match found there, so with duplicate ids the
     * last one goes. If nothing matches, it does nothing. Only that one row is animated out.
     */
    public void removeById(int taskId) {
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).getId() == taskId) {
                items.remove(i);
                notifyItemRangeRemoved(i,1);
                break;
            }
        }
    }

    /**
     * The internal list itself: changes made through it skip the adapter's notify calls.
     */
    public List<SupportSession> getItems() {
        return items;
    }

    @Override
    public void onBindViewHolder(@NonNull ServiceDeskViewHolder holder, int position) {
        SupportSession item=items.get(position);
        holder.binding.tvName.setText(item.getName());
        // Shown only when the assignee email equals the account ignoring case. A null assignee
        // email gives false.
        holder.binding.ivSelfTech.setVisibility(account.equalsIgnoreCase(item.getAssigneeEmail())?View.VISIBLE:View.GONE);
        // Shown if either assistant id is positive. Zero or negative ids count as none.
        holder.binding.ivTechnician.setVisibility((item.getAssistant1Id()>0)||(item.getAssistant2Id()>0)?View.VISIBLE:View.GONE);
        holder.binding.ivCallingCard.setVisibility(item.isCategory38()?View.VISIBLE:View.GONE);
        holder.binding.tvChannel.setText(item.getChannelName());
        holder.binding.tvChannel.setVisibility(this.home ?View.VISIBLE:View.GONE);
        // The dot is hidden only when the unsolved count is exactly zero.
        holder.binding.point.setVisibility(item.getUnsolvedEvents()==0L?View.GONE:View.VISIBLE);
        // The first argument is true whenever the session has a nonzero server id.
        holder.binding.ivIcon.setImageResource(ServerIconProvider.getServerIcon(item.getServerId()!=0, item.isOnline(), item.getServerOs()));
        bindStatus(holder.binding.tvStatus,holder.binding.tvTime,item);
        holder.binding.ivSupport.setVisibility(item.isCategory43()?View.VISIBLE:View.GONE);
        holder.binding.ivPsa.setVisibility(item.isCategory40()?View.VISIBLE:View.GONE);

        // Listeners are set on every bind so the lambdas capture this row's current item, and a
        // recycled holder never reports the item it showed before.
        holder.itemView.setOnClickListener(v->{
            onItemClick(holder,item,v);
        });
        holder.binding.ibMore.setOnClickListener(v->{
            onActionClick(item,v);
        });
    }

    @NonNull
    @Override
    public ServiceDeskViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the adapter's context rather than the parent's.
        ServiceSessionItemBinding binding=ServiceSessionItemBinding.inflate(LayoutInflater.from(context),parent,false);
        return new ServiceDeskViewHolder(binding);
    }
    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the entries, and clears first, so a null argument leaves the list empty.
     */
    public void setItems(List<SupportSession> ssBeans) {
        items.clear();
        if (ssBeans!=null){
            items.addAll(ssBeans);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The list is final and created in the constructor, so it is never null here.
        return this.items.size();
    }

    public static class ServiceDeskViewHolder extends RecyclerView.ViewHolder {
        private ServiceSessionItemBinding binding;

        public ServiceDeskViewHolder(@NonNull ServiceSessionItemBinding binding) {
            super(binding.getRoot());
            this.binding=binding;
        }
    }
    /**
     * The anchor is the row's more button for both kinds of tap.
     */
    public interface ItemClickListener{
        void onItemClick(View anchor,SupportSession item);
    }
}
