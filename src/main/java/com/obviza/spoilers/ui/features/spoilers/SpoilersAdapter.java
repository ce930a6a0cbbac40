/*
 * Shows the spoilers list as four row kinds, spoiler, loading, error and empty, chosen from each
 * item's SpoilersListItemType. getItemViewType turns the type into its enum ordinal,
 * onCreateViewHolder maps that ordinal back to a holder class, and onBindViewHolder casts the
 * holder to the class for the item's type, so both switches must stay in step. Row actions such as
 * delete, edit, toggle and retry go out through the SpoilerCallback given to the constructor; a
 * toggle also rewrites the item in the adapter's own list. List updates are diffed with
 * SpoilersDiffCallback.
 */
package com.obviza.spoilers.ui.features.spoilers;

import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;

import com.norvezo.common.base.BaseListAdapter;
import com.norvezo.common.base.BaseViewHolder;
import com.norvezo.common.drawable.CircularProgressDrawable;
import com.norvezo.common.utils.ViewsKt;
import com.norvezo.common.widget.CircleImageView;
import com.obviza.spoilers.R;
import com.obviza.spoilers.data.local.Spoiler;
import com.obviza.spoilers.data.local.SpoilersListItem;
import com.obviza.spoilers.data.local.SpoilersListItemSpoiler;
import com.obviza.spoilers.data.local.SpoilersListItemType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;

/**
 * The main adapter for our spoilers list.
 */
public final class SpoilersAdapter extends BaseListAdapter<SpoilersListItem> {
    private final SpoilerCallback callback;

    public SpoilersAdapter(SpoilerCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    protected DiffUtil.Callback calculateDiff(List<SpoilersListItem> oldItems, List<SpoilersListItem> newItems) {
        // A null old list is replaced by an empty ArrayList, so the diff treats every new item as
        // an insertion instead of failing on oldList.size().
        return new SpoilersDiffCallback(oldItems != null ? oldItems : (List<SpoilersListItem>) new ArrayList(), newItems);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the ordinal produced by getItemViewType; a value outside the enum's range
        // throws ArrayIndexOutOfBoundsException here.
        SpoilersListItemType type = SpoilersListItemType.values()[viewType];
        RecyclerView.ViewHolder holder;
        switch (type) {
            case SPOILER: {
                holder = new SpoilerViewHolder(parent);
                break;
            }
            case LOADING: {
                holder = new LoadingViewHolder(parent);
                break;
            }
            case ERROR: {
                holder = new ErrorViewHolder(parent);
                break;
            }
            case EMPTY: {
                holder = new EmptyViewHolder(parent);
                break;
            }
            // Reached only for a type with no case above; a new SpoilersListItemType constant
            // needs a holder here and a bind case in onBindViewHolder.
            default: {
                throw new NoWhenBranchMatchedException();
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast in each case relies on onCreateViewHolder having built the holder for the same
        // type, which holds because both read the item's type.
        SpoilersListItem item = getItem(position);
        SpoilersListItemType type = item.getType();
        switch (type) {
            case SPOILER: {
                // Only SpoilersListItemSpoiler carries a spoiler, so every SPOILER item must be of
                // that class.
                Spoiler spoiler = ((SpoilersListItemSpoiler)item).getSpoiler();
                ((SpoilerViewHolder)holder).bind(spoiler, position);
                break;
            }
            case LOADING: {
                ((LoadingViewHolder)holder).startAnimation();
                break;
            }
            case ERROR: {
                ((ErrorViewHolder)holder).setErrorText(R.string.error_loading_spoilers);
                break;
            }
            case EMPTY: {
                ((EmptyViewHolder)holder).setEmptyText(R.string.no_spoilers_found);
                break;
            }
            default: {
                throw new NoWhenBranchMatchedException();
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null item or null type falls back to ordinal 0, the first SpoilersListItemType
        // constant, so such a row still maps to a holder instead of a bad index.
        SpoilersListItem item = getItem(position);
        if (item != null) {
            SpoilersListItemType type = item.getType();
            if (type != null) {
                return type.ordinal();
            }
        }
        return 0;
    }

    /**
     * The spoiler view holder that contains the spoiler text, our switch, and our edit/delete
     * buttons.
     */
    public final class SpoilerViewHolder extends BaseViewHolder implements CompoundButton.OnCheckedChangeListener {
        /**
         * The spoiler last bound to this holder; the click and toggle listeners read it when they
         * fire, so they act on whatever row the holder shows at that moment.
         */
        private Spoiler spoiler;
        /**
         * Per-holder cache of view lookups keyed by view id, created lazily by getViewById.
         */
        private HashMap viewCache;

        public SpoilerViewHolder(ViewGroup parent) {
            super(ViewsKt.inflateView(parent, R.layout.item_spoiler));
            ((ImageButton)getViewById(R.id.spoilerDelete)).setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    SpoilersAdapter.this.callback.onSpoilerDeleted(SpoilerViewHolder.this.spoiler);
                }
            });
            ((ImageButton)getViewById(R.id.spoilerEdit)).setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    SpoilersAdapter.this.callback.onSpoilerEdited(SpoilerViewHolder.this.spoiler);
                }
            });
        }

