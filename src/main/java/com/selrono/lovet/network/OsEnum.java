/*
 * Maps operating systems to the byte codes 0, 1 and 2, each with a description. CommonParams sends
 * ANDROID's code as the os field.
 */
package com.selrono.lovet.network;

public enum OsEnum {
    NOT_FOUND((byte) 0, "其它操作系统"),
    ANDROID((byte) 1, "安卓"),
    IOS((byte) 2, "IOS");
    private byte type;
    private String desc;

    private OsEnum(byte type, String desc) {
        this.type = type;
        this.desc = desc;
    }

    /**
     * Linear search over values(). An unknown code such as 3 returns null, so callers must check
     * the result before using it.
     */
    public static OsEnum getType(byte type) {
        for (OsEnum phoneType : OsEnum.values()) {
            if (type == phoneType.getType()) {
                return phoneType;
            }
        }
        return null;
    }

    public static boolean valid(byte type) {
        OsEnum dataEnums[] = OsEnum.values();
        for (OsEnum dataEnum : dataEnums) {
            if (type == dataEnum.getType()) {
                return true;
            }
        }
        return false;
    }

    public byte getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }
}
