/*
 * Turns a list of AppsListItem entries into RecyclerView rows of four kinds: an app row with a
 * checkbox, a loading spinner, an error row with a retry button, and an empty-result row. The view
 * type is the ordinal of the item's AppsListItemType, so getItemViewType, onCreateViewHolder and
 * the casts in onBindViewHolder must all follow the same enum order. A checkbox change in an app
 * row replaces that row's item in the adapter and reports the changed App to the AppsSelectionView
 * callback. Each holder caches the child views it has looked up, keyed by id, in its own map.
 */
package com.obviza.spoilers.ui.features.apps;

import android.content.Context;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvezo.common.base.BaseListAdapter;
import com.norvezo.common.base.BaseViewHolder;
import com.norvezo.common.drawable.CircularProgressDrawable;
import com.norvezo.common.utils.ViewsKt;
import com.norvezo.common.widget.CircleImageView;
import com.obviza.spoilers.R;
import com.obviza.spoilers.data.local.App;
import com.obviza.spoilers.data.local.AppsListItem;
import com.obviza.spoilers.data.local.AppsListItemApp;
import com.obviza.spoilers.data.local.AppsListItemType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

public final class AppListAdapter extends BaseListAdapter<AppsListItem> {

   /**
    * Receives row events: onAppClicked after a checkbox change, and onRefreshRequested from the
    * error row's retry button.
    */
   private final AppsSelectionView callback;

   public AppListAdapter(AppsSelectionView callback) {
       super();
       Intrinsics.checkParameterIsNotNull(callback, "callback");
       this.callback = callback;
   }

   @Override
   protected DiffUtil.Callback calculateDiff(List<AppsListItem> oldItems, List<AppsListItem> newItems) {
       Intrinsics.checkParameterIsNotNull(newItems, "newItems");
       // A null old list is replaced by an empty one, so the first submission diffs against
       // nothing and every new item counts as an insertion.
       return new ItemDiffCallback(oldItems != null ? oldItems : (List<AppsListItem>)new ArrayList<AppsListItem>(), newItems);
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       Intrinsics.checkParameterIsNotNull(parent, "parent");
       // viewType is an AppsListItemType ordinal produced by getItemViewType; a value outside the
       // enum's range throws ArrayIndexOutOfBoundsException before the switch runs.
       switch (AppsListItemType.values()[viewType]) {
           case APP:
               return new AppViewHolder(parent);
           case LOADING:
               return new LoadingViewHolder(parent);
           case ERROR:
               return new ErrorViewHolder(parent);
           case EMPTY:
               return new EmptyViewHolder(parent);
           // Reached only if AppsListItemType gains a constant that has no case here.
           default:
               throw new kotlin.NoWhenBranchMatchedException();
       }
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
       Intrinsics.checkParameterIsNotNull(holder, "holder");
       AppsListItem item = getItem(position);
       // A null item at this position ends in a NullPointerException from throwNpe.
       if (item == null) {
           Intrinsics.throwNpe();
       }
       // The holder was created for this same type through getItemViewType, so each cast below
       // matches; the error and empty rows always show fixed string resources, whatever error the
       // item carries.
       switch (item.getType()) {
           case APP:
               AppsListItemApp appItem = (AppsListItemApp) item;
               App app = appItem.getApp();
               ((AppViewHolder)holder).bind(app, position);
               break;
           case LOADING:
               ((LoadingViewHolder)holder).startLoadingAnimation();
               break;
           case ERROR:
               ((ErrorViewHolder)holder).setErrorText(R.string.error_loading_spoilers);
               break;
           case EMPTY:
               ((EmptyViewHolder)holder).setEmptyText(R.string.no_spoilers_found);
               break;
           default:
               throw new kotlin.NoWhenBranchMatchedException();

       }
   }

   @Override
   public int getItemViewType(int position) {
       AppsListItem item = getItem(position);
       // A missing item or a null type yields 0, the ordinal of the first AppsListItemType
       // constant.
       return item != null && item.getType() != null ? item.getType().ordinal() : 0;
   }

