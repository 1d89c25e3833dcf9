/*
 * Receives NMEA sentences from the platform and hands each one to its owning f, but only when a
 * static check in f accepts it.
 */
package com.baidu.location.c;

import android.location.OnNmeaMessageListener;

class g implements OnNmeaMessageListener {

    final f a;

    g(f owner) {
        this.a = owner;
    }

    @Override
    public void onNmeaMessage(String nmeaSentence, long timestamp) {
        if (f.access$12200(this.a, nmeaSentence)) {
            this.a.a(nmeaSentence);
        }

    }
}
