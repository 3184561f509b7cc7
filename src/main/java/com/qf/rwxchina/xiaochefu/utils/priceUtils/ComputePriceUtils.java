/*
 * Computes a trip fare from the distance driven and tariff values passed as integer strings. The
 * base fee covers the start distance, and each further block of exceedDistance adds exceedmoney,
 * with the block count found by rounding the excess divided by the block size. The result is
 * rounded to two decimals.
 */
package com.qf.rwxchina.xiaochefu.utils.priceUtils;

import android.support.annotation.NonNull;

import com.qf.rwxchina.xiaochefu.utils.apputils.EditTextUtils;

public class ComputePriceUtils {

    /**
     * 计算价钱,返回价钱
     *
     * @param distance      行驶里程
     * @param startMoney1    起步价
     * @param startdistance1 起步里程
     * @param exceedmoney1   超出基础里程部分/公里
     */
    public static double computePrice(float distance,
                                      @NonNull String startMoney1,
                                      String startdistance1, String exceedDistance1, String exceedmoney1) {
        int startMoney = 0;
        int startdistance = 0;
        int exceedmoney = 0;
        int exceedDistance = 0;

        // Integer.parseInt throws NumberFormatException for null, empty or decimal strings such as
        // "2.5", so every tariff value must be a whole number.
        startMoney = Integer.parseInt(startMoney1);//起步金额
        startdistance = Integer.parseInt(startdistance1);//起步里程
        exceedmoney = Integer.parseInt(exceedmoney1);//每公里价格
        exceedDistance = Integer.parseInt(exceedDistance1);//每公里
        double price = 0;
        // A distance equal to or below the start distance pays only the base fee. Example:
        // distance 14, start 10, block 2, per block 5, base 30 gives an excess of 4, 4 / 2 = 2
        // blocks, and 30 + 2 * 5 = 40.
        if (distance > startdistance) {
            float exceedDis = distance - startdistance;
            // Float division, so a partial block is settled by rounding to zero places; a zero
            // exceedDistance makes the quotient infinite.
            double round = EditTextUtils.round(exceedDis / exceedDistance, 0);//可能不只一倍exceedDistance
            price = startMoney + round * exceedmoney;
            return EditTextUtils.round2(price, 2);
        }
        return EditTextUtils.round2(price + startMoney, 2);
    }
}
