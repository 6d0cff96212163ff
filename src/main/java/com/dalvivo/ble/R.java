package com.dalvivo.ble;

/**
 * 方便对strings.xml的字段访问
 */

public final class R {
    // 私有化构造方法，使其不能被实例化
    private R() {
    }

    public static final class string {
        public static final int app_name=0x7f11002e;
        public static final int device_outline=0x7f110139;
        
        // 私有化构造方法
        private string() {
            
        }
        
    }
    
}
