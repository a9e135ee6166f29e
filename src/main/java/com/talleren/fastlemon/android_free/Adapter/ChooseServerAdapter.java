/*
 * Lists servers in a RecyclerView, binding each row's translated name, icon and status icons from
 * the ServerItem at that position. The server type the user chose, read from UiProcessApi on every
 * bind, decides the row's state. For any type other than ChoosedFree or empty, the row shows a
 * lock and a crown and keeps an empty click handler. Otherwise the lock is hidden, rows with free
 * servers are checked when the choose type is Free, and a ServerClickListener runs the item's
 * action. Fields are package-visible so the click-listener classes can reach servers and activity.
 */
package com.talleren.fastlemon.android_free.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kmgAndroid.kmgString;
import com.talleren.fastlemon.android_free.BaseActivity;
import com.talleren.fastlemon.android_free.ChooseServerActivity;
import com.talleren.fastlemon.android_free.Model.ServerItem;
import com.vpnproxy.ipchanger.vpnunlimited.R;

import fastLemonv2.IosUiProcessFrameworkEntryPoint.UiProcessApi;

import java.util.List;

public class ChooseServerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater inflater;
    /**
     * ServerClickListener reads this list at click time, using the position it was given.
     */
    List<ServerItem> servers;
    /**
     * SubscribeClickListener also uses this field to start SubscriptionActivity.
     */
    final ChooseServerActivity activity;
    private boolean subscribed = false;

    public ChooseServerAdapter(ChooseServerActivity a, List<ServerItem> s) {
        activity = a;
        servers = s;
        inflater = LayoutInflater.from(activity);
        subscribed = UiProcessApi.IsSubscribedInfinite();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ServerViewHolder(
                inflater.inflate(R.layout.item_choose_server, parent, false));
    }

    @Override
    public int getItemCount() {
        return servers.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof ServerViewHolder) {
            ((ServerViewHolder) viewHolder).rootView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
            ((ServerViewHolder) viewHolder).nameText.setText(
                    UiProcessApi.KmgTranslate(servers.get(position).name));
            ((ServerViewHolder) viewHolder).iconImage.setImageDrawable(servers.get(position).icon);
            ((ServerViewHolder) viewHolder).lockIcon.setVisibility(View.VISIBLE);
            ((ServerViewHolder) viewHolder).chooseIcon.setVisibility(View.GONE);
            ((ServerViewHolder) viewHolder).crownIcon.setVisibility(View.GONE);
            // The transition name is cleared on every row and set again below only on checked
            // rows, so recycled rows lose it. Both calls are guarded by
            // BaseActivity.supportsTransitions.
            if(BaseActivity.supportsTransitions())
                ((ServerViewHolder) viewHolder).iconImage.setTransitionName("");

            // An empty type is treated like ChoosedFree: both "" and "ChoosedFree" take the else
            // branch, and any other value, such as "ChoosedVip", takes the crown branch.
            if(!kmgString.IsEqual(UiProcessApi.GetUserChoosedServerType(), "ChoosedFree")
                    && !kmgString.IsEqual(UiProcessApi.GetUserChoosedServerType(), "")) {
                ((ServerViewHolder) viewHolder).crownIcon.setVisibility(View.VISIBLE);
                if(subscribed) {
                }
            } else {
                ((ServerViewHolder) viewHolder).lockIcon.setVisibility(View.GONE);
                // A second value, goForOcChooseServerGetType, must equal Free, and the item must
                // be free, for the check mark and the onChoosedServerName transition name to
                // appear.
                if (kmgString.IsEqual(UiProcessApi.goForOcChooseServerGetType(), "Free")
                        && servers.get(position).free) {
                    ((ServerViewHolder) viewHolder).chooseIcon.setVisibility(View.VISIBLE);
                    if(BaseActivity.supportsTransitions())
                        ((ServerViewHolder) viewHolder).iconImage.setTransitionName("onChoosedServerName");
                }
                ((ServerViewHolder) viewHolder).rootView.setOnClickListener(
                        new ServerClickListener(this, position));
            }
        }
    }

    /**
     * Holds the name, server icon and the three status icons, found once per inflated row.
     */
    public static class ServerViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView nameText;
        ImageView iconImage;
        ImageView chooseIcon;
        ImageView lockIcon;
        ImageView crownIcon;

        ServerViewHolder(View view) {
            super(view);
            rootView = view;
            iconImage = rootView.findViewById(R.id.icon);
            nameText = rootView.findViewById(R.id.name);
            chooseIcon = rootView.findViewById(R.id.icon_choose);
            lockIcon = rootView.findViewById(R.id.icon_lock);
            crownIcon = rootView.findViewById(R.id.icon_crown);

            view.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
        }
    }
}
