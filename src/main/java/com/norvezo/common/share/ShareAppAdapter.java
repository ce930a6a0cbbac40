/*
 * Feeds a RecyclerView list of share targets built from ResolveInfo entries, optionally preceded
 * by one extra invite row that uses a caller-supplied title and icon resource. Whether the invite
 * row exists is decided once in the constructor, and the item count, getItem, binding and click
 * handling all shift positions by one when it is present. onCreateViewHolder inflates
 * item_share_app rows and onBindViewHolder fills their title and logo. Each row's click listener
 * routes to the ShareAppCallback: onInviteSelected for position 0 when the invite row exists, and
 * onAppSelected with the matching ResolveInfo otherwise.
 */
package com.norvezo.common.share;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.appinvite.AppInviteInvitation;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.norvezo.common.R;

import java.util.List;

public final class ShareAppAdapter extends RecyclerView.Adapter<ShareAppAdapter.AppViewHolder> {

    private final int iconResource;
    private final Context context;
    private final String shareTitle;
    private final ShareAppCallback callback;
    /**
     * Set once in the constructor; when true, adapter position 0 is the invite row and every app
     * entry sits one position later than its index in items.
     */
    private final boolean showInviteItem;
    /**
     * The constructor stores the caller's list reference, and getItemCount reads its size on every
     * call.
     */
    private List<? extends ResolveInfo> items;

    public ShareAppAdapter(Context context,
                    List<? extends ResolveInfo> items,
                    String shareWithInvitesTitle,
                    int iconResource,
                    ShareAppCallback callback) {
        this.context = context;
        this.items = items;
        shareTitle = shareWithInvitesTitle;
        this.iconResource = iconResource;
        this.callback = callback;

        // The invite entry is shown only when Play services report success and an invite intent can be resolved
        showInviteItem = GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
            && new AppInviteInvitation.IntentBuilder("test").build().resolveActivity(context.getPackageManager()) != null;
    }

    /**
     * Turns an adapter position into an index in items by subtracting one when the invite row
     * takes position 0; for example, with the invite row shown, position 3 reads items.get(2), and
     * without it, position 3 reads items.get(3).
     */
    private final ResolveInfo getItem(int position) {
        return items.get(position - (showInviteItem ? 1 : 0));
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        bindItemViewHolder(holder, position);
    }

    @Override
    public ShareAppAdapter.AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * Create default view holder
     *
     * @param parent   The parent {@link ViewGroup}
     * @param viewType The view type
     * @return Default {@link AppViewHolder} with inflated view.
     */
    public AppViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_share_app, parent, false);
        return new AppViewHolder(view);
    }

    /**
     * Bind view holder.
     * Set logo ImageView and title TextView.
     * @param holder The view holder
     * @param position The item position
     */
    public void bindItemViewHolder(AppViewHolder holder, int position) {
        if (position == 0 && showInviteItem) {
            // Assume position 0 is the invite item
            holder.getTitleView().setText(shareTitle);
            holder.getLogoView().setImageResource(iconResource);
        } else {
            // The label and icon are loaded from the PackageManager on every bind rather than
            // cached, so a recycled holder always shows the entry for its current position.
            ResolveInfo info = getItem(position);
            String label = info.loadLabel(context.getPackageManager()).toString();
            holder.getTitleView().setText(label);
            Drawable drawable = info.loadIcon(context.getPackageManager());
            holder.getLogoView().setImageDrawable(drawable);
        }
    }

    @Override
    public int getItemCount() {
        // Two apps plus a shown invite row give a count of 3; with the invite row hidden, the
        // count equals items.size().
        return items.size() + (showInviteItem ? 1 : 0);
    }

    public interface ShareAppCallback {

        void onAppSelected(ResolveInfo info);

        void onInviteSelected();
    }

    public final class AppViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private ImageView logoView;

        public AppViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.share_app_title);
            logoView = (ImageView) itemView.findViewById(R.id.share_app_logo);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    // The position is read when the click happens rather than captured at bind
                    // time, so it goes through the same invite-row check and getItem mapping as
                    // binding does.
                    int position = getAdapterPosition();
                    if (position == 0 && showInviteItem) {
                        ShareAppAdapter.this.callback.onInviteSelected();
                    } else {
                        callback.onAppSelected(ShareAppAdapter.this.getItem(position));
                    }
                }
            });
        }

        public final TextView getTitleView() {
            return titleView;
        }

        public final ImageView getLogoView() {
            return logoView;
        }
    }
}