        public final void bind(Spoiler spoiler, int position) {
            this.spoiler = spoiler;
            TextView spoilerName = (TextView)getViewById(R.id.spoilerName);
            spoilerName.setText(spoiler.getName());
            // Joins all keywords with comma and space and a limit of -1, meaning no limit, so the
            // "..." marker never applies; keywords ["a", "b"] give "a, b".
            String joinedKeywords = CollectionsKt.joinToString(spoiler.getKeywords(), ", ", "", "", -1, "...", null);
            TextView keywords = (TextView)getViewById(R.id.spoilerKeywords);
            keywords.setText(ViewsKt.getViewHolderContext(this).getString(R.string.keywords_pattern, joinedKeywords));
            ((Switch)getViewById(R.id.spoilerSwitch)).setOnCheckedChangeListener(null);
            Switch spoilerSwitch = (Switch)getViewById(R.id.spoilerSwitch);
            spoilerSwitch.setChecked(spoiler.isEnabled());
            ((Switch)getViewById(R.id.spoilerSwitch)).setOnCheckedChangeListener(this);
            updateAlpha();
        }

        /**
         * Dims the name and keywords to half opacity for a disabled spoiler and restores full
         * opacity for an enabled one, reading the bound spoiler's state.
         */
        private final void updateAlpha() {
            Spoiler spoiler = this.spoiler;
            float alpha;
            if (spoiler.isEnabled()) {
                alpha = 1.0f;
            } else {
                alpha = 0.5f;
            }
            TextView spoilerName = (TextView)getViewById(R.id.spoilerName);
            spoilerName.setAlpha(alpha);
            TextView spoilerKeywords = (TextView)getViewById(R.id.spoilerKeywords);
            spoilerKeywords.setAlpha(alpha);
        }

