// Stand-in for the SDK's product style manager (com.didi.sdk.view.dialog.ProductControllerStyleManager),
// which styles the SDK's dialogs and pickers per product. The stand-in keeps the application
// context; the dialogs keep their own style.
package com.didi.sdk.view.dialog;

import android.content.Context;

public final class ProductControllerStyleManager {

    private static final ProductControllerStyleManager INSTANCE = new ProductControllerStyleManager();

    private Context context;
    private final ProductThemeStyle themeStyle = new ProductThemeStyle();

    private ProductControllerStyleManager() {
    }

    public static ProductControllerStyleManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
    }

    /** The style of the current product. */
    public ProductThemeStyle getProductThemeStyle() {
        return themeStyle;
    }
}
