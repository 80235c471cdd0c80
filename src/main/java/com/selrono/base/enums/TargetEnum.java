/*
 * Maps integer jump-target codes 0 to 2 to how a link is opened: not at all, in an in-app web view
 * or in an external browser. Each constant carries its code and a readable label, and the static
 * helpers look constants up by code.
 */
package com.selrono.base.enums;

public enum TargetEnum {
    NO_JUMP(0, "不跳转"),
    INNER_WEBVIEW(1, "内部WEBVIEW跳转"),
    OUTER_WEBVIEW(2, "外部浏览器跳转");

    private int type;
    private String desc;

    TargetEnum(int type, String desc) {
        this.type = type;
        this.desc = desc;
    }

    public int getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Linear scan over values(); a code with no constant gives null, e.g. getType(3) returns null,
     * so callers must check before use.
     */
    public static TargetEnum getType(int type) {
        for (TargetEnum t : TargetEnum.values()) {
            if (type == t.type) {
                return t;
            }
        }
        return null;
    }

    /**
     * True exactly when getType(target) would return non-null; e.g. valid(2) is true and valid(-1)
     * is false.
     */
    public static boolean valid(int target) {
        for (TargetEnum t : TargetEnum.values()) {
            if (target == t.type) {
                return true;
            }
        }
        return false;
    }
}
