// Stand-in for an internal class of the Baidu location SDK: the GNSS owner that the first
// commit's g.java forwards NMEA sentences to, once access$12200 has found their checksum right.
// No GNSS positioning runs here, so a forwarded sentence goes no further.
package com.baidu.location.c;

public class f {
    void a(String sentence) {
    }

    static boolean access$12200(f owner, String sentence) {
        if (sentence == null || !sentence.startsWith("$")) return false;
        int star = sentence.indexOf('*');
        if (star < 0 || star + 3 > sentence.length()) return false;
        int sum = 0;
        for (int i = 1; i < star; i++) sum ^= sentence.charAt(i);
        try {
            return sum == Integer.parseInt(sentence.substring(star + 1, star + 3), 16);
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