   /**
    * Row for one App. A tap anywhere on the row toggles the checkbox, and the checkbox listener
    * turns the new state into an updated App.
    */
   public final class AppViewHolder extends BaseViewHolder implements CompoundButton.OnCheckedChangeListener {

       /**
        * Set by bind; onCheckedChanged replaces it with a copy carrying the new selected flag, so
        * it holds the state this row last reported.
        */
       private App currentApp;
       /**
        * Maps a view id to the child view found for it, filled lazily by getViewById; a null
        * lookup result is stored too, but because get then returns null, the next call looks the
        * view up again.
        */
       private HashMap viewCache;

       public AppViewHolder(ViewGroup parent) {
           super(ViewsKt.inflateView(parent, R.layout.item_app));
           Intrinsics.checkParameterIsNotNull(parent, "parent");
           itemView.setOnClickListener(new View.OnClickListener() {
               @Override public final void onClick(View it) {
                   ((CheckBox) AppViewHolder.this.getViewById(R.id.appCheckBox)).toggle();
               }
           });
       }

       public final void bind(App app, int position) {
           Intrinsics.checkParameterIsNotNull(app, "app");
           this.currentApp = app;
           TextView appName = (TextView) this.getViewById(R.id.appName);
           Intrinsics.checkExpressionValueIsNotNull(appName, "appName");
           appName.setText(app.getName());
           ((ImageView) this.getViewById(R.id.appIcon)).setImageDrawable(app.getIcon());
           ((CheckBox) this.getViewById(R.id.appCheckBox)).setOnCheckedChangeListener(null);
           CheckBox appCheckBox = (CheckBox) this.getViewById(R.id.appCheckBox);
           Intrinsics.checkExpressionValueIsNotNull(appCheckBox, "appCheckBox");
           appCheckBox.setChecked(app.isSelected());
           ((CheckBox) this.getViewById(R.id.appCheckBox)).setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener) this);
       }

       @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
           Intrinsics.checkParameterIsNotNull(buttonView, "buttonView");

           // Set selected state on app
           App app = currentApp;
           if (app == null) { Intrinsics.throwUninitializedPropertyAccessException("app"); }
           // Keeps the first three properties from app and replaces only the selected flag
           // with isChecked.
           currentApp = app.copy(app.getName(), app.getPackageName(), app.getIcon(), isChecked);

           // Update item in adapter
           AppListAdapter.this.setItem(getAdapterPosition(), new AppsListItemApp(currentApp));

           // Callback to mvp
           AppListAdapter.this.callback.onAppClicked(currentApp);
       }

       @Override
       public View getViewById(int id) {
           // When getContainerView returns null, nothing is cached and null is returned, so a
           // later call tries again.
           if (viewCache == null) {
               viewCache = new HashMap<>();
           }
           View view = (View) viewCache.get(id);
           if (view == null) {
               View containerView = getContainerView();
               if (containerView == null) {
                   return null;
               }
               view = containerView.findViewById(id);
               viewCache.put(id, view);
           }
           return view;
       }
   }

   /**
    * Row that shows a spinning progress drawable while the list loads.
    */
   public final class LoadingViewHolder extends BaseViewHolder {

       private HashMap viewCache;

       public LoadingViewHolder(ViewGroup parent) {
           super(ViewsKt.inflateView(parent, R.layout.item_loading));
           Intrinsics.checkParameterIsNotNull(parent, "parent");
       }

       /**
        * Builds a new CircularProgressDrawable on each call, puts it in loadingImage, makes the
        * image fully opaque and visible, and then starts it.
        */
       public final void startLoadingAnimation() {
           // Reset translation
           View itemView = this.itemView;
           Intrinsics.checkExpressionValueIsNotNull(itemView, "itemView");
           itemView.setTranslationY(0f);
           Object companion = CircularProgressDrawable.Companion;
           View itemView2 = this.itemView;
           Intrinsics.checkExpressionValueIsNotNull(itemView2, "itemView");
           Context context = itemView2.getContext();
           Intrinsics.checkExpressionValueIsNotNull(context, "itemView.context");
           CircleImageView loadingImage = (CircleImageView) this.getViewById(R.id.loadingImage);
           Intrinsics.checkExpressionValueIsNotNull(loadingImage, "loadingImage");
           // The drawable is given the target image view as well as the context.
           CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(context, loadingImage);
           // The long literal is narrowed to int, which keeps all 32 bits as an ARGB colour with
           // full alpha.
           circularProgressDrawable.setBackgroundColor((int) 0xfffafafaL);
           // 0xff is the drawable's alpha on the 0 to 255 scale; it is separate from the view
           // alpha of 1.0 set below.
           circularProgressDrawable.setAlpha(0xff);
           ((CircleImageView) this.getViewById(R.id.loadingImage)).setImageDrawable(circularProgressDrawable);
           CircleImageView loadingImageAlpha = (CircleImageView) this.getViewById(R.id.loadingImage);
           Intrinsics.checkExpressionValueIsNotNull(loadingImageAlpha, "loadingImage");
           loadingImageAlpha.setAlpha(1.0F);
           CircleImageView loadingImageVisibility = (CircleImageView) this.getViewById(R.id.loadingImage);
           Intrinsics.checkExpressionValueIsNotNull(loadingImageVisibility, "loadingImage");
           loadingImageVisibility.setVisibility(View.VISIBLE);
           // Started last, after the drawable is attached and the view is visible.
           circularProgressDrawable.start();
       }

       @Override
       public View getViewById(int id) {
           if (this.viewCache == null) {
               this.viewCache = new HashMap<>();
           }
           View view = (View) this.viewCache.get(id);
           if (view == null) {
               View containerView = getContainerView();
               if (containerView == null) {
                   return null;
               }
               view = containerView.findViewById(id);
               this.viewCache.put(id, view);
           }
           return view;
       }
   }

   /**
    * Row shown when loading failed; its retry button asks the callback for a refresh.
    */
   public final class ErrorViewHolder extends BaseViewHolder {

       private HashMap viewCache;

       public ErrorViewHolder(ViewGroup parent) {
           super(ViewsKt.inflateView(parent, R.layout.item_error));
           Intrinsics.checkParameterIsNotNull(parent, "parent");
           ((Button) this.getViewById(R.id.errorRetry)).setOnClickListener(new View.OnClickListener() {
               @Override public final void onClick(View it) {
                   AppListAdapter.this.callback.onRefreshRequested();
               }
           });
       }

       /**
        * text is a string resource id, not the text itself.
        */
       public final void setErrorText(int text) {
           ((TextView) this.getViewById(R.id.errorText)).setText(text);
       }

       @Override
       public View getViewById(int id) {
           if (this.viewCache == null) {
               this.viewCache = new HashMap<>();
           }
           View view = (View) this.viewCache.get(id);
           if (view == null) {
               View containerView = getContainerView();
               if (containerView == null) {
                   return null;
               }
               view = containerView.findViewById(id);
               this.viewCache.put(id, view);
           }
           return view;
       }
   }

   /**
    * Row shown when the list has no items to display.
    */
   public final class EmptyViewHolder extends BaseViewHolder {

       private HashMap viewCache;

       public EmptyViewHolder(ViewGroup parent) {
           super(ViewsKt.inflateView(parent, R.layout.item_empty));
           Intrinsics.checkParameterIsNotNull(parent, "parent");
       }

       /**
        * text is a string resource id, not the text itself.
        */
       public final void setEmptyText(int text) {
           ((TextView)this.getViewById(R.id.emptyText)).setText(text);
       }

       @Override
       public View getViewById(int id) {
           if (this.viewCache == null) {
               this.viewCache = new HashMap<>();
           }
           View view = (View) this.viewCache.get(id);
           if (view == null) {
               View containerView = getContainerView();
               if (containerView == null) {
                   return null;
               }
               view = containerView.findViewById(id);
               this.viewCache.put(id, view);
           }
           return view;
       }
   }
}
