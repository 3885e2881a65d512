/*
 * Fills a read-only detail screen for the selected support session and the device it runs on,
 * taking both from a SupportSessionViewModel shared with the parent fragment. onViewCreated gets
 * that view model and observes its serverInfo and selectedSession live data. Each value is drawn
 * by showServerInfo or showSession into the binding created in onCreateView. showSession hides
 * rows and picks a source label by the numeric category, then hands the status badge to
 * updateStatus, which colours it by the numeric state. Missing text is shown as "--" through
 * textOrDash.
 */
package com.galsario.remote.dialog;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.ui.binding.SessionBasicInfoBinding;

import com.galsario.fulong.json.FulongSSServerInfoJson;
import com.galsario.remote.adapters.RecyclerViewAdapters.CustomFieldAdapter;
import com.galsario.remote.pcp.v2.R;
import com.galsario.remote.servicedesk.ServiceDeskSessionViewModelFactory;
import com.galsario.remote.servicedesk.SupportSession;
import com.galsario.remote.servicedesk.SupportSessionViewModel;
import com.galsario.remote.utils.DateTimeUtils;
import com.galsario.remote.utils.StringUtils;

public class SessionDetailFragment extends Fragment {

    /**
     * Observers are tied to the view lifecycle owner, so the show methods run only while this
     * binding's view exists.
     */
    private SessionBasicInfoBinding binding;
    private SupportSessionViewModel viewModel;

    private void showServerInfo(FulongSSServerInfoJson it) {
        // A null value leaves whatever the fields already show.
        if (it==null) return;

        binding.valueSsDeviceName.setText(textOrDash(it.getName()));
        binding.valueSsOs.setText(textOrDash(it.getOsVersion()));
        binding.valueSsIp.setText(textOrDash(it.getPublicIp()));
        String sonline = it.getOnlineSince();
        // Online time takes precedence over offline time; if neither is set, the status shows
        // "--".
        if (sonline!=null) {
            binding.valueSsDeviceStatus.setText(getString(
                    R.string.ss_detail_device_status_online_value,
                    DateTimeUtils.utcToLocal(sonline)
                    ));
        } else {
            String soffline = it.getOfflineSince();
            if (soffline!=null) {
                binding.valueSsDeviceStatus.setText(getString(
                        R.string.ss_detail_device_status_offline_value,
                        DateTimeUtils.utcToLocal(soffline)
                ));
            } else {
                binding.valueSsDeviceStatus.setText(textOrDash(""));
            }
        }

        // This row is written only when both the last-sessions object and its remote entry exist;
        // otherwise it keeps its earlier text.
        if (it.getLastSessions()!=null && it.getLastSessions().getRemote()!=null) {
            binding.valueSsRemoteSession.setText(textOrDash(DateTimeUtils.utcToLocal(
                    it.getLastSessions().getRemote().getConnectedAt())));
        }
    }

    private void showSession(SupportSession it) {
        if (it==null) return;


        // Name and code bypass textOrDash, so an empty value shows as blank rather than "--".
        binding.valueSsName.setText(it.getName());
        binding.valueSsId.setText(it.getCode());
        binding.valueSsCustomerName.setText(textOrDash(it.getCustomerName()));
        binding.valueSsCustomerIssue.setText(textOrDash(it.getCustomerIssue()));
        // The channel comes from the view model, not from the session object.
        binding.valueSsChannel.setText(textOrDash(viewModel.getChannelId()));
        binding.valueTech.setText(textOrDash(it.getAssigneeEmail()));
        binding.valueSsTech1.setText(textOrDash(it.getAssistant1Email()));
        binding.valueSsTech2.setText(textOrDash(it.getAssistant2Email()));
        // Rows are only ever hidden here and never made visible again. A category 38 session
        // followed by a category 37 session on the same view therefore leaves customer name, issue
        // and tech 2 all hidden.
        if(it.getCategory() == 40 || it.getCategory() == 43){
            binding.ssName.setVisibility(View.GONE);
            binding.valueSsName.setVisibility(View.GONE);
        }
        if(it.getCategory() == 38){
            binding.ssTech2.setVisibility(View.GONE);
            binding.valueSsTech2.setVisibility(View.GONE);
            binding.ssCustomerName.setVisibility(View.GONE);
            binding.valueSsCustomerName.setVisibility(View.GONE);
        }
        if(it.getCategory() == 37){
            binding.ssCustomerName.setVisibility(View.GONE);
            binding.valueSsCustomerName.setVisibility(View.GONE);
            binding.ssCustomerIssue.setVisibility(View.GONE);
            binding.valueSsCustomerIssue.setVisibility(View.GONE);
        }
        updateStatus(binding.ssStatusText, binding.valueSsStatus, it);

        // The questionnaire list is shown only when it is non-empty, and each emission builds a
        // fresh adapter.
        if (it.getQuestionnaires()!=null && it.getQuestionnaires().size()!=0){
            binding.customFiled.setVisibility(View.VISIBLE);
            CustomFieldAdapter adapter = new CustomFieldAdapter(it.getQuestionnaires());
            binding.customFiled.setAdapter(adapter);
        } else {
            binding.customFiled.setVisibility(View.GONE);
        }
        // For any category other than 37, 38, 40 or 43 the source stays empty, and the source
        // field keeps its previous text.
        String source =  "";
        switch (it.getCategory()){
            case 37:
                source = getString(R.string.ss_detail_service_desk);
                break;
            case 40:
                source = getString(R.string.ss_detail_integation);
                break;
            case 43:
                source = getString(R.string.ss_detail_support_form);
                break;
            case 38:
                source = getString(R.string.ss_detail_sos_call);
                break;
        }
        if(!StringUtils.isEmpty(source)) {
            binding.valueSsSource.setText(source);
        }
    }

