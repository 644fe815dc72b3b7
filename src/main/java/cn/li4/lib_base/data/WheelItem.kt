/*
 * Mutable holder of an optional id, display text and an arbitrary flag object. Each constructor
 * fills a subset, and text defaults to empty.
 */
package cn.li4.lib_base.data

class WheelItem {
    constructor(id: String?, text: String) {
        this.id = id
        this.text = text
    }
    var id: String?=null
    var text = ""
    var flag: Any? = null

    constructor() {}
    constructor(id: String?, text: String, `object`: Any?) {
        this.id = id
        this.text = text
        flag = `object`
    }

}
