// Stand-in for an internal class of the Baidu location SDK: the GNSS owner that the first
// commit's g.java forwards NMEA sentences to. It keeps the last sentence whose checksum is right.
package com.baidu.location.c;

public class f {
    String lastNmea;

    void a(String sentence) {
        lastNmea = sentence;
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
