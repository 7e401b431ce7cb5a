/*
 * Shows saved addresses as rows in two modes. In normal mode each row has a delete button, and a
 * tap reports the address text to the listener. In selection mode a tap toggles the row's id in
 * selectedIds, and selected rows are highlighted. The address list is the caller's own list, not a
 * copy, so the activity's edits to it show up after a notify call. Single deletions go through a
 * confirmation dialog and are passed to OnAddressActionListener.
 */
package com.obralix.weather.live.ui.mylocation.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oortcloud.weather.forecast.live.R;
import com.obralix.weather.live.ads.AnimationHolder;
import com.obralix.weather.live.data.models.Address;

import java.util.ArrayList;
import java.util.List;

public class MyLocationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Address> addresses;
    private Context context;
    /**
     * Kept so that a second delete tap while this dialog is open does nothing.
     */
    private AlertDialog deleteDialog;
    private boolean selectionMode = false;
    /**
     * Holds Address ids, not positions; getSelectedIds hands out this same list, and
     * setSelectedIds swaps it for the caller's list.
     */
    private List<String> selectedIds = new ArrayList<>();
    private OnAddressActionListener listener;

    public MyLocationAdapter(Context context, List<Address> addresses, boolean multipleChoice, OnAddressActionListener listener) {
        this.context = context;
        this.addresses = addresses;
        // multipleChoice only sets the initial selection mode.
        this.selectionMode = multipleChoice;
        this.listener = listener;
    }

    public List<String> getSelectedIds() {
        return selectedIds;
    }

    public void setSelectedIds(List<String> selectedIds) {
        this.selectedIds = selectedIds;
        notifyDataSetChanged();
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        // Leaving selection mode empties the selection so an old choice is not acted on next time.
        if (!this.selectionMode)
            selectedIds.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_location, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindViewHolder((ViewHolder) holder, position);
    }

    public void bindViewHolder(final ViewHolder holder, final int position) {
        holder.tvAddressLocation.setText(addresses.get(position).formattedAddress);
        // Reset first because a recycled row may still carry the highlight from an earlier item.
        holder.llMyLocation.setBackgroundColor(Color.TRANSPARENT);

        // In selection mode the delete button is hidden and selected rows are highlighted
        if (selectionMode) {
            holder.ivDelete.setVisibility(View.GONE);
            if (selectedIds.contains(addresses.get(position).id)) {
                holder.llMyLocation.setBackgroundColor(Color.parseColor("#81BEF7"));
            }
        } else {
            holder.ivDelete.setVisibility(View.VISIBLE);
        }

        // Listeners are set again on every bind; the delete button reads getAdapterPosition at
        // click time, while the row listener uses the position captured at bind time.
        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.ivDelete.startAnimation(AnimationHolder.clickAnimation);
                showDeleteDialog(holder.getAdapterPosition());
            }
        });
        holder.llMyLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectionMode) {
                    toggleSelection(addresses.get(position).id);
                } else {
                    // The listener receives the displayed formattedAddress text, not the id.
                    listener.onAddressClicked(holder.tvAddressLocation.getText().toString());
                }
            }
        });
    }

    private void toggleSelection(String id) {
        if (selectedIds.contains(id)) {
            selectedIds.remove(id);
        } else {
            selectedIds.add(id);
        }
        // All rows are rebound so the highlight follows the new selection.
        notifyDataSetChanged();
    }

    private void showDeleteDialog(final int position) {
        if (deleteDialog != null && deleteDialog.isShowing()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setTitle(R.string.dialog_delete_address);
        builder.setMessage(R.string.dialog_msg_delete_address);
        builder.setPositiveButton(R.string.dialog_button_delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int whichButton) {
                // position is the value read when the delete button was tapped.
                deleteAddress(position);
            }
        });
        builder.setNegativeButton(R.string.lbl_cancel, null);
        deleteDialog = builder.create();
        deleteDialog.show();
    }

    private void deleteAddress(int position) {
        // The address is handed to onAddressDeleted. This method does not remove it from the list.
        listener.onAddressDeleted(addresses.get(position));
        notifyItemRemoved(position);
        // Rows from position to the end are rebound so their click listeners capture up-to-date
        // positions.
        notifyItemRangeChanged(position, addresses.size());
    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }

    public interface OnAddressActionListener {
        void onAddressDeleted(Address address);

        void onAddressClicked(String address);
    }

    /**
     * Fields are filled by ButterKnife.bind in the constructor, so they can be used as soon as the
     * holder exists.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_my_location)
        LinearLayout llMyLocation;
        @BindView(R.id.tv_address_location)
        TextView tvAddressLocation;
        @BindView(R.id.iv_delete_my_location)
        ImageView ivDelete;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }
    }


}
