// Stand-in for the IM SDK (com.tencent.imsdk): result of a friend operation (the app reads nothing
// of it).
package com.tencent.imsdk.v2;

public class V2TIMFriendOperationResult {
    V2TIMFriendOperationResult() {}
}
