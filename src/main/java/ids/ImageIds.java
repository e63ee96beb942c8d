/*
 * Holds int constants for images that other code reads through one holder class. Most fields carry
 * a fixed hexadecimal literal and are named after that literal. The last two take their value from
 * the generated R.drawable class instead. The class has no methods and no instance state, so
 * callers only read the constants.
 */
package ids;

import com.ixvivel.gangchang.R;

public final class ImageIds {
    /**
     * Each literal field is a compile-time constant, so Java copies its value into every class
     * that reads it, and changing a value here needs those callers recompiled as well. Each name
     * ends in the same eight hex digits as its value; for example, image7f0800d9 holds 0x7f0800d9.
     * Renaming a field or changing its value without the other breaks that pairing.
     */
    public static final int image7f0800d9 = 0x7f0800d9;
    public static final int image7f0800da = 0x7f0800da;
    public static final int image7f0800db = 0x7f0800db;
    public static final int image7f0800dc = 0x7f0800dc;
    public static final int image7f0800dd = 0x7f0800dd;
    public static final int image7f0800de = 0x7f0800de;
    public static final int image7f0800df = 0x7f0800df;
    public static final int image7f0800e0 = 0x7f0800e0;
    public static final int image7f0800e1 = 0x7f0800e1;
    public static final int image7f0800e2 = 0x7f0800e2;
    public static final int image7f0800e3 = 0x7f0800e3;
    public static final int image7f0800e4 = 0x7f0800e4;
    public static final int image7f0800e5 = 0x7f0800e5;
    public static final int image7f0800e6 = 0x7f0800e6;
    public static final int image7f0800e7 = 0x7f0800e7;
    public static final int image7f0800e8 = 0x7f0800e8;
    public static final int image7f0800e9 = 0x7f0800e9;
    public static final int image7f0800ea = 0x7f0800ea;
    public static final int image7f0800eb = 0x7f0800eb;
    public static final int image7f0800ec = 0x7f0800ec;
    public static final int image7f0800ed = 0x7f0800ed;
    public static final int image7f0800ee = 0x7f0800ee;
    public static final int image7f0800ef = 0x7f0800ef;
    public static final int image7f0800f0 = 0x7f0800f0;
    public static final int image7f0800f1 = 0x7f0800f1;
    public static final int image7f0800f2 = 0x7f0800f2;
    public static final int image7f08010d = 0x7f08010d;
    public static final int image7f08010e = 0x7f08010e;
    public static final int image7f08010f = 0x7f08010f;
    public static final int image7f080110 = 0x7f080110;
    public static final int image7f080111 = 0x7f080111;
    public static final int image7f080112 = 0x7f080112;
    public static final int image7f080113 = 0x7f080113;
    public static final int image7f080114 = 0x7f080114;
    public static final int image7f080115 = 0x7f080115;
    public static final int image7f080116 = 0x7f080116;
    public static final int image7f080117 = 0x7f080117;
    public static final int image7f080118 = 0x7f080118;
    public static final int image7f080119 = 0x7f080119;
    public static final int image7f08011a = 0x7f08011a;
    public static final int image7f08011b = 0x7f08011b;
    public static final int image7f08011c = 0x7f08011c;
    public static final int image7f08011d = 0x7f08011d;
    public static final int image7f08011e = 0x7f08011e;
    public static final int image7f08011f = 0x7f08011f;
    public static final int image7f080120 = 0x7f080120;
    public static final int image7f080121 = 0x7f080121;
    public static final int image7f080122 = 0x7f080122;
    public static final int image7f080123 = 0x7f080123;
    public static final int image7f080124 = 0x7f080124;
    public static final int image7f080125 = 0x7f080125;
    public static final int image7f080126 = 0x7f080126;
    /**
     * From here on the fields are no longer in one ascending run. They cycle through three
     * sequences, each ascending on its own: 080073, 0800f3, 080127, then 080074, 0800f4, 080128,
     * and so on. The third sequence ends earlier, so the list closes on a pair. No value repeats
     * across the whole list, so look a value up by name, not by position.
     */
    public static final int image7f080073 = 0x7f080073;
    public static final int image7f0800f3 = 0x7f0800f3;
    public static final int image7f080127 = 0x7f080127;
    public static final int image7f080074 = 0x7f080074;
    public static final int image7f0800f4 = 0x7f0800f4;
    public static final int image7f080128 = 0x7f080128;
    public static final int image7f080092 = 0x7f080092;
    public static final int image7f0800f5 = 0x7f0800f5;
    public static final int image7f080129 = 0x7f080129;
    public static final int image7f0800c2 = 0x7f0800c2;
    public static final int image7f0800f6 = 0x7f0800f6;
    public static final int image7f08012a = 0x7f08012a;
    public static final int image7f0800c3 = 0x7f0800c3;
    public static final int image7f0800f7 = 0x7f0800f7;
    public static final int image7f08012b = 0x7f08012b;
    public static final int image7f0800c4 = 0x7f0800c4;
    public static final int image7f0800f8 = 0x7f0800f8;
    public static final int image7f08015c = 0x7f08015c;
    public static final int image7f0800c5 = 0x7f0800c5;
    public static final int image7f0800f9 = 0x7f0800f9;
    public static final int image7f080183 = 0x7f080183;
    public static final int image7f0800c6 = 0x7f0800c6;
    public static final int image7f0800fa = 0x7f0800fa;
    public static final int image7f0801b1 = 0x7f0801b1;
    public static final int image7f0800c7 = 0x7f0800c7;
    public static final int image7f0800fb = 0x7f0800fb;
    public static final int image7f0801d6 = 0x7f0801d6;
    public static final int image7f0800c8 = 0x7f0800c8;
    public static final int image7f0800fc = 0x7f0800fc;
    public static final int image7f080214 = 0x7f080214;
    public static final int image7f0800c9 = 0x7f0800c9;
    public static final int image7f0800fd = 0x7f0800fd;
    public static final int image7f080215 = 0x7f080215;
    public static final int image7f0800ca = 0x7f0800ca;
    public static final int image7f0800fe = 0x7f0800fe;
    public static final int image7f0802bf = 0x7f0802bf;
    public static final int image7f0800cb = 0x7f0800cb;
    public static final int image7f0800ff = 0x7f0800ff;
    public static final int image7f0802c0 = 0x7f0802c0;
    public static final int image7f0800cc = 0x7f0800cc;
    public static final int image7f080100 = 0x7f080100;
    public static final int image7f0802c1 = 0x7f0802c1;
    public static final int image7f0800cd = 0x7f0800cd;
    public static final int image7f080101 = 0x7f080101;
    public static final int image7f0802c2 = 0x7f0802c2;
    public static final int image7f0800ce = 0x7f0800ce;
    public static final int image7f080102 = 0x7f080102;
    public static final int image7f0802c3 = 0x7f0802c3;
    public static final int image7f0800cf = 0x7f0800cf;
    public static final int image7f080103 = 0x7f080103;
    public static final int image7f0802c4 = 0x7f0802c4;
    public static final int image7f0800d0 = 0x7f0800d0;
    public static final int image7f080104 = 0x7f080104;
    public static final int image7f0802c5 = 0x7f0802c5;
    public static final int image7f0800d1 = 0x7f0800d1;
    public static final int image7f080105 = 0x7f080105;
    public static final int image7f0802c6 = 0x7f0802c6;
    public static final int image7f0800d2 = 0x7f0800d2;
    public static final int image7f080106 = 0x7f080106;
    public static final int image7f0802c7 = 0x7f0802c7;
    public static final int image7f0800d3 = 0x7f0800d3;
    public static final int image7f080107 = 0x7f080107;
    public static final int image7f0802f0 = 0x7f0802f0;
    public static final int image7f0800d4 = 0x7f0800d4;
    public static final int image7f080108 = 0x7f080108;
    public static final int image7f0802f1 = 0x7f0802f1;
    public static final int image7f0800d5 = 0x7f0800d5;
    public static final int image7f080109 = 0x7f080109;
    public static final int image7f0802f2 = 0x7f0802f2;
    public static final int image7f0800d6 = 0x7f0800d6;
    public static final int image7f08010a = 0x7f08010a;
    public static final int image7f0802f3 = 0x7f0802f3;
    public static final int image7f0800d7 = 0x7f0800d7;
    public static final int image7f08010b = 0x7f08010b;
    public static final int image7f0802f4 = 0x7f0802f4;
    public static final int image7f0800d8 = 0x7f0800d8;
    public static final int image7f08010c = 0x7f08010c;

    /**
     * Unlike the literals above, these two follow whatever id the resource build assigns to
     * title_back and click_background in R.drawable.
     */
    public static final int titleBack = R.drawable.title_back;
    public static final int clickBackground = R.drawable.click_background;
}