    private String textOrDash(String src) {
        // Anything StringUtils.isEmpty reports as empty is shown as the "--" placeholder.
        return StringUtils.isEmpty(src) ? "--" : src;
    }

    private void updateStatus(TextView ssStatusText, TextView valueSsStatus, SupportSession it) {
        // Without an attached context nothing is updated, including the time text.
        Context context = getContext();
        if (context == null)
            return;

        ssStatusText.setVisibility(View.VISIBLE);

        int nStatus = it.getState();

        // The display time is written for every state, including unknown ones.
        valueSsStatus.setText(it.getDisplayTime());

        // The badge's background must be a GradientDrawable, or this cast throws
        // ClassCastException.
        GradientDrawable background = (GradientDrawable) ssStatusText.getBackground();


        switch (nStatus) {
            case 1:
                ssStatusText.setText(R.string.ss_status_active);
                ssStatusText.setTextColor(context.getResources().getColor(R.color.ss_active_color));
                background.setColor(context.getResources().getColor(R.color.ss_active_color));
                // An alpha of 26 out of 255 is about 10% opacity, so the fill is a faint tint of
                // the same colour as the text.
                background.setAlpha(26);
                break;
            case 2:
                ssStatusText.setText(R.string.ss_status_closed);
                ssStatusText.setTextColor(context.getResources().getColor(R.color.ss_close_color));
                background.setColor(context.getResources().getColor(R.color.ss_close_color));
                background.setAlpha(26);
                break;
            case 3:
                ssStatusText.setText(R.string.ss_status_expired);
                ssStatusText.setTextColor(context.getResources().getColor(R.color.ss_expired_color));
                background.setColor(context.getResources().getColor(R.color.ss_expired_color));
                background.setAlpha(26);
                break;
            case 4:
                ssStatusText.setText(R.string.ss_status_in_queue);
                ssStatusText.setTextColor(context.getResources().getColor(R.color.ss_in_queue_color));
                background.setColor(context.getResources().getColor(R.color.ss_in_queue_color));
                background.setAlpha(26);
                break;
            case 5:
                ssStatusText.setText(R.string.ss_status_waiting);
                ssStatusText.setTextColor(context.getResources().getColor(R.color.ss_waiting_color));
                background.setColor(context.getResources().getColor(R.color.ss_waiting_color));
                background.setAlpha(26);
                break;
            default:
                // INVISIBLE hides an unknown state's badge but keeps its space in the layout.
                ssStatusText.setVisibility(View.INVISIBLE);
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = SessionBasicInfoBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        SessionDetailFragment self = this;

        // This fragment must be nested inside a parent fragment. Scoping the view model to that
        // parent shares one instance with the parent and with its other children.
        viewModel = new ViewModelProvider(getParentFragment(), new ServiceDeskSessionViewModelFactory())
                .get(SupportSessionViewModel.class);

        // LiveData delivers its latest value when the view lifecycle starts, so existing data is
        // drawn right after the view is created.
        viewModel.serverInfo.observe(getViewLifecycleOwner(),
                json->self.showServerInfo(json)
        );
        viewModel.selectedSession.observe(getViewLifecycleOwner(),
                json->self.showSession(json)
        );
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // No extra state is saved; everything shown is reloaded from the view model.
        super.onSaveInstanceState(outState);

    }
}
