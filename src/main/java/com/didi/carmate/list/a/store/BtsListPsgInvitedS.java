/*
 * Keeps the state behind a passenger's list of driver invites for one order. It turns a page model
 * into display rows and tracks all built cards separately from the rows actually shown. It counts
 * valid, invalid and peer-authenticated cards, and answers per-invite lookups and removals.
 * syncInviteStatus ties together two more pieces: a per-order cache of invalid invite ids already
 * seen, stored as one delimited string per order in InviteCacheManager, and a priority queue of
 * lock countdowns ordered by remaining time. The network methods send requests and pass results to
 * innerCallback, and status checks are tagged with the invite id and request type they were made
 * for.
 */
package com.didi.carmate.list.a.store;

import android.text.TextUtils;

import com.didi.galrotra.framework.AppContext;
import com.didi.carmate.common.storage.InviteCacheManager;
import com.didi.carmate.common.model.order.BtsAlertInfo;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.utils.ResUtils;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.common.widget.zhima.BtsUserAliInfo;
import com.didi.carmate.framework.utils.LogBuilder;
import com.didi.carmate.list.ListResources;
import com.didi.carmate.list.a.item.PsgInvalidCardItem;
import com.didi.carmate.list.a.item.PsgInviteCardItem;
import com.didi.carmate.list.a.item.PsgInviteFirstCardItem;
import com.didi.carmate.list.a.item.PsgInviteFooterTipItem;
import com.didi.carmate.list.a.request.BtsListCheckStatusRequest;
import com.didi.carmate.list.a.request.BtsListCheckWXSettingRequest;
import com.didi.carmate.list.a.request.BtsListReportReadRequest;
import com.didi.carmate.list.a.model.BtsListAPsgAutoStriveInfo;
import com.didi.carmate.list.a.model.BtsListAPsgCheckStatusResult;
import com.didi.carmate.list.a.model.BtsListAPsgCheckWXSettingModel;
import com.didi.carmate.list.a.model.BtsListAPsgItemInfo;
import com.didi.carmate.list.a.model.BtsListAPsgPageModel;
import com.didi.carmate.list.a.model.BtsListAPsgReportReadResult;
import com.didi.carmate.list.common.item.FooterItem;
import com.didi.carmate.list.common.model.BtsListBaseObject;
import com.didi.carmate.list.common.model.ListItemModel;
import com.didi.carmate.list.common.req.BtsListResponseListener;
import com.didi.carmate.list.common.store.BtsListStore;
import com.didi.carmate.list.util.BtsListDataHelper;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.microsys.services.net.BtsNetCallback;
import com.didi.carmate.microsys.services.trace.TraceService;
import com.didi.carmate.common.utils.ColorUtils;

import com.didi.sdk.util.collection.CollectionUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Set;

public class BtsListPsgInvitedS extends BtsListStore {
    /**
     * Reject prompt pair from the page model; getRejectAlert picks one variant, and reset sets it
     * back to null.
     */
    private BtsListAPsgPageModel.BtsRejectAlert rejectAlert;
    private String orderId;// 乘客订单ID
    private BtsUserAliInfo userAliInfo;
    private BtsListAPsgAutoStriveInfo autoStriveInfo;
    /**
     * Set only by updatePeerAuthCount, which recomputes it from cardList after each build, removal
     * or reset; it is never copied from the model.
     */
    private int peerAuthCount;// 同行身份认证人数
    /**
     * Copied as-is from the model's isDrvLevel value.
     */
    private int drvLevel;
    /**
     * When non-null, buildItems switches to the mode that shows only the first card, followed by
     * the invalid-card and tip rows.
     */
    private BtsListAPsgPageModel.InvalidCardInfo invalidCardInfo;
    private TraceService trace;
    /**
     * Every row buildItems creates except the no-more footer, including cards kept off the display
     * when an invalid card is present; getItems holds only the displayed rows, so indexes into the
     * two lists can differ.
     */
    private List<ListItemModel> cardList = new ArrayList<>();
    /**
     * Created lazily by enqueueLocks and set to null by clearLocks; it is ordered by ascending
     * lockTime, so pollLock yields the earliest expiry first.
     */
    private PriorityQueue<LockTimeEntry> lockQueue;
    /**
     * Wall-clock time in ms at which the current queue was created; every queued lockTime is
     * measured from this base.
     */
    private long queueBaseTime;
    /**
     * Splits a cache entry into the order id and its invite id list; loadSavedInvites accepts an
     * entry only if it splits into exactly two pieces.
     */
    private final String entrySeparator = ":";
    /**
     * Written after every invite id, so each entry ends in this separator; the parser skips the
     * empty pieces this leaves.
     */
    private final String itemSeparator = ",";

