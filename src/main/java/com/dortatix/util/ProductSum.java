package com.dortatix.util;

import android.text.TextUtils;

import com.dortatix.datamodle.ProductVo;

import java.math.BigDecimal;
import java.util.List;

/**
 * Cart total.
 */
public class ProductSum {

	/**
	 * Sum of price times count; products without price or count add nothing. Decimal arithmetic,
	 * so 0.1 + 0.2 gives 0.3.
	 */
	public static double getSum(List<ProductVo> list) {
		BigDecimal sum = BigDecimal.ZERO;
		if (list != null) {
			for (ProductVo p : list) {
				if (TextUtils.isEmpty(p.getPrice()) || TextUtils.isEmpty(p.getCount())) {
					continue;
				}
				sum = sum.add(new BigDecimal(p.getPrice().trim())
						.multiply(new BigDecimal(p.getCount().trim())));
			}
		}
		return sum.doubleValue();
	}
}
