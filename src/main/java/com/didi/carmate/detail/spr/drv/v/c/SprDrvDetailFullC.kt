/*
 * Builds the scrollable full-detail panel of a driver order detail screen: createView wraps a
 * vertical LinearLayout in a NestedScrollView, and each bindModel clears that layout and rebuilds
 * the whole card stack from the model in a fixed order. View-model LiveData drive the panel's
 * alpha and visibility and the auto-carpool switch. Tapping the switch sends a request through the
 * view model, and the switch is reverted on a business error or a request failure. For view styles
 * 5 and 6 the order section is built from comment cards whose fare, user and action rows stay
 * hidden until expandOrder reveals them, and the expanded order ids outlive rebuilds. Other styles
 * use order cards, and the first one is kept for getOrderCardBottom and isOrderCardSelected.
 */
package com.didi.carmate.detail.spr.drv.v.c

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer

import com.didi.carmate.common.banner.model.BtsIMGOpBanner
import com.didi.carmate.common.banner.view.BtsIMGOpBannerView
import com.didi.carmate.common.model.BtsBaseAlertInfoObject
import com.didi.carmate.common.model.BtsUserAction
import com.didi.carmate.common.model.order.OrderNotice
import com.didi.carmate.common.navi.NaviSelectDialog
import com.didi.carmate.common.navi.model.BtsNaviTypeModel
import com.didi.carmate.common.utils.DensityUtils
import com.didi.carmate.common.utils.ScreenUtils
import com.didi.carmate.common.utils.ViewUtils
import com.didi.carmate.common.widget.SafeClickListener
import com.didi.carmate.detail.DetailContext
import com.didi.carmate.detail.DetailResources
import com.didi.carmate.detail.base.v.c.BtsBaseFeatC
import com.didi.carmate.detail.base.v.c.getActivity
import com.didi.carmate.detail.base.v.c.vm
import com.didi.carmate.detail.base.v.v.BtsFinishCard
import com.didi.carmate.detail.cm.BtsDetailActionBar
import com.didi.carmate.detail.cm.BtsDetailH5Card
import com.didi.carmate.detail.cm.BtsDetailMsgView
import com.didi.carmate.detail.cm.BtsOrderInfoBar
import com.didi.carmate.detail.cm.BtsUserInfoBar
import com.didi.carmate.detail.cm.CommentCallback
import com.didi.carmate.detail.cm.UserActionRouter
import com.didi.carmate.detail.cm.ActionListener
import com.didi.carmate.detail.drv.m.m.BtsDetailDriverModel
import com.didi.carmate.detail.drv.v.v.BtsDriverBehaviorCard
import com.didi.carmate.detail.drv.v.v.BtsLevelRewardView
import com.didi.carmate.detail.drv.v.v.BtsTaskRewardCardView
import com.didi.carmate.detail.spr.drv.a.SprDrvDetailViewModel
import com.didi.carmate.detail.spr.drv.m.a.SprDrvDetailStore
import com.didi.carmate.detail.spr.drv.m.m.SprDrvDetailModel
import com.didi.carmate.detail.spr.drv.v.v.SprDestCard
import com.didi.carmate.detail.spr.drv.v.v.SprDrvAutoCarpoolBar
import com.didi.carmate.detail.spr.drv.v.v.SprDrvMoreActionCard
import com.didi.carmate.detail.spr.drv.v.v.SprDrvOrderCard
import com.didi.carmate.detail.view.widget.comment.BtsCommentFullScreenView
import com.didi.carmate.detail.view.widget.comment.BtsCommentOptionLayout
import com.didi.carmate.detail.view.widget.comment.BtsCommentOrderDetailView
import com.didi.carmate.detail.view.widget.comment.BtsCommentTitleView
import com.didi.carmate.microsys.Logger
import com.didi.carmate.microsys.services.net.BtsNetCallback
import com.didi.carmate.widget.ui.toast.ToastUtils

import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet

/**
 * A feature controller bound to the sharing-ride driver detail model, store and view model; the
 * generic parameters fix the type of the model bindModel receives and of vm.
 */