    // 倒计时数据类型
    public static final class LockTimeEntry implements Comparable<LockTimeEntry> {
        /**
         * Pairs an invite with its countdown; lockTime is mutable because enqueueLocks shifts it
         * onto the queue's time base.
         */
        public String inviteId;
        public long lockTime;//单位：ms

        public LockTimeEntry(String inInviteId, long inLockTime) {
            inviteId = inInviteId;
            lockTime = inLockTime;
        }

        /**
         * Orders by ascending lockTime; equal times compare as 0, so the queue's order among ties
         * is not fixed.
         */
        public int compareLockTime(LockTimeEntry other) {
            if (lockTime == other.lockTime) {
                return 0;
            } else if (lockTime < other.lockTime) {
                return -1;
            }
            return 1;
        }

        @Override
        public int compareTo(LockTimeEntry lockTimeEntry) {
            return compareLockTime(lockTimeEntry);
        }
    }

    /**
     * Registers the store with the base class under the key bts_list_psg_invited; orderId scopes
     * the cache entries and every request sent from here.
     */
    public BtsListPsgInvitedS(BtsStoreListener inListener
            , String inOrderId, TraceService inTrace) {
        super("bts_list_psg_invited", inListener);
        orderId = inOrderId;
        trace = inTrace;
    }

    /**
     * buildItems reads invalidCardInfo and userAliInfo from these fields rather than from its
     * argument, so the fields are assigned before the model is handed to innerCallback.
     */
    public void applyPageModel(BtsListAPsgPageModel inModel) {
        rejectAlert = inModel.rejectAlert;
        userAliInfo = inModel.userAliInfo;
        autoStriveInfo = inModel.autoStriveInfo;
        drvLevel = inModel.isDrvLevel;
        invalidCardInfo = inModel.invalidCardInfo;
        innerCallback.onSuccess(inModel);
    }

    /**
     * Empties cardList and the displayed rows, which brings peerAuthCount to 0, and drops the
     * reject alert; the other page fields and the lock queue keep their values.
     */
    @Override
    public void reset() {
        cardList.clear();
        clearItems();
        updatePeerAuthCount();
        rejectAlert = null;
    }

    public String getOrderId() {
        return orderId;
    }

    public TraceService getTrace() {
        return trace;
    }

    public BtsUserAliInfo getUserAliInfo() {
        return userAliInfo;
    }

    public BtsListAPsgAutoStriveInfo getAutoStriveInfo() {
        return autoStriveInfo;
    }

    public int getDrvLevel() {
        return drvLevel;
    }

    public BtsListAPsgPageModel.InvalidCardInfo getInvalidCardInfo() {
        return invalidCardInfo;
    }

    public boolean hasInvalidCard() {
        return invalidCardInfo != null;
    }

    public boolean isInvalidCardEnabled() {
        // 车卡引导信息：1打开
        return invalidCardInfo != null && invalidCardInfo.enable == 1;
    }

