package com.caltevel.ouba.data

/**
 * A member of a family or friend group (id is the membership id, roleType "1" member,
 * "2" admin, "3" owner, tag the relation shown beside the name). defaultAvatar may be given
 * as null and then reads as "".
 */
class TbFamilyUser(
    var id: String? = null,
    var groupId: String? = null,
    var userId: String? = null,
    var nickname: String? = null,
    var name: String? = null,
    var roleType: String? = null,
    var tag: String? = null,
    var phone: String? = null,
    var sex: String? = null,
    var avatar: String? = null,
    defaultAvatar: String? = null
) {
    var defaultAvatar: String = defaultAvatar ?: ""

    override fun equals(other: Any?) =
        other is TbFamilyUser && other.id == id && other.groupId == groupId && other.userId == userId

    override fun hashCode() = listOf(id, groupId, userId).hashCode()
}
