/*
 * Mutable banner record whose no-argument constructor sets each Int to 0 and each String to empty.
 */
package cn.li4.ztbl.data

data class BannerData(
    var id: Int,
    var coverImgUrl: String,
    var targetType: Int,
    var innerUrl: String,
    var outUrl: String,
    var miniProgramId: String,
    var miniProgramUrl: String,
) {
    constructor() : this(0,"",0,"","","","")
}
