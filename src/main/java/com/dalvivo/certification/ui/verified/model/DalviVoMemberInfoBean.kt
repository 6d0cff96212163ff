/*
 * Holds a member's ID-card image and identity fields as nullable strings, with verifyCard codes
 * kept as string constants.
 */
package com.dalvivo.certification.ui.verified.model

data class DalviVoMemberInfoBean(
    val cardImgF: String?,
    val cardImgB: String?,
    val imgOpposite: String?,
    val cardID: String?,
    val idname: String?,
    /**
     * verifyCard:0（为0不可更改，为1是身份证认证成功才可以更改）
     */
    val verifyCard: String?
) {
    companion object {

        //0（为0不可更改，为1是身份证认证成功才可以更改）
        const val ING = "0"
        const val SUCCESS = "1"
    }
}
