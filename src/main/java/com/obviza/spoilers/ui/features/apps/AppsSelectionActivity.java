/*
 * Screen that lists apps for selection with a search box, and passes user actions on to
 * AppsPresenter. onCreate sets up the toolbar, a debounced search stream and a
 * ListLayoutController that owns the refresh layout, empty view and grid. It then attaches itself
 * to the presenter and starts loading. The presenter reports back through the AppsView methods,
 * which all go through the controller, and the adapter reports taps through AppsSelectionView.
 * onDestroy cuts both links and drops the controller.
 */
package com.obviza.spoilers.ui.features.apps;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.norvezo.common.base.BaseListAdapter;
import com.norvezo.common.base.InfiniteLoader;
import com.norvezo.common.base.ListLayoutController;
import com.norvezo.common.base.MvpView;
import com.obviza.spoilers.R;
import com.obviza.spoilers.data.local.App;
import com.obviza.spoilers.data.local.AppsListItem;
import com.obviza.spoilers.di.ActivityComponent;
import com.obviza.spoilers.util.ClearableEditText;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class AppsSelectionActivity extends com.obviza.spoilers.ui.base.BaseActivity implements AppsSelectionView, AppsView {
   /**
    * Null before onCreate builds it and after onDestroy. Every user null-checks it, so late
    * presenter calls are ignored.
    */
   private ListLayoutController<AppsListItem> listController;
   private java.util.HashMap viewCache;
   /**
    * Filled by Dagger during injectDependencies; read it through getPresenter.
    */
   public AppsPresenter presenter;

   public final AppsPresenter getPresenter() {
      AppsPresenter appsPresenter = this.presenter;
      if(appsPresenter == null) {
         // Throws UninitializedPropertyAccessException if the presenter is read before injection
         // has run.
         kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("presenter");
      }

      return appsPresenter;
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The layout must be set before any findCachedView call, or the lookups return null.
      this.setContentView(R.layout.activity_apps);
      Toolbar toolbar = (Toolbar)this.findCachedView(R.id.appsToolbar);
      kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(toolbar, "appsToolbar");
      toolbar.setTitle((CharSequence)this.getString(R.string.title_selected_apps));
      ((Toolbar)this.findCachedView(R.id.appsToolbar)).setNavigationIcon(R.drawable.abc_ic_ab_back_material);
      ((Toolbar)this.findCachedView(R.id.appsToolbar)).setNavigationOnClickListener((View.OnClickListener)(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            AppsSelectionActivity.this.onBackPressed();
         }
      }));
      SwipeRefreshLayout refresh = (SwipeRefreshLayout)this.findCachedView(R.id.appsRefresh);
      kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(refresh, "appsRefresh");
      // Pull-to-refresh is switched off, but the layout is still handed to the controller below.
      refresh.setEnabled(false);
      // Each text change must be followed by 200 ms without typing before it reaches the main
      // thread, so typing "abc" quickly yields one search for "abc" rather than three. RxBinding
      // also emits the current text on subscribing, so an initial search runs too.
      com.jakewharton.rxbinding2.widget.RxTextView.textChanges((ClearableEditText)this.findCachedView(R.id.appsSearch)).debounce(200L, TimeUnit.MILLISECONDS).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe((io.reactivex.functions.Consumer)(new io.reactivex.functions.Consumer() {
         @Override
         public void accept(Object o) {
            onTextChanged((CharSequence)o);
         }

         public final void onTextChanged(CharSequence text) {
            AppsPresenter appsPresenter = AppsSelectionActivity.this.getPresenter();
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(text, "it");
            appsPresenter.search(text);
         }
      }));
      int columns = this.getResources().getInteger(R.integer.columns_spoilers);
      SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout)this.findCachedView(R.id.appsRefresh);
      kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(refreshLayout, "appsRefresh");
      TextView emptyText = (TextView)this.findCachedView(R.id.appsEmpty);
      kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(emptyText, "appsEmpty");
      View emptyView = (View)emptyText;
      RecyclerView recyclerView = (RecyclerView)this.findCachedView(R.id.appsRecyclerView);
      kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(recyclerView, "appsRecyclerView");
      RecyclerView.ItemAnimator itemAnimator = (RecyclerView.ItemAnimator)(new DefaultItemAnimator());
      AppListAdapter adapter = new AppListAdapter((AppsSelectionView)this);
      // The presenter is passed as the controller's InfiniteLoader, and the adapter gets this
      // activity as its click target.
      this.listController = new ListLayoutController<>(refreshLayout, emptyView, recyclerView, itemAnimator, (BaseListAdapter)adapter, columns, (InfiniteLoader)this.getPresenter());
      AppsPresenter appsPresenter = this.getPresenter();
      // Attaching before loadItems means the presenter already holds this view when loading
      // starts.
      appsPresenter.attachView((MvpView)this);
      appsPresenter = this.getPresenter();
      appsPresenter.loadItems();
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(item, "item");
      boolean handled;
      // Only the toolbar's home item is treated as back; every other item goes to the superclass.
      if(item.getItemId() != android.R.id.home) {
         handled = super.onOptionsItemSelected(item);
      } else {
         this.onBackPressed();
         handled = true;
      }

      return handled;
   }

   @Override
   protected void onDestroy() {
      // Teardown runs before super.onDestroy. The presenter drops this view, the controller drops
      // its loader link, and the field is cleared so the controller and its views are no longer
      // referenced.
      AppsPresenter appsPresenter = this.getPresenter();
      appsPresenter.detachView();
      ListLayoutController<AppsListItem> controller = this.listController;
      if(controller != null) {
         controller.detachInfiniteLoader();
      }

      this.listController = (ListLayoutController<AppsListItem>)null;
      super.onDestroy();
   }

   @Override
   public void showLoading() {
      // All four AppsView methods follow this pattern: a null controller turns the call into a
      // no-op.
      ListLayoutController<AppsListItem> controller = this.listController;
      if(controller != null) {
         controller.showLoading();
      }

   }

   @Override
   public void showItems(List<AppsListItem> items) {
      kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(items, "items");
      ListLayoutController<AppsListItem> controller = this.listController;
      if(controller != null) {
         controller.showItems(items);
      }

   }

   @Override
   public void showEmpty() {
      ListLayoutController<AppsListItem> controller = this.listController;
      if(controller != null) {
         controller.showEmpty();
      }

   }

   @Override
   public void resetPaging() {
      ListLayoutController<AppsListItem> controller = this.listController;
      if(controller != null) {
         controller.resetPaging();
      }

   }

   @Override
   public void onRefreshRequested() {
      AppsPresenter appsPresenter = this.getPresenter();
      appsPresenter.retryLoading();
   }

   @Override
   public void onAppClicked(App app) {
      kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(app, "app");
      AppsPresenter appsPresenter = this.getPresenter();
      // onAppToggled receives the tapped app; the activity keeps no selection state of its own.
      appsPresenter.onAppToggled(app);
   }

   @Override
   protected void injectDependencies(ActivityComponent activityComponent) {
      kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(activityComponent, "activityComponent");
      // Sets presenter through the component; until this runs, getPresenter throws.
      activityComponent.injectAppsSelectionActivity(this);
   }

   @Override
   public View findCachedView(int id) {
      // This override keeps its own map and never calls the inherited version, so BaseActivity's
      // cache goes unused here. A null result is stored but looked up again next time.
      if(this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View cachedView = (View)this.viewCache.get(id);
      View view = cachedView;
      if(cachedView == null) {
         view = this.findViewById(id);
         this.viewCache.put(id, view);
      }

      return view;
   }
}
