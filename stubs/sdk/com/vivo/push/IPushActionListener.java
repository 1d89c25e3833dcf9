// Stand-in for vivo push's IPushActionListener: the state after a push switch call (0 = success).
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
