/*
 * Lists network protocol choices in a RecyclerView, one row per ProtocolItem, showing a translated
 * name and a check mark. Which row is checked depends on a flag read from
 * LayerVpnSyscall_android__Gen on every bind. When automatic selection is on, only the row named
 * Optimal is checked; otherwise every row whose item is flagged selected is checked. Tapping a row
 * runs that item's action; the adapter itself changes no selection state.
 */
package com.talleren.fastlemon.android_free.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kmgAndroid.kmgString;
import com.talleren.fastlemon.android_free.ChooseProtocolActivity;
import com.talleren.fastlemon.android_free.Model.ProtocolItem;
import com.vpnproxy.ipchanger.vpnunlimited.R;

import fastLemonv2.IosUiProcessFrameworkEntryPoint.UiProcessApi;

import github.com.bronze1man.kmg.kmgVpnV2.LayerVpnSyscall_android__Gen;

import java.util.List;

public class ChooseProtocolAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater inflater;
    private List<ProtocolItem> protocols;
    private final ChooseProtocolActivity activity;
    private boolean subscribed = false;

    public ChooseProtocolAdapter(ChooseProtocolActivity a, List<ProtocolItem> s) {
        activity = a;
        protocols = s;
        inflater = LayoutInflater.from(activity);
        subscribed = UiProcessApi.IsSubscribedInfinite();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChooseProtocolAdapter.ProtocolViewHolder(
                inflater.inflate(R.layout.item_choose_protocol, parent, false));
    }

    @Override
    public int getItemCount() {
        return protocols.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof ChooseProtocolAdapter.ProtocolViewHolder) {
            ((ProtocolViewHolder) viewHolder).rootView.setOnClickListener(
                    new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            ((ProtocolViewHolder) viewHolder).nameText.setText(UiProcessApi.KmgTranslate(protocols.get(position).name));
            ((ProtocolViewHolder) viewHolder).checkIcon.setVisibility(View.GONE);
            // Read on each bind, so rows reflect the flag's value when they are bound, not when
            // the adapter was created.
            if(LayerVpnSyscall_android__Gen.GetUserSelectedNetworkProtocolAuto()) {
                // Compares the untranslated name, and in auto mode the items' selected flags are
                // not consulted; for example, with auto on and selected set on a TCP row, only
                // Optimal shows the check.
                if(kmgString.IsEqual(protocols.get(position).name, "Optimal")) {
                    ((ProtocolViewHolder) viewHolder).checkIcon.setVisibility(View.VISIBLE);
                }
            } else {
                if (protocols.get(position).selected) {
                    ((ProtocolViewHolder) viewHolder).checkIcon.setVisibility(View.VISIBLE);
                }
            }

            ((ProtocolViewHolder) viewHolder).rootView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Looks up the item by the position captured at bind time and runs its
                            // action.
                            protocols.get(position).action.run();
                        }
                    });
        }
    }


    /**
     * Holds the name text and check icon, found once per inflated row.
     */
    public static class ProtocolViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView nameText;
        ImageView checkIcon;

        ProtocolViewHolder(View view) {
            super(view);
            rootView = view;
            nameText = rootView.findViewById(R.id.name);
            checkIcon = rootView.findViewById(R.id.icon_choose);

            view.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
        }
    }
}