class SprDrvDetailFullC(context: DetailContext) :
  BtsBaseFeatC<SprDrvDetailModel, SprDrvDetailStore, SprDrvDetailViewModel>(context) {

  /**
   * Set in createView and used by every add method; createView must run before bindModel, or the
   * lateinit access throws.
   */
  lateinit var mLayout: LinearLayout

  /**
   * Installed by setClickListener and read when the destination card's navigation entry is
   * clicked; while it is null those clicks do nothing.
   */
  private var clickListener: View.OnClickListener? = null

  /**
   * In comment mode, maps an order id to the rows added as GONE for that order; expandOrder makes
   * them visible. Emptied at the start of each addCommentCards.
   */
  private var hiddenViews: HashMap<String, java.util.ArrayList<View>>? = null
  /**
   * Maps an order id to its comment "order detail" row, which expandOrder hides when the order is
   * opened.
   */
  private var orderDetailViews: HashMap<String, View>? = null
  /**
   * Ids opened through expandOrder. No code here clears it, so opened orders are opened again
   * after each rebind.
   */
  private var expandedOrderIds: HashSet<String>? = null
  /**
   * The auto-carpool bar most recently built; the onCreate2 observer pushes the switch state into
   * it.
   */
  private var autoCarpoolBar: SprDrvAutoCarpoolBar? = null
  /**
   * First SprDrvOrderCard of the current bind; reset to null in bindModel, so in comment mode it
   * stays null.
   */
  private var orderCard: SprDrvOrderCard? = null

  /**
   * Receives comment tracking events; every call is null-safe, so events are dropped until
   * setEventListener is called.
   */
  private var eventListener: CommentCallback? = null

  /**
   * The scroll view matches the parent's width and wraps its height, and isFillViewport stretches
   * the inner layout to at least the viewport height; the scroll view is added to the base
   * container and also returned.
   */
  override fun createView(inflater: LayoutInflater, parent: ViewGroup): View {
    val scrollView = NestedScrollView(getActivity())
    scrollView.layoutParams = ViewGroup.LayoutParams(
      ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
    )
    scrollView.isFillViewport = true

    mLayout = LinearLayout(getActivity())
    mLayout.orientation = LinearLayout.VERTICAL
    mLayout.layoutParams = ViewGroup.LayoutParams(
      ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
    )
    scrollView.addView(mLayout)
    container.addView(scrollView)
    return scrollView
  }

  /**
   * Only non-null states are applied. Because the observer sets isSelected, a call to
   * setAutoCarpoolState after a failed switch request redraws the switch with its old value.
   */
  override fun onCreate2() {
    super.onCreate2()
    vm.autoCarpoolState().observe(this, Observer {
      if (it != null) {
        autoCarpoolBar?.getSwitch()?.isSelected = it
      }
    })
  }

  /**
   * Both observers are tied to this controller's lifecycle; a false visible state gives GONE, so
   * the hidden panel takes no layout space.
   */
  override fun onViewCreated(view: View) {
    super.onViewCreated(view)
    vm.alphaState().observe(this, Observer {
      view.alpha = it
      Logger.get().debug(tag2, "C Visible FULLC view.alpha: ${view.alpha}")
    })
    vm.visibleState().observe(this, Observer {
      view.visibility = if (it) View.VISIBLE else View.GONE
      Logger.get().debug(tag2, "C Visible FULLC view.visibility: ${view.visibility}")
    })
  }

  override fun getVmClass2(): Class<SprDrvDetailViewModel> =
    SprDrvDetailViewModel::class.java

  /**
   * Rebuilds from scratch each time, so the views from a previous bind, including cached ones,
   * never stay. The call order of the add methods is the top-to-bottom order of the cards.
   */
  override fun bindModel(data: SprDrvDetailModel, fromCache: Boolean) {
    super.bindModel(data, fromCache)

    mLayout.removeAllViews()
    orderCard = null

    addCarpoolBar(data)
    addDestCard(data)// 添加目的地卡片
    addMsgView(data)
    addFinishCard(data)
    // Styles 5 and 6 show comment cards built from model.cards; any other style builds order cards
    // from the same list.
    if (5 == data.viewStyle || 6 == data.viewStyle) {
      addCommentCards(data)
    } else {
      addOrderCards(data)
    }
    addDrivingReport(data)
    addLevelReward(data)
    addH5Card(data)
    addBanners(data)
    addMoreActionCard(data)
    addActionCard(data)
  }

  /**
   * Always added last, so it serves as bottom padding of the scroll content: 100dp for view style
   * 1 and 32dp for every other style.
   */
  private fun addActionCard(model: SprDrvDetailModel) {
    if (1 == model.viewStyle) {
      mLayout.addView(createExtraSpace())
    } else {
      mLayout.addView(createLargeSpace())
    }
  }

  /**
   * Added only when the model has a carpool card; the bar is 48dp high with 20dp side margins.
   */
  private fun addCarpoolBar(model: SprDrvDetailModel) {
    if (model.carpoolCard != null) {
      val bar = SprDrvAutoCarpoolBar(getActivity())
      val params = createMatchWidthParams(DensityUtils.dpToPx(48))
      params.leftMargin = DensityUtils.dpToPx(20)
      params.rightMargin = DensityUtils.dpToPx(20)
      bar.layoutParams = params
      bar.bind(model)
      val switchView = bar.getSwitch()
      switchView.setOnClickListener(object : SafeClickListener() {
        override fun onSafeClick(view: View?) {
          // The requested state is the inverse of what the switch shows now; on a failure the
          // callbacks set !state, which is the value the switch showed before the tap.
          val state = !switchView.isSelected
          vm.switchAutoCarpool(state, object : BtsNetCallback<BtsBaseAlertInfoObject>() {
            override fun onSuccess(data: BtsBaseAlertInfoObject) {
              super.onSuccess(data)
              // A successful transport with a non-zero errNo only logs and shows the response's
              // message; the state is not reverted in this branch.
              if (data.errNo != 0) {
                Logger.get().info(tag2, "Change AutoCarpool Switch Request onError")
                if (!data.errMsg.isNullOrEmpty()) {
                  ToastUtils.show(getActivity(), data.errMsg)
                }
              } else {
                Logger.get().info(tag2, "Change AutoCarpool Switch Request onSuccess")
              }
            }

            // Reverts the state and shows the message carried in the response body, not the errMsg
            // parameter.
            override fun onBizError(errNo: Int, errMsg: String?, data: BtsBaseAlertInfoObject) {
              super.onBizError(errNo, errMsg, data)
              vm.setAutoCarpoolState(!state)
              Logger.get().info(tag2, "Change AutoCarpool Switch Request onError")
              if (!data.errMsg.isNullOrEmpty()) {
                ToastUtils.show(getActivity(), data.errMsg)
              }
            }

            // No response body exists here, so the toast uses the errMsg parameter and is skipped
            // when it is null or empty.
            override fun onRequestFailure(errNo: Int, errMsg: String?, e: Exception?) {
              super.onRequestFailure(errNo, errMsg, e)
              vm.setAutoCarpoolState(!state)
              Logger.get().info(tag2, "Change AutoCarpool Switch Request onFail")
              if (!errMsg.isNullOrEmpty()) {
                ToastUtils.show(getActivity(), errMsg)
              }
            }
          })
        }
      })
      mLayout.addView(bar)
      autoCarpoolBar = bar
    }
  }

  /**
   * Both maps are emptied because bindModel has just removed the views they referenced. With a
   * null cards list the method returns before adding anything.
   */
  private fun addCommentCards(model: SprDrvDetailModel) {
    if (hiddenViews == null) {
      hiddenViews = HashMap(2)
    }
    hiddenViews!!.clear()

    if (orderDetailViews == null) {
      orderDetailViews = HashMap(2)
    }
    orderDetailViews!!.clear()

    for (card in model.cards ?: return) {
      // Each card gets a 12dp spacer and its own rounded container, and all of that card's rows go
      // into the container.
      mLayout.addView(createSmallSpace())

      val container = LinearLayout(getActivity())
      applyCardStyle(container)
      container.orientation = LinearLayout.VERTICAL
      mLayout.addView(container)

      // Decides whether the fare, user and action rows start hidden; a card without a comment
      // header shows them at once.
      val hasComment = card.commentCard != null
      // 处理评论头
      if (card.commentCard != null) {
        val titleView = BtsCommentTitleView(getActivity())
        titleView.layoutParams = createWrapParams()
        titleView.bindCard(card.commentCard)
        // A new full-screen comment view is built on each click and opened for this order before
        // the click is reported.
        titleView.setOnRightClickListener(View.OnClickListener { // 跳到评论页面
          val fullScreen = createCommentFullScreenView()
          fullScreen.openComment(card.orderId)

          eventListener?.onTitleClick(card.orderId)
        })
        container.addView(titleView)

        // The score options appear only when options exist and the comment status is 0; picking a
        // score reports it and opens the full-screen comment with that score.
        if (card.commentCard!!.commentOption != null && card.commentCard!!.status == 0) {
          // 评论了就不要展示了
          val commentOptionLayout = BtsCommentOptionLayout(getActivity())
          commentOptionLayout.layoutParams = createWrapParams()
          commentOptionLayout.bindOptions(card.commentCard!!.commentOption, 0)
          commentOptionLayout.setOnSelectListener(object : BtsCommentOptionLayout.OptionSelectListener {

            override fun onSelect(score: Int) {
              eventListener?.onOptionSelect(card.orderId, score)

              showCommentFullScreen(score, model, card)
            }
          })
          container.addView(commentOptionLayout)
        }

        // Tapping the order detail row expands this order. The row is registered by order id so
        // that expandOrder can hide it.
        if (card.commentCard!!.orderDetail != null) {
          val orderDetailView = BtsCommentOrderDetailView(getActivity())
          orderDetailView.setOnClickListener(View.OnClickListener {
            expandOrder(card.orderId)

            eventListener?.onOrderDetailClick(card.orderId)
          })
          orderDetailView.setText(card.commentCard!!.orderDetail)
          container.addView(createDivider())
          container.addView(orderDetailView)

          // A row with no order id is not registered, so no expandOrder call can hide it.
          if (card.orderId != null && orderDetailViews != null) {
            orderDetailViews!![card.orderId!!] = orderDetailView
          }
        }
      }

      // 给司机展示立减卡片
      if (card.cardInfo != null) {
        // Fare bar with 20dp padding on the left, top and right and none at the bottom; under a
        // comment header it starts GONE.
        val bar = BtsOrderInfoBar(getActivity())
        bar.bindInfo(0, card.cardInfo, null)
        bar.setPadding(ScreenUtils.dpToPx(20f), ScreenUtils.dpToPx(20f), ScreenUtils.dpToPx(20f),
            0)
        bar.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        if (hasComment) {
          addHiddenView(card.orderId, bar)
        }
        bar.setIconRes(DetailResources.Drawable.spr_price_free_fee)
        bar.setIconSize(60f, 60f)
        container.addView(bar)
      }

      // 展示用户信息
      if (card.userInfo != null) {
        // User bar of fixed 56dp height; its action buttons and its own clicks both go through
        // UserActionRouter with this card.
        val userBar = BtsUserInfoBar(getActivity())
        userBar.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(56f))
        userBar.setPadding(ScreenUtils.dpToPx(20f), 0, ScreenUtils.dpToPx(20f), 0)
        if (hasComment) {
          addHiddenView(card.orderId, userBar)
        }
        container.addView(userBar)

        userBar.bindUser(
            2, card.userInfo, object : ActionListener {
          override fun onActionBtnClick(action: BtsUserAction) {
            UserActionRouter.handleAction(getActivity(),
                action, card)
          }
        },
            object : SafeClickListener() {
              override fun onSafeClick(v: View) {
                UserActionRouter.handleUserClick(getActivity(), card)
              }
            })
      }

      // The divider and action bar appear only when cardInfo carries user actions; under a comment
      // header both start hidden with the other rows.
      if (card.cardInfo != null && card.cardInfo!!.userActions != null) {
        val divider = createDivider()
        container.addView(divider)
        if (hasComment) {
          addHiddenView(card.orderId, divider)
        }

        val actionBar = BtsDetailActionBar(getActivity())
        actionBar.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(50f))
        actionBar.setActions(card.cardInfo!!.userActions,
            object : ActionListener {
              override fun onActionBtnClick(action: BtsUserAction) {
                UserActionRouter.handleAction(getActivity(),
                    action, card)
              }
            })
        if (hasComment) {
          addHiddenView(card.orderId, actionBar)
        }
        container.addView(actionBar)
      }

      // 之前展开过的订单，重新绑定后保持展开
      val id = card.orderId
      // Runs after this card's rows are registered, because expandOrder only finds views already
      // in the two maps.
      val expandedIds = expandedOrderIds
      if (id != null && expandedIds != null) {
        if (expandedIds.contains(id)) {
          expandOrder(id)
        }
      }
    }
  }

  /**
   * A null order id leaves the view visible and unregistered. Otherwise the view is set GONE and
   * appended to the order's list. A card with fare, user and action rows fills one list with four
   * views: bar, user bar, divider and action bar.
   */
  private fun addHiddenView(orderId: String?, view: View) {
    if (orderId != null) {
      var views: java.util.ArrayList<View>? = hiddenViews?.get(orderId)
      if (views == null) {
        views = java.util.ArrayList(4)
        hiddenViews?.put(orderId, views)
      }
      views.add(view.apply { this.visibility = View.GONE })
    }
  }

  /**
   * Public entry point; a null id is ignored. Hides the detail row, shows the hidden rows and
   * records the id. Repeating the call for the same id changes nothing more, and an unknown id is
   * still recorded.
   */
  fun expandOrder(orderId: String?) {
    if (orderId == null) {
      return
    }

    orderDetailViews?.get(orderId)?.visibility = View.GONE

    hiddenViews?.get(orderId)?.forEach { it.visibility = View.VISIBLE }

    if (expandedOrderIds == null) {
      expandedOrderIds = HashSet()
    }
    expandedOrderIds!!.add(orderId)
  }

  /**
   * Each banner becomes its own rounded card bound with type 9; banner clicks go to a listener
   * that does nothing.
   */
  private fun addBanners(model: SprDrvDetailModel) {
    model.banners?.forEach {
      val bannerView = BtsIMGOpBannerView(getActivity()).apply {
        applyCardStyle(this)
      }

      bannerView.bindBanner(it, 9)

      mLayout.addView(bannerView)
      bannerView.setBannerClicklistener(EmptyBannerClickListener)
    }
  }

  /**
   * An H5 card is added only when present; it gets the rounded card style and is bound with type
   * 2.
   */
  private fun addH5Card(model: SprDrvDetailModel) {
    model.h5Card?.also {
      val h5Card = BtsDetailH5Card(getActivity()).apply {
        applyCardStyle(this)
      }
      h5Card.bindCard(it, 2)

      mLayout.addView(h5Card)
    }
  }

  /**
   * The reward view uses full-width wrap params with no side margins, and its click listener does
   * nothing.
   */
  private fun addLevelReward(model: SprDrvDetailModel) {
    model.levelReward?.also {
      val rewardView = BtsLevelRewardView(getActivity())
      rewardView.bindReward(it, TaskRewardClickListener)
      mLayout.addView(rewardView, createWrapParams())
    }
  }

  /**
   * Added with no layout params set here, only when the model has a driver report.
   */
  private fun addDrivingReport(model: SprDrvDetailModel) {
    model.driverReport?.also {
      val card = BtsDriverBehaviorCard(getActivity())
      card.bindCard(it)
      mLayout.addView(card)
    }
  }

  /**
   * applyCardStyle runs first and its background is then replaced. The padding is read after the
   * new background is set, so any padding the drawable applied is kept and 20dp is added on every
   * side.
   */
  private fun addFinishCard(model: SprDrvDetailModel) {
    if (model.finishCard != null) {
      val finishCard = BtsFinishCard(getActivity())
      applyCardStyle(finishCard)
      finishCard.setBackgroundResource(DetailResources.Drawable.bts_finish_bg)
      finishCard.setPadding(finishCard.paddingLeft + ScreenUtils.dpToPx(20f),
          finishCard.paddingTop + ScreenUtils.dpToPx(20f),
          finishCard.paddingRight + ScreenUtils.dpToPx(20f),
          finishCard.paddingBottom + ScreenUtils.dpToPx(20f))
      finishCard.bindCard(model.finishCard)
      mLayout.addView(finishCard)
    }
  }

  /**
   * Shown only when msgShowInFull is non-null. The -3dp bottom margin pulls the next card 3dp up,
   * and the params are assigned back so the change takes effect.
   */
  private fun addMsgView(model: SprDrvDetailModel) {
    val msgView = createMsgView(model.msgShowInFull)
    if (msgView != null) {
      mLayout.addView(createSmallSpace())
      mLayout.addView(msgView)

      val layoutParams = msgView.layoutParams
      if (layoutParams != null && layoutParams is ViewGroup.MarginLayoutParams) {
        layoutParams.bottomMargin = activity.let {
          ViewUtils.dpToPx(it, -3f)
        }
        msgView.layoutParams = layoutParams
      }
    }
  }

  /**
   * Each order card has 20dp start and end margins and follows a 12dp spacer; only index 0 is kept
   * in orderCard.
   */
  private fun addOrderCards(model: SprDrvDetailModel) {
    model.cards?.forEachIndexed { index, value ->
      val card = SprDrvOrderCard(getActivity())
      val params = createWrapParams()
      params.marginStart = DensityUtils.dpToPx(20)
      params.marginEnd = DensityUtils.dpToPx(20)
      card.layoutParams = params
      card.bindCard(value)

      if (index == 0) {
        orderCard = card
      }

      mLayout.addView(createSmallSpace())
      mLayout.addView(card)
    }
  }

  /**
   * Added only when the model carries a more-action card.
   */
  private fun addMoreActionCard(model: SprDrvDetailModel) {
    val moreActionCard = model.moreActionCard
    if (moreActionCard != null) {
      val card = SprDrvMoreActionCard(getActivity())
      card.bindCard(moreActionCard)
      mLayout.addView(card)
    }
  }

  /**
   * The height of 1 is in pixels, not dp, so the line stays one pixel thick on every density.
   */
  private fun createDivider(): View {
    val line = View(getActivity())
      .apply {
        this.layoutParams = createMatchWidthParams(1)
        this.setBackgroundColor(activity.resources.getColor(DetailResources.Color.bts_line_color))
      }
    return line
  }

  /**
   * height is in dp; for example createSpace(12) becomes a full-width strip of dpToPx(12) pixels
   * in the light background color.
   */
  private fun createSpace(height: Int): View {
    return View(getActivity())
      .apply {
        this.layoutParams = createMatchWidthParams(DensityUtils.dpToPx(height))
        this.setBackgroundColor(activity.resources
          .getColor(DetailResources.Color.bts_background_light_color))
      }
  }

  private fun createSmallSpace(): View {
    return createSpace(12)
  }

  private fun createLargeSpace(): View {
    return createSpace(32)
  }

  private fun createExtraSpace(): View {
    return createSpace(100)
  }

  /**
   * height is in pixels or a LayoutParams constant such as WRAP_CONTENT.
   */
  private fun createMatchWidthParams(height: Int):
  LinearLayout.LayoutParams {
    return LinearLayout.LayoutParams(
      LinearLayout.LayoutParams.MATCH_PARENT,
      height
    )
  }

  private fun createWrapParams(): LinearLayout.LayoutParams {
    return createMatchWidthParams(LinearLayout.LayoutParams.WRAP_CONTENT)
  }

  /**
   * Shared card params: full width, wrap height, 9dp side margins.
   */
  private fun createMarginParams(): LinearLayout.LayoutParams {
    val params = createWrapParams()
    params.leftMargin = ScreenUtils.dpToPx(9f)
    params.rightMargin = ScreenUtils.dpToPx(9f)
    return params
  }

  /**
   * The card is built when any of destInfo, destNavi or sprOneMore is present; destRoute and
   * routeInfo are passed on but never trigger it alone.
   */
  private fun addDestCard(model: SprDrvDetailModel) {
    if (model.destInfo != null || model.destNavi != null || model.sprOneMore != null) {
      val destInfoCard = SprDestCard(getActivity(), null, 0)
      applyCardStyle(destInfoCard)
      destInfoCard.bindOneMore(model.destInfo, model.destNavi, model.destRoute, model.routeInfo,
        model.sprOneMore)
      mLayout.addView(destInfoCard)

      // The field is read at click time, so a listener installed after binding still receives
      // navigation clicks.
      destInfoCard.getMNaviCard().mNaviClickListener = View.OnClickListener { view ->
        clickListener?.onClick(view)
      }
      // Both overrides only delegate to the parent listener.
      destInfoCard.getMNaviCard().mNaviMenuClick = object : NaviSelectDialog.NaviSelectListener() {
        override fun onNaviTypeSelected(model: BtsNaviTypeModel,
          orderState: Int): Boolean {
          return super.onNaviTypeSelected(model, orderState)
        }

        override fun onNaviMenuClick(orderState: Int) {
          super.onNaviMenuClick(orderState)
        }
      }
    }
  }

  /**
   * Replaces the view's layout params, so any later change to margins must come after this call,
   * as addMsgView does.
   */
  private fun applyCardStyle(view: View) {
    view.layoutParams = createMarginParams()
    view.setBackgroundResource(DetailResources.Drawable.bts_cm_round_card_bg)
  }

  /**
   * Wraps the single notice into a one-item list and binds it with style 2 and list type 1; a null
   * notice gives null.
   */
  private fun createMsgView(msg: OrderNotice?): BtsDetailMsgView? {
    msg ?: return null
    val view = BtsDetailMsgView(getActivity())
    applyCardStyle(view)
    val noticeList = ArrayList<OrderNotice>()
    noticeList.add(msg)
    view.setStyle(2)
    view.bindList(noticeList, 1)
    return view
  }

  /**
   * Does nothing when the card has no comment header; otherwise it starts the comment with the
   * model's commentWait, the order id, the picked score and the header title.
   */
  private fun showCommentFullScreen(score: Int, model: SprDrvDetailModel,
                                    card: BtsDetailDriverModel.P4dCard) {
    card.commentCard?.apply {
      val fullScreen = createCommentFullScreenView()
      fullScreen.startComment(
          BtsCommentFullScreenView.CommentArgs(
              model.commentWait, card.orderId, score, this.title
          ))
    }
  }

  /**
   * A fresh view is built on each call. A successful submit calls refresh(1), and the trace events
   * are forwarded to eventListener as it stands at that moment.
   */
  private fun createCommentFullScreenView(): BtsCommentFullScreenView {
    val commentFullScreen = BtsCommentFullScreenView(activity as Activity)

    commentFullScreen.setSubmitSuccessListener(object : BtsCommentFullScreenView.SubmitSuccessListener {
      override fun onSubmitSuccess() {
        // 评论成功
        refresh(1)
      }
    })

    commentFullScreen.setCommentTraceListener(object : BtsCommentFullScreenView.CommentTraceListener {
      override fun onCommentShown(orderId: String) {
        eventListener?.onCommentShown(orderId)
      }

      override fun onResultShown(orderId: String) {
        eventListener?.onResultShown(orderId)
      }

      override fun onCancel(orderId: String, abtState: Int) {
        eventListener?.onCommentCancel(orderId, abtState)
      }

      override fun onAction(orderId: String, score: Int, value: String?) {
        eventListener?.onCommentAction(orderId, score, value)
      }
    })
    return commentFullScreen
  }
  /**
   * Replaces any earlier listener; callbacks on views already built read the field at event time
   * and so reach the new one.
   */
  fun setEventListener(listener: CommentCallback) {
    eventListener = listener
  }

  /**
   * Stateless no-op listener shared by all banners.
   */
  private object EmptyBannerClickListener : BtsIMGOpBannerView.BannerClickListener {
    override fun onBannerClick(banner: BtsIMGOpBanner?) {
    }
  }

  /**
   * Stateless no-op listener for level reward clicks.
   */
  private object TaskRewardClickListener : BtsTaskRewardCardView.TaskRewardListener {
    override fun onClick(card: BtsDetailDriverModel.TaskRewardCard?) {
      // do nothing
    }
  }

  override fun getTag2(): String =
    "SprDrvDetailFullC"

  override fun getLayoutId(): Int =
    0

  /**
   * Screen y of the first order card's top plus its height, which is its bottom edge. For example,
   * a top at 400px with a height of 300px gives 700. With no order card the location stays [0, 0]
   * and the height 0, so the result is 0.
   */
  fun getOrderCardBottom(): Int {
    var location = intArrayOf(0, 0)
    var height = 0

    orderCard?.apply {
      getLocationOnScreen(location)
      height = bottom - top
    }

    return location[1] + height
  }

  /**
   * False when no order card was built, as in comment mode or with an empty card list.
   */
  fun isOrderCardSelected(): Boolean {
    return orderCard?.isCardSelected() ?: false
  }

  /**
   * Replaces the receiver of navigation clicks from the destination card.
   */
  fun setClickListener(listener: View.OnClickListener) {
    clickListener = listener
  }

}