    /**
     * True when any guide item has a button whose type equals inType; guide items without a button
     * are skipped.
     */
    public boolean hasInvalidGuideButton(String inType) {
        if (invalidCardInfo != null && invalidCardInfo.guideList != null) {
            for (BtsListAPsgPageModel.InvalidGuideItem invalidGuide : invalidCardInfo.guideList) {
                if (invalidGuide.button != null && invalidGuide.button.type.equals(inType)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Chooses oneAlert when at most one card counts as valid and moreAlert otherwise: 0 or 1 valid
     * cards give oneAlert, 2 give moreAlert.
     */
    public BtsAlertInfo getRejectAlert() {
        if (rejectAlert == null) {
            return null;
        }
        return getValidCount() <= 1 ? rejectAlert.oneAlert : rejectAlert.moreAlert;
    }

    public boolean isCardListEmpty() {
        return cardList == null || cardList.size() == 0;
    }

    public int getPeerAuthCount() {
        return peerAuthCount;
    }

    /**
     * Counts invite cards whose zhimaInfo reports peer authentication; non-card rows and cards
     * lacking item info or zhima info add nothing.
     */
    private void updatePeerAuthCount() {
        if (CollectionUtils.isEmpty(cardList)) {
            peerAuthCount = 0;
            return;
        }
        int count = 0;
        for (int i = 0; i < cardList.size(); i++) {
            ListItemModel item = cardList.get(i);
            if (item instanceof PsgInviteCardItem) {
                PsgInviteCardItem card = (PsgInviteCardItem) item;
                if (card.itemInfo != null && card.itemInfo.zhimaInfo != null
                        && card.itemInfo.zhimaInfo.isPeerAuth()) {
                    count++;
                }
            }
        }
        peerAuthCount = count;
    }

    /**
     * Stops at the first card that passes isTreatAsValid; cards without item info and non-card
     * rows are skipped.
     */
    public boolean hasValidCard() {
        if (CollectionUtils.isEmpty(cardList)) {
            return false;
        }

        for (int i = 0; i < cardList.size(); i++) {
            PsgInviteCardItem card = getCardAt(i);
            if (card == null || card.itemInfo == null) {
                continue;
            }
            if (card.itemInfo.isTreatAsValid()) {
                return true;
            }
        }
        return false;
    }

    public int getCardCount() {
        return cardList == null ? 0 : cardList.size();
    }

    /**
     * Indexes cardList, not the displayed rows; returns null for the invalid-card and tip rows,
     * and throws for an index outside cardList.
     */
    public PsgInviteCardItem getCardAt(int inIndex) {
        ListItemModel item = cardList.get(inIndex);
        return item instanceof PsgInviteCardItem ? (PsgInviteCardItem) item : null;
    }

    /**
     * Uses the same isTreatAsValid test as hasValidCard; cards without item info are counted
     * neither here nor in getInvalidCount, so the two counts can sum to less than getCardCount.
     */
    public int getValidCount() {
        if (CollectionUtils.isEmpty(cardList)) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < cardList.size(); i++) {
            PsgInviteCardItem card = getCardAt(i);
            if (card == null || card.itemInfo == null) {
                continue;
            }

            if (card.itemInfo.isTreatAsValid()) {
                count++;
            }
        }
        return count;
    }

    public int getInvalidCount() {
        if (CollectionUtils.isEmpty(cardList)) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < cardList.size(); i++) {
            PsgInviteCardItem card = getCardAt(i);
            if (card == null || card.itemInfo == null) {
                continue;
            }
            if (!card.itemInfo.isTreatAsValid()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Works on raw item infos rather than built cards; null entries are skipped, but the list
     * itself must not be null.
     */
    public int countInvalidItems(List<BtsListAPsgItemInfo> itemInfoList) {
        int count = 0;
        for (int i = 0; i < itemInfoList.size(); i++) {
            BtsListAPsgItemInfo item = itemInfoList.get(i);
            if (item == null) {
                continue;
            }
            if (!item.isTreatAsValid()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Number of invite ids cached as seen-invalid for this order; it is 0 when the order id is
     * empty or there is no entry.
     */
    public int getSavedInviteCount() {
        return loadSavedInvites(getOrderId()).size();
    }

    /**
     * Out-of-range indexes are ignored; removing an invite card also removes it from cardList and
     * recounts peer authentication, so the counts stay in step with the display.
     */
    @Override
    public void removeItem(int index) {
        if (index < 0 || index >= getItems().size()) {
            return;
        }
        // Read before the base removal because afterwards this index points at the next row.
        ListItemModel oldItem = (ListItemModel) getItems().get(index);
        super.removeItem(index);
        if (oldItem instanceof PsgInviteCardItem) {
            cardList.remove(oldItem);
            updatePeerAuthCount();
        }
    }

    /**
     * isCardIndex chooses whether the returned position is in cardList or in the displayed rows;
     * returns the first card whose trip inviteId equals inId, or -1.
     */
    public int indexOfInvite(String inId, boolean isCardIndex) {
        List<ListItemModel> dataList;
        if (isCardIndex) {
            dataList = cardList;
        } else {
            dataList = getItems();
        }
        int length = dataList.size();
        for (int i = 0; i < length; i++) {
            ListItemModel item = dataList.get(i);
            if (!(item instanceof PsgInviteCardItem)) {
                continue;
            }
            PsgInviteCardItem card = (PsgInviteCardItem) item;
            if (card != null && card.itemInfo != null && card.itemInfo.tripInfo != null
                    && TextUtils.equals(card.itemInfo.tripInfo.inviteId, inId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Looks the invite up among the displayed rows, so a card that exists only in cardList is not
     * found and -1 is returned.
     */
    public int removeInvite(String inId) {
        int pos = indexOfInvite(inId, false);
        if (pos != -1) {
            removeItem(pos);
        }
        return pos;
    }

    /**
     * Range-checked lookup over the displayed rows; it returns null for an out-of-range index or a
     * row that is not an invite card.
     */
    public PsgInviteCardItem getInviteItemAt(int inIndex) {
        List<ListItemModel> dataList = getItems();
        if (dataList == null || inIndex < 0 || inIndex >= dataList.size()) {
            return null;
        }
        ListItemModel item = dataList.get(inIndex);
        return item instanceof PsgInviteCardItem ? (PsgInviteCardItem) item : null;
    }

    /**
     * Walks cardList, so cards hidden from the display are invalidated too; an empty or null id
     * list does nothing.
     */
    public void invalidateInvites(List<String> inBgList) {
        if (CollectionUtils.isEmpty(inBgList)) {
            return;
        }
        int length = cardList.size();
        for (int i = 0; i < length; i++) {
            ListItemModel item = cardList.get(i);
            if (!(item instanceof PsgInviteCardItem)) {
                continue;
            }
            PsgInviteCardItem card = (PsgInviteCardItem) item;
            if (card != null && card.itemInfo != null && card.itemInfo.tripInfo != null
                    && inBgList.contains(card.itemInfo.tripInfo.inviteId)) {
                card.invalidate();
            }
        }
    }

    /**
     * Covers every invite card in cardList, including those that are not displayed.
     */
    public void refreshAllCards() {
        int length = cardList.size();
        for (int i = 0; i < length; i++) {
            ListItemModel item = cardList.get(i);
            if (!(item instanceof PsgInviteCardItem)) {
                continue;
            }
            PsgInviteCardItem card = (PsgInviteCardItem) item;
            if (card != null) {
                card.refresh();
            }
        }
    }

    /**
     * Locks each displayed card whose invite id is in lockIdSet, that allows locking and that is
     * not already locked. It returns the displayed positions of only the cards locked by this
     * call.
     */
    public Set<Integer> lockMatchingCards(Set<Long> lockIdSet) {
        Set<Integer> inviteSet = new HashSet<>();
        List<ListItemModel> items = getItems();
        int length = items.size();
        for (int i = 0; i < length; i++) {
            ListItemModel item = items.get(i);
            if (!(item instanceof PsgInviteCardItem)) {
                continue;
            }
            PsgInviteCardItem card = (PsgInviteCardItem) item;
            if (card != null && lockIdSet.contains(card.getInviteId()) && card.canLock() && !card.isLocked()) {
                card.setLocked(true, "");
                inviteSet.add(i);
            }
        }
        return inviteSet;
    }

    /**
     * Rebuilds cardList from scratch and returns the rows to display. With an invalid card, every
     * invite becomes a first-card row but only the first non-null one is displayed, followed by
     * the optional invalid-card row and the tip footer. Without one, every card is displayed above
     * a no-more footer. A null model or empty invite list yields no rows.
     */
    @Override
    protected List<ListItemModel> buildItems(BtsListBaseObject inObj) {
        cardList.clear();
        List<ListItemModel> dataList = new ArrayList<>();
        if (inObj == null) {
            return dataList;
        }
        try {
            BtsListAPsgPageModel model = (BtsListAPsgPageModel) inObj;
            if (CollectionUtils.isEmpty(model.inviteList)) {
                return dataList;
            }
            long now = System.currentTimeMillis();
            // 遍历订单
            BtsListAPsgPageModel.InvalidCardInfo invalidInfo = model.invalidCardInfo;
            // Reads the stored field set by applyPageModel rather than model.invalidCardInfo.
            boolean containsInvalid = hasInvalidCard();
            // This is the raw list size, so null entries are counted too; it is passed to every
            // first-card row and reported as card_num.
            int invalidNum = model.inviteList.size();
            String logOrderId = getOrderId();
            BtsUserAliInfo aliInfo = getUserAliInfo();
            for (BtsListAPsgItemInfo item : model.inviteList) {
                if (item == null) {
                    continue;
                }
                PsgInviteCardItem card;
                if (containsInvalid) {
                    card = new PsgInviteFirstCardItem(item, aliInfo, logOrderId, now, invalidNum);
                } else {
                    card = new PsgInviteCardItem(item, aliInfo, logOrderId, now);
                }

                // 有无效车卡时列表只展示第一张卡片
                if (containsInvalid) {
                    // Only the first non-null invite reaches the display, but every card still
                    // goes into cardList, so counts and lookups see all of them.
                    if (dataList.size() == 0) {
                        dataList.add(card);
                    }
                } else {
                    dataList.add(card);
                }
                cardList.add(card);
            }
            if (containsInvalid) {
                // The invalid-card row appears only when enable is 1; the tip footer and the trace
                // event follow in either case.
                if (isInvalidCardEnabled()) {
                    PsgInvalidCardItem inv = new PsgInvalidCardItem(invalidInfo);
                    dataList.add(inv);
                    cardList.add(inv);
                }

                // Footer item
                PsgInviteFooterTipItem footerItem = new PsgInviteFooterTipItem();
                dataList.add(footerItem);
                cardList.add(footerItem);
                // content_num falls back to 1 when the page has no invalid info.
                Logger.trace().event("beat_p_miss_invite_page_sw")
                        .param("order_id", logOrderId)
                        .param("card_num", invalidNum)
                        .param("content_num", invalidInfo == null ? "1" : invalidInfo.statusCode)
                        .send();
            } else {
                // Added only to the display list, so in this mode cardList holds just the invite
                // cards.
                FooterItem footer = new FooterItem("201");
                BtsRichInfo richInfo = new BtsRichInfo(ResUtils.getString(ListResources.StringRes.bts_psg_list_footer_no_more));
                richInfo.msgFont = "24";
                richInfo.msgColor = ColorUtils.getColor(AppContext.getContext(), ListResources.ColorRes.bts_white_color);
                footer.richInfo = richInfo;
                footer.heightPx = ScreenUtils.dpToPx(120.0F);
                dataList.add(footer);
            }

            BtsListDataHelper.getInstance().syncTrace(cardList, getOrderId());
        } catch (Exception e) {
            // A failed cast or any other error is logged and swallowed; rows added before the
            // failure are still returned.
            e.printStackTrace();
            Logger.error().message("类型转换错误：BtsListBaseModel can't cast to BtsListAPsgPageModel...");
        }

        // Runs after the try block, so a partially built cardList is still counted.
        updatePeerAuthCount();
        return dataList;
    }

    /**
     * Splits the incoming invites by validity and updates the cache and the lock queue. Example: A
     * is valid, B is invalid and uncached, C is invalid and cached. The list passed in is changed
     * in place to hold only A and B. A leaves the cache and B is added, so on the next sync B is
     * dropped as C was. Countdowns are rebuilt from scratch each call.
     */
    public void syncInviteStatus(List<BtsListAPsgItemInfo> invites) {
        if (CollectionUtils.isEmpty(invites)) {
            return;
        }

        // 先从缓存中获取之前已经删除的invite_id
        List<String> savedInviteList = loadSavedInvites(getOrderId());

        // 有效的invite_id，要从保存的缓存中清除
        List<String> validIds = new ArrayList<>();
        // 遍历信息流，查找新配置的锁时间
        List<LockTimeEntry> newLocks = new ArrayList<>();
        // 无效的项目应该删除
        List<BtsListAPsgItemInfo> removeList = new ArrayList<>();
        List<String> invalidIds = new ArrayList<>();

        for (int i = 0; i < invites.size(); i++) {
            BtsListAPsgItemInfo item = invites.get(i);
            if (item == null || item.tripInfo == null) {//异常数据
                continue;
            }

            // isValid here is a different test from the isTreatAsValid used for counting cards.
            if (item.isValid()) {
                validIds.add(item.tripInfo.inviteId);
            } else {
                // Checked against the cache as it was before this call, so an id first seen
                // invalid now stays in the list and is dropped only on a later sync.
                boolean invalid = savedInviteList.contains(item.tripInfo.inviteId);
                if (invalid) {
                    removeList.add(item);
                } else {
                    invalidIds.add(item.tripInfo.inviteId);
                }

                // 无效的情况下才处理倒计时情况
                if (item.isLocked() && item.buttonInfo != null && item.buttonInfo.lockTime >= 0) {
                    LockTimeEntry e = new LockTimeEntry(item.tripInfo.inviteId, item.buttonInfo.lockTime);
                    newLocks.add(e);
                }
            }
        }

        // Valid ids leave the cache before new invalid ids are added, so an invite that turns
        // valid again must be seen invalid once more before it is dropped.
        removeSavedInvites(getOrderId(), validIds);

        // 清除之前的倒计时按钮
        clearLocks();
        // 重置按钮锁数据
        enqueueLocks(newLocks);
        // 移除已经标记过的无效车次
        invites.removeAll(removeList);
        // 更新存储项
        addSavedInvites(getOrderId(), invalidIds);
    }

    /**
     * An entry's expiry in wall-clock ms is this base plus its lockTime.
     */
    public long getQueueBaseTime() {
        return queueBaseTime;
    }

    // 载入倒计时数据类型
    public void enqueueLocks(List<LockTimeEntry> inInList) {
        if (CollectionUtils.isEmpty(inInList)) {
            return;
        }
        // Shifts each incoming remaining time onto the queue base. If the queue was created at
        // 1000 ms and an entry of 5000 ms is added at 3000 ms, lockTime becomes 7000, i.e. expiry
        // at 8000 = 3000 + 5000. The entries passed in are changed in place and null entries are
        // skipped.
        long now = System.currentTimeMillis();
        // A fresh queue takes now as its base, so the first batch is stored unshifted.
        if (lockQueue == null) {
            lockQueue = new PriorityQueue<>();
            queueBaseTime = now;
        }
        for (int i = 0; i < inInList.size(); i++) {
            LockTimeEntry e = inInList.get(i);
            if (e == null) {
                continue;
            }
            // 换算队列中的剩余倒计时时长
            e.lockTime += now - queueBaseTime;

            lockQueue.add(e);
        }
    }

    // 按时间顺序从队列中获取项
    public LockTimeEntry pollLock() {
        // Removes and returns the entry with the smallest lockTime, or null when no queue exists
        // or it is empty; a drained queue object stays in place.
        if (lockQueue == null) {
            return null;
        }
        while (!lockQueue.isEmpty()) {
            LockTimeEntry e = lockQueue.poll();
            if (e != null) {
                return e;
            }
        }
        return null;
    }

    // 清除队列
    public void clearLocks() {
        // With the queue gone, the next enqueueLocks starts a new one with a new base time.
        if (lockQueue != null) {
            lockQueue.clear();
            lockQueue = null;
        }
    }

    /**
     * Parses this order's cache entry back into its invite ids and returns a fresh list each call.
     * An empty order id, a missing set or entry, or a malformed entry all give an empty list.
     */
    private List<String> loadSavedInvites(String inOrderId) {
        List<String> result = new ArrayList<>();
        if (TextUtils.isEmpty(inOrderId)) {
            return result;
        }
        Set<String> orderInviteSet = InviteCacheManager.getInstance().getInviteSet();
        if (orderInviteSet == null) {
            return result;
        }
        // 从缓存中获取对应orderID的invite_id数组
        String oldEntry = findSavedEntry(orderInviteSet, inOrderId);
        if (TextUtils.isEmpty(oldEntry)) {
            return result;
        }
        // An order or invite id containing the entry separator splits into more than two pieces,
        // and the entry then reads as empty.
        String[] segs = oldEntry.split(entrySeparator);
        if (segs == null || segs.length != 2 || TextUtils.isEmpty(segs[1])) {
            return result;
        }
        segs = segs[1].split(itemSeparator);
        for (int i = 0; i < segs.length; i++) {
            if (TextUtils.isEmpty(segs[i])) {
                continue;
            }
            result.add(segs[i]);
        }
        return result;
    }

    /**
     * Appends ids not yet cached in order, skipping empties and duplicates, then rewrites the
     * whole entry; an empty id list or order id does nothing.
     */
    public void addSavedInvites(String inOrderId, List<String> inInviteIDs) {
        if (CollectionUtils.isEmpty(inInviteIDs) || TextUtils.isEmpty(inOrderId)) {
            return;
        }
        List<String> itemList = loadSavedInvites(inOrderId);
        for (int i = 0; i < inInviteIDs.size(); i++) {
            String e = inInviteIDs.get(i);
            if (TextUtils.isEmpty(e)) {
                continue;
            }
            if (itemList.contains(e)) {
                continue;
            }
            itemList.add(e);
        }
        saveInvites(inOrderId, itemList);
    }

    /**
     * Rebuilds the entry without the given ids; when nothing is cached for the order it returns
     * without writing.
     */
    private void removeSavedInvites(String inOrderId, List<String> inInviteIDs) {
        if (CollectionUtils.isEmpty(inInviteIDs) || TextUtils.isEmpty(inOrderId)) {
            return;
        }
        List<String> itemList = loadSavedInvites(inOrderId);
        if (CollectionUtils.isEmpty(itemList)) {
            return;
        }
        List<String> resultList = new ArrayList<>();
        for (int i = 0; i < itemList.size(); i++) {
            String e = itemList.get(i);
            if (TextUtils.isEmpty(e)) {
                continue;
            }
            if (inInviteIDs.contains(e)) {
                continue;
            }
            resultList.add(e);
        }
        saveInvites(inOrderId, resultList);
    }

    /**
     * Replaces this order's entry in the shared set and stores the set back. With ids a and b
     * under order 7, the new entry is the string 7:a,b,. A missing set starts as a new empty one.
     */
    private void saveInvites(String inOrderId, List<String> inInviteIDs) {
        if (TextUtils.isEmpty(inOrderId)) {
            return;
        }
        String oldEntry = "";
        Set<String> orderInviteSet = InviteCacheManager.getInstance().getInviteSet();
        if (orderInviteSet == null) {
            orderInviteSet = new HashSet<>();
        } else {
            oldEntry = findSavedEntry(orderInviteSet, inOrderId);
        }
        // The old entry is removed before the new one is added; with an empty id list, the order's
        // entry is simply dropped.
        if (!TextUtils.isEmpty(oldEntry)) {
            orderInviteSet.remove(oldEntry);
        }

        if (!CollectionUtils.isEmpty(inInviteIDs)) {
            LogBuilder b = LogBuilder.getInstance();
            b.append(inOrderId);
            b.append(entrySeparator);
            for (int i = 0; i < inInviteIDs.size(); i++) {
                String e = inInviteIDs.get(i);
                if (TextUtils.isEmpty(e)) {
                    continue;
                }
                b.append(e);
                b.append(itemSeparator);
            }
            orderInviteSet.add(b.toString());
        }

        // 存回去
        InviteCacheManager.getInstance().setInviteSet(orderInviteSet);
    }

    /**
     * Returns the first non-null entry that starts with the order id and the entry separator, or
     * "" when none does.
     * Iteration order is that of the cached set.
     */
    private String findSavedEntry(Set<String> orderInviteSet, String inOrderId) {
        Iterator<String> iterator = orderInviteSet.iterator();
        while (iterator.hasNext()) {
            String entry = iterator.next();
            if (entry == null) {
                continue;
            }
            // The separator is part of the prefix, so order 12 does not match an entry for order
            // 123.
            if (entry.startsWith(inOrderId + entrySeparator)) {
                // 匹配到对应orderID的缓存项
                return entry;
            }
        }
        return "";
    }

    /**
     * Asks the server for one invite's status. Every outcome goes to innerCallback carrying
     * inviteId and reqType, so concurrent checks can be told apart.
     */
    public void checkInviteStatus(final String inviteId, final int reqType) {
        BtsListCheckStatusRequest req = new BtsListCheckStatusRequest(getOrderId(), null, inviteId);
        BtsNetCallback<BtsListAPsgCheckStatusResult> cb = new BtsNetCallback<BtsListAPsgCheckStatusResult>() {
            @Override
            public void onFailure(int errNo, String errMsg, BtsListAPsgCheckStatusResult inObj) {
                handleFailure(errNo, errMsg, inObj);
            }

            @Override
            public void onSuccess(BtsListAPsgCheckStatusResult inObj) {
                handleSuccess(inObj);
            }

            // Runs the base handling first, then tags the server's result before passing it on.
            public void handleSuccess(BtsListAPsgCheckStatusResult inObj) {
                super.onSuccess(inObj);
                inObj.inviteId = inviteId;
                inObj.reqType = reqType;
                BtsListPsgInvitedS.this.innerCallback.onSuccess(inObj);
            }

            public void handleFailure(int errNo, String errMsg, BtsListAPsgCheckStatusResult inObj) {
                super.onFailure(errNo, errMsg, inObj);
                inObj.inviteId = inviteId;
                inObj.reqType = reqType;
                BtsListPsgInvitedS.this.innerCallback.onFailure(inObj);
            }

            // A transport failure has no server result, so a new one is built with errNo -2 and
            // the busy message and tagged the same way.
            @Override
            public void onRequestFailure(int inErrNo, String inErrMsg, Exception inE) {
                super.onRequestFailure(inErrNo, inErrMsg, inE);
                BtsListAPsgCheckStatusResult res = new BtsListAPsgCheckStatusResult();
                res.errNo = -2;
                res.errMsg = ResUtils.getString(ListResources.StringRes.bts_webview_error_busy);
                res.inviteId = inviteId;
                res.reqType = reqType;
                BtsListPsgInvitedS.this.innerCallback.onFailure(res);
            }
        };
        Logger.net().send(req, cb);
    }

    /**
     * Sends a read report for one invite under this order; the anonymous subclass passes
     * innerCallback to the base listener and overrides nothing.
     */
    public void reportRead(String id) {
        BtsListReportReadRequest req = new BtsListReportReadRequest(id, getOrderId());
        BtsListResponseListener<BtsListAPsgReportReadResult> t = new BtsListResponseListener<BtsListAPsgReportReadResult>(innerCallback) {
        };
        Logger.net().send(req, t);
    }

    public void checkWxSetting() {
        BtsListCheckWXSettingRequest req = new BtsListCheckWXSettingRequest();
        BtsListResponseListener t = new BtsListResponseListener<BtsListAPsgCheckWXSettingModel>(innerCallback) {
            // Both deliverSuccess and onSuccess route to handleSuccess, which runs the base
            // deliverSuccess and then hands the model to innerCallback directly.
            @Override
            public void deliverSuccess(BtsListAPsgCheckWXSettingModel inObj) {
                handleSuccess(((BtsListAPsgCheckWXSettingModel) inObj));
            }

            public void onSuccess(BtsListAPsgCheckWXSettingModel inObj) {
                handleSuccess(inObj);
            }

            public void handleSuccess(BtsListAPsgCheckWXSettingModel inObj) {
                super.deliverSuccess(inObj);
                BtsListPsgInvitedS.this.innerCallback.onSuccess(inObj);
            }
        };
        Logger.net().send(req, t);
    }
}
