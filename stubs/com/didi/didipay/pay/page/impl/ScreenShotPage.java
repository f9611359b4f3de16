/*
 * Stand-in for the DiDi Pay cashier SDK's pages that show card data: while one is open the
 * cashier forbids screenshots.
 */
package com.didi.didipay.pay.page.impl;

import com.didi.didipay.pay.page.Page;

public abstract class ScreenShotPage extends Page {
}
