/*
 * Completes a single-chapter purchase started by UserManager.payForChapters. When the result is
 * non-null and isOk, it deducts the used currency and vouchers from the stored balances and adds
 * the returned key under its chapter order to the key map chosen by VIP and new-user state. It
 * then reloads the reader's keys and reports success with null. A null or not-ok result is
 * reported as onFailure(null), while transport failures are forwarded with their original
 * argument.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.interfaceutil.ResultCallback;
import com.sollalix.zhuishushenqi.model.PurchaseChapterResult;
import com.sollalix.zhuishushenqi.util.AppUtil;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

// 购买章节成功之后
final class PurchaseChapterCallback implements ResultCallback {
    private UserManager reader;
    private ResultCallback callback;

    PurchaseChapterCallback(UserManager userManager, ResultCallback resultCallback) {
        reader = userManager;
        callback = resultCallback;
    }

    @Override
    public final void onFailure(Object result) {
        callback.onFailure(result);
    }

    @Override
    public final void onSuccess(Object result) {
        Map keyMap;
        if (result != null) {
            PurchaseChapterResult purchaseResult = (PurchaseChapterResult) result;
            boolean ok = purchaseResult.isOk();
            if (ok) {

                // The key is stored under this order; UserManager looks up chapter index i under i
                // + 1, so index 4 reads the key stored for order 5.
                String key = purchaseResult.getKey();
                int order = purchaseResult.getOrder();
                int useCurrency = purchaseResult.getUseCurrency();
                int useVoucher = purchaseResult.getUseVoucher();
                // 原有对应的硬币
                int cornBalance = SharedPreferencesUtil.get(ZSReaderSDK.getApp(), "user_corn_balance", 0);
                //原有对应的代金券
                int voucherBalance = SharedPreferencesUtil.get(ZSReaderSDK.getApp(), "user_voucher_balance", 0);
                // 花费之后对应的硬币
                SharedPreferencesUtil.put(ZSReaderSDK.getApp(), "user_corn_balance", cornBalance - useCurrency);
                // 花费之后对应的代金券
                SharedPreferencesUtil.put(ZSReaderSDK.getApp(), "user_voucher_balance", voucherBalance - useVoucher);

                // 存储购买后的映射关系
                if (this.reader.isMonthlyVip()) {
                    // The source map is picked as monthly VIP first, then new-user period, then
                    // default, and a null result becomes an empty map so the new key can still be
                    // added.
                    keyMap = com.handmark2.pulltorefresh.library.internal.e.D(reader.bookId);
                } else {
                    boolean newUserPeriod = AppUtil.isNewUserPeriod(ZSReaderSDK.getApp());
                    if (newUserPeriod) {
                        keyMap = com.handmark2.pulltorefresh.library.internal.e.G(reader.bookId);
                    } else {
                        keyMap = com.handmark2.pulltorefresh.library.internal.e.B(reader.bookId);
                    }
                }
                if (keyMap == null) {
                    keyMap = new HashMap();
                }
                boolean keyEmpty = com.handmark2.pulltorefresh.library.internal.e.r(key);
                // Existing entries are kept: the key is put only when e.r(key) is false and the
                // order is not yet present.
                if (!keyEmpty && !keyMap.containsKey(order)) {
                    keyMap.put(order, key);
                }
                // Exceptions while handing the map back through d, f or a are printed and
                // swallowed, so the reload and success callback below still run.
                try {
                    boolean vipMonthly = this.reader.isMonthlyVip();
                    if (vipMonthly) {
                        com.handmark2.pulltorefresh.library.internal.e.d(reader.bookId, keyMap);
                    } else {
                        boolean newUserPeriod = AppUtil.isNewUserPeriod(ZSReaderSDK.getApp());
                        if (newUserPeriod) {
                            com.handmark2.pulltorefresh.library.internal.e.f(reader.bookId, keyMap);
                        } else {
                            com.handmark2.pulltorefresh.library.internal.e.a(reader.bookId, keyMap);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The reload is needed because getChapterKeys keeps a non-empty cached map instead
                // of reloading it.
                reader.refreshChapterKeys();
                callback.onSuccess(null);
                return;
            } else {
                callback.onFailure(null);
                return;
            }
        } else {
            callback.onFailure(null);
            return;
        }
    }
}
