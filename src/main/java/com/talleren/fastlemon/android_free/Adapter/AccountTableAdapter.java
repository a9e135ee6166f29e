/*
 * Shows grouped settings rows in a RecyclerView by flattening a list of sections into one list,
 * with an extra entry after each section. The constructor builds that flat list once and marks
 * each section's final item. Later lookups by position in getItemViewType and onBindViewHolder
 * read from the flat list, while getItemCount sums the sections again on each call. Divider
 * entries inflate a header layout and bind no data. Other entries bind a title, icon, badge, extra
 * text and buttons chosen by title, and clicks run the item's own action.
 */
package com.talleren.fastlemon.android_free.Adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kmgAndroid.kmgScreen;
import com.kmgAndroid.kmgString;
import com.talleren.fastlemon.android_free.Model.AccountItem;
import com.talleren.fastlemon.android_free.MoreActivity;
import com.vpnproxy.ipchanger.vpnunlimited.R;

import fastLemonv2.IosUiProcessFrameworkEntryPoint.UiProcessApi;

import java.util.ArrayList;
import java.util.List;

public class AccountTableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater inflater;
    private final Context context;
    /**
     * Kept as given; getItemCount reads these lists on every call, but items is filled from them
     * only once, in the constructor.
     */
    private List<List<AccountItem>> sections;
    /**
     * Flat list holding each section's rows followed by one extra entry: sections of sizes 3 and 2
     * give 3 + 1 + 2 + 1 = 7 entries.
     */
    private List<AccountItem> items;
    private Activity activity;

    public AccountTableAdapter(Context c, Activity a, List<List<AccountItem>> s) {
        context = c;
        activity = a;
        sections = s;
        inflater = LayoutInflater.from(context);
        notifyDataSetChanged();

        items = new ArrayList<>();
        // Only the item at index size - 1 is set to ItemTypeLast, and earlier items keep their
        // existing itemType; an empty section changes nothing.
        for (List<AccountItem> section : sections) {
            for(int i=0; i<section.size(); i++) {
                if(i == section.size()-1) {
                    section.get(i).itemType = AccountTableAdapter.ItemType.ItemTypeLast.ordinal();
                }
            }
            items.addAll(section);
            // One entry built with AccountItem(true) follows every section, including the last.
            items.add(new AccountItem(true));
        }
    }

    /**
     * Ordinals of these constants are stored in AccountItem.itemType and reused as RecyclerView
     * view types.
     */
    public enum ItemType {
        ItemTypeNormal,
        ItemTypeDivider,
        ItemTypeLast
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The Divider view type gets the header layout in a bare HeaderViewHolder; every other
        // type gets the row layout.
        return viewType == ItemType.ItemTypeDivider.ordinal() ?
                new AccountTableAdapter.HeaderViewHolder(
                        inflater.inflate(R.layout.item_account_page_setting_header, parent, false)) :
                new AccountTableAdapter.ItemViewHolder(
                        inflater.inflate(R.layout.item_account_page_setting, parent, false));
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (List<AccountItem> section : sections) {
            count += section.size();
        }
        // The trailing divider of the last section is not shown
        return count + sections.size() - 1;
    }


    @Override
    public int getItemViewType(int position) {
        // Collapses the stored itemType to two view types, so ItemTypeLast rows share the normal
        // layout and holder pool.
        return (items.get(position).itemType == ItemType.ItemTypeDivider.ordinal()) ?
                ItemType.ItemTypeDivider.ordinal() : ItemType.ItemTypeNormal.ordinal();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // Divider positions get a HeaderViewHolder and skip all binding; the itemType check also
        // skips any divider entry that arrives with an item holder.
        if (viewHolder instanceof AccountTableAdapter.ItemViewHolder
                && items.get(position).itemType != ItemType.ItemTypeDivider.ordinal()) {

            // Only the last counted position makes bottomLine visible; this method changes it
            // nowhere else.
            if (position == getItemCount() - 1) {
                ((ItemViewHolder) viewHolder).bottomLine.setVisibility(View.VISIBLE);
            }
            ((ItemViewHolder) viewHolder).titleText.setText(items.get(position).title);
            // index is used as a drawable resource id, with 0 meaning no icon. In that case the
            // icon is hidden and the title gets new layout params that are vertically centred,
            // with a left margin from kmgScreen.dpChangepx(activity, 18).
            if (items.get(position).index == 0) {
                ((ItemViewHolder) viewHolder).iconImage.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(kmgScreen.dpChangepx(activity, 18), 0, 0, 0);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                ((ItemViewHolder) viewHolder).titleText.setLayoutParams(params);
            } else
                ((ItemViewHolder) viewHolder).iconImage.setImageDrawable(context.getResources().getDrawable(items.get(position).index));
            // Rows without an action show no arrow, and a reused holder drops an earlier row's
            // listener.
            if (items.get(position).action == null) {
                ((ItemViewHolder) viewHolder).rightArrow.setVisibility(View.INVISIBLE);
                ((ItemViewHolder) viewHolder).rootView.setOnClickListener(null);
            } else {
                ((ItemViewHolder) viewHolder).rightArrow.setVisibility(View.VISIBLE);
                ((ItemViewHolder) viewHolder).rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The item is looked up at click time, using the position captured when
                        // the row was bound.
                        items.get(position).action.run();
                    }
                });
            }
            if(items.get(position).title == "Feedback") {
                // Overwrites any earlier value, so feedbackView holds the badge of the latest
                // holder bound for this title.
                feedbackView = ((ItemViewHolder) viewHolder).newBadge;
            }
            // Both states are set explicitly, so a recycled holder does not keep an earlier row's
            // badge.
            if(items.get(position).enabled) {
                ((ItemViewHolder) viewHolder).newBadge.setVisibility(View.VISIBLE);
            } else {
                ((ItemViewHolder) viewHolder).newBadge.setVisibility(View.GONE);
            }
            // extra is shown through KmgTranslate; null or empty clears the text, so a reused
            // holder does not keep an earlier row's version text.
            if(!kmgString.isNullOrEmpty(items.get(position).extra)) {
                ((ItemViewHolder) viewHolder).versionText.setText(UiProcessApi.KmgTranslate(items.get(position).extra));
            } else {
                ((ItemViewHolder) viewHolder).versionText.setText("");
            }
            if(items.get(position).title == "Daily Gift") {
                ((ItemViewHolder) viewHolder).giftButton.setVisibility(View.VISIBLE);
                ((ItemViewHolder) viewHolder).giftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The gift button runs the same action as a tap on the row.
                        items.get(position).action.run();
                    }
                });
                // When selected is set, the button is disabled and its label reads Preparing.
                if(items.get(position).selected) {
                    ((ItemViewHolder) viewHolder).giftButton.setEnabled(false);
                    ((ItemViewHolder) viewHolder).giftButton.setText("Preparing");
                }
            } else {
                ((ItemViewHolder) viewHolder).giftButton.setVisibility(View.GONE);
            }
            // Matches by content against the translated label, so only titles that equal the
            // translated text get the note button. Its click casts activity to MoreActivity to
            // reach the protocol-note dialog.
            if(items.get(position).title.equals(UiProcessApi.KmgTranslate("Powerful Unblock"))){
                ((ItemViewHolder) viewHolder).protocolNoteButton.setVisibility(View.VISIBLE);
                ((ItemViewHolder) viewHolder).protocolNoteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((MoreActivity)activity).getProtocolNoteDialog().show();
                    }
                });
            } else {
                ((ItemViewHolder) viewHolder).protocolNoteButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Set to the badge of the most recently bound Feedback row.
     */
    public View feedbackView;

    /**
     * Looks up the row layout's child views by id once per inflated row. The empty listener set
     * here on the root view is replaced in onBindViewHolder for every non-divider row.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView titleText;
        ImageView iconImage;
        Button   giftButton;
        View dividerLine;
        View topLine;
        View bottomLine;
        View newBadge;
        TextView versionText;
        ImageView rightArrow;
        RelativeLayout protocolNoteButton;

        ItemViewHolder(View view) {
            super(view);
            rootView = view;
            giftButton = rootView.findViewById(R.id.button_gift);
            titleText = rootView.findViewById(R.id.cell_title);
            iconImage = rootView.findViewById(R.id.cell_icon);
            dividerLine = rootView.findViewById(R.id.dividerLine);
            topLine = rootView.findViewById(R.id.topLine);
            bottomLine = rootView.findViewById(R.id.bottomLine);
            newBadge  = rootView.findViewById(R.id.cell_new);
            versionText = rootView.findViewById(R.id.cell_version);
            rightArrow = rootView.findViewById(R.id.cell_right);
            protocolNoteButton = rootView.findViewById(R.id.protocolNoteButton);

            view.setOnClickListener(
                    new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }
    }

    /**
     * Holder for divider rows; it keeps no child views, and onBindViewHolder does not touch it.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        HeaderViewHolder(View view) {
            super(view);
        }
    }
}
