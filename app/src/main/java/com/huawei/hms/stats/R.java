package com.huawei.hms.stats;

public final class R {

    public static final class string {

        public static final int app_name = 0x7f12007b;

        private string() {
        }
    }

    private R() {
    }
}
