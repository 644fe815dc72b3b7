package cn.li4.lib_base.config

/**
 * Colours of the study-plan classes in the study report, by class id - 1: COLOR_ARR one per class
 * (the colours of the plan list), MORE_COLOR_ARR three shades per class for the day chart.
 */
object Constants {
    @JvmField
    val COLOR_ARR = arrayOf("#DDBD5F", "#7EC397", "#99BAE8", "#D59DB1", "#D09A80")

    @JvmField
    val MORE_COLOR_ARR = arrayOf(
        arrayOf("#DDBD5F", "#E8D08F", "#B8993F"),
        arrayOf("#7EC397", "#A6D8B8", "#5A9E73"),
        arrayOf("#99BAE8", "#BDD3F0", "#6F93C7"),
        arrayOf("#D59DB1", "#E6C0CE", "#B0738A"),
        arrayOf("#D09A80", "#E2BCA9", "#A9735A")
    )
}
