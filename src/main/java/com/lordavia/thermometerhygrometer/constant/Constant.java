/*
 * Lists the purchasable products, each with a function id, the preference key that records its
 * purchase and a display title.
 */
package com.lordavia.thermometerhygrometer.constant;

import com.lordavia.thermometerhygrometer.MyApplication;
import com.lordavia.thermometerhygrometer.pro.R;

/**
 * 常量
 */
public class Constant {
    //产品
    public enum Product {
        /**
         * Its prefKey is the flag the ad services read to stop ads; the title loads from resources
         * on first use of the enum, so the application context must exist by then.
         */
        REMOVE_AD(
                "function_application_remove_ad",
                "KEY_IS_BUY_REMOVE_AD",
                MyApplication.getAppContext().getResources().getString(R.string.remove_ad_forever));

        private String functionId;
        private String prefKey;
        private String title;

        Product(String functionId, String prefKey, String title) {
            this.functionId = functionId;
            this.prefKey = prefKey;
            this.title = title;
        }

        public String getTitle() {
            return title;
        }
        public String getFunctionId() {
            return functionId;
        }
        public String getPrefKey() {
            return prefKey;
        }
    }
}
