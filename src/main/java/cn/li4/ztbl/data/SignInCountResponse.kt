/*
 * Pairs a StudyPlanData with an untyped sign list and two integer counters.
 */
package cn.li4.ztbl.data

data class SignInCountResponse(
    val studyplan: StudyPlanData,
    val signlist: List<Any>?,
    val getvipcount: Int,
    val contincount: Int
) {
    /**
     * Read from contincount on each access, so the two always match.
     */
    val signInCount: Int get() = contincount
}
