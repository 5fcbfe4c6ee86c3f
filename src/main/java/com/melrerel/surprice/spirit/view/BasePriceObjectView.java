/*
 * Shared contract of the bar and the pointer views: each one exposes its price and pointer.
 */
package com.melrerel.surprice.spirit.view;

import com.melrerel.surprice.spirit.data.Price;

public interface BasePriceObjectView {
	PricePointerView getPricePointerView();
	Price getPrice();
}