        /**
         * Builds a new spoiler through copy with only the enabled flag changed, stores it in the
         * adapter at this holder's position so a later rebind or diff sees the new state, updates
         * the dimming, and only then reports the new spoiler to the callback.
         */
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Spoiler spoiler = this.spoiler;
            this.spoiler = spoiler.copy(spoiler.getId(), spoiler.getName(), isChecked, spoiler.getKeywords());
            // getAdapterPosition is used rather than the bind-time position, since rows may have
            // moved since this holder was bound.
            SpoilersAdapter.this.setItem(getAdapterPosition(), new SpoilersListItemSpoiler(this.spoiler));
            updateAlpha();
            SpoilerCallback spoilerCallback = SpoilersAdapter.this.callback;
            spoilerCallback.onSpoilerToggled(this.spoiler);
        }

        /**
         * Looks each id up under the holder's container view once and keeps the result in
         * viewCache; with no container view it returns null without caching anything. The other
         * holders repeat this same lookup.
         */
        @Override
        public View getViewById(int n) {
            if (this.viewCache == null) {
                this.viewCache = new HashMap();
            }
            View view = (View)this.viewCache.get(n);
            if (view == null) {
                View view2 = getContainerView();
                if (view2 == null) {
                    return null;
                }
                view = view2.findViewById(n);
                this.viewCache.put(n, view);
            }
            return view;
        }
    }

    /**
     * The viewholder for the loading section.
     */
    public final class LoadingViewHolder extends BaseViewHolder {
        private HashMap viewCache;

        public LoadingViewHolder(ViewGroup parent) {
            super(ViewsKt.inflateView(parent, R.layout.item_loading));
        }

        /**
         * Resets any vertical offset left on the recycled row, then attaches a new
         * CircularProgressDrawable to the loading image, makes the image fully opaque and visible,
         * and starts the drawable; each bind creates a fresh drawable.
         */
        public final void startAnimation() {
            this.itemView.setTranslationY(0.0f);
            CircularProgressDrawable drawable = new CircularProgressDrawable(this.itemView.getContext(), (CircleImageView)getViewById(R.id.loadingImage));
            drawable.setBackgroundColor((int)4294638330L);
            drawable.setAlpha(255);
            ((CircleImageView)getViewById(R.id.loadingImage)).setImageDrawable(drawable);
            CircleImageView loadingImage = (CircleImageView)getViewById(R.id.loadingImage);
            loadingImage.setAlpha(1.0f);
            CircleImageView loadingImage2 = (CircleImageView)getViewById(R.id.loadingImage);
            loadingImage2.setVisibility(View.VISIBLE);
            drawable.start();
        }

        @Override
        public View getViewById(int n) {
            if (this.viewCache == null) {
                this.viewCache = new HashMap();
            }
            View view = (View)this.viewCache.get(n);
            if (view == null) {
                View view2 = getContainerView();
                if (view2 == null) {
                    return null;
                }
                view = view2.findViewById(n);
                this.viewCache.put(n, view);
            }
            return view;
        }
    }

    /**
     * The viewholder when there are no spoilers in our list.
     */
    public final class EmptyViewHolder extends BaseViewHolder {
        private HashMap viewCache;

        public EmptyViewHolder(ViewGroup parent) {
            super(ViewsKt.inflateView(parent, R.layout.item_empty));
        }

        /**
         * Takes a string resource id, not literal text.
         */
        public final void setEmptyText(int n) {
            ((TextView)getViewById(R.id.emptyText)).setText(n);
        }

        @Override
        public View getViewById(int n) {
            if (this.viewCache == null) {
                this.viewCache = new HashMap();
            }
            View view = (View)this.viewCache.get(n);
            if (view == null) {
                View view2 = getContainerView();
                if (view2 == null) {
                    return null;
                }
                view = view2.findViewById(n);
                this.viewCache.put(n, view);
            }
            return view;
        }
    }

    /**
     * The viewholder that appears when loading the spoilers fails.
     */
    public final class ErrorViewHolder extends BaseViewHolder {
        private HashMap viewCache;

        public ErrorViewHolder(ViewGroup parent) {
            super(ViewsKt.inflateView(parent, R.layout.item_error));
            ((Button)getViewById(R.id.errorRetry)).setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    SpoilersAdapter.this.callback.onRetryClicked();
                }
            });
        }

        public final void setErrorText(int n) {
            ((TextView)getViewById(R.id.errorText)).setText(n);
        }

        @Override
        public View getViewById(int n) {
            if (this.viewCache == null) {
                this.viewCache = new HashMap();
            }
            View view = (View)this.viewCache.get(n);
            if (view == null) {
                View view2 = getContainerView();
                if (view2 == null) {
                    return null;
                }
                view = view2.findViewById(n);
                this.viewCache.put(n, view);
            }
            return view;
        }
    }
}
