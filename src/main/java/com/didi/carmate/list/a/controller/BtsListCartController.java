/*
 * Runs a driver's cart made of a floating ball widget and a CartDialog listing orders and packs
 * fetched by CartRequest. Clicking the ball opens the dialog. Each network result sets the ball's
 * title and selected state and rebinds the dialog. Binding the dialog also refreshes the cached
 * listItems and displayItems that getItemCount, getPackItems, getCartState, getOrderSignature and
 * reloadForOrder read. The controller observes the activity lifecycle to register, resume, pause
 * and unregister itself with PushManager as a push component. Push refresh actions, ball clicks
 * from the dialog host and matching order reloads all call requestCartData.
 */
package com.didi.carmate.list.a.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.didi.carmate.common.push20.BtsPushComponent;
import com.didi.carmate.common.push20.handle.AttrsBuilder;
import com.didi.carmate.common.push20.handle.ComponentAction;
import com.didi.carmate.common.push20.handle.PushManager;
import com.didi.carmate.common.push20.model.action.BtsRefreshAction;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.utils.ResUtils;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.common.widget.solidlist.adapter.SolidAdapterBuilder;
import com.didi.carmate.common.widget.zhima.BtsUserAliInfo;
import com.didi.carmate.detail.service.DetailRouter;
import com.didi.carmate.framework.ServiceLocator;
import com.didi.carmate.list.R;
import com.didi.carmate.list.a.item.CartItemViewModel;
import com.didi.carmate.list.a.item.CartPackItemViewModel;
import com.didi.carmate.list.a.model.BtsListADrvCartModel;
import com.didi.carmate.list.a.model.BtsListADrvItemInfo;
import com.didi.carmate.list.a.model.BtsListADrvPackItemInfo;
import com.didi.carmate.list.a.model.BtsListItem;
import com.didi.carmate.list.a.request.CartRequest;
import com.didi.carmate.list.util.CartActionHelper;
import com.didi.carmate.list.vholder.CartItemHolder;
import com.didi.carmate.list.vholder.CartPackHolder;
import com.didi.carmate.list.a.widget.cart.BtsListDrvCartBall;
import com.didi.carmate.list.a.widget.cart.CartDialog;
import com.didi.carmate.list.common.holder.FooterHolder;
import com.didi.carmate.list.common.item.FooterItem;
import com.didi.carmate.list.common.model.BtsListBaseObject;
import com.didi.carmate.list.common.model.ListItemModel;
import com.didi.carmate.list.common.req.BtsListResponseListener;
import com.didi.carmate.list.common.store.BtsListStore;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.microsys.services.trace.TraceService;
import com.didi.carmate.common.utils.ColorUtils;
import com.didi.sdk.util.collection.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BtsListCartController extends BtsListStore.BtsStoreCallback implements LifecycleObserver, BtsPushComponent, CartActionHelper.Callback, CartItemHolder.ItemListener, CartDialog.ComponentHost
{
  /**
   * Cart state codes with the same values that computeCartState returns.
   */
  private final int STATE_DISABLED = 2;
  private final int STATE_EMPTY = 1;
  private final int STATE_ENABLED = 3;
  private BtsUserAliInfo userAliInfo;
  private CartActionHelper cartActionHelper;
  private BtsListADrvCartModel cartModel;
  private CartListener listener;
  private FragmentActivity activity;
  /**
   * Handed to the dialog through getBallClickListener. Each click starts a new cart fetch.
   */
  private SafeClickListener ballClickListener = new SafeClickListener()
  {
    @Override
    public void onSafeClick(View view)
    {
      BtsListCartController.this.requestCartData();
    }
  };
  /**
   * Installed on the cart ball in the constructor. It opens a dialog only when none is showing, so
   * repeated taps do not stack dialogs.
   */
  private SafeClickListener ballListener = new SafeClickListener()
  {
    @Override
    public void onSafeClick(View view)
    {
      if ((BtsListCartController.this.cartDialog == null) || (!BtsListCartController.this.cartDialog.isShowing()))
      {
        // A new dialog is built on each open. Its show and dismiss listeners report visibility
        // through CartListener.
        BtsListCartController.this.cartDialog = new CartDialog(BtsListCartController.this.activity, BtsListCartController.this);
        BtsListCartController.this.cartDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
          @Override
          public void onDismiss(DialogInterface dialog)
          {
            if (BtsListCartController.this.listener != null) {
              BtsListCartController.this.listener.onDialogVisible(false);
            }
          }
        });
        BtsListCartController.this.cartDialog.setOnShowListener(new DialogInterface.OnShowListener()
        {
          @Override
          public void onShow(DialogInterface dialog)
          {
            if (BtsListCartController.this.listener != null) {
              BtsListCartController.this.listener.onDialogVisible(true);
            }
          }
        });
        // force=true binds the last cached model even though the dialog is not showing yet. With
        // no result so far, cartModel is null and the dialog gets null data.
        BtsListCartController.this.bindCartDialog(BtsListCartController.this.cartModel, true);
        // loading is set only by onError, so opening the dialog after a failed fetch retries it.
        if (BtsListCartController.this.loading) {
          BtsListCartController.this.requestCartData();
        }
      }
    }
  };
  private CartDialog cartDialog;
  private BtsListDrvCartBall cartBall;
  private List<ListItemModel> displayItems = new ArrayList<>();
  private List<BtsListItem> listItems = new ArrayList<>();
  private boolean loading;
  private String pageSource;
  /**
   * Set between resume and pause. Reported to PushManager by isResume.
   */
  private boolean resumed;
  private String routeId;
  private boolean sourceFlag;
  private TraceService traceService;
  
  /**
   * cartBall must be non-null because its listener is set unconditionally. A null activity skips
   * lifecycle observation, so PushManager registration never happens.
   */
  public BtsListCartController(FragmentActivity activity, BtsListDrvCartBall cartBall, String routeId, String pageSource, boolean sourceFlag, TraceService traceService)
  {
    this.activity = activity;
    this.cartBall = cartBall;
    this.routeId = routeId;
    this.pageSource = pageSource;
    this.sourceFlag = sourceFlag;
    this.traceService = traceService;
    this.cartBall.setListener(this.ballListener);
    this.cartActionHelper = new CartActionHelper(this);
    if (this.activity != null) {
      this.activity.getLifecycle().addObserver(this);
    }
  }
  
  public void setRouteId(String routeId)
  {
    this.routeId = routeId;
  }
  
  @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
  public void onCreate()
  {
    PushManager.getInstance().register(this);
  }
  
  @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
  public void onResume()
  {
    this.resumed = true;
    PushManager.getInstance().resumeComponent(this);
  }
  
  @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
  public void onPause()
  {
    this.resumed = false;
    PushManager.getInstance().pauseComponent(this);
  }
  
  /**
   * After destroy, getComponentAction returns null, and the observer removes itself so no later
   * events arrive.
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  public void onDestroy()
  {
    PushManager.getInstance().unregister(this);
    this.cartActionHelper = null;
    if (this.activity != null) {
      this.activity.getLifecycle().removeObserver(this);
    }
  }
  
  @Override
  public SolidAdapterBuilder createAdapter()
  {
    // Cart rows use CartItemHolder with this controller as item listener, which routes clicks and
    // impressions to onItemClick and onItemShow. Pack and footer rows use their own holders.
    return new SolidAdapterBuilder().bindHolder(CartItemHolder.class, R.layout.bts_list_a_drv_item_info, this).addHolder(CartPackHolder.class, null).addHolder(FooterHolder.class, null);
  }
  
  @Override
  public SafeClickListener getBallClickListener()
  {
    return this.ballClickListener;
  }
  
  public void requestCartData()
  {
    if ((this.cartDialog != null) && (this.cartDialog.isShowing()) && (!this.cartDialog.isLoading())) {
      this.cartDialog.hideLoading();
    }
    CartRequest request = new CartRequest(this.routeId);
    // source is 2 when sourceFlag is true, otherwise 1.
    request.source = this.sourceFlag ? 2 : 1;
    // The empty anonymous subclass records BtsListADrvCartModel as its superclass type argument.
    // The listener is given this controller as its callback.
    BtsListResponseListener responseListener = new BtsListResponseListener<BtsListADrvCartModel>(this) {};
    Logger.getNetwork().sendRequest(request, responseListener);
  }
  
  @Override
  public void onResult(BtsListBaseObject object)
  {
    // Unchecked cast: a response of any other type throws ClassCastException here.
    BtsListADrvCartModel model = (BtsListADrvCartModel) object;
    this.cartModel = model;
    this.userAliInfo = model.userAliInfo;
    int state = computeCartState(model.list);
    if (this.cartBall != null) {
      // Only state 3 selects the ball. For example, a list of only disabled orders gives state 2
      // and an unselected ball.
      this.cartBall.bindInfo(model.cartBallTitle, state == 3 ? BtsListDrvCartBall.Companion.getSTATE_SELECTED() : BtsListDrvCartBall.Companion.getSTATE_UNSELECTED());
    }
    // force=false, so the dialog is rebound only if it is showing. Otherwise listItems and
    // displayItems keep their previous contents.
    bindCartDialog(model, false);
    List<BtsListItem> list = model.list;
    if (list != null)
    {
      for (BtsListItem item : list)
      {
        // Listeners hear onPackItemsAvailable at most once per result, on the first pack found.
        if (item instanceof BtsListADrvPackItemInfo)
        {
          if (this.listener != null) {
            this.listener.onPackItemsAvailable();
          }
          break;
        }
      }
    }
    // loading is cleared only on success. onError sets it again, so the next dialog open retries.
    this.loading = false;
  }
  
  /**
   * Returns without change when there is no dialog, or when it is hidden and force is false.
   */
  private void bindCartDialog(BtsListADrvCartModel model, boolean force)
  {
    if (this.cartDialog == null) {
      return;
    }
    if ((!force) && (!this.cartDialog.isShowing())) {
      return;
    }
    if (model == null)
    {
      this.cartDialog.setData(null);
      return;
    }
    BtsRichInfo title = model.topInfo != null ? model.topInfo.title : null;
    // A missing top title, or a title with no message, is replaced by the API error string.
    BtsRichInfo richInfo = (title == null) || (title.message == null) ? new BtsRichInfo(ResUtils.getString(R.string.bts_drv_cart_api_error)) : title;
    // Level defaults to 0 without levelInfo and is written into every order item by
    // buildCartItems.
    int level = model.levelInfo != null ? model.levelInfo.levelNum : 0;
    CartDialog dialog = this.cartDialog;
    // listItems and displayItems are updated only through this call to buildCartItems.
    CartDialog.CartDialogData data = new CartDialog.CartDialogData(richInfo, model.topInfo != null ? model.topInfo.desc : null, model.levelInfo, buildCartItems(model.list, level, model.traceId), ResUtils.getString(R.string.bts_list_drv_cart_empty_title), ResUtils.getString(R.string.bts_list_drv_cart_empty_desc));
    dialog.setData(data);
  }
  
  /**
   * Turns cart entries into dialog rows and replaces both caches. listItems keeps the raw entries,
   * and displayItems keeps the rows built.
   */
  private List<ListItemModel> buildCartItems(List<BtsListItem> list, int level, String traceId)
  {
    List<ListItemModel> items = new ArrayList<>();
    // A null or empty list returns no rows, not even the footer. listItems and displayItems are
    // cleared in that case.
    if (CollectionUtils.isEmpty(list)) {
      this.listItems.clear();
      this.displayItems.clear();
      return items;
    }
    for (BtsListItem item : list)
    {
      // Order rows carry route, user, page source and trace data. The shared level is stored on
      // the underlying info object itself.
      if (item instanceof BtsListADrvItemInfo)
      {
        BtsListADrvItemInfo info = (BtsListADrvItemInfo) item;
        CartItemViewModel itemModel = new CartItemViewModel(info);
        itemModel.routeId = this.routeId;
        itemModel.userAliInfo = this.userAliInfo;
        itemModel.pageSource = this.pageSource;
        itemModel.traceId = traceId;
        info.level = level;
        items.add(itemModel);
        continue;
      }
      // Pack rows take the trace service but no user info. Entries of any other type produce no
      // row but still go into listItems.
      if (item instanceof BtsListADrvPackItemInfo)
      {
        BtsListADrvPackItemInfo info = (BtsListADrvPackItemInfo) item;
        CartPackItemViewModel packModel = new CartPackItemViewModel(info);
        packModel.routeId = this.routeId;
        packModel.pageSource = this.pageSource;
        packModel.traceId = traceId;
        packModel.traceService = this.traceService;
        items.add(packModel);
      }
    }
    // The footer is always the last row of a non-empty list. It uses hint-coloured text of size
    // "24" with 17dp top padding.
    FooterItem footer = new FooterItem(this.pageSource);
    footer.richInfo = new BtsRichInfo(ResUtils.getString(R.string.bts_list_drv_cart_footer));
    footer.richInfo.msgFont = "24";
    footer.richInfo.msgColor = ColorUtils.getColor(this.activity, R.color.bts_palette_text_hint);
    footer.paddingTop = ViewUtils.dp(this.activity, 17.0F);
    items.add(footer);
    this.listItems.clear();
    this.listItems.addAll(list);
    this.displayItems.clear();
    this.displayItems.addAll(items);
    return items;
  }
  
  @Override
  public void onError(BtsListBaseObject object)
  {
    // Sets loading so the next ball tap refetches, and shows the dialog's loading state if it is
    // visible.
    this.loading = true;
    if ((this.cartDialog != null) && (this.cartDialog.isShowing()) && (!this.cartDialog.isLoading())) {
      this.cartDialog.showLoading();
    }
  }
  
  @Override
  public void onItemClick(int position, CartItemViewModel item, int area)
  {
    BtsListADrvItemInfo info = item.info;
    // Only area 1 opens the order detail page. Every area still produces the click event below.
    if (area == 1)
    {
      DetailRouter router = ServiceLocator.get(DetailRouter.class);
      if (router != null) {
        // A missing tripInfo gives an empty invite id and null extra params.
        router.builder(this.activity).pageSource(this.pageSource).sourceType(20).flags(256).routeId(this.routeId).inviteId(info.tripInfo != null ? info.tripInfo.inviteId : "").extraParams(info.tripInfo != null ? info.tripInfo.extraParams : null).orderId(info.getOrderId()).open();
      }
    }
    String viewState = info.operationInfo != null ? info.operationInfo.message : "";
    // invite_state is -1 without tripInfo, and both zhima fields fall back to 0 when their info is
    // missing.
    Logger.getTracker().event("beat_d_route_wait_cart_card_ck").put("route_id", this.routeId)
        .put("order_id", info.getOrderId()).put("invite_id", info.tripInfo != null ? info.tripInfo.inviteId : "")
        .put("invite_state", Integer.valueOf(info.tripInfo != null ? info.tripInfo.status : -1)).put("view_state", viewState)
        .put("ck_area", Integer.valueOf(area))
        .put("is_auth_zhima", Integer.valueOf(this.userAliInfo != null ? this.userAliInfo.isAuthZhima : 0))
        .put("tongxing_is_auth_zhima", Integer.valueOf(info.zhimaInfo != null ? info.zhimaInfo.tongxingZhimaLevel : 0))
        .trace(this.traceService).report();
  }
  
  @Override
  public void onItemShow(int position, CartItemViewModel item)
  {
    BtsListADrvItemInfo info = item.info;
    String viewState = info.operationInfo != null ? info.operationInfo.message : "";
    // Impression event with the same fields as the click event, minus ck_area.
    Logger.getTracker().event("beat_d_route_wait_cart_card_sw").put("route_id", this.routeId)
        .put("order_id", info.getOrderId()).put("invite_id", info.tripInfo != null ? info.tripInfo.inviteId : "")
        .put("invite_state", Integer.valueOf(info.tripInfo != null ? info.tripInfo.status : -1)).put("view_state", viewState)
        .put("is_auth_zhima", Integer.valueOf(this.userAliInfo != null ? this.userAliInfo.isAuthZhima : 0))
        .put("tongxing_is_auth_zhima", Integer.valueOf(info.zhimaInfo != null ? info.zhimaInfo.tongxingZhimaLevel : 0))
        .trace(this.traceService).report();
  }
  
  /**
   * Refetches only if orderId matches an order in the cached listItems, and sends at most one
   * request. Packs are not checked.
   */
  public void reloadForOrder(String orderId)
  {
    for (BtsListItem item : this.listItems)
    {
      if ((item instanceof BtsListADrvItemInfo) && (TextUtils.equals(((BtsListADrvItemInfo) item).getOrderId(), orderId)))
      {
        requestCartData();
        return;
      }
    }
  }
  
  public boolean isDialogShowing()
  {
    return (this.cartDialog != null) && (this.cartDialog.isShowing());
  }
  
  public int getItemCount()
  {
    return this.listItems.size();
  }
  
  public List<BtsListADrvPackItemInfo> getPackItems()
  {
    List<BtsListADrvPackItemInfo> packItems = new ArrayList<>();
    for (BtsListItem item : this.listItems)
    {
      if (item instanceof BtsListADrvPackItemInfo) {
        packItems.add((BtsListADrvPackItemInfo) item);
      }
    }
    return packItems;
  }
  
  /**
   * Reads the cached listItems, which can differ from the state last shown on the ball when a
   * result arrived while the dialog was hidden.
   */
  public int getCartState()
  {
    return computeCartState(this.listItems);
  }
  
  // 1: empty cart, 3: at least one enabled order or pack, 2: only disabled entries
  private int computeCartState(List<BtsListItem> list)
  {
    if (CollectionUtils.isEmpty(list)) {
      return 1;
    }
    for (BtsListItem item : list)
    {
      // Disabled orders are skipped, and any pack counts as enabled. For example, [disabled order,
      // pack] gives 3 and [disabled, disabled] gives 2.
      if (item instanceof BtsListADrvItemInfo)
      {
        if (!((BtsListADrvItemInfo) item).isDisable()) {
          return 3;
        }
      }
      else if (item instanceof BtsListADrvPackItemInfo)
      {
        return 3;
      }
    }
    return 2;
  }
  
  /**
   * Joins orderId#status for each order with no separator between entries and skips packs. For
   * example, order A with status 2 and order B without tripInfo give "A#2B#-1".
   */
  public String getOrderSignature()
  {
    if (CollectionUtils.isEmpty(this.listItems)) {
      return "";
    }
    StringBuilder builder = new StringBuilder();
    for (BtsListItem item : this.listItems)
    {
      if (item instanceof BtsListADrvItemInfo)
      {
        BtsListADrvItemInfo info = (BtsListADrvItemInfo) item;
        builder.append(info.getOrderId());
        builder.append("#");
        builder.append(info.tripInfo != null ? info.tripInfo.status : -1);
      }
    }
    return builder.toString();
  }
  
  public void refreshItemStates()
  {
    // Only order rows are refreshed. Pack and footer rows are left as they are.
    for (int i = 0; i < this.displayItems.size(); i++)
    {
      ListItemModel itemModel = this.displayItems.get(i);
      if (itemModel instanceof CartItemViewModel) {
        ((CartItemViewModel) itemModel).refresh();
      }
    }
  }
  
  public void setCartListener(CartListener listener)
  {
    this.listener = listener;
  }
  
  @Override
  public Context getContext()
  {
    return this.activity;
  }
  
  @Override
  public boolean isResume()
  {
    return this.resumed;
  }
  
  @Override
  public Map<String, Object> getAttrs()
  {
    // The push attrs report the cached item count and state "1" while the dialog is showing,
    // otherwise "0".
    return new AttrsBuilder().setRouteId(this.routeId).setCount(getItemCount()).putState(isDialogShowing() ? "1" : "0").build();
  }
  
  @Override
  public ComponentAction getComponentAction()
  {
    return this.cartActionHelper;
  }
  
  @Override
  public void onRefresh(BtsRefreshAction action)
  {
    // Any push refresh action triggers a full cart fetch, whatever its contents.
    requestCartData();
  }
  
  @Override
  public boolean isIgnored()
  {
    return false;
  }
  
  @Override
  public String getComponentType()
  {
    return "widget";
  }
  
  @Override
  public String getPageId()
  {
    return "drv_cart";
  }
  
  /**
   * onDialogVisible follows the dialog's show and dismiss. onPackItemsAvailable comes from
   * onResult.
   */
  public interface CartListener
  {
    void onDialogVisible(boolean visible);
    
    void onPackItemsAvailable();
  }
}
