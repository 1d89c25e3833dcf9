// Stand-in for vivo push's UPSNotificationMessage: a notification message the user clicked (no push
// service here hands one in).
package com.vivo.push.model;

import java.io.Serializable;

public class UPSNotificationMessage implements Serializable {
}
