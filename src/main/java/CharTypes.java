/**
 * Classifies a UTF-16 code unit, passed as a short, into an int of flag bits, and tests single
 * bits of such a value. getCharClass first checks a few specific characters. It then walks
 * ascending upper bounds, and the first bound not below the unsigned value decides the result. The
 * has-style methods each report one bit of that result, and only bits 0x2 to 0x20 are read by
 * them.
 */
public final class CharTypes {

    /**
     * Masks off sign extension, so a short such as (short) 0xFF01, which is -255, becomes 65281
     * and compares correctly against the upper bounds.
     */
    private static int toUnsigned(final short n) {
        return n & 0xFFFF;
    }

    public static int getCharClass(final short c) {
        final int uc = toUnsigned(c);
        // NUL, like space, tab and the two escaped characters below, gets 14, which sets the
        // break-before, break-after and break-space bits.
        if (c == 0) {return 14;}
        if (c == ' ' || c == '\u001d' || c == '\u00ad' || c == '\t') {return 14;}
        // Carriage return and line feed get 30, the bits of 14 plus the line-end bit 0x10.
        if (c == '\r' || c == '\n' || c == '\r') {return 30;}
        if (c == '\u001f') {return 32;}
        if (c == '\r') {return 30;}
        // The bounds must stay ascending. For '5' (53) the 47 test fails and the 57 test returns
        // 1156, which has 0x4 but not 0x2, so a break may follow a digit but not precede it.
        if (uc <= 47) {return 2180;}
        if (uc <= 57) {return 1156;}
        if (uc <= 64) {return 2180;}
        if (uc <= 90) {return 644;}
        if (uc <= 96) {return 2180;}
        if (uc <= 122) {return 644;}
        if (uc <= 191) {return 2180;}
        if (uc <= 255) {return 644;}
        if (uc <= 974) {return 644;}
        if (uc <= 1273) {return 644;}
        if (uc <= 3630) {return 6;}
        if (uc <= 3631) {return 6;}
        if (uc <= 3632) {return 6;}
        if (uc <= 3633) {return 4;}
        if (uc <= 3635) {return 6;}
        if (uc <= 3639) {return 4;}
        if (uc <= 3641) {return 4;}
        if (uc <= 3642) {return 4;}
        if (uc <= 3644) {return 14;}
        if (uc <= 3647) {return 6;}
        if (uc <= 3652) {return 6;}
        if (uc <= 3653) {return 6;}
        if (uc <= 3654) {return 6;}
        if (uc <= 3655) {return 4;}
        if (uc <= 3659) {return 4;}
        if (uc <= 3662) {return 4;}
        if (uc <= 3663) {return 6;}
        if (uc <= 3673) {return 1030;}
        if (uc <= 3675) {return 6;}
        if (uc <= 7923) {return 644;}
        if (uc <= 8191) {return 644;}
        if (uc <= 8213) {return 2180;}
        if (uc <= 10174) {return 2180;}
        if (uc <= 12288) {return 260;}
        if (uc <= 12290) {return 324;}
        if (uc <= 12352) {return 260;}
        if (uc <= 12436) {return 326;}
        if (uc <= 12444) {return 324;}
        if (uc <= 12540) {return 326;}
        if (uc <= 64045) {return 326;}
        if (uc <= 65281) {return 2182;}
        if (uc <= 65282) {return 2180;}
        if (uc <= 65286) {return 2182;}
        if (uc <= 65287) {return 2180;}
        if (uc <= 65288) {return 2182;}
        if (uc <= 65289) {return 2180;}
        if (uc <= 65291) {return 2182;}
        if (uc <= 65292) {return 2180;}
        if (uc <= 65293) {return 2182;}
        if (uc <= 65294) {return 2180;}
        if (uc <= 65295) {return 2182;}
        if (uc <= 65305) {return 1158;}
        if (uc <= 65312) {return 2180;}
        if (uc <= 65338) {return 646;}
        if (uc <= 65340) {return 2182;}
        if (uc <= 65341) {return 2180;}
        if (uc <= 65344) {return 2182;}
        if (uc <= 65370) {return 646;}
        if (uc <= 65374) {return 2182;}
        if (uc <= 65386) {return 324;}
        if (uc <= 65437) {return 260;}
        if (uc <= 65439) {return 324;}
        if (uc <= 65509) {return 2182;}
        if (uc <= 65518) {return 2180;}
        // Anything above 65518 gets the same value as the last range.
        return 2180;
    }

    private static boolean hasBits(int flags, int mask) {
        return (flags & mask) != 0;
    }

    public static boolean canBreakBefore(int flags) {
        return hasBits(flags, 0x2);
    }

    public static boolean canBreakAfter(int flags) {
        return hasBits(flags, 0x4);
    }

    public static boolean isBreakSpace(int flags) {
        return hasBits(flags, 0x8);
    }

    public static boolean isLineEnd(int flags) {
        return hasBits(flags, 0x10);
    }

    public static boolean isBreakMark(int flags) {
        return hasBits(flags, 0x20);
    }
}
